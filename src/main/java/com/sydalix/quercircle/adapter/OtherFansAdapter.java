/*
 * Binds each fan entry to a row from the layout given to the constructor, showing the avatar,
 * username and a user id prefixed with "ID:".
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

public class OtherFansAdapter extends BaseQuickAdapter<FansItem, BaseViewHolder> {

    public OtherFansAdapter(int layoutResId, @Nullable List<FansItem> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, FansItem item) {
        // Avatar paths are relative and get the UrlString.head_img prefix; the default head image
        // shows while loading.
        Glide.with(mContext).load(UrlString.head_img+item.getAvatar()).
                apply(new RequestOptions().placeholder(R.mipmap.shezhi_morentouxiang).diskCacheStrategy(DiskCacheStrategy.ALL)).
                into((ImageView) helper.getView(R.id.photo));
        helper.setText(R.id.username,item.getUsername());
        // For example, user id 42 is shown as "ID:42".
        helper.setText(R.id.user_id,"ID:"+item.getUser_id());
    }

}
