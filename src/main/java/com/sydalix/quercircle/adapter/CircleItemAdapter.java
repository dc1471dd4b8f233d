/*
 * Loads each CircleItem.Imgs entry with Glide into the img view of the item_circleitem layout,
 * using head_img plus the entry's getImgs() value as the URL.
 */
package com.sydalix.quercircle.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.UrlString;
import com.sydalix.quercircle.entity.CircleItem;

import java.util.List;

public class CircleItemAdapter extends BaseMultiItemQuickAdapter<CircleItem.Imgs, BaseViewHolder> {

    /**
     * Type 0 is the only registered layout, so every Imgs entry must report item type 0 for a row
     * to be inflated.
     */
    public CircleItemAdapter(List<CircleItem.Imgs> data) {
        super(data);
        addItemType(0,R.layout.item_circleitem);
    }

    @Override
    protected void convert(BaseViewHolder helper, CircleItem.Imgs item) {
        // Both branches build the same request, with the colorE8E8Gray placeholder shown until the
        // image arrives and DiskCacheStrategy.ALL keeping both the downloaded and decoded image on
        // disk.
        if (item.getImgs()==null){
            Glide.with(mContext).load(UrlString.head_img+item.getImgs()).apply(new RequestOptions().placeholder(R.color.colorE8E8Gray).diskCacheStrategy(DiskCacheStrategy.ALL)).into((RoundedImageView) helper.getView(R.id.img));
        }else {
            Glide.with(mContext).load(UrlString.head_img+item.getImgs()).apply(new RequestOptions().placeholder(R.color.colorE8E8Gray).diskCacheStrategy(DiskCacheStrategy.ALL)).into((RoundedImageView) helper.getView(R.id.img));
        }
    }
}
