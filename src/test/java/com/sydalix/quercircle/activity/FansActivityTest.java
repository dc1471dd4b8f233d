package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sydalix.quercircle.AppTest;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.entity.UserBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static com.sydalix.quercircle.activity.fragment.MineFragmentTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FansActivityTest extends AppTest {

    private static View row(FansActivity fans, int position) throws Exception {
        RecyclerView list = fans.findViewById(R.id.recycle);
        // A holder exists only after the row is laid out, so the wait covers both the data
        // arriving and the layout pass.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String label(FansActivity fans, int position) throws Exception {
        return ((TextView) row(fans, position).findViewById(R.id.guanhzu)).getText().toString();
    }

    private static int count(FansActivity fans) {
        return ((RecyclerView) fans.findViewById(R.id.recycle)).getAdapter().getItemCount();
    }

    private static String follows(UserBean me) throws Exception {
        // Returns the raw response body as text; callers only check whether a name occurs in it.
        return Okhttp3Utils.GetFans(me.getToken(), "1", "1").execute().body().string();
    }

    /** Waits until the app's requests in flight have answered, without running the main looper. */
    static void answered() throws Exception {
        // The app's shared OkHttpClient sits in a private static field of Okhttp3Utils and is read
        // by reflection to reach its Dispatcher.
        Field client = Okhttp3Utils.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
        // Polls the running-call count every 10 ms for at most 500 rounds, about five seconds,
        // then returns either way without failing.
        for (int i = 0; i < 500 && calls.runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void fansTabFollowsBackAndOpensTheirPage() throws Exception {
        UserBean me = login("小明", "1");
        String her = backend.createUser(phone(), "小红", "2");
        // createUser returns a token, as its use beside me.getToken() in Guanzhu shows; this call
        // makes the new user one of my fans before the fans tab opens.
        call(Okhttp3Utils.Guanzhu(her, me.getUid()));
        FansActivity fans = open(FansActivity.class, new Intent().putExtra("type", 2));
        waitUntil(() -> count(fans) == 1);
        assertEquals("+关注", label(fans, 0));
        row(fans, 0).findViewById(R.id.guanhzu).performClick();
        // The label changes before the request answers; the toast wait then confirms that the
        // server step finished.
        assertEquals("互相关注", label(fans, 0));
        waitUntil(() -> "关注成功".equals(toast()));
        assertTrue(follows(me).contains("小红"));
        // Following back must not add or remove a row on the fans tab.
        assertEquals(1, count(fans));
        row(fans, 0).findViewById(R.id.photo).performClick();
        Intent page = started(fans);
        assertEquals(OtherHomeActivity.class.getName(), page.getComponent().getClassName());
        // Tapping the avatar opens the other user's home page, with their numeric uid passed as a
        // string extra.
        assertEquals(String.valueOf(backend.uidOf(her)), page.getStringExtra("user_id"));
    }

    @Test
    public void followLabelsOnTheFollowsTab() throws Exception {
        UserBean me = login("小明", "1");
        String friend = backend.createUser(phone(), "小红", "2");
        String star = backend.createUser(phone(), "小刚", "1");
        call(Okhttp3Utils.Guanzhu(me.getToken(), String.valueOf(backend.uidOf(friend))));
        call(Okhttp3Utils.Guanzhu(friend, me.getUid()));
        call(Okhttp3Utils.Guanzhu(me.getToken(), String.valueOf(backend.uidOf(star))));
        FansActivity fans = open(FansActivity.class, new Intent().putExtra("type", 1));
        waitUntil(() -> count(fans) == 2);
        assertEquals("已关注", label(fans, 0));
        assertEquals("互相关注", label(fans, 1));
        row(fans, 1).findViewById(R.id.guanhzu).performClick();
        assertEquals("+关注", label(fans, 1));
        // Both the toast and the server list are checked, because the label alone flips before the
        // server answers.
        waitUntil(() -> "取消关注成功".equals(toast()) && !follows(me).contains("小红"));
        // she still follows me, so following her again is mutual
        row(fans, 1).findViewById(R.id.guanhzu).performClick();
        assertEquals("互相关注", label(fans, 1));
        waitUntil(() -> follows(me).contains("小红"));
    }

    @Test
    public void aFollowOrUnfollowLostOnTheNetworkIsTakenBack() throws Exception {
        UserBean me = login("小明", "1");
        call(Okhttp3Utils.Guanzhu(backend.createUser(phone(), "小红", "2"), me.getUid()));
        FansActivity fans = open(FansActivity.class, new Intent().putExtra("type", 2));
        waitUntil(() -> count(fans) == 1);
        // With the follow endpoint failing, the label set by the tap must go back to +关注 and the
        // progress dialog must close.
        backend.fail("api/user/follow", 0, null);
        row(fans, 0).findViewById(R.id.guanhzu).performClick();
        waitUntil(() -> "网络连接失败".equals(toast()));
        assertEquals("+关注", label(fans, 0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        backend.heal();
        row(fans, 0).findViewById(R.id.guanhzu).performClick();
        waitUntil(() -> "关注成功".equals(toast()));
        backend.fail("api/user/cancelfollow", 0, null);
        row(fans, 0).findViewById(R.id.guanhzu).performClick();
        waitUntil(() -> "网络连接失败".equals(toast()));
        assertEquals("互相关注", label(fans, 0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the refreshed page reaches the list on the main thread only
        fans.findViewById(R.id.fans).performClick();
        for (int i = 0; i < 100 && count(fans) > 0; i++) {
            // Main-looper tasks run one at a time until the old rows are cleared; answered then
            // lets the reload finish on the network while the looper stays still, so the count
            // stays 0 until waitUntil lets the posted result apply.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        answered();
        assertEquals(0, count(fans));
        waitUntil(() -> count(fans) == 1);
    }
}
