/*
 * Tests OtherHomeActivity, the profile page of another user, and OtherFansActivity reached from
 * it. They cover the profile with its circles and dynamics tabs, following and unfollowing under
 * network loss, starting a private chat, and reporting. They also cover the follow and fan lists
 * with paging, and the page closing for an unknown user or a lost profile. Most tests build two
 * mutually following users with twoFriends, keep them in her and me, and open her page with
 * openHers. That helper waits for the level label before returning. Where list contents change,
 * the tests first check the rows right after answered() and only then wait, so updates are seen to
 * arrive on the main thread.
 */
package com.sydalix.quercircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydalix.quercircle.AppTest;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.entity.CircleItem;
import com.sydalix.quercircle.entity.FansItem;
import com.sydalix.quercircle.entity.SendCommunityBean;
import com.sydalix.quercircle.entity.UserBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;

import com.sydalix.quercircle.activity.fragment.MineFragmentTest;

import static com.sydalix.quercircle.activity.FansActivityTest.answered;
import static com.sydalix.quercircle.activity.fragment.MineFragmentTest.call;
import static com.sydalix.quercircle.activity.fragment.MineFragmentTest.circle;
import static com.sydalix.quercircle.activity.fragment.MineFragmentTest.rows;
import static com.sydalix.quercircle.activity.fragment.MineFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OtherHomeActivityTest extends AppTest {
    /**
     * Instance fields, so each test starts with neither user and sets them through twoFriends or
     * directly.
     */
    private UserBean her, me;

    /** 小红 and 小明 follow each other; the app is logged in as 小明. */
    private void twoFriends() throws Exception {
        // She logs in first and he logs in last, so his session is the one the app keeps.
        her = login("小红", "2");
        me = login("小明", "1");
        // Each follows the other, so her page shows the followed label and a fan count of 1.
        call(Okhttp3Utils.Guanzhu(me.getToken(), her.getUid()));
        call(Okhttp3Utils.Guanzhu(her.getToken(), me.getUid()));
    }

    private OtherHomeActivity openHers() throws Exception {
        OtherHomeActivity home = open(OtherHomeActivity.class,
                new Intent().putExtra("user_id", her.getUser_id()));
        // The level label starts with LV only once her profile has loaded.
        waitUntil(() -> text(home, R.id.level).startsWith("LV"));
        return home;
    }

    @Test
    public void otherUsersPageShowsProfileCirclesAndDynamics() throws Exception {
        twoFriends();
        circle(her.getToken(), "爬山");
        SendCommunityBean post = new SendCommunityBean();
        post.setToken(her.getToken());
        post.setDynamic_type("1");
        // One image dynamic for her, so the dynamics tab ends with exactly one row.
        post.setImg_list(Arrays.asList(backend.baseUrl() + "static/a.png"));
        call(Okhttp3Utils.SendCommunity(post));
        OtherHomeActivity home = openHers();
        assertEquals("小红", text(home, R.id.username));
        assertEquals("已关注", text(home, R.id.guanzhu));
        assertEquals("1", text(home, R.id.fan_num));
        // each tab's rows reach its list on the main thread only
        ArrayList<Object> joined = new ArrayList<>(rows(home));
        // Tapping the created-circles tab is followed by answered(), and the rows must still equal
        // the copy until the reply is posted to the main thread.
        home.findViewById(R.id.already_create).performClick();
        answered();
        assertEquals(joined, rows(home));
        waitUntil(() -> rows(home).size() == 1 && !joined.equals(rows(home)));
        assertEquals("爬山", MineFragmentTest.<CircleItem>rows(home).get(0).getTitle());
        home.findViewById(R.id.dongtai).performClick();
        answered();
        // Switching to dynamics clears the list at once; her one dynamic appears only after the
        // reply.
        assertEquals(0, rows(home).size());
        waitUntil(() -> rows(home).size() == 1);
        // the "…" of her dynamic opens it (it threw before OtherHome handed the adapter a handler)
        RecyclerView.LayoutManager rows = ((RecyclerView) home.findViewById(R.id.mine_recycle)).getLayoutManager();
        waitUntil(() -> rows.findViewByPosition(0) != null);
        // The point view inside the first bound row is what opens the dynamic's detail screen.
        rows.findViewByPosition(0).findViewById(R.id.point).performClick();
        assertEquals(CommunityDetailSingleActivity.class.getName(), started(home).getComponent().getClassName());
        // Tapping the avatar opens the picture viewer.
        click(home, R.id.roundImageView);
        assertEquals(BigPicActivity.class.getName(), started(home).getComponent().getClassName());
    }

    @Test
    public void unfollowAndFollowAgainSwitchesTheLabel() throws Exception {
        twoFriends();
        OtherHomeActivity home = openHers();
        click(home, R.id.guanzhu);
        waitUntil(() -> text(home, R.id.guanzhu).equals("+关注"));
        assertEquals("取消关注成功", toast());
        // After unfollowing, the server's profile of her, as seen by him, reports iffans "0".
        assertEquals("0", JsonUtils.UserInfoResult(Okhttp3Utils.GetUserInfo(me.getToken(), her.getUser_id())
                .execute().body().string()).getData().getIffans());
        click(home, R.id.guanzhu);
        waitUntil(() -> text(home, R.id.guanzhu).equals("已关注"));
        assertEquals("关注成功", toast());
    }

    @Test
    public void aFollowOrUnfollowLostOnTheNetworkSaysSo() throws Exception {
        her = login("小红", "2");
        me = login("小明", "1");
        OtherHomeActivity home = openHers();
        // With follow lost on the network, the loading dialog closes and the label keeps its old
        // text.
        backend.fail("api/user/follow", 0, null);
        click(home, R.id.guanzhu);
        waitUntil(() -> "网络连接失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("+关注", text(home, R.id.guanzhu));
        backend.heal();
        click(home, R.id.guanzhu);
        waitUntil(() -> text(home, R.id.guanzhu).equals("已关注"));
        // The same check for unfollow, once she is followed again.
        backend.fail("api/user/cancelfollow", 0, null);
        click(home, R.id.guanzhu);
        waitUntil(() -> "网络连接失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("已关注", text(home, R.id.guanzhu));
    }

    @Test
    public void privateMessageOpensTheChatAndSends() throws Exception {
        twoFriends();
        OtherHomeActivity home = openHers();
        click(home, R.id.send_message);
        Intent intent = started(home);
        // The chat target is the IM account id, built from the fixed prefix and her uid.
        assertEquals("querquanquaner" + her.getUid(), intent.getStringExtra("targetId"));
        ChatActivity chat = open(ChatActivity.class, intent);
        ((EditText) chat.findViewById(R.id.chat_input)).setText("你好");
        click(chat, R.id.chat_send);
        // Sending is asynchronous, so the test waits for a latest message in the single
        // conversation with her.
        waitUntil(() -> JMessageClient.getSingleConversation("querquanquaner" + her.getUid()).getLatestMessage() != null);
        assertEquals("你好", ((TextContent) JMessageClient.getSingleConversation("querquanquaner" + her.getUid())
                .getLatestMessage().getContent()).getText());
    }

    @Test
    public void reportTheUser() throws Exception {
        twoFriends();
        OtherHomeActivity home = openHers();
        // the sheet opens once the reasons have loaded
        waitUntil(() -> {
            // The click is repeated inside the wait, because a click before the reasons have
            // loaded does not give a sheet with rows.
            click(home, R.id.setup);
            Dialog sheet = ShadowDialog.getLatestDialog();
            return sheet != null && sheet.isShowing() && sheet.findViewById(R.id.recycle) != null
                    && ((RecyclerView) sheet.findViewById(R.id.recycle)).getChildCount() > 0;
        });
        RecyclerView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.recycle);
        assertEquals("色情低俗", ((TextView) reasons.getChildAt(0).findViewById(R.id.report_name)).getText().toString());
        // Tapping the first reason sends the report.
        reasons.getChildAt(0).performClick();
        waitUntil(() -> "举报成功".equals(toast()));
        backend.fail("api/home/report", 0, null);
        // A report lost on the network shows the failure toast and closes the sheet.
        click(home, R.id.setup);
        reasons.getChildAt(0).performClick();
        waitUntil(() -> "网络连接失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void herFollowsAndFans() throws Exception {
        twoFriends();
        // A third user follows her, so she follows one user and has two fans: the list shows 1 row
        // at first and 2 after the fans tab, with the newest fan first.
        call(Okhttp3Utils.Guanzhu(backend.createUser(phone(), "小刚", "1"), her.getUid()));
        OtherHomeActivity home = openHers();
        click(home, R.id.fans);
        Intent intent = started(home);
        assertEquals(her.getUid(), intent.getStringExtra("uid"));
        OtherFansActivity fans = open(OtherFansActivity.class, intent);
        assertEquals("小红", text(fans, R.id.username));
        RecyclerView list = fans.findViewById(R.id.recycle);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        click(fans, R.id.fans);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("小刚", ((FansItem) ((BaseQuickAdapter) list.getAdapter()).getData().get(0)).getUsername());
    }

    @Test
    public void herFansPageByPageWhenTheNetworkDropsOne() throws Exception {
        String star = backend.createUser(phone(), "小红", "2");
        // Eleven fans make one full page of 10 and a second page of 1.
        for (int i = 0; i < 11; i++) {
            call(Okhttp3Utils.Guanzhu(backend.createUser(phone(), "粉丝" + i, "1"), String.valueOf(backend.uidOf(star))));
        }
        login("小明", "1");
        OtherFansActivity fans = open(OtherFansActivity.class, new Intent()
                .putExtra("uid", String.valueOf(backend.uidOf(star))).putExtra("title", "小红"));
        RecyclerView list = fans.findViewById(R.id.recycle);
        click(fans, R.id.fans);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        backend.fail("api/user/otherfans", 0, null);
        // Scrolling far down asks for page 2, and that request is dropped.
        list.scrollBy(0, 100000);
        waitUntil(() -> "网络连接失败".equals(toast()));
        backend.heal();
        // A small scroll up and down again asks for page 2 once more after the backend heals.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        // page 2 again, and it reaches the list on the main thread only
        answered();
        assertEquals(10, list.getAdapter().getItemCount());
        waitUntil(() -> list.getAdapter().getItemCount() == 11);
        // a refresh empties the list; scrolling before its reply must not bind rows that are gone
        fans.findViewById(R.id.fans).performClick();
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Scrolls the emptied list before the refresh reply arrives; it must then fill with the
        // first page of 10.
        list.scrollBy(0, -100000);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void aUserThatDoesNotExistClosesThePage() throws Exception {
        login("小明", "1");
        // An id the backend never created.
        OtherHomeActivity home = open(OtherHomeActivity.class, new Intent().putExtra("user_id", "999999"));
        waitUntil(home::isFinishing);
        assertEquals("用户不存在", toast());
    }

    @Test
    public void aProfileLostOnTheNetworkClosesThePage() throws Exception {
        String id = "" + backend.uidOf(backend.createUser(phone(), "小红", "2"));
        login("小明", "1");
        // The profile request is dropped before the page opens, so the page gets no profile and
        // closes.
        backend.fail("api/user/userinfo", 0, null);
        OtherHomeActivity home = open(OtherHomeActivity.class, new Intent().putExtra("user_id", id));
        waitUntil(home::isFinishing);
        assertEquals("网络连接失败", toast());
    }

    @Test
    public void privateMessageToAUserWithoutChatAccountDoesNothing() throws Exception {
        // She is created only on the backend and fetched by API, never logged in, so she has no
        // chat account.
        her = JsonUtils.UserInfoResult(Okhttp3Utils.GetUserInfo(backend.createUser(phone(), "小红", "2"), "")
                .execute().body().string()).getData();
        me = login("小明", "1");
        OtherHomeActivity home = openHers();
        // Waits until the loading dialog has closed, so the profile reply has been handled.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Takes that earlier intent first, so the null check below sees only what the message
        // button starts.
        started(home); // BaseActivity's permission request
        click(home, R.id.send_message);
        assertNull(started(home));
    }
}
