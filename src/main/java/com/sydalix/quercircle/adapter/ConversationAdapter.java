package com.sydalix.quercircle.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sydalix.quercircle.R;

import java.io.File;
import java.util.List;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

/**
 * One IM conversation (conversation list and search results): avatar, title, latest message (its text, or "[图片]"
 * for a picture) and unread count (hidden when zero).
 */
public class ConversationAdapter extends BaseQuickAdapter<Conversation, BaseViewHolder> {

    public ConversationAdapter(int layoutResId, @Nullable List<Conversation> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Conversation item) {
        helper.setText(R.id.conv_title, item.getTitle());
        Message last = item.getLatestMessage();
        String lastText = last == null ? ""
                : last.getContent() instanceof TextContent ? ((TextContent) last.getContent()).getText() : "[图片]";
        helper.setText(R.id.conv_last, lastText);
        int unread = item.getUnReadMsgCnt();
        helper.setText(R.id.conv_unread, String.valueOf(unread));
        helper.getView(R.id.conv_unread).setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // Only known single-chat users have an avatar file; others show the default picture.
        Object target = item.getTargetInfo();
        File avatar = target instanceof UserInfo ? ((UserInfo) target).getAvatarFile() : null;
        Glide.with(mContext).load(avatar)
                .apply(new RequestOptions().placeholder(R.mipmap.shezhi_morentouxiang).error(R.mipmap.shezhi_morentouxiang))
                .into((ImageView) helper.getView(R.id.conv_avatar));
    }
}
