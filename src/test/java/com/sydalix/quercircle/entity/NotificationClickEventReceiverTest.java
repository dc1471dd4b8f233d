/*
 * Checks that tapping a JMessage notification opens ChatActivity for the message's conversation.
 * Two users log in, and the second stays signed in. The first user creates a group with the second
 * and sends one single text and one group text through ImServer. Each NotificationClickEvent
 * posted for a conversation's latest message must start ChatActivity with the right target extras.
 */
package com.sydalix.quercircle.entity;

import android.content.Intent;

import com.sydalix.quercircle.AppTest;
import com.sydalix.quercircle.activity.ChatActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.im.android.api.ImServer;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationClickEventReceiverTest extends AppTest {

    @Test
    public void tappingAMessageNotificationOpensItsChat() throws Exception {
        // IM user names are the querquanquaner prefix plus the app uid; 小乙 logs in first, so 小甲 is
        // the session in use.
        String b = "querquanquaner" + login("小乙", "2").getUid();
        String a = "querquanquaner" + login("小甲", "1").getUid();
        long gid = ImServer.createGroup(b, "周末爬山", "");
        ImServer.addGroupMembers(gid, java.util.Collections.singletonList(a));
        ImServer.sendText(b, ConversationType.single, a, "在吗");
        ImServer.sendText(b, ConversationType.group, String.valueOf(gid), "集合了");
        Conversation single = JMessageClient.getSingleConversation(b);
        ImServer.post(new NotificationClickEvent(single.getLatestMessage()));
        // getNextStartedActivity takes started intents in order, so each call reads the intent
        // from the latest event.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(b, intent.getStringExtra("targetId"));
        // The flag must be set, since starting an activity from a context that is not an activity
        // requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Opening the chat must also clear the single conversation's unread count.
        assertEquals(0, single.getUnReadMsgCnt());
        ImServer.post(new NotificationClickEvent(JMessageClient.getGroupConversation(gid).getLatestMessage()));
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(gid, intent.getLongExtra("groupId", 0));
        assertEquals("周末爬山", intent.getStringExtra("conv_title"));
    }
}
