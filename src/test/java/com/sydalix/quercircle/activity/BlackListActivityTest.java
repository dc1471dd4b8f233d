/*
 * Tests the blocked-users screen against the local backend. Users are blocked by direct HTTP calls
 * before the screen opens, so the list loads them on start. One test reaches the screen through
 * Settings and Privacy and removes a row with the swipe menu, then checks the server's list. The
 * other makes the removal call fail in two ways and expects the row back each time.
 */
package com.sydalix.quercircle.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydalix.quercircle.AppTest;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.Util.UrlString;
import com.sydalix.quercircle.entity.UserBean;
import com.yanzhenjie.recyclerview.SwipeMenuView;

import org.junit.Test;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;

public class BlackListActivityTest extends AppTest {

    /** Blocks another user through the backend (the app itself has no caller of addBlankList). */
    private static long block(String token, String name) throws Exception {
        // Creates a fresh user to block and returns its uid, which the row shows after "ID:".
        long uid = backend.uidOf(backend.createUser(phone(), name, "1"));
        FormBody form = new FormBody.Builder().add("token", token).add("item_id", String.valueOf(uid)).build();
        // close() frees the response; the answer is not checked, so a failed block only shows up
        // later as a wrong row count.
        new OkHttpClient().newCall(new Request.Builder().url(UrlString.addBlankList).post(form).build()).execute().close();
        return uid;
    }

    /** The menu view (left or right) of a row that has items. */
    private static SwipeMenuView menu(View v) {
        // Depth-first search in child order; a SwipeMenuView with no children is a side with no
        // items, so it is skipped and the first one with buttons is returned.
        if (v instanceof SwipeMenuView && ((SwipeMenuView) v).getChildCount() > 0) return (SwipeMenuView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SwipeMenuView m = menu(((ViewGroup) v).getChildAt(i));
                if (m != null) return m;
            }
        }
        return null;
    }

    /** Job 88: Settings → 隐私设置 → 黑名单 lists blocked users; the swipe menu removes one here and on the server. */
    @Test
    public void swipeMenuRemovesABlockedUser() throws Exception {
        UserBean user = login("黑名单甲", "1");
        block(user.getToken(), "被拉黑一");
        // Kept for the first row's ID check, because the list is expected to show the later block
        // first.
        long second = block(user.getToken(), "被拉黑二");
        SetUpActivity setUp = open(SetUpActivity.class);
        click(setUp, R.id.private_setting);
        // started() passes the Intent each screen launched on to the next open, so the real
        // navigation path is followed.
        PrivateSettingActivity privacy = open(PrivateSettingActivity.class, started(setUp));
        click(privacy, R.id.blacklist);
        BlackListActivity screen = open(BlackListActivity.class, started(privacy));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler);
        waitUntil(() -> list.getChildCount() == 2);
        View first = list.getChildAt(0);
        assertEquals("被拉黑二", ((TextView) first.findViewById(R.id.username)).getText().toString());
        assertEquals("ID:" + second, ((TextView) first.findViewById(R.id.user_id)).getText().toString());
        // Child 0 of the row's menu is taken as the remove button.
        menu(first).getChildAt(0).performClick();
        idle();
        // The count has already dropped before the toast is awaited, so the row leaves the list
        // before the server has answered.
        assertEquals(1, list.getAdapter().getItemCount());
        waitUntil(() -> "已移出黑名单".equals(toast()));
        // GetMyFriends with "2" is read as the blocked list; only 被拉黑一 must remain, and the size
        // check below rules out extra rows.
        String body = Okhttp3Utils.GetMyFriends(user.getToken(), "2").execute().body().string();
        assertEquals("被拉黑一", JsonUtils.BlackListResult(body).getData().get(0).getUsername());
        assertEquals(1, JsonUtils.BlackListResult(body).getData().size());
    }

    /**
     * A removal that gets no answer, or one that cannot be read, closes the dialog, says so and
     * shows the row again.
     */
    @Test
    public void failedRemovalSaysSo() throws Throwable {
        UserBean user = login("黑名单乙", "1");
        block(user.getToken(), "被拉黑一");
        block(user.getToken(), "被拉黑二");
        BlackListActivity screen = open(BlackListActivity.class);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler);
        waitUntil(() -> list.getChildCount() == 2);
        // First failure: status 0 with no body. Second failure: a 500 with an HTML body. Both must
        // give the same toast.
        backend.fail("api/user/cancelblanklist", 0, null);
        // The toast text comes from EditInfoActivityTest.told, which is given the click as the
        // action to run.
        assertEquals("网络连接失败", EditInfoActivityTest.told(() -> menu(list.getChildAt(0)).getChildAt(0).performClick()));
        // Waits until the count is back at 2, so the row taken away on the click is shown again
        // after the failure, and the second round starts from the full list.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        backend.fail("api/user/cancelblanklist", 500, "<html>oops</html>");
        assertEquals("网络连接失败", EditInfoActivityTest.told(() -> menu(list.getChildAt(0)).getChildAt(0).performClick()));
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
    }
}
