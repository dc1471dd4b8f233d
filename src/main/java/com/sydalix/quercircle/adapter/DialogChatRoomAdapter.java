package com.sydalix.quercircle.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.entity.ChatRoomItem;

import java.util.List;

/**
 * A chat room tile in the topic's room chooser. The chosen room (isSelect "1") is drawn selected.
 */
public class DialogChatRoomAdapter extends BaseQuickAdapter<ChatRoomItem, BaseViewHolder> {

    public DialogChatRoomAdapter(int layoutResId, @Nullable List<ChatRoomItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatRoomItem item) {
        helper.setText(R.id.chatroom_name, item.getChatroom_name());
        helper.getView(R.id.chatroom_name).setSelected("1".equals(item.getIsSelect()));
    }
}
