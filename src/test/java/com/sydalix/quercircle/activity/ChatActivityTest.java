/*
 * Drives ChatActivity under Robolectric in the three ways its callers open it: a single chat named
 * by targetId and targetAppKey, a circle group named by groupId, and a chat room named by
 * conversationType, chatRoomId and chatRoomName. Three static helpers are shared by the tests.
 * chat builds the bare intent that each test fills with extras, send types into chat_input and
 * taps chat_send, and lastText reads back what the receiving side holds. Each test first prepares
 * users and messages through ImServer or the app's HTTP client, then opens the screen, then checks
 * both the views and the IM store.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.sydalix.quercircle.AppTest;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.entity.UserBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import cn.jpush.im.android.api.ImServer;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import static com.sydalix.quercircle.activity.MainActivityMessagesTest.circle;
import static com.sydalix.quercircle.activity.MainActivityMessagesTest.field;
import static com.sydalix.quercircle.activity.MainActivityMessagesTest.im;
import static com.sydalix.quercircle.activity.MainActivityMessagesTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen, opened with the extras its callers pass (single chat, circle group, chat room). */
public class ChatActivityTest extends AppTest {

    /**
     * Carries no extras, so each test adds the ones for the conversation kind it exercises.
     */
    static Intent chat() {
        return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
    }

    /**
     * setText replaces any draft, so the click sends exactly the given text.
     */
    static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_input)).setText(text);
        click(chat, R.id.chat_send);
    }

    /** The text of the latest message the user sees in this conversation, after logging in as them. */
    static String lastText(String user, ConversationType type, String target) {
        // Logs in as the reader before the lookup, so target is named from that user's side: the
        // peer's name for single, the numeric group id otherwise. The session stays on this user
        // afterwards, so each test calls this helper last.
        JMessageClient.login(user, "<IM_PASSWORD>", null);
        // Any type other than single is looked up as a group, so target must then parse as a long
        // or Long.parseLong throws NumberFormatException.
        Conversation c = type == ConversationType.single ? JMessageClient.getSingleConversation(target)
                : JMessageClient.getGroupConversation(Long.parseLong(target));
        // Expects the latest message to be text; image or other content fails this cast with
        // ClassCastException.
        return ((TextContent) c.getLatestMessage().getContent()).getText();
    }

    @Test
    public void singleChatShowsTheMessagesAndSendsText() throws Exception {
        // b is set up before a, and the screen is then opened with im(b) as the peer.
        UserBean b = login("小乙", "2");
        UserBean a = login("小甲", "1");
        // This message arrives before the screen opens, so the assertions below check that history
        // is loaded and that the unread count is 0 once the screen is showing.
        ImServer.sendText(im(b), ConversationType.single, im(a), "你好");
        ChatActivity chat = open(ChatActivity.class, chat().putExtra("conv_title", "小乙")
                .putExtra("targetId", im(b)).putExtra("targetAppKey", ImServer.APP_KEY));
        assertNotNull(withText(chat.getWindow().getDecorView(), "小乙"));
        assertNotNull(withText(chat.getWindow().getDecorView(), "你好"));
        assertEquals(0, JMessageClient.getSingleConversation(im(b)).getUnReadMsgCnt());
        // A second message arrives while the screen is open, and idle() runs before the view is
        // searched for it.
        ImServer.sendText(im(b), ConversationType.single, im(a), "晚上见");
        idle();
        assertNotNull(withText(chat.getWindow().getDecorView(), "晚上见"));
        send(chat, "收到");
        assertNotNull(withText(chat.getWindow().getDecorView(), "收到"));
        // Checks delivery from b's side: lastText logs in as im(b) and reads the single
        // conversation with im(a).
        assertEquals("收到", lastText(im(b), ConversationType.single, im(a)));
    }

    @Test
    public void functionPanelPicksAndSendsAPicture() throws Exception {
        UserBean b = login("小乙", "2");
        login("小甲", "1");
        ChatActivity chat = open(ChatActivity.class, chat().putExtra("targetId", im(b)).putExtra("targetAppKey", ImServer.APP_KEY));
        // chat_more shows the function panel, and its entry labelled 图片 starts the activity
        // captured by started.
        click(chat, R.id.chat_more);
        MainActivityMessagesTest.tap(chat, "图片");
        Intent pick = started(chat);
        // A real 4x4 PNG in the cache dir is the picked file, so the image message has bytes to
        // read.
        File png = new File(chat.getCacheDir(), "chat.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<LocalMedia> media = new ArrayList<>();
        media.add(new LocalMedia(png.getPath(), "image/png"));
        // Returns the pick result as if the user chose the file; the selection travels as a list
        // of LocalMedia under PictureConfig.EXTRA_RESULT_SELECTION.
        shadowOf(chat).receiveResult(pick, ChatActivity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, media));
        idle();
        // Read in the current session, whose single conversation with im(b) is expected to end
        // with the image.
        Message sent = JMessageClient.getSingleConversation(im(b)).getLatestMessage();
        assertEquals(ContentType.image, sent.getContentType());
        // msg_image being visible shows that the sent picture was rendered in the chat list.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.msg_image).getVisibility());
    }

    @Test
    public void circleGroupChatSendsToTheMembers() throws Exception {
        UserBean b = login("小乙", "2");
        // The answer of circle is parsed twice with field: once for the cid to join and once for
        // the gid to chat in.
        String answer = circle(b, "周末爬山");
        UserBean a = login("小甲", "1");
        // a joins over HTTP before the screen opens, so a is a group member when sending; close()
        // releases the response.
        Okhttp3Utils.EnterCircle(field(answer, "cid"), a.getToken()).execute().close();
        long gid = Long.parseLong(field(answer, "gid"));
        // Only groupId and conv_title are passed; there is no targetId for a group.
        ChatActivity chat = open(ChatActivity.class, chat().putExtra("conv_title", "周末爬山").putExtra("groupId", gid));
        send(chat, "几点集合");
        // gid is handed over as a String because lastText parses it back with Long.parseLong for
        // group conversations.
        assertEquals("几点集合", lastText(im(b), ConversationType.group, String.valueOf(gid)));
    }

    @Test
    public void chatRoomIsEnteredAndShowsItsName() throws Exception {
        login("小甲", "1");
        // The type travels as an enum extra, the room id must be a long (12001L), and chatRoomName
        // is the text that the title check below looks for.
        ChatActivity chat = open(ChatActivity.class, chat().putExtra("conversationType", ConversationType.chatroom)
                .putExtra("chatRoomId", 12001L).putExtra("chatRoomName", "考研交流"));
        assertNotNull(withText(chat.getWindow().getDecorView(), "考研交流"));
        // Only the sender's own view is checked, because no second user is in the room.
        send(chat, "大家好");
        assertNotNull(withText(chat.getWindow().getDecorView(), "大家好"));
    }
}
