/*
 * Tests the topic screen, CommunityTopicActivity. The first test pages through its dynamics. Other
 * tests report a dynamic while requests fail and then succeed, pick and join a chat room, and use
 * the publish chooser. openTopic opens the screen as the community tab does and refreshes the
 * topic and list fields, so every later lookup reads the newest screen. row maps a post's content
 * to its adapter position, giving -1 when the post is not loaded. CommunityPosts.grant runs before
 * each test.
 */
package com.sydalix.quercircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydalix.quercircle.AppTest;
import com.sydalix.quercircle.CommunityPosts;
import com.sydalix.quercircle.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.im.android.api.enums.ConversationType;

import static com.sydalix.quercircle.CommunityPosts.field;
import static com.sydalix.quercircle.CommunityPosts.menu;
import static com.sydalix.quercircle.CommunityPosts.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommunityTopicActivityTest extends AppTest {
    /**
     * Reassigned on every openTopic call, so after a reopen, earlier references point at the old
     * screen.
     */
    private CommunityTopicActivity topic;
    private RecyclerView list;

    /** Opens topic 2 as the topic chip of the community tab does. */
    private void openTopic() throws Exception {
        // The extras give topic id "2", the label shown as the title, and "from" "1"; the
        // confession-wall path passes "2" instead.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityTopicActivity.class)
                .putExtra("topic_id", "2").putExtra("dynamic_label", "校园生活").putExtra("from", "1");
        topic = open(CommunityTopicActivity.class, intent);
        list = (RecyclerView) topic.findViewById(R.id.recycle_community);
    }

    /**
     * Returns the adapter position of the post with this content, or -1 when it is not in the
     * list.
     */
    private int row(String content) {
        return CommunityPosts.row(list, content);
    }

    @Before
    public void grant() {
        CommunityPosts.grant();
    }

    @Test
    public void browseATopicPageByPage() throws Exception {
        String other = backend.createUser(phone(), "贝贝", "2");
        post(other, "1", "别的话题", 0, "二手交易", "");
        // The loop runs from 0 to 10 inclusive, giving eleven posts under the topic's label, one
        // more than a page holds.
        for (int i = 0; i <= 10; i++) post(other, "1", "话题" + i, 1, "校园生活", "");
        login("阿甲", "1");
        openTopic();
        waitUntil(() -> list.getChildCount() > 0);
        assertEquals("校园生活", ((TextView) topic.findViewById(R.id.title)).getText().toString());
        // The first page holds 10 of the 11 posts, newest first: "话题10" is at 0 and "话题0" has not
        // loaded yet.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(0, row("话题10"));
        assertEquals(-1, row("话题0"));
        // Scrolling to the end loads page 2.
        list.scrollBy(0, 100000);
        // After page 2 loads, the oldest post is appended as the eleventh row, at position 10.
        waitUntil(() -> row("话题0") == 10);
        // The post with another label never enters this topic's list.
        assertEquals(-1, row("别的话题"));
    }

    @Test
    public void reportADynamicOfTheTopic() throws Exception {
        post(backend.createUser(phone(), "贝贝", "2"), "1", "话题里举报", 1, "校园生活", "");
        login("阿乙", "1");
        // With the network down the page says so, closes its progress dialog and offers no reasons.
        backend.fail("api/Dynamic/getChatRoom", 0, null);
        backend.fail("api/home/reportReason", 0, null);
        openTopic();
        waitUntil(() -> "网络连接失败".equals(toast()) && list.getChildCount() > 0);
        // Even after the failure, the progress dialog has been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Clears the load toast, so the next check sees only the toast from the report tap.
        ShadowToast.reset();
        menu(list, "话题里举报").getContentView().findViewById(R.id.jubao).performClick();
        // Without loaded reasons, tapping report just repeats the network-failure toast.
        assertEquals("网络连接失败", toast());
        backend.heal();
        openTopic();
        // Waits for the private report_list_result field to fill, so the reasons dialog has rows
        // when it opens.
        waitUntil(() -> list.getChildCount() > 0 && field(topic, "report_list_result") != null);
        menu(list, "话题里举报").getContentView().findViewById(R.id.jubao).performClick();
        idle();
        RecyclerView reasons = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycle);
        // Tapping the first reason submits the report.
        reasons.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(() -> "举报成功".equals(toast()));
    }

    @Test
    public void joinTheTopicsChatRoom() throws Exception {
        login("阿丙", "1");
        openTopic();
        // The room dialog needs the screen's "list" field to be filled; it then shows exactly one
        // room.
        waitUntil(() -> !((java.util.List<?>) field(topic, "list")).isEmpty());
        click(topic, R.id.community_dialog);
        Dialog rooms = ShadowDialog.getLatestDialog();
        RecyclerView grid = (RecyclerView) rooms.findViewById(R.id.chat_room_list);
        assertEquals(1, grid.getAdapter().getItemCount());
        rooms.findViewById(R.id.sure).performClick();
        // Confirming with no room selected starts no activity.
        assertNull(started(topic));
        click(topic, R.id.community_dialog);
        View room = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("校园闲聊", ((TextView) room.findViewById(R.id.chatroom_name)).getText().toString());
        room.performClick();
        idle();
        // The tapped room is marked as selected in the grid.
        assertTrue(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chatroom_name).isSelected());
        rooms.findViewById(R.id.sure).performClick();
        Intent intent = started(topic);
        assertEquals(ConversationType.chatroom, intent.getSerializableExtra("conversationType"));
        // The chat intent carries the chatroom conversation type and the room's id.
        assertEquals(12001L, intent.getLongExtra("chatRoomId", 0));

        ChatActivity chat = open(ChatActivity.class, intent);
        assertEquals("校园闲聊", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        ((TextView) chat.findViewById(R.id.chat_input)).setText("大家好");
        click(chat, R.id.chat_send);
        RecyclerView messages = (RecyclerView) chat.findViewById(R.id.chat_list);
        // Sending from the chat screen adds exactly one message to its list.
        waitUntil(() -> messages.getAdapter().getItemCount() == 1);
    }

    @Test
    public void publishChooserOpensThePictureOrVideoScreen() throws Exception {
        login("阿丁", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityTopicActivity.class)
                .putExtra("topic_id", "1").putExtra("dynamic_label", "表白墙").putExtra("from", "2").putExtra("school_id", "2");
        topic = open(CommunityTopicActivity.class, intent);
        Class<?>[] screens = {ReleasePicActivity.class, ReleaseVideoActivity.class};
        // On pass 0 the test picks the picture option and on pass 1 the video option, matching
        // screens[i].
        for (int i = 0; i < 2; i++) {
            click(topic, R.id.to_release);
            PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(chooser.isShowing());
            chooser.getContentView().findViewById(i == 0 ? R.id.send_zhaopian : R.id.send_shipin).performClick();
            // Picking an option dismisses the chooser before the release screen starts.
            assertFalse(chooser.isShowing());
            Intent release = started(topic);
            assertEquals(screens[i].getName(), release.getComponent().getClassName());
            assertEquals("2", release.getStringExtra("from"));
            assertEquals("2", release.getStringExtra("school_id"));
            // The release screen receives the topic's dynamic_label under the key "label".
            assertEquals("表白墙", release.getStringExtra("label"));
        }
    }
}
