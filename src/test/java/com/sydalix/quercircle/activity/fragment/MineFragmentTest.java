/*
 * Robolectric tests for the Me tab of MainActivity, with data set up directly on the test backend
 * through Okhttp3Utils calls. The public static helpers work together: call runs a request and
 * requires code "1" in the body, and circle uses it to create a circle. meTab opens the tab and
 * waits for the level text, and rows reads the data of the tab's list adapter, whose element type
 * depends on which list is showing. The tests cover the profile header and red dots, joined and
 * created circles, the user's own dynamics and their share link, a recycled video row, and the
 * header's navigation targets.
 */
package com.sydalix.quercircle.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydalix.quercircle.AppTest;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.activity.BigPicActivity;
import com.sydalix.quercircle.activity.FansActivity;
import com.sydalix.quercircle.activity.MainActivity;
import com.sydalix.quercircle.activity.MyGradeActivity;
import com.sydalix.quercircle.activity.SetUpActivity;
import com.sydalix.quercircle.entity.CircleItem;
import com.sydalix.quercircle.entity.CommunityItem;
import com.sydalix.quercircle.entity.SendCommunityBean;
import com.sydalix.quercircle.entity.UserBean;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineFragmentTest extends AppTest {

    /** Runs one of the app's requests and checks the server took it. */
    public static void call(Call call) throws Exception {
        // The body is read in full and must contain code "1"; the assertion message shows the body
        // when it does not.
        String body = call.execute().body().string();
        assertTrue(body, body.contains("\"code\":\"1\""));
    }

    public static String text(Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the Me tab of MainActivity and waits for the profile to arrive. */
    public static MainActivity meTab(UserBean me) throws Exception {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rl_mine);
        // The level text starting with LV marks the profile as loaded.
        waitUntil(() -> text(main, R.id.level).startsWith("LV"));
        return main;
    }

    public static String circle(String token, String title) throws Exception {
        // Only the token and title vary; every other argument is fixed, with start and end times
        // in 2099.
        call(Okhttp3Utils.ReleaseCircle(token, title, "1", "AA", "2099-01-01 10:00", "2099-01-02 10:00", "公园",
                "", "", "", "10", "", "", "", "1", "", "", "天津"));
        // Returns the title, not an id; callers find the circle by its title or through
        // GetMyCircle.
        return title;
    }

    /**
     * The cast to BaseQuickAdapter<T, ?> is unchecked, so the caller's T must match the list
     * currently shown, CircleItem or CommunityItem.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> rows(Activity root) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter<T, ?>) ((RecyclerView) root.findViewById(R.id.mine_recycle)).getAdapter()).getData();
    }

    @Test
    public void meTabShowsMyProfileCountsAndRedDots() throws Exception {
        UserBean me = login("小明", "1");
        String fan = backend.createUser(phone(), "小红", "2");
        // The new user follows me, so fan_num must read 1 while the follow count stays 0.
        call(Okhttp3Utils.Guanzhu(fan, me.getUid()));
        MainActivity tab = meTab(me);
        assertEquals("小明", text(tab, R.id.username));
        assertEquals("ID:" + me.getUser_id(), text(tab, R.id.uid));
        assertEquals("0", text(tab, R.id.guanzhu_num));
        assertEquals("1", text(tab, R.id.fan_num));
        assertEquals("点击编辑地区和学校信息", text(tab, R.id.area));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.redpoint).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.redpoint_fans).getVisibility());
    }

    @Test
    public void myCirclesJoinedAndCreated() throws Exception {
        UserBean me = login("小明", "1");
        String other = backend.createUser(phone(), "小红", "2");
        circle(other, "爬山");
        // The other user's circle list is fetched to get the new circle's cid, which me then
        // joins.
        List<CircleItem> theirs = JsonUtils.CircleResult(Okhttp3Utils.GetMyCircle(other, "2", "").execute().body().string()).getData();
        call(Okhttp3Utils.EnterCircle(theirs.get(0).getCid(), me.getToken()));
        circle(me.getToken(), "打球");
        MainActivity tab = meTab(me);
        // The list shown first holds only the joined circle 爬山, not the one created by me.
        waitUntil(() -> rows(tab).size() == 1);
        assertEquals("爬山", MineFragmentTest.<CircleItem>rows(tab).get(0).getTitle());
        // already_create switches the list to created circles, so it must then hold only 打球.
        tab.findViewById(R.id.already_create).performClick();
        waitUntil(() -> rows(tab).size() == 1 && "打球".equals(MineFragmentTest.<CircleItem>rows(tab).get(0).getTitle()));
    }

    @Test
    public void myDynamics() throws Exception {
        UserBean me = login("小明", "1");
        SendCommunityBean post = new SendCommunityBean();
        post.setToken(me.getToken());
        post.setDynamic_type("1");
        post.setDynamic_content("今天天气好");
        // Type "1" with an empty image list makes a text-only post.
        post.setImg_list(Collections.<String>emptyList());
        call(Okhttp3Utils.SendCommunity(post));
        MainActivity tab = meTab(me);
        // dongtai switches the list to dynamics, so rows now returns CommunityItem.
        tab.findViewById(R.id.dongtai).performClick();
        waitUntil(() -> rows(tab).size() == 1);
        CommunityItem mine = MineFragmentTest.<CommunityItem>rows(tab).get(0);
        assertEquals("今天天气好", mine.getDynamic_content());
        // its menu shares a link without the session token
        ((RecyclerView) tab.findViewById(R.id.mine_recycle)).getChildAt(0).findViewById(R.id.point).performClick();
        // The row's popup is taken as the latest popup window the app created.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.share_wechat).performClick();
        // Choosing item 0 in the dialog that follows completes the share, and
        // ShareAction.lastShared then holds the link that was sent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The expected link carries only the dynamic id, as did.
        assertEquals("http://app.circle-share.example/web/dynamicDetails.html?did=" + mine.getDynamic_id(), ShareAction.lastShared.toUrl());
    }

    @Test
    public void myVideosWithoutAddressShowAndARecycledRowShowsItsCover() throws Exception {
        MainActivity tab = meTab(login("小明", "1"));
        // Template for a raw feed row: type 0, with img_list left empty or given one entry.
        String row = "{\"dynamic_id\":\"%s\",\"dynamic_type\":0,\"sex\":\"1\",\"ifzan\":\"2\",\"img_list\":[%s]}";
        // api/Dynamic/index answers 200 with two video rows without address fields: id 1 with no
        // file, and id 2 with dynamic_path v/2.png.
        backend.fail("api/Dynamic/index", 200, "{\"code\":\"1\",\"msg\":\"\",\"data\":["
                + String.format(row, 1, "") + "," + String.format(row, 2, "{\"dynamic_path\":\"v/2.png\"}") + "]}");
        tab.findViewById(R.id.dongtai).performClick();
        waitUntil(() -> rows(tab).size() == 2);
        // The row of the video without a cover, recycled for the one with a cover, shows it.
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.mine_recycle);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        // Rebinding the holder of position 0 to position 1 imitates the coverless row being
        // recycled for the row with a cover.
        list.getAdapter().bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.single_pic).getVisibility());
    }

    @Test
    public void avatarOpensFullScreen() throws Exception {
        UserBean me = login("小明", "1");
        MainActivity tab = meTab(me);
        tab.findViewById(R.id.roundImageView).performClick();
        Intent intent = started(tab);
        assertEquals(BigPicActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries the avatar URL as a one-item list under imgs.
        assertEquals(Collections.singletonList(me.getAvatar()), intent.getStringArrayListExtra("imgs"));
    }

    @Test
    public void followsAndFansOpenTheirTabs() throws Exception {
        MainActivity tab = meTab(login("小明", "1"));
        tab.findViewById(R.id.interest).performClick();
        Intent intent = started(tab);
        assertEquals(FansActivity.class.getName(), intent.getComponent().getClassName());
        // type 1 opens follows and type 2 opens fans; 0 is only the default returned when the
        // extra is absent.
        assertEquals(1, intent.getIntExtra("type", 0));
        tab.findViewById(R.id.fans).performClick();
        assertEquals(2, started(tab).getIntExtra("type", 0));
    }

    @Test
    public void levelAndSettingsOpenTheirScreens() throws Exception {
        MainActivity tab = meTab(login("小明", "1"));
        tab.findViewById(R.id.level).performClick();
        assertEquals(MyGradeActivity.class.getName(), started(tab).getComponent().getClassName());
        tab.findViewById(R.id.setup).performClick();
        assertEquals(SetUpActivity.class.getName(), started(tab).getComponent().getClassName());
    }
}
