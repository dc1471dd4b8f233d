/*
 * Tests the emergency contact screen reached from settings: a number is sent to the server and
 * mirrored in the USER_INFO preference object, which stored() reads back through the screen's
 * context. The screen refuses blank input before any request, reports a network failure through a
 * toast while leaving the stored value unchanged, and refuses a new number when USER_INFO already
 * holds one.
 */
package com.sydalix.quercircle.activity;

import android.widget.EditText;

import com.sydalix.quercircle.AppTest;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.entity.UserBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class EmergencyContactActivityTest extends AppTest {

    private static String stored(EmergencyContactActivity a) {
        return AppSharePreferenceUtils.getObject(a, "USER_INFO", UserBean.class).getEmergency_contact();
    }

    /** Job 87: Settings → 紧急联系人; a number is bound on the server and kept in USER_INFO. */
    @Test
    public void bindsTheEmergencyContact() throws Exception {
        UserBean user = login("紧急甲", "1");
        SetUpActivity setUp = open(SetUpActivity.class);
        click(setUp, R.id.emergency_contact);
        EmergencyContactActivity screen = open(EmergencyContactActivity.class, started(setUp));
        String phone = phone();
        ((EditText) screen.findViewById(R.id.phone_num)).setText(phone);
        click(screen, R.id.commit);
        waitUntil(() -> "绑定成功".equals(toast()));
        // The local copy is checked first, and then the server's record, fetched fresh with the
        // user's token.
        assertEquals(phone, stored(screen));
        String body = Okhttp3Utils.GetUserInfo(user.getToken(), "").execute().body().string();
        assertEquals(phone, JsonUtils.UserInfoResult(body).getData().getEmergency_contact());
    }

    /** An empty field asks for a number, a network error says so; once bound, another number is refused locally with 已绑定. */
    @Test
    public void emptyNumberAndAlreadyBound() throws Throwable {
        UserBean user = login("紧急乙", "2");
        EmergencyContactActivity screen = open(EmergencyContactActivity.class);
        ((EditText) screen.findViewById(R.id.phone_num)).setText("  ");
        click(screen, R.id.commit);
        assertEquals("请输入手机号", toast());
        backend.fail("api/user/addemergencycontact", 0, null);
        ((EditText) screen.findViewById(R.id.phone_num)).setText(phone());
        // told clears toasts, runs the commit and returns the toast once the progress dialog is
        // gone; the failed bind must leave the stored contact empty.
        assertEquals("网络连接失败", EditInfoActivityTest.told(() -> click(screen, R.id.commit)));
        assertEquals("", stored(screen));
        // Binding is simulated by writing a contact straight into USER_INFO with no request, so
        // the refusal that follows must come from the screen reading that local copy, and the
        // stored number must stay as written.
        user.setEmergency_contact("13900000000");
        AppSharePreferenceUtils.setObject(screen, "USER_INFO", user);
        ((EditText) screen.findViewById(R.id.phone_num)).setText(phone());
        click(screen, R.id.commit);
        assertEquals("已绑定", toast());
        assertEquals("13900000000", stored(screen));
    }
}
