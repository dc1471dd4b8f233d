/*
 * Binds each picture of a community detail into a grid cell by loading head_img plus its path
 * through Glide.
 */
package com.sydalix.quercircle.adapter;

import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.UrlString;
import com.sydalix.quercircle.entity.CommunityDetailSingleResult;

import java.util.List;

public class CommunityDetailImgsAdapter extends BaseQuickAdapter<CommunityDetailSingleResult.ImageList, BaseViewHolder> {
    public CommunityDetailImgsAdapter(int layoutResId, @Nullable List<CommunityDetailSingleResult.ImageList> data) {
        super(layoutResId, data);
    }

    /**
     * Runs once per bound cell. The grey colour shows until the load finishes, and
     * DiskCacheStrategy.ALL stores both the fetched data and the resized result, so rebinding the
     * same path can be served from disk.
     */
    @Override
    protected void convert(BaseViewHolder helper, CommunityDetailSingleResult.ImageList item) {
        Glide.with(mContext)
                .load(UrlString.head_img + item.getDynamic_path())
                .apply(new RequestOptions()
                        .placeholder(R.color.colorE8E8Gray)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into((RoundedImageView) helper.getView(R.id.img));
    }
}
