/*
 * Robolectric tests for the phone and third-party login flows. LoginTelActivity or BindNumActivity
 * takes a phone number and starts LoginCodeActivity. Once the SMS code from the test backend is
 * typed in, the user is saved under "USER_INFO" and logged into the IM as "querquanquaner" plus
 * the uid. The screen then moves on to profile setup or MainActivity. Before each test,
 * permissions are granted and a GPS fix is planted. codeScreen must run before type, because it
 * waits until the backend holds the code that type enters.
 */
package com.sydalix.quercircle.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sydalix.quercircle.AppTest;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.Util.UrlString;
import com.sydalix.quercircle.entity.UserBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.im.android.api.ImServer;
import cn.jpush.im.android.api.JMessageClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTelActivityTest extends AppTest {

    /**
     * The tests that expect a location prompt deny coarse location again themselves, and the
     * failure test clears this fix to get "定位失败".
     */
    @Before
    public void grantLocation() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // A fixed fix at latitude 39.08, longitude 117.2, stamped with the current time, so its
        // age is near zero when the code screen reads it.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.08);
        fix.setLongitude(117.2);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Reads the user saved under "USER_INFO". wrongSmsCodeShowsTheRedError asserts it is null when
     * no login finished.
     */
    private static UserBean stored() {
        return AppSharePreferenceUtils.getObject(RuntimeEnvironment.getApplication(), "USER_INFO", UserBean.class);
    }

    /** Waits until the activity starts another one (past any permission request) and returns its class name. */
    private static String next(Activity activity) throws Exception {
        // Relies on nextIntent returning only intents that have a component, so getComponent here
        // is not null.
        return nextIntent(activity).getComponent().getClassName();
    }

    /**
     * The one-element array lets the lambda hand its result out. Each poll drains every intent
     * started so far and keeps the last one that names a component; intents without one are
     * skipped. The wait ends as soon as such an intent has been seen.
     */
    private static Intent nextIntent(Activity activity) throws Exception {
        final Intent[] found = {null};
        waitUntil(() -> {
            Intent i;
            while ((i = started(activity)) != null) {
                if (i.getComponent() != null) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Types the phone on a login or bind screen and opens the code screen it starts, once the SMS is out. */
    private static LoginCodeActivity codeScreen(Activity screen, String phone) throws Exception {
        ((EditText) screen.findViewById(R.id.phone_num)).setText(phone);
        // The click starts the code screen, and its intent is used to open it.
        screen.findViewById(R.id.to_next).performClick();
        LoginCodeActivity code = open(LoginCodeActivity.class, nextIntent(screen));
        // Waits both for the backend to hold a code for this phone and for the "发送成功" toast, so
        // that type never gets a null code.
        waitUntil(() -> backend.lastSmsCode(phone) != null && "发送成功".equals(toast()));
        return code;
    }

    private static void type(LoginCodeActivity screen, String code) {
        // The whole code is set into the last child box of the input group, and idle then lets the
        // screen act on it.
        ViewGroup boxes = (ViewGroup) screen.findViewById(R.id.verificationCodeInput);
        ((EditText) boxes.getChildAt(boxes.getChildCount() - 1)).setText(code);
        idle();
    }

    @Test
    public void newPhoneUserLogsInAndGoesOnToTheProfile() throws Exception {
        String phone = phone();
        LoginCodeActivity code = codeScreen(open(LoginTelActivity.class), phone);
        assertEquals("一条验证码已发送至您+86" + phone + "的手机中", ((TextView) code.findViewById(R.id.tv_content)).getText().toString());
        TextView resend = (TextView) code.findViewById(R.id.send_code);
        // While the resend countdown runs, its text starts with "00:" and the view is not
        // clickable.
        assertTrue(resend.getText().toString().startsWith("00:"));
        assertFalse(resend.isClickable());
        type(code, backend.lastSmsCode(phone));
        assertEquals(PrefectinfoOneActivity.class.getName(), next(code));
        // The stored uid must match the backend's uid for the stored token; the + "" turns the
        // number into a string for comparison.
        assertEquals(backend.uidOf(stored().getToken()) + "", stored().getUid());
        assertEquals("querquanquaner" + stored().getUid(), JMessageClient.getMyInfo().getUserName());
    }

    @Test
    public void phoneUserWithAProfileGoesToMain() throws Exception {
        String phone = phone();
        // A user created beforehand with a name sends the code screen to MainActivity rather than
        // PrefectinfoOneActivity, as the first test sees for a new phone.
        backend.createUser(phone, "老用户", "1");
        LoginCodeActivity code = codeScreen(open(LoginTelActivity.class), phone);
        type(code, backend.lastSmsCode(phone));
        assertEquals(MainActivity.class.getName(), next(code));
        assertTrue(code.isFinishing());
        assertEquals("老用户", stored().getUsername());
    }

    @Test
    public void theCodeScreenAsksForLocationThenLogsInOrFinishes() throws Exception {
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION};
        // Two rounds: the first grants the location request and expects MainActivity, the second
        // denies it and expects the code screen to finish.
        for (int answer : new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            // Location is denied again at the start of each round, so the code screen has to ask
            // for it after the code is typed.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(location);
            String phone = phone();
            backend.createUser(phone, "定位用户", "1");
            LoginCodeActivity code = codeScreen(open(LoginTelActivity.class), phone);
            type(code, backend.lastSmsCode(phone));
            assertArrayEquals(location, shadowOf(code).getLastRequestedPermission().requestedPermissions);
            // The grant is made before the result is delivered, so any later permission check by
            // the activity agrees with the answer.
            if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
            // Delivers the answer directly with request code 2, for the coarse-location permission
            // alone.
            code.onRequestPermissionsResult(2, location, new int[]{answer});
            if (answer == PackageManager.PERMISSION_GRANTED) assertEquals(MainActivity.class.getName(), next(code));
            else assertTrue(code.isFinishing());
        }
    }

    @Test
    public void reloginAfterASignInElsewhereLogsTheSameImUserIn() throws Exception {
        String phone = phone();
        backend.createUser(phone, "重新登录", "1");
        LoginCodeActivity code = codeScreen(open(LoginTelActivity.class), phone);
        type(code, backend.lastSmsCode(phone));
        assertEquals(MainActivity.class.getName(), next(code));
        String im = "querquanquaner" + stored().getUid();
        MainActivity main = open(MainActivity.class);
        // Kicking the IM user logs the app out, which the null getMyInfo confirms. The commit
        // button of the dialog then shown logs the same IM user back in.
        ImServer.kick(im);
        idle();
        assertNull(JMessageClient.getMyInfo());
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        idle();
        assertEquals(im, JMessageClient.getMyInfo().getUserName());
        assertEquals(MainActivity.class.getName(), next(main));
    }

    @Test
    public void wrongSmsCodeShowsTheRedError() throws Exception {
        String phone = phone();
        LoginCodeActivity code = codeScreen(open(LoginTelActivity.class), phone);
        View error = code.findViewById(R.id.error);
        assertEquals(View.GONE, error.getVisibility());
        // Picks a code that differs from the real one: "1111" if the real code is "0000",
        // otherwise "0000".
        type(code, backend.lastSmsCode(phone).equals("0000") ? "1111" : "0000");
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        // After a wrong code, the progress dialog is closed and no user is saved.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(stored());
    }

    @Test
    public void aFailedLoginOrLocationClosesTheDialogAndSaysSo() throws Exception {
        // Round one makes the login call fail and expects "登录失败，请重试". Round two leaves no GPS fix
        // and expects "定位失败".
        for (String expected : new String[]{"登录失败，请重试", "定位失败"}) {
            String phone = phone();
            LoginCodeActivity code = codeScreen(open(LoginTelActivity.class), phone);
            if (expected.equals("定位失败")) shadowOf((LocationManager) code.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
            else backend.fail("api/auth/login", 0, null);
            type(code, backend.lastSmsCode(phone));
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(expected, toast());
        }
    }

    @Test
    public void emptyOrMalformedPhoneIsRefused() {
        LoginTelActivity tel = open(LoginTelActivity.class);
        EditText field = (EditText) tel.findViewById(R.id.phone_num);
        click(tel, R.id.to_next);
        assertEquals("请输入手机号", toast());
        // A 7-digit number, one starting with 2 and one starting with 12 must all be refused; the
        // bad value serves as the assertion message.
        for (String bad : new String[]{"1380000", "23800001234", "12800001234"}) {
            field.setText(bad);
            click(tel, R.id.to_next);
            assertEquals(bad, "手机号不正确", toast());
        }
    }

    @Test
    public void thirdPartyLoginWithoutAPhoneGoesOnToBindOne() throws Exception {
        String phone = phone();
        backend.createUser(phone, "绑定用户", "1");
        LoginTelActivity tel = open(LoginTelActivity.class);
        // A WeChat login for an account with no phone sends the user to BindNumActivity with a
        // toast and finishes the login screen.
        click(tel, R.id.wechatlog);
        assertEquals(BindNumActivity.class.getName(), next(tel));
        assertEquals("登陆成功,请绑定手机号", toast());
        assertTrue(tel.isFinishing());

        BindNumActivity bind = open(BindNumActivity.class);
        click(bind, R.id.to_next);
        assertEquals("请输入手机号", toast());
        // codeScreen works on the bind screen too, since both screens use the same phone_num and
        // to_next ids.
        LoginCodeActivity code = codeScreen(bind, phone);
        type(code, backend.lastSmsCode(phone));
        assertEquals(MainActivity.class.getName(), next(code));
        assertEquals("绑定用户", stored().getUsername());
        assertEquals(phone, stored().getMobile());
    }

    @Test
    public void thirdPartyLoginWithABoundPhoneLogsInDirectly() throws Exception {
        String phone = phone();
        backend.createUser(phone, "已绑定", "1");
        LoginTelActivity tel = open(LoginTelActivity.class);
        click(tel, R.id.wechatlog);
        assertEquals(BindNumActivity.class.getName(), next(tel));
        // the phone is bound elsewhere (not through this app's IM login)
        String img = JsonUtils.ImgCodeResult(Okhttp3Utils.GetImgCode(phone).execute().body().string()).getData().getCode();
        Okhttp3Utils.SendCode(phone, img.substring(2, 6)).execute().close();
        Okhttp3Utils.BindPhone(stored().getToken(), phone, backend.lastSmsCode(phone), "", "").execute().close();

        // The second WeChat login finds the bound phone and goes straight to MainActivity.
        LoginTelActivity again = open(LoginTelActivity.class);
        click(again, R.id.wechatlog);
        assertEquals(MainActivity.class.getName(), next(again));
        assertEquals("登陆成功", toast());
        assertEquals("已绑定", stored().getUsername());
        assertEquals("querquanquaner" + stored().getUid(), JMessageClient.getMyInfo().getUserName());
    }

    @Test
    public void aFailedThirdPartyOrChatLoginClosesTheDialogAndSaysSo() throws Exception {
        // Four rounds pair each login path with its button; WeChat comes last a second time, for
        // the IM failure case.
        String[] paths = {"api/auth/wxlogin", "api/auth/wblogin", "api/auth/qqlogin", "api/auth/wxlogin"};
        int[] buttons = {R.id.wechatlog, R.id.weibolog, R.id.qqlog, R.id.wechatlog};
        // last: the chat account exists with another password, so the chat login fails
        String uid = login("聊天", "1").getUid();
        for (int i = 0; i < 4; i++) {
            // For i below 3, status 0 fails the request itself. The last round answers 200 with
            // code "1" and the uid of the user created above, so only the IM login can fail.
            backend.fail(paths[i], i < 3 ? 0 : 200, "{\"code\":\"1\",\"msg\":\"\",\"data\":{\"code\":\"1\",\"uid\":\"" + uid + "\",\"sex\":\"1\"}}");
            LoginTelActivity tel = open(LoginTelActivity.class);
            click(tel, buttons[i]);
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            // The toast text is the assertion message, so a failing round shows what was said.
            assertTrue(toast(), toast().startsWith("登陆失败"));
        }
    }

    @Test
    public void weiboAndQqLoginAlsoAskForAPhone() throws Exception {
        for (int button : new int[]{R.id.weibolog, R.id.qqlog}) {
            LoginTelActivity tel = open(LoginTelActivity.class);
            click(tel, button);
            assertEquals(BindNumActivity.class.getName(), next(tel));
            // After a Weibo or QQ login, the saved user's code is "2".
            assertEquals("2", stored().getCode());
        }
    }

    @Test
    public void agreementAndPrivacyOpenTheWebPage() {
        LoginTelActivity tel = open(LoginTelActivity.class);
        click(tel, R.id.xieyi);
        // The agreement link passes "?data=1" and the privacy link passes "?data=2" in the "url"
        // extra.
        Intent agreement = started(tel);
        assertEquals(UrlString.xieyi + "?data=1", agreement.getStringExtra("url"));
        click(tel, R.id.yinsizhengce);
        assertEquals(UrlString.xieyi + "?data=2", started(tel).getStringExtra("url"));
        // Opening the agreement intent shows the fixed title and loads that url in the WebView;
        // back finishes the page.
        WebViewWithBarActivity page = open(WebViewWithBarActivity.class, agreement);
        assertEquals("QUER圈圈儿", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(UrlString.xieyi + "?data=1", shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        click(page, R.id.back);
        assertTrue(page.isFinishing());
    }
}
