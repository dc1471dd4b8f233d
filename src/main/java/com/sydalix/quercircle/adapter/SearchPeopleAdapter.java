/*
 * Binds one people-search result row. Glide loads the avatar from UrlString.head_img with disk
 * caching and the default avatar as a placeholder, the name and user_id fill the text views, and
 * taps on the avatar and on the follow button go to the adapter's item-child click listener.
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
import com.sydalix.quercircle.entity.PeopleItem;

import java.util.List;

/**
 * One user found by the people search: avatar (photo, opens the profile), name, "ID:" user_id and
 * the follow button guanhzu labelled from each: "1" mutual, "3" followed, "2" not followed.
 */
public class SearchPeopleAdapter extends BaseQuickAdapter<PeopleItem, BaseViewHolder> {

    public SearchPeopleAdapter(int layoutResId, @Nullable List<PeopleItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PeopleItem item) {
        Glide.with(mContext).load(UrlString.head_img + item.getAvatar()).
                apply(new RequestOptions().placeholder(R.mipmap.shezhi_morentouxiang).diskCacheStrategy(DiskCacheStrategy.ALL)).
                into((ImageView) helper.getView(R.id.photo));
        helper.setText(R.id.username, item.getUsername());
        helper.setText(R.id.user_id, "ID:" + item.getUser_id());
        String each = item.getEach();
        // These codes differ from FansAdapter's: here "1" is mutual and "3" is followed. Any other
        // value, including null, falls to "+关注"; for example, each "2" shows "+关注".
        helper.setText(R.id.guanhzu, "1".equals(each) ? "互相关注" : "3".equals(each) ? "已关注" : "+关注");
        helper.addOnClickListener(R.id.photo).addOnClickListener(R.id.guanhzu);
    }
}
