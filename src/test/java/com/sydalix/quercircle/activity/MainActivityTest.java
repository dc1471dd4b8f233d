/*
 * Drives MainActivity under Robolectric against the backend that AppTest provides. It checks the
 * login gate, the start-up sign-in and profile refresh, the update dialog, the bottom tabs with
 * the publish menu, and what happens when the IM service logs the user out. Each test prepares a
 * user through the shared helpers and then opens the activity, or only creates it. It waits for
 * asynchronous replies with waitUntil, or drains the main looper with idle. Only then does it
 * assert on toasts, started intents, the cached USER_INFO object and the dialogs that belong to
 * this activity.
 */
package com.sydalix.quercircle.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydalix.quercircle.AppTest;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.activity.fragment.CommunityFragment;
import com.sydalix.quercircle.activity.fragment.MessageFragment;
import com.sydalix.quercircle.activity.fragment.MineFragment;
import com.sydalix.quercircle.entity.UserBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import cn.jpush.im.android.api.ImServer;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /**
     * Runs before every test so the shadow application already holds the storage, location, audio
     * and camera permissions when the activity starts.
     */
    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    /**
     * Reads the user cached under USER_INFO in the application's preferences, so tests can see
     * what the activity wrote back; the expired-token test relies on it returning null once the
     * entry is gone.
     */
    private static UserBean stored() {
        return AppSharePreferenceUtils.getObject(RuntimeEnvironment.getApplication(), "USER_INFO", UserBean.class);
    }

    /**
     * Executes the call synchronously on the test thread, parses the code/message reply and keeps
     * only its msg text.
     */
    private static String msg(okhttp3.Call call) throws Exception {
        return JsonUtils.MsgCodeResult(call.execute().body().string()).getMsg();
    }

    /** Created only: a device does not start an activity that finished in onCreate. */
    private static MainActivity create() {
        // idle() afterwards lets the main-looper tasks posted during onCreate, such as a toast or
        // a started intent, run before the caller asserts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        idle();
        return main;
    }

    @Test
    public void withoutLoginTheGateOpensLogin() {
        // No user is cached at this point, so the gate in onCreate is expected to toast, start the
        // login screen and finish, all within creation.
        MainActivity main = create();
        assertEquals("登录已过期，请重新登录", toast());
        assertEquals(LoginTelActivity.class.getName(), started(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void startSignsInAndRefreshesTheCachedProfile() throws Exception {
        UserBean user = login("启动", "1");
        // Renames the user on the server before the activity opens, so a changed username in the
        // cache proves the activity fetched a fresh profile instead of keeping the one login
        // stored.
        Okhttp3Utils.PrefectInfo("改名了", user.getToken(), "", "", "", "", "").execute().close();
        MainActivity main = open(MainActivity.class);
        waitUntil(() -> "改名了".equals(stored().getUsername()));
        assertEquals(user.getToken(), stored().getToken());
        // A second sign request answering with the already-done message shows that opening the
        // activity had already signed in for today.
        assertEquals("今日已完成", msg(Okhttp3Utils.Sign(user.getToken(), "1")));
        assertFalse(main.isFinishing());
    }

    @Test
    public void expiredTokenReturnsToLogin() throws Exception {
        UserBean user = login("过期", "1");
        // Only the cached copy gets the bad token, so the server rejects the activity's request
        // and the activity itself must clear USER_INFO and leave.
        user.setToken("expired");
        AppSharePreferenceUtils.setObject(RuntimeEnvironment.getApplication(), "USER_INFO", user);
        MainActivity main = create();
        // Both conditions are awaited together because clearing the cache and finishing both
        // follow the asynchronous reply.
        waitUntil(() -> stored() == null && main.isFinishing());
        assertEquals("登陆过期，请重新登录", toast());
        assertEquals(LoginTelActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() throws Exception {
        login("版本", "1");
        // A backend version code above the app's makes the start-up check offer an update; the
        // finally block puts it back to 1 even when an assertion fails.
        backend.setVersionCode(2);
        try {
            MainActivity main = open(MainActivity.class);
            // The dialog is found by its confirm button and its owning activity, since other
            // dialogs may also have been shown during start-up.
            waitUntil(() -> shown(main, R.id.sure) != null);
            Dialog dialog = shown(main, R.id.sure);
            dialog.findViewById(R.id.sure).performClick();
            Intent view = started(main);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // a plain view of the link: no app handles a remote link typed as a package archive
            assertNull(view.getType());
            // The update link is expected to point at the app.apk file, and confirming also
            // dismisses the dialog, as the next assertion checks.
            assertTrue(view.getDataString().endsWith("app.apk"));
            assertFalse(dialog.isShowing());
        } finally {
            backend.setVersionCode(1);
        }
    }

    @Test
    public void tabsOpenTheirFragmentsAndPlusOpensThePublishMenu() throws Exception {
        login("标签", "1");
        MainActivity main = open(MainActivity.class);
        // The red dot is visible for a user who has not completed identity certification yet.
        assertEquals(View.VISIBLE, main.findViewById(R.id.redpoint).getVisibility()); // not certified yet
        click(main, R.id.rl_gift);
        assertTrue(visible(main, MessageFragment.class));
        click(main, R.id.rl_mine);
        assertTrue(visible(main, MineFragment.class));
        assertFalse(visible(main, MessageFragment.class));
        View service = main.findViewById(R.id.rl_service);
        // The service tab gets a raw ACTION_DOWN rather than a click, and the looper is then
        // advanced 200 ms so delayed work from that touch runs before the fragment check.
        service.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(visible(main, CommunityFragment.class));
        click(main, R.id.rl_add);
        // The publish menu is searched for in the most recently added window view held by the
        // shadow window manager.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews();
        View menu = windows.get(windows.size() - 1).findViewById(R.id.release_pic);
        menu.performClick();
        assertEquals(ReleasePicActivity.class.getName(), started(main).getComponent().getClassName());
    }

    /** The showing dialog of this activity that holds the view id, or null. */
    private static Dialog shown(MainActivity main, int id) {
        // A recorded dialog counts only if it is still showing, contains the id and has a context
        // that wraps this very activity, so dialogs from earlier activities are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null && ((ContextWrapper) d.getContext()).getBaseContext() == main) {
                return d;
            }
        }
        return null;
    }

    private static boolean visible(MainActivity main, Class<? extends Fragment> type) {
        // Fragments are looked up by their class name used as a tag; visible means added and not
        // hidden, which matches tabs switched by hide and show.
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(type.getName());
        return f != null && f.isAdded() && !f.isHidden();
    }

    @Test
    public void kickedByTheImShowsTheLogoutDialog() throws Exception {
        UserBean user = login("踢下线", "1");
        MainActivity main = open(MainActivity.class);
        // The IM account id is the fixed prefix followed by the user's uid.
        ImServer.kick("querquanquaner" + user.getUid());
        idle();
        Dialog dialog = shown(main, R.id.jmui_cancel_btn);
        // The dialog's message is read as the first child of the cancel button's grandparent
        // layout.
        assertEquals("您的账号在其他设备上登陆", ((TextView) ((ViewGroup) dialog.findViewById(R.id.jmui_cancel_btn).getParent().getParent()).getChildAt(0)).getText().toString());
        assertNull(JMessageClient.getMyInfo());
        dialog.findViewById(R.id.jmui_cancel_btn).performClick();
        assertEquals(LoginTelActivity.class.getName(), started(main).getComponent().getClassName());
        assertFalse(dialog.isShowing());
        // A later logout event for another reason, after the dialog has closed, must still leave
        // the login screen as the last started activity.
        ImServer.post(new LoginStateChangeEvent(LoginStateChangeEvent.Reason.user_password_change, null));
        idle();
        assertEquals(LoginTelActivity.class.getName(), started(main).getComponent().getClassName());
    }
}
