/*
 * Fills each cell of the three-column picture grid that CommunityAdapter builds for type 2 rows,
 * loading head_img plus the picture path through Glide.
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
import com.sydalix.quercircle.entity.CommunityItem;

import java.util.List;

/**
 * Cell taps are handled by the item-click listener that CommunityAdapter sets on each instance.
 */
public class CommunityItemAdapter extends BaseQuickAdapter<CommunityItem.ImageList, BaseViewHolder> {
    public CommunityItemAdapter(int layoutResId, @Nullable List<CommunityItem.ImageList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityItem.ImageList item) {
        // The path is loaded as given, "_copy" included, while the tap handler passes the viewer
        // the path with "_copy" removed.
        Glide.with(mContext)
                .load(UrlString.head_img + item.getDynamic_path())
                .apply(new RequestOptions()
                        .placeholder(R.color.colorE8E8Gray)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into((RoundedImageView) helper.getView(R.id.img));
    }
}
