/*
 * Opens the chat screen when the user taps a JMessage notification. The constructor registers the
 * instance with JMessageClient, which delivers each event to the onEvent overload matching its
 * type. A click resolves the message's single or group conversation, puts its id and title into an
 * intent, resets its unread count and starts ChatActivity from the stored context.
 */
package com.sydalix.quercircle.entity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jmessage.biz.httptask.task.GetEventNotificationTaskMng;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.sydalix.quercircle.activity.ChatActivity;

public class NotificationClickEventReceiver {
    private Context mContext;
    public NotificationClickEventReceiver(Context context) {
        mContext = context;
        JMessageClient.registerEventReceiver(this);
    }

    /**
     * 用户点击通知栏中的通知之后会收到此事件
     */
    public void onEvent(NotificationClickEvent event) {
        if (null == event) {
            return;
        }

        Message msg = event.getMessage();
        Log.e("通知1", String.valueOf(msg));

        if (null != msg) {
            String targetId = msg.getTargetID();
            String appKey = msg.getFromAppKey();
            ConversationType type = msg.getTargetType();
            Intent intent = new Intent(mContext, ChatActivity.class);
            Conversation conv ;
            if (type == ConversationType.single) {
                conv = JMessageClient.getSingleConversation(targetId, appKey);
                intent.putExtra("targetId", targetId);
                intent.putExtra("targetAppKey", appKey);
            } else {
                // Any target that is not single carries the group id as a decimal string, which is
                // parsed into the long that getGroupConversation takes.
                long groupId = Long.parseLong(targetId);
                conv = JMessageClient.getGroupConversation(groupId);
                intent.putExtra("groupId", Long.parseLong(targetId));
            }
            intent.putExtra("conv_title", conv.getTitle());
            conv.resetUnreadCount();
            intent.putExtra("fromGroup", false);
            // Android needs NEW_TASK when starting an activity from a context that may not be an
            // Activity; CLEAR_TOP drops activities above an existing ChatActivity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }
    }

    public void onEvent(GetEventNotificationTaskMng.EventEntity event){
        Log.e("通知接收",event.toString());
    }
}
