/*
 * Binds one blocked-user row of the black list. Glide loads the avatar from UrlString.head_img
 * plus the avatar path, caches it on disk and shows the default avatar as a placeholder, and the
 * name and the "ID:"-prefixed user_id are set as text.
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
import com.sydalix.quercircle.entity.BlackListItem;

import java.util.List;

/**
 * One blocked user in the black list: avatar, name and "ID:" user_id. The swipe menu comes from the list view.
 */
public class ExpandedAdapter extends BaseQuickAdapter<BlackListItem, BaseViewHolder> {

    public ExpandedAdapter(@Nullable List<BlackListItem> data) {
        // The row layout is fixed to item_blacklist, so callers pass only the list.
        super(R.layout.item_blacklist, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BlackListItem item) {
        Glide.with(mContext).load(UrlString.head_img + item.getAvatar()).
                apply(new RequestOptions().placeholder(R.mipmap.shezhi_morentouxiang).diskCacheStrategy(DiskCacheStrategy.ALL)).
                into((ImageView) helper.getView(R.id.photo));
        helper.setText(R.id.username, item.getUsername());
        helper.setText(R.id.user_id, "ID:" + item.getUser_id());
    }
}
