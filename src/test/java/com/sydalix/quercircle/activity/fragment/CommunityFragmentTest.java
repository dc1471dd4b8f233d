/*
 * Robolectric tests for the community feed fragment inside MainActivity, with posts seeded on the
 * test backend through CommunityPosts helpers. setUp calls CommunityPosts.grant and creates a
 * second user whose posts fill the feed. openFeed taps the community tab and waits for rows, and
 * the row, item and view helpers find a post by its content, so tests do not depend on feed order.
 * The tests check the topic strip and per-type layouts, detail navigation, likes, sharing and
 * reporting from the row menu, report failures and an expired session, and deleting one's own
 * post. Server state is checked through feed and Okhttp3Utils calls.
 */
package com.sydalix.quercircle.activity.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydalix.quercircle.AppTest;
import com.sydalix.quercircle.CommunityPosts;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.activity.CommunityDetailActivity;
import com.sydalix.quercircle.activity.CommunityDetailSingleActivity;
import com.sydalix.quercircle.activity.CommunityDetailVideoActivity;
import com.sydalix.quercircle.activity.CommunityTopicActivity;
import com.sydalix.quercircle.activity.ConfessionwallActivity;
import com.sydalix.quercircle.activity.MainActivity;
import com.sydalix.quercircle.adapter.CommunityAdapter;
import com.sydalix.quercircle.entity.CommunityItem;
import com.sydalix.quercircle.entity.CommunityUpdate;
import com.sydalix.quercircle.entity.UserBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.sydalix.quercircle.CommunityPosts.feed;
import static com.sydalix.quercircle.CommunityPosts.field;
import static com.sydalix.quercircle.CommunityPosts.menu;
import static com.sydalix.quercircle.CommunityPosts.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommunityFragmentTest extends AppTest {
    private MainActivity main;
    private RecyclerView list;
    /**
     * The value backend.createUser returns for the second user; it goes where post takes the
     * author's token, as me.getToken() does in the delete test.
     */
    private String other;

    @Before
    public void setUp() {
        CommunityPosts.grant();
        other = backend.createUser(phone(), "贝贝", "2");
    }

    /** Opens the community tab (a single tap on 社区) and waits for the feed. */
    private void openFeed() throws Exception {
        main = open(MainActivity.class);
        // Only an ACTION_DOWN is dispatched to the tab's view; the test relies on that alone to
        // switch tabs.
        main.findViewById(R.id.rl_service).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Advancing the main looper by 200 ms runs any tasks posted with delays up to that time
        // before the list is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        list = (RecyclerView) main.findViewById(R.id.recycle_community);
        // The feed loads later, so the list is polled until at least one row is laid out.
        waitUntil(() -> list.getChildCount() > 0);
    }

    private int row(String content) {
        // Gives the adapter position of the post with this content; the delete test relies on a
        // negative value once the post is gone.
        return CommunityPosts.row(list, content);
    }

    private CommunityItem item(String content) {
        // Reads the data item at that position, so the content must be present; a negative
        // position would throw.
        return ((CommunityAdapter) list.getAdapter()).getData().get(row(content));
    }

    private View view(String content, int id) {
        return CommunityPosts.view(list, content, id);
    }

    @Test
    public void feedShowsTopicsAndEachTypeOfDynamic() throws Exception {
        // Four posts from the other user, one for each layout: type "0" with one file, and type
        // "1" with one picture, three pictures and none.
        post(other, "0", "视频一条", 1, "", "");
        post(other, "1", "单图一条", 1, "", "");
        post(other, "1", "三图一条", 3, "", "");
        post(other, "1", "纯文字一条", 0, "", "");
        login("阿甲", "1");
        openFeed();
        RecyclerView topics = (RecyclerView) main.findViewById(R.id.recycle_topic);
        assertEquals(3, topics.getAdapter().getItemCount());
        assertEquals("表白墙", ((TextView) topics.getChildAt(0).findViewById(R.id.topic_name)).getText().toString());
        // Topic "1" is the confession wall; the others open their topic page.
        topics.getChildAt(0).performClick();
        assertEquals(ConfessionwallActivity.class.getName(), started(main).getComponent().getClassName());
        topics.getChildAt(1).performClick();
        Intent topic = started(main);
        assertEquals(CommunityTopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("2", topic.getStringExtra("topic_id"));
        assertEquals("校园生活", topic.getStringExtra("dynamic_label"));
        assertEquals("1", topic.getStringExtra("from"));
        // Type 1 keeps the single layout only with exactly one picture; the others show as type 2.
        String[] contents = {"视频一条", "单图一条", "三图一条", "纯文字一条"};
        // Math.min(i, 2) gives the expected type for each post: video 0, single picture 1, three
        // pictures 2 and text only 2. The last two were both posted as type 1.
        for (int i = 0; i < 4; i++) assertEquals(contents[i], Math.min(i, 2), item(contents[i]).getDynamic_type());
        // The three-picture row holds a nested RecyclerView with one cell per picture.
        assertEquals(3, ((RecyclerView) view("三图一条", R.id.imgs)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view("视频一条", R.id.play).getVisibility());

        // A CommunityUpdate (as after publishing) reloads the feed: the new dynamic comes first, once.
        post(other, "1", "刚发的", 0, "", "");
        // The topic endpoint answers code -1, so the reload can be checked to keep the old strip
        // while the feed still refreshes.
        backend.fail("api/Dynamic/topic", 200, "{\"code\":\"-1\",\"msg\":\"话题出错\",\"data\":null}");
        // Posting CommunityUpdate on the default EventBus triggers the reload without reopening
        // the tab.
        EventBus.getDefault().post(new CommunityUpdate());
        waitUntil(() -> row("刚发的") == 0 && "话题出错".equals(toast()));
        // A failed topic reload keeps the strip as it is.
        assertEquals(3, topics.getAdapter().getItemCount());
        // Exactly one copy of an older post after the reload shows that the list was replaced, not
        // appended to.
        assertEquals(1, ((CommunityAdapter) list.getAdapter()).getData().stream().filter(i -> "单图一条".equals(i.getDynamic_content())).count());
    }

    @Test
    public void tappingARowOpensTheDetailOfItsType() throws Exception {
        post(other, "0", "点视频", 1, "", "");
        post(other, "1", "点单图", 1, "", "");
        post(other, "1", "点多图", 2, "", "");
        login("阿乙", "1");
        openFeed();
        // screens[i] and contents[i] pair each post with the detail activity its type opens.
        Class<?>[] screens = {CommunityDetailVideoActivity.class, CommunityDetailSingleActivity.class, CommunityDetailActivity.class};
        String[] contents = {"点视频", "点单图", "点多图"};
        for (int i = 0; i < 3; i++) {
            // The position is looked up by content in each round, and the holder's item view is
            // clicked the way a user tap would be.
            list.findViewHolderForAdapterPosition(row(contents[i])).itemView.performClick();
            Intent intent = started(main);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // The detail intent must carry the dynamic_id of the tapped item.
            assertEquals(item(contents[i]).getDynamic_id(), intent.getStringExtra("dynamic_id"));
        }
    }

    @Test
    public void likeTogglesOnScreenAndOnTheServer() throws Exception {
        post(other, "1", "求点赞", 1, "", "");
        UserBean me = login("阿丙", "1");
        openFeed();
        view("求点赞", R.id.zan).performClick();
        // idle lets the click's main-thread work run before the count is read.
        idle();
        assertEquals("1", ((TextView) view("求点赞", R.id.zan_num)).getText().toString());
        // The server side is checked by fetching the feed with this user's token; get(0) assumes
        // the seeded post is the first entry.
        waitUntil(() -> feed(me.getToken(), "", "").get(0).getIfzan().equals("1"));
        view("求点赞", R.id.zan).performClick();
        idle();
        assertEquals("0", ((TextView) view("求点赞", R.id.zan_num)).getText().toString());
        // The second tap must undo the like both on screen and on the server.
        waitUntil(() -> feed(me.getToken(), "", "").get(0).getZan().equals("0"));
    }

    @Test
    public void shareAndReportAnotherUsersDynamic() throws Exception {
        post(other, "1", "分享举报我", 1, "", "");
        UserBean me = login("阿丁", "1");
        openFeed();
        // menu opens the popup of the row with this content and returns it.
        PopupWindow menu = menu(list, "分享举报我");
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.share_wechat).performClick();
        waitUntil(() -> "分享成功".equals(toast()));
        assertFalse(menu.isShowing());
        // Sharing counts towards mission 6, so the mission list is polled until it reports that
        // entry with status "1".
        waitUntil(() -> Okhttp3Utils.GetMymission(me.getToken()).execute().body().string()
                .contains("\"id\":\"6\",\"name\":\"分享\",\"num\":\"3\",\"status\":\"1\""));

        // The fragment is found by type among MainActivity's fragments so that its private field
        // can be read.
        Object fragment = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CommunityFragment).findFirst().get();
        // The 举报 tap waits until the fragment holds its report reasons, read by reflection from
        // report_list_result.
        waitUntil(() -> field(fragment, "report_list_result") != null);
        menu(list, "分享举报我").getContentView().findViewById(R.id.jubao).performClick();
        idle();
        // The reasons sheet is taken as the latest dialog shown after the tap.
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView reasons = (RecyclerView) sheet.findViewById(R.id.recycle);
        assertEquals(3, reasons.getAdapter().getItemCount());
        // Position 1 picks the second of the three reasons.
        reasons.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitUntil(() -> "举报成功".equals(toast()));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void reportWithoutReasonsSaysSoAndAnExpiredSessionLogsOut() throws Exception {
        post(other, "1", "举报不了", 1, "", "");
        UserBean me = login("阿戊", "1");
        // The reason list gets no answer; the toast is then read right after the tap, with no
        // polling.
        backend.fail("api/home/reportReason", 0, null);
        openFeed();
        menu(list, "举报不了").getContentView().findViewById(R.id.jubao).performClick();
        assertEquals("网络连接失败", toast());
        // Code 20003 in the reason list answer is what the expired-session toast follows from. The
        // feed is opened again so the fragment loads its reasons anew.
        backend.fail("api/home/reportReason", 200, "{\"code\":\"20003\",\"msg\":\"\",\"data\":null}");
        openFeed();
        waitUntil(() -> "登陆过期，请重新登录".equals(toast()));
        // The feeds opened here stay subscribed to CommunityUpdate, which later tests post.
        AppSharePreferenceUtils.setObject(main, "USER_INFO", me);
    }

    @Test
    public void deleteMyOwnDynamicAfterConfirming() throws Exception {
        UserBean me = login("阿己", "1");
        // This post is made with the test user's own token, so its item's own flag reads "1".
        post(me.getToken(), "1", "删掉我", 1, "", "");
        post(other, "1", "留着我", 1, "", "");
        openFeed();
        assertEquals("1", item("删掉我").getOwn());
        menu(list, "删掉我").getContentView().findViewById(R.id.shanchuquanzi).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认删除吗?", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        confirm.findViewById(R.id.sure).performClick();
        // Polled until the row is gone; the other user's post must remain, and the server feed
        // must no longer list the deleted one.
        waitUntil(() -> row("删掉我") < 0);
        assertTrue(row("留着我") >= 0);
        assertTrue(feed(me.getToken(), "", "").stream().noneMatch(i -> i.getDynamic_content().equals("删掉我")));
    }
}
