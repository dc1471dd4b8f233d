/*
 * Binds one tile of the category grid. Glide loads the icon from UrlString.head_img plus
 * diamond_path into label_img, with a light gray placeholder and full disk caching, and
 * diamond_name becomes the label.
 */
package com.sydalix.quercircle.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.UrlString;
import com.sydalix.quercircle.entity.DiamondItem;

import java.util.List;

/**
 * One category tile of the "more" grid: icon and name.
 */
public class LabelMoreOneAdapter extends BaseQuickAdapter<DiamondItem, BaseViewHolder> {

    public LabelMoreOneAdapter(int layoutResId, @Nullable List<DiamondItem> data) {
        // The layout id comes from the caller, so this binding works for any tile layout that has
        // label_img and label_name.
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiamondItem item) {
        Glide.with(mContext).load(UrlString.head_img + item.getDiamond_path()).
                apply(new RequestOptions().placeholder(R.color.colorE8E8Gray).diskCacheStrategy(DiskCacheStrategy.ALL)).
                into((ImageView) helper.getView(R.id.label_img));
        helper.setText(R.id.label_name, item.getDiamond_name());
    }
}
