/*
 * Robolectric tests for the third-party account binding screen, run against the test backend
 * through the AppTest helpers. One test reaches the screen from settings and taps Weibo. It then
 * checks that the screen finishes, that BindNumActivity starts, and that USER_INFO now holds a
 * different session with weibo set to "1". Another test loops over the login endpoints, failing
 * each in turn, and expects the dialog to close and a 登陆失败 toast. The last test marks qq and weibo
 * as bound in USER_INFO and reads each row's text and clickability.
 */
package com.sydalix.quercircle.activity;

import android.widget.TextView;

import com.sydalix.quercircle.AppTest;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.entity.UserBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class ThreeNumBindActivityTest extends AppTest {

    /**
     * Casts to TextView, since each platform row here shows its state as text.
     */
    private static TextView row(ThreeNumBindActivity a, int id) {
        return (TextView) a.findViewById(id);
    }

    /** Job 89: Settings → 账号与安全 → 第三方账号绑定; Weibo logs in as a new Weibo account that still needs a phone. */
    @Test
    public void weiboTapLogsInAsTheWeiboAccount() throws Exception {
        UserBean user = login("绑定甲", "1");
        SetUpActivity setUp = open(SetUpActivity.class);
        click(setUp, R.id.account_safe);
        AccountSafeActivity safe = open(AccountSafeActivity.class, started(setUp));
        click(safe, R.id.bind_three);
        ThreeNumBindActivity screen = open(ThreeNumBindActivity.class, started(safe));
        click(screen, R.id.to_weibo);
        // The screen finishing marks the end of the login flow; the toast and the started intent
        // are read only after that.
        waitUntil(screen::isFinishing);
        assertEquals("登陆成功,请绑定手机号", toast());
        assertEquals(BindNumActivity.class.getName(), started(screen).getComponent().getClassName());
        UserBean now = AppSharePreferenceUtils.getObject(screen, "USER_INFO", UserBean.class);
        assertEquals("1", now.getWeibo());
        // A different token shows that the session was replaced by the Weibo account's rather than
        // kept.
        assertNotEquals(user.getToken(), now.getToken());
    }

    /** Network failures, then a chat login refused (the chat account has another password). */
    @Test
    public void aFailedLoginClosesTheDialogAndSaysSo() throws Exception {
        // The two arrays run in step, so entry i pairs an endpoint with the row that calls it. QQ
        // appears twice to cover both kinds of failure.
        String[] paths = {"api/auth/wxlogin", "api/auth/wblogin", "api/auth/qqlogin", "api/auth/qqlogin"};
        int[] rows = {R.id.to_wechat, R.id.to_weibo, R.id.to_QQ, R.id.to_QQ};
        String uid = login("绑定丙", "1").getUid();
        for (int i = 0; i < 4; i++) {
            // For i from 0 to 2 the status is 0 (no answer). At i = 3 the QQ path answers 200 with
            // a body naming this user's uid, so the failure comes later in the flow.
            backend.fail(paths[i], i < 3 ? 0 : 200, "{\"code\":\"1\",\"msg\":\"\",\"data\":{\"code\":\"1\",\"uid\":\"" + uid + "\",\"sex\":\"1\"}}");
            // A new screen is opened each round, so no dialog or state carries over between
            // rounds.
            ThreeNumBindActivity screen = open(ThreeNumBindActivity.class);
            click(screen, rows[i]);
            // ShadowDialog.getLatestDialog returns the most recently shown dialog, here the one
            // opened by the tap.
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertTrue(toast(), toast().startsWith("登陆失败"));
        }
    }

    /** Each platform shows its own state; a bound one (Weibo included) can no longer be tapped. */
    @Test
    public void rowsShowEachPlatformsOwnState() throws Exception {
        UserBean user = login("绑定乙", "2");
        // qq and weibo are set to "1" while wechat keeps the value login returned, which must read
        // as 未绑定.
        user.setQq("1");
        user.setWeibo("1");
        AppSharePreferenceUtils.setObject(RuntimeEnvironment.getApplication(), "USER_INFO", user);
        ThreeNumBindActivity screen = open(ThreeNumBindActivity.class);
        assertEquals("未绑定", row(screen, R.id.to_wechat).getText().toString());
        assertTrue(row(screen, R.id.to_wechat).isClickable());
        assertEquals("已绑定", row(screen, R.id.to_QQ).getText().toString());
        assertEquals("已绑定", row(screen, R.id.to_weibo).getText().toString());
        assertFalse(row(screen, R.id.to_weibo).isClickable());
    }
}
