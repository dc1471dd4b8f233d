/*
 * Drives the profile editor and its name and school sub-screens under Robolectric, then checks
 * each edit in three places: the server's user record read through server(), the USER_INFO
 * preference object read through stored(), and the JMessage account info. Each test logs in, opens
 * a screen, acts on its views and then polls with waitUntil, because requests answer off the main
 * thread. The birthday and region pickers are reached by walking the window's view tree with find
 * and withText, and their wheels are moved with turn. told wraps a step whose request is made to
 * fail and returns the toast it ends with.
 */
package com.sydalix.quercircle.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sydalix.quercircle.AppTest;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.activity.fragment.MineFragmentTest;
import com.sydalix.quercircle.entity.UserBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;

import static com.sydalix.quercircle.activity.MyGradeActivityTest.pickPicture;
import static com.sydalix.quercircle.activity.fragment.MineFragmentTest.call;
import static com.sydalix.quercircle.activity.fragment.MineFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditInfoActivityTest extends AppTest {

    /**
     * Fetches the logged-in user's profile from the backend with that user's token and blocks on
     * the call, so assertions see what the server kept rather than what the screen shows.
     */
    private static UserBean server(UserBean me) throws Exception {
        return JsonUtils.UserInfoResult(Okhttp3Utils.GetUserInfo(me.getToken(), "").execute().body().string()).getData();
    }

    /**
     * Reads the UserBean the app keeps under the USER_INFO key, which is the local copy each edit
     * is expected to update alongside the server.
     */
    private static UserBean stored() {
        return AppSharePreferenceUtils.getObject(RuntimeEnvironment.getApplication(), "USER_INFO", UserBean.class);
    }

    /** All views of a type under root, in layout order. */
    private static <T extends View> List<T> find(View root, Class<T> type, List<T> out) {
        // The root is tested before its children and each child is visited in index order,
        // recursing, so matches come out depth-first with an ancestor ahead of its descendants;
        // out is filled and also returned, so callers can pass a fresh list inline.
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) find(((ViewGroup) root).getChildAt(i), type, out);
        }
        return out;
    }

    /** Turns a wheel as a finger would: the value changes and the picker hears of it. */
    private static void turn(NumberPicker wheel, int value) {
        // The old value is captured before setValue so the listener gets a real from/to pair;
        // NumberPicker.setValue does not notify the listener, which is why the listener is called
        // by hand through the shadow.
        int old = wheel.getValue();
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
        // idle lets anything the listener posted, such as refilling a dependent wheel, run before
        // the caller reads the wheels again.
        idle();
    }

    /**
     * Returns the first TextView, in find's depth-first order, whose whole text equals the string,
     * or null if none matches; buttons match too because Button extends TextView.
     */
    private static View withText(View root, String text) {
        for (TextView v : find(root, TextView.class, new ArrayList<TextView>())) {
            if (text.equals(v.getText().toString())) return v;
        }
        return null;
    }

    @Test
    public void editorOpensFromTheMeTabWithMyProfile() throws Exception {
        UserBean me = login("小明", "1");
        // Seeds school, region and birth date on the server before the Me tab opens; the wait on
        // the school field makes sure the tab has loaded them before the area row is tapped to
        // start the editor.
        call(Okhttp3Utils.PrefectInfo("", me.getToken(), "南开大学", "", "天津 天津市", "", "2000-01-02"));
        MainActivity main = MineFragmentTest.meTab(me);
        waitUntil(() -> "南开大学".equals(text(main, R.id.school)));
        click(main, R.id.area);
        EditInfoActivity edit = open(EditInfoActivity.class, started(main));
        assertEquals("小明", text(edit, R.id.reset_name));
        // login's second argument set sex "1", which the editor shows as 男.
        assertEquals("男", text(edit, R.id.select_sex));
        assertEquals("2000-01-02", text(edit, R.id.select_birth));
        assertEquals("天津 天津市", text(edit, R.id.select_city));
        assertEquals("南开大学", text(edit, R.id.school));
    }

    @Test
    public void changeTheAvatar() throws Exception {
        UserBean me = login("小明", "1");
        // Storage permissions are granted so the picture flow is not stopped by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        EditInfoActivity edit = open(EditInfoActivity.class);
        click(edit, R.id.select_photo);
        pickPicture(edit);
        // The upload and the profile edit finish after pickPicture returns, hence the poll; the
        // avatar must then point under the backend's files/ path, and the unchanged sex shows that
        // the avatar edit leaves other fields alone.
        waitUntil(() -> !server(me).getAvatar().isEmpty());
        assertTrue(server(me).getAvatar().startsWith(backend.baseUrl() + "files/"));
        assertEquals("1", server(me).getSex());
    }

    @Test
    public void changeTheNicknameButNotToEmpty() throws Exception {
        UserBean me = login("小明", "1");
        EditInfoActivity edit = open(EditInfoActivity.class);
        click(edit, R.id.reset_name);
        Intent intent = started(edit);
        EditNameActivity name = open(EditNameActivity.class, intent);
        ((EditText) name.findViewById(R.id.ed_name)).setText("  ");
        click(name, R.id.save);
        assertEquals("昵称不能为空", toast());
        assertFalse(name.isFinishing());
        ((EditText) name.findViewById(R.id.ed_name)).setText("大明");
        // The counter reads 2/8 for the two-character name.
        assertEquals("2/8", text(name, R.id.name_length));
        click(name, R.id.save);
        // The screen closes only after the request succeeds; the name must then match on the
        // server, in USER_INFO and in JMessage's own user info.
        waitUntil(name::isFinishing);
        assertEquals("大明", server(me).getUsername());
        assertEquals("大明", stored().getUsername());
        assertEquals("大明", JMessageClient.getMyInfo().getNickname());
    }

    @Test
    public void changeTheSchoolButNotToEmpty() throws Exception {
        UserBean me = login("小明", "1");
        EditInfoActivity edit = open(EditInfoActivity.class);
        click(edit, R.id.school);
        EditSchoolActivity school = open(EditSchoolActivity.class, started(edit));
        // Saving with the field untouched is refused, and nothing reaches the server, whose school
        // is still the empty string.
        click(school, R.id.save);
        assertEquals("学校不能为空", toast());
        assertEquals("", server(me).getSchool());
        ((EditText) school.findViewById(R.id.ed_name)).setText("天津大学");
        click(school, R.id.save);
        waitUntil(() -> "修改成功".equals(toast()));
        assertEquals("天津大学", server(me).getSchool());
        assertEquals("天津大学", stored().getSchool());
    }

    @Test
    public void setTheBirthday() throws Exception {
        UserBean me = login("小明", "1");
        EditInfoActivity edit = open(EditInfoActivity.class);
        click(edit, R.id.select_birth);
        // Tapping the birth field shows a date panel in the activity window; in view order its
        // wheels are year, month and day.
        List<NumberPicker> wheels = find(edit.getWindow().getDecorView(), NumberPicker.class, new ArrayList<NumberPicker>());
        turn(wheels.get(0), 1999);
        turn(wheels.get(1), 12);
        turn(wheels.get(2), 31);
        // Three getParent calls climb from the year wheel to the view that holds tv_finish, so the
        // lookup depends on the panel's nesting depth and breaks if that layout changes.
        ViewGroup panel = (ViewGroup) wheels.get(0).getParent().getParent().getParent();
        panel.findViewById(R.id.tv_finish).performClick();
        idle();
        assertEquals("1999-12-31", text(edit, R.id.select_birth));
        waitUntil(() -> "1999-12-31".equals(server(me).getBirth()));
        // JMessage keeps the birthday as a yyyyMMdd integer, so 1999-12-31 becomes 19991231; the
        // editor itself stays open afterwards.
        assertEquals(19991231, JMessageClient.getMyInfo().getBirthday());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void setTheRegionAsProvinceAndCity() throws Exception {
        UserBean me = login("小明", "1");
        EditInfoActivity edit = open(EditInfoActivity.class);
        click(edit, R.id.select_city);
        View root = edit.getWindow().getDecorView();
        List<NumberPicker> wheels = find(root, NumberPicker.class, new ArrayList<NumberPicker>());
        // The region panel has exactly two wheels, province then city, with 北京 at province index
        // 0.
        assertEquals(2, wheels.size());
        assertEquals("北京", wheels.get(0).getDisplayedValues()[0]);
        // Index 22 of the province list is expected to be 四川省, as the final text shows, so the
        // test relies on the data's order.
        turn(wheels.get(0), 22);
        // the city wheel follows the province
        assertEquals("成都市", wheels.get(1).getDisplayedValues()[0]);
        withText(root, "确定").performClick();
        idle();
        assertEquals("四川省 成都市", text(edit, R.id.select_city));
        waitUntil(() -> "四川省 成都市".equals(server(me).getArea()));
        // A freshly opened Me tab must show the new region too.
        assertEquals("四川省 成都市", text(MineFragmentTest.meTab(me), R.id.area));
    }

    /** Runs the step and waits for it to close the progress dialog and toast. */
    static String told(ThrowingRunnable step) throws Throwable {
        // Toasts are cleared first so that one left by an earlier step cannot end the wait early;
        // by the time the toast appears, the latest dialog, which is the progress dialog the step
        // opened, must already be hidden.
        ShadowToast.reset();
        step.run();
        waitUntil(() -> toast() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return toast();
    }

    @Test
    public void editsOnANetworkErrorSaySo() throws Throwable {
        login("小明", "1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The edit and image-upload endpoints both fail, so each edit path, the sub-screens
        // included, must reach the failure toast on its own.
        backend.fail("api/user/edit", 0, null);
        backend.fail("api/common/uploadimg", 0, null);
        EditInfoActivity edit = open(EditInfoActivity.class);
        click(edit, R.id.select_photo);
        assertEquals("网络连接失败", told(() -> pickPicture(edit)));
        click(edit, R.id.select_city);
        assertEquals("网络连接失败", told(() -> withText(edit.getWindow().getDecorView(), "确定").performClick()));
        click(edit, R.id.reset_name);
        EditNameActivity name = open(EditNameActivity.class, started(edit));
        ((EditText) name.findViewById(R.id.ed_name)).setText("大明");
        assertEquals("网络连接失败", told(() -> click(name, R.id.save)));
        // After a failure the name screen stays open, unlike after a successful save.
        assertFalse(name.isFinishing());
        click(edit, R.id.school);
        EditSchoolActivity school = open(EditSchoolActivity.class, started(edit));
        ((EditText) school.findViewById(R.id.ed_name)).setText("天津大学");
        assertEquals("网络连接失败", told(() -> click(school, R.id.save)));
    }

    @Test
    public void leavesTheEventBusWhenClosed() throws Exception {
        login("小明", "1");
        // setup() drives the activity through create, start and resume, after which it must be
        // registered on the default EventBus; after destroy it must no longer be registered, or
        // the bus would keep the dead screen.
        ActivityController<EditInfoActivity> screen = Robolectric.buildActivity(EditInfoActivity.class).setup();
        assertTrue(EventBus.getDefault().isRegistered(screen.get()));
        screen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen.get()));
    }
}
