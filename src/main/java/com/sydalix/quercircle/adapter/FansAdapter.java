/*
 * Binds one follow/fan row. Glide loads the avatar with disk caching and a default-avatar
 * placeholder, the text fields are filled, and taps on the avatar and on the follow button are
 * both reported through the adapter's item-child click listener.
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
import com.sydalix.quercircle.entity.FansItem;

import java.util.List;

/**
 * One follow/fan row: avatar and name (both open the profile via photo), "ID:" user_id, and the
 * follow button guanhzu labelled from the row's type: "0" not followed, "1" followed, "2" mutual.
 */
public class FansAdapter extends BaseQuickAdapter<FansItem, BaseViewHolder> {

    public FansAdapter(int layoutResId, @Nullable List<FansItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FansItem item) {
        Glide.with(mContext).load(UrlString.head_img + item.getAvatar()).
                apply(new RequestOptions().placeholder(R.mipmap.shezhi_morentouxiang).diskCacheStrategy(DiskCacheStrategy.ALL)).
                into((ImageView) helper.getView(R.id.photo));
        helper.setText(R.id.username, item.getUsername());
        helper.setText(R.id.user_id, "ID:" + item.getUser_id());
        String type = item.getType();
        // A null or unknown type falls through to "+关注". Because equals is called on the literal,
        // a null type cannot throw.
        helper.setText(R.id.guanhzu, "2".equals(type) ? "互相关注" : "1".equals(type) ? "已关注" : "+关注");
        helper.addOnClickListener(R.id.photo).addOnClickListener(R.id.guanhzu);
    }
}
