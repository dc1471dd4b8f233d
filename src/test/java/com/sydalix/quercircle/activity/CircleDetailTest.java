package com.sydalix.quercircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.entity.UserBean;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.jpush.im.android.api.ImServer;
import cn.jpush.im.android.api.model.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests the two circle detail screens, CircleSingleDetailActivity and CircleImgsDetailActivity,
 * against the test backend. It covers field display, joining, leaving, removal of a member,
 * deletion, sharing, reporting and failure handling. detail opens a screen with a cid and waits
 * for the title to fill, so every later assertion sees loaded data; menu opens the popup behind
 * the share button and clicks its items. Users and circles are created over HTTP first, and
 * outcomes are checked both on screen and through detailJson and inGroup's IM membership scan. The
 * last test injects errors with backend.fail and removes them with backend.heal between steps.
 */
public class CircleDetailTest extends CircleCase {

    private static <T extends Activity> T detail(Class<T> screen, String cid) throws Exception {
        T activity = open(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("cid", cid));
        // A non-empty title is the sign that the detail answer has been bound to the views.
        waitUntil(() -> text(activity, R.id.title).length() > 0);
        return activity;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static RecyclerView members(Activity a) {
        return (RecyclerView) a.findViewById(R.id.recyclerView);
    }

    /** Opens the "…" menu and returns it (a popup window). */
    private static View menu(Activity a) {
        // The share button opens the menu, and the application's latest popup window is taken to
        // be that menu.
        click(a, R.id.share);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails at once if the click did not show the popup.
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    private static void menu(Activity a, int item) {
        // item must be in the popup's content view, or findViewById returns null and the click
        // throws.
        menu(a).findViewById(item).performClick();
        idle();
    }

    private static String detailJson(String cid, String token) throws Exception {
        return Okhttp3Utils.GetCircleDetail(cid, token).execute().body().string();
    }

    /** Waits until the progress dialog closes, checks the toast and clears it. */
    private static void closes(String msg) throws Exception {
        // Relies on the screen's progress dialog being the most recently shown dialog.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(msg, toast());
        // Clears the shown toasts so a later check cannot match this message again.
        ShadowToast.reset();
    }

    private static boolean inGroup(String cid, String token, long uid) throws Exception {
        // Reads the circle's IM group id from the detail API as token, then scans that group's
        // members.
        long gid = Long.parseLong(JsonUtils.GetCircleDetailResult(detailJson(cid, token)).getData().getGid());
        // Members are matched by IM user name, which is querquanquaner followed by the numeric
        // uid; for example, uid 7 matches querquanquaner7.
        for (UserInfo u : ImServer.group(gid).getGroupMembers()) if (u.getUserName().equals("querquanquaner" + uid)) return true;
        return false;
    }

    @Test
    public void detailShowsTheCircleAndJoiningOpensItsGroupChat() throws Exception {
        UserBean me = login("小明", "1");
        String owner = backend.createUser(phone(), "小红", "2");
        // Released directly instead of through circle() in order to set the payment text 免费, the 2
        // and 3 expected in male_num and female_num, and a single image.
        String cid = JsonUtils.GidResult(Okhttp3Utils.ReleaseCircle(owner, "周末骑行", "1", "免费", "2099-01-01 08:00",
                "2099-01-01 18:00", "水上公园", "自带头盔", "2", "3", "", backend.baseUrl() + "static/a.png", "", "", "1",
                "", "", "天津").execute().body().string()).getData().getCid();
        CircleSingleDetailActivity single = detail(CircleSingleDetailActivity.class, cid);
        assertEquals("周末骑行", text(single, R.id.title));
        assertEquals("免费", text(single, R.id.payment_type));
        assertEquals("召集中", text(single, R.id.status));
        assertEquals("水上公园", text(single, R.id.address));
        // Start and end times are joined with a spaced dash.
        assertEquals("2099-01-01 08:00 — 2099-01-01 18:00", text(single, R.id.time));
        assertEquals("自带头盔", text(single, R.id.requirement));
        assertEquals("小红", text(single, R.id.username));
        assertEquals(View.VISIBLE, single.findViewById(R.id.group2).getVisibility());
        assertEquals("2", text(single, R.id.male_num));
        assertEquals("3", text(single, R.id.female_num));
        // The member list starts empty, so the owner does not count as a row.
        assertEquals(0, count(members(single)));
        // Before the user joins, the chat item only toasts 你尚未加入该群.
        menu(single, R.id.enter_chat);
        assertEquals("你尚未加入该群", toast());

        // The first tap joins, which adds one member row and puts this user's uid into the IM
        // group.
        click(single, R.id.jikejiaru);
        waitUntil(() -> count(members(single)) == 1);
        assertTrue(inGroup(cid, owner, backend.uidOf(me.getToken())));
        // The second tap, made as a member, starts ChatActivity titled with the circle name
        // instead of joining again.
        click(single, R.id.jikejiaru);
        Intent chat = started(single);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("周末骑行", chat.getStringExtra("conv_title"));
        // The started intent is really opened to check that a message can be sent into the group.
        ChatActivity room = open(ChatActivity.class, chat);
        ((TextView) room.findViewById(R.id.chat_input)).setText("我来了");
        click(room, R.id.chat_send);
        waitUntil(() -> count((RecyclerView) room.findViewById(R.id.chat_list)) == 1);
        // After joining, the menu's chat item also starts ChatActivity.
        menu(single, R.id.enter_chat);
        assertEquals(ChatActivity.class.getName(), started(single).getComponent().getClassName());
    }

    @Test
    public void joiningAFullOrEndedCircleToastsTheServerMessage() throws Exception {
        login("小明", "1");
        String owner = backend.createUser(phone(), "小红", "2");
        // Three images, so img3 is expected to be visible below.
        String full = circle(owner, "满员圈", "天津", "2099-01-01 08:00", 3);
        // Five other users join in total (this one and the four below), after which the test
        // expects a further join to be refused with 人数已满.
        Okhttp3Utils.EnterCircle(full, backend.createUser(phone(), "小刚", "1")).execute().close();
        // This circle's start and end times lie before the other circles'; the screen is expected
        // to show 已结束 and hide payment_type, whose value here is empty.
        String ended = JsonUtils.GidResult(Okhttp3Utils.ReleaseCircle(owner, "旧圈", "11", "", "2019-01-01 08:00",
                "2019-01-01 18:00", "操场", "", "", "", "5", "", "", "", "1", "", "", "天津").execute().body().string()).getData().getCid();
        Okhttp3Utils.EnterCircle(full, backend.createUser(phone(), "小强", "1")).execute().close();
        Okhttp3Utils.EnterCircle(full, backend.createUser(phone(), "小丽", "2")).execute().close();
        Okhttp3Utils.EnterCircle(full, backend.createUser(phone(), "小美", "2")).execute().close();
        Okhttp3Utils.EnterCircle(full, backend.createUser(phone(), "小芳", "2")).execute().close();
        CircleImgsDetailActivity imgs = detail(CircleImgsDetailActivity.class, full);
        assertEquals(View.VISIBLE, imgs.findViewById(R.id.img3).getVisibility());
        click(imgs, R.id.jikejiaru);
        waitUntil(() -> "人数已满".equals(toast()));
        // A refused join starts no activity.
        assertNull(started(imgs));
        CircleSingleDetailActivity single = detail(CircleSingleDetailActivity.class, ended);
        assertEquals("已结束", text(single, R.id.status));
        assertEquals(View.GONE, single.findViewById(R.id.payment_type).getVisibility());
        click(single, R.id.jikejiaru);
        waitUntil(() -> "活动已结束".equals(toast()));
    }

    @Test
    public void aMemberLeavesFromTheMenu() throws Exception {
        UserBean me = login("小明", "1");
        String owner = backend.createUser(phone(), "小红", "2");
        String cid = circle(owner, "读书会", "天津", "2099-01-01 08:00", 2);
        // The user joins over HTTP before the screen opens, so it loads with one member.
        Okhttp3Utils.EnterCircle(cid, me.getToken()).execute().close();
        CircleImgsDetailActivity imgs = detail(CircleImgsDetailActivity.class, cid);
        assertEquals(1, count(members(imgs)));
        View menu = menu(imgs);
        // A member's menu offers exit but not the owner's delete item.
        assertNull(menu.findViewById(R.id.shanchuquanzi));
        menu.findViewById(R.id.eixt_quanzi).performClick();
        waitUntil(() -> "退出成功".equals(toast()) && count(members(imgs)) == 0);
        // After leaving, the detail JSON seen by this user holds enter "0".
        assertTrue(detailJson(cid, me.getToken()).contains("\"enter\":\"0\""));
    }

    @Test
    public void theOwnerRemovesAMemberAndDeletesTheCircle() throws Exception {
        UserBean me = login("小明", "1");
        String member = backend.createUser(phone(), "小红", "2");
        // The circle belongs to the logged-in user, so the owner's controls are the ones shown.
        String cid = circle(me.getToken(), "我的球局", "天津");
        Okhttp3Utils.EnterCircle(cid, member).execute().close();
        CircleSingleDetailActivity single = detail(CircleSingleDetailActivity.class, cid);
        RecyclerView list = members(single);
        waitUntil(() -> count(list) == 1);
        // Taps delete inside the first member row.
        clickRow(list, 0, R.id.delete);
        waitUntil(() -> "移除成功".equals(toast()));
        assertEquals(0, count(list));
        assertTrue(detailJson(cid, member).contains("\"enter\":\"0\""));
        // Removal also takes the member out of the IM group.
        assertFalse(inGroup(cid, member, backend.uidOf(member)));
        View menu = menu(single);
        // The owner's menu has no exit item, only delete.
        assertNull(menu.findViewById(R.id.eixt_quanzi));
        menu.findViewById(R.id.shanchuquanzi).performClick();
        // Deleting finishes the screen, after which the detail API answers 圈子不存在或已删除.
        waitUntil(single::isFinishing);
        assertTrue(detailJson(cid, me.getToken()).contains("圈子不存在或已删除"));
    }

    @Test
    public void theOwnerDissolvesAPictureCircle() throws Exception {
        UserBean me = login("小明", "1");
        String cid = circle(me.getToken(), "我的画展", "天津", "2099-01-01 08:00", 3);
        CircleImgsDetailActivity imgs = detail(CircleImgsDetailActivity.class, cid);
        // The share target is read back from ShareAction.lastShared, whose URL ends with the cid.
        menu(imgs, R.id.share_wechat);
        assertEquals("http://app.circleshare.example/web/programmeDescription_one.html?cid=" + cid, ShareAction.lastShared.toUrl());
        // Dissolving also finishes the screen and removes the circle on the server.
        menu(imgs, R.id.jiesan_quanzi);
        waitUntil(imgs::isFinishing);
        assertTrue(detailJson(cid, me.getToken()).contains("圈子不存在或已删除"));
    }

    @Test
    public void sharingCountsTheShareTaskAndReportingSendsAReason() throws Exception {
        UserBean me = login("小明", "1");
        String cid = circle(backend.createUser(phone(), "小红", "2"), "露营", "天津");
        CircleSingleDetailActivity single = detail(CircleSingleDetailActivity.class, cid);
        menu(single, R.id.share_wechat);
        assertEquals("http://app.share-host.example/web/programmeDescription_one.html?cid=" + cid, ShareAction.lastShared.toUrl());
        // Waits for both the toast and the GetMymission list that shows the share task done; the
        // match is on raw JSON text, so field order matters.
        waitUntil(() -> "分享成功".equals(toast()) && Okhttp3Utils.GetMymission(me.getToken()).execute().body().string()
                .contains("\"name\":\"分享\",\"num\":\"3\",\"status\":\"1\""));
        menu(single, R.id.jubao);
        // The report reasons are the recycle list in the latest dialog; clickRow taps position 1,
        // the second reason, as a whole row.
        RecyclerView reasons = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycle);
        assertNotNull(reasons);
        clickRow(reasons, 1, 0);
        waitUntil(() -> "举报成功".equals(toast()));
    }

    @Test
    public void failedRequestsCloseTheProgressDialogAndSaySo() throws Exception {
        UserBean me = login("小明", "1");
        String cid = circle(backend.createUser(phone(), "小红", "2"), "夜跑", "天津", "2099-01-01 08:00", 2);
        for (Class<? extends Activity> screen : Arrays.asList(CircleSingleDetailActivity.class, CircleImgsDetailActivity.class)) {
            // The detail request is failed during loading, so the progress dialog must close with
            // 网络连接失败.
            backend.fail("api/circle/detail", 0, null);
            Activity a = open(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("cid", cid));
            closes("网络连接失败");
            // Taps on a screen with no data loaded; the only requirement is that they do not
            // throw.
            click(a, R.id.jikejiaru);
            click(a, R.id.share);
            backend.heal();
            // After healing, cid "0" must produce the not-found message.
            open(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("cid", "0"));
            closes("圈子不存在或已删除");
        }
        // With the reason request failing, single toasts 网络连接失败 and imgs is only tapped.
        backend.fail("api/home/reportreason", 0, null);
        CircleSingleDetailActivity single = detail(CircleSingleDetailActivity.class, cid);
        CircleImgsDetailActivity imgs = detail(CircleImgsDetailActivity.class, cid);
        menu(single, R.id.jubao);
        assertEquals("网络连接失败", toast());
        menu(imgs, R.id.jubao);
        // Joining fails on both screens, and each closes its dialog with the network message.
        backend.fail("api/circle/enter", 0, null);
        click(single, R.id.jikejiaru);
        closes("网络连接失败");
        click(imgs, R.id.jikejiaru);
        closes("网络连接失败");
        backend.heal();
        // After healing, the join succeeds on single, so the user is a member when the exit and
        // report requests fail below.
        click(single, R.id.jikejiaru);
        waitUntil(() -> count(members(single)) == 1);
        // A fresh CircleImgsDetailActivity opened after joining, so its menu offers exit.
        CircleImgsDetailActivity member = detail(CircleImgsDetailActivity.class, cid);
        backend.fail("api/circle/exitcircle", 0, null);
        backend.fail("api/home/report", 0, null);
        menu(member, R.id.eixt_quanzi);
        closes("网络连接失败");
        menu(member, R.id.jubao);
        clickRow((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycle), 1, 0);
        closes("网络连接失败");
        // With the IM group deleted, the join tap is expected to show the IM error group not found
        // as a toast.
        ImServer.deleteGroup(Long.parseLong(JsonUtils.GetCircleDetailResult(detailJson(cid, me.getToken())).getData().getGid()));
        click(single, R.id.jikejiaru);
        waitUntil(() -> "group not found".equals(toast()));
        // Neither screen may start an activity once the group is gone.
        menu(member, R.id.enter_chat);
        assertNull(started(single));
        assertNull(started(member));
    }
}
