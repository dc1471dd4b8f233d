/*
 * Binds one topic tile. Glide loads topic_img from UrlString.head_img into the topic_img view with
 * a light gray placeholder and full disk caching, and topic_name becomes the caption.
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
import com.sydalix.quercircle.entity.TopicItem;

import java.util.List;

/**
 * One topic tile (picture and name) in the community tab's horizontal topic strip.
 */
public class TopicAdapter extends BaseQuickAdapter<TopicItem, BaseViewHolder> {

    public TopicAdapter(@Nullable List<TopicItem> data) {
        // The tile layout is fixed to item_topic, so the caller passes only the topics.
        super(R.layout.item_topic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicItem item) {
        // The URL is the head_img base joined to the relative path, so a null path would be
        // appended as the text "null".
        Glide.with(mContext).load(UrlString.head_img + item.getTopic_img()).
                apply(new RequestOptions().placeholder(R.color.colorE8E8Gray).diskCacheStrategy(DiskCacheStrategy.ALL)).
                into((ImageView) helper.getView(R.id.topic_img));
        helper.setText(R.id.topic_name, item.getTopic_name());
    }
}
