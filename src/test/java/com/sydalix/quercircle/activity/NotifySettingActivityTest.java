/*
 * Checks the notification settings screen. Each switch shows on or off according to the cached
 * user, and a tap sends the new state to the server and writes it into USER_INFO. A lost or
 * refused request puts the switch back. States are the strings "1" for on and "2" for off,
 * compared both in the cache and in the profile the server returns. Icons are identified by the
 * resource id their drawable was created from.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.widget.ImageView;

import com.sydalix.quercircle.AppTest;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.entity.UserBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NotifySettingActivityTest extends AppTest {

    private static UserBean stored() {
        return AppSharePreferenceUtils.getObject(RuntimeEnvironment.getApplication(), "USER_INFO", UserBean.class);
    }

    private static UserBean onServer(String token) throws Exception {
        // Fetches the profile straight from the server with the token, bypassing the screen, so
        // assertions see what the server holds.
        return JsonUtils.UserInfoResult(Okhttp3Utils.GetUserInfo(token, "").execute().body().string()).getData();
    }

    private static int icon(NotifySettingActivity a, int id) {
        // Reads which mipmap the ImageView's drawable came from, so on and off are told apart by
        // resource id.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Job 82: Settings → 通知设置; tapping the like switch turns like pushes off on the server and in USER_INFO. */
    @Test
    public void likeSwitchTurnsLikePushesOff() throws Exception {
        UserBean user = login("通知甲", "1");
        SetUpActivity setUp = open(SetUpActivity.class);
        // The screen is reached through the settings entry, so the intent under test is the one
        // the settings screen builds.
        click(setUp, R.id.notify_setting);
        Intent intent = started(setUp);
        NotifySettingActivity screen = open(NotifySettingActivity.class, intent);
        assertEquals(R.mipmap.on, icon(screen, R.id.zan));
        click(screen, R.id.zan);
        assertEquals(R.mipmap.off, icon(screen, R.id.zan));
        // The cache changes only after the server reply, so the test waits for it before reading
        // the server.
        waitUntil(() -> "2".equals(stored().getNotice_zan()));
        assertEquals("2", onServer(user.getToken()).getNotice_zan());
        // Only the like setting changes; comment pushes stay on.
        assertEquals("1", onServer(user.getToken()).getNotice_comment());
    }

    /** States 1 (on) / 2 (off): a stored 2 starts off, a tap sends 1 for its own type; a second tap sends 2 again. */
    @Test
    public void switchesStartFromStoredStateAndFlipBetweenOneAndTwo() throws Exception {
        UserBean user = login("通知乙", "2");
        // Follow pushes are marked off in the cache before opening, so the initial icon must come
        // from USER_INFO.
        user.setNotice_follow("2");
        AppSharePreferenceUtils.setObject(RuntimeEnvironment.getApplication(), "USER_INFO", user);
        NotifySettingActivity screen = open(NotifySettingActivity.class);
        assertEquals(R.mipmap.off, icon(screen, R.id.guanzhu));
        assertEquals(R.mipmap.on, icon(screen, R.id.comment));
        click(screen, R.id.guanzhu);
        waitUntil(() -> "1".equals(stored().getNotice_follow()));
        click(screen, R.id.comment);
        waitUntil(() -> "2".equals(stored().getNotice_comment()));
        click(screen, R.id.comment);
        waitUntil(() -> "1".equals(stored().getNotice_comment()));
        // The comment switch was flipped off and back on, so the server ends at "1" for comments,
        // with likes untouched.
        UserBean server = onServer(user.getToken());
        assertEquals("1", server.getNotice_comment());
        assertEquals("1", server.getNotice_zan());
        assertEquals(R.mipmap.on, icon(screen, R.id.comment));
    }

    /** A switch the server did not take goes back, with a message; with no user stored a tap asks for a login. */
    @Test
    public void failedSwitchGoesBack() throws Throwable {
        login("通知丙", "1");
        NotifySettingActivity screen = open(NotifySettingActivity.class);
        // Status 0 with no body stands for a lost connection; told returns the message shown while
        // the click runs.
        backend.fail("api/user/closejpush", 0, null);
        assertEquals("网络连接失败", EditInfoActivityTest.told(() -> click(screen, R.id.zan)));
        assertEquals(R.mipmap.on, icon(screen, R.id.zan));
        // A 200 reply with code -1 is a refusal, and its msg is what the user sees.
        backend.fail("api/user/closejpush", 200, "{\"code\":\"-1\",\"msg\":\"设置失败\",\"data\":null}");
        assertEquals("设置失败", EditInfoActivityTest.told(() -> click(screen, R.id.comment)));
        assertEquals(R.mipmap.on, icon(screen, R.id.comment));
        // A refused switch leaves the cached value as it was.
        assertEquals("1", stored().getNotice_comment());
        backend.heal();
        // With the cached user removed, the next tap goes to the login screen instead of sending a
        // request.
        AppSharePreferenceUtils.remove(screen, "USER_INFO");
        EditInfoActivityTest.told(() -> click(screen, R.id.guanzhu));
        assertEquals(LoginTelActivity.class.getName(), started(screen).getComponent().getClassName());
    }
}
