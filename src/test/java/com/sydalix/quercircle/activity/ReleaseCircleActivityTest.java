/*
 * Publishes a circle from the main screen's plus popup. The form is filled with a title, category,
 * payment type, start and end times, address, requirement, male and female counts, and two
 * pictures. The test then finds the circle in the main list, opens its detail, and checks the
 * server's stored fields and the IM group created with it. The private helpers drive the form's
 * list dialogs, time picker, text fields and picked images. The second test checks the picture
 * entry of the plus popup and the create button on MyGradeActivity.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.entity.CircleDetailResult;
import com.sydalix.quercircle.entity.UserBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import cn.jpush.im.android.api.ImServer;
import cn.jpush.im.android.api.model.GroupInfo;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReleaseCircleActivityTest extends CircleCase {

    /**
     * Taps the add button and returns the content view of the newest popup, which holds the menu
     * entries.
     */
    private static View plusMenu(MainActivity main) {
        click(main, R.id.rl_add);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the field and picks an entry of the list dialog it opens (waiting for the list to arrive). */
    private static void choose(ReleaseCircleActivity form, int field, int item) throws Exception {
        // The list fills asynchronously. Each attempt reopens the dialog and dismisses it while it
        // holds item entries or fewer, so the loop ends with a dialog open that has enough
        // entries.
        waitUntil(() -> {
            click(form, field);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            if (dialog.getListView().getCount() > item) return true;
            dialog.dismiss();
            return false;
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        idle();
    }

    /** Taps the time field, moves the year wheel by years and confirms. */
    private static void time(ReleaseCircleActivity form, int field, int years) {
        click(form, field);
        ViewGroup content = (ViewGroup) form.findViewById(android.R.id.content);
        // The picker is the last child added to the activity's content view. Its first child is
        // the button row and its second holds the wheels, with the year wheel first.
        ViewGroup picker = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        ViewGroup panel = (ViewGroup) picker.getChildAt(0);
        NumberPicker year = (NumberPicker) ((ViewGroup) panel.getChildAt(1)).getChildAt(0);
        // The years are added to the wheel's current value. Start gets +1 and end gets +2, so the
        // end falls a year after the start.
        year.setValue(year.getValue() + years);
        ((ViewGroup) panel.getChildAt(0)).getChildAt(2).performClick();
        idle();
    }

    private static void type(ReleaseCircleActivity form, int field, String text) {
        ((TextView) form.findViewById(field)).setText(text);
    }

    /**
     * Writes a 4x4 PNG under the exact file name given, extension included, and returns its path.
     */
    private static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void aCirclePublishedFromThePlusButtonShowsInTheListsWithItsGroup() throws Exception {
        UserBean me = login("小明", "1");
        String city = city();
        // The area names the city from city(), is saved as USER_INFO, and locate reports the same
        // city, so the stored profile and the location agree.
        me.setArea("天津市 " + city + "市");
        AppSharePreferenceUtils.setObject(RuntimeEnvironment.getApplication(), "USER_INFO", me);
        locate(city);
        MainActivity main = open(MainActivity.class);
        plusMenu(main).findViewById(R.id.release_circle).performClick();
        ReleaseCircleActivity form = open(ReleaseCircleActivity.class, started(main));
        // An empty form is refused first with the title prompt.
        click(form, R.id.rc_send);
        assertEquals("请填写标题", toast());
        type(form, R.id.rc_title, "夜跑团");
        // Entry 2 of the category list is "跑步", as checked next. Entry 1 of the payment list is
        // read back below as "免费".
        choose(form, R.id.rc_classification, 2);
        assertEquals("跑步", ((TextView) form.findViewById(R.id.rc_classification)).getText().toString());
        choose(form, R.id.rc_pay_type, 1);
        time(form, R.id.rc_start_time, 1);
        time(form, R.id.rc_end_time, 2);
        type(form, R.id.rc_address, "水上公园");
        type(form, R.id.rc_requirement, "穿跑鞋");
        type(form, R.id.rc_man_num, "2");
        type(form, R.id.rc_woman_num, "3");
        click(form, R.id.rc_images);
        Intent pick = started(form);
        ArrayList<LocalMedia> media = new ArrayList<>();
        media.add(new LocalMedia(picture("a.png"), "image/png"));
        media.add(new LocalMedia(picture("b.png"), "image/png"));
        shadowOf(form).receiveResult(pick, RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, media));
        // Each picked picture becomes one child of the image container, so two pictures give 2.
        assertEquals(2, ((ViewGroup) form.findViewById(R.id.rc_images)).getChildCount());
        click(form, R.id.rc_send);
        // Publishing is asynchronous, and the form finishes only on success.
        waitUntil(form::isFinishing);
        assertEquals("发布成功", toast());

        RecyclerView list = (RecyclerView) main.findViewById(R.id.circle_recyclerview);
        waitUntil(() -> shows(list, "夜跑团"));
        // Tapping child 0 of the row opens CircleImgsDetailActivity with the circle's "cid" extra.
        clickRow(list, index(list, "夜跑团"), 0);
        Intent detail = started(main);
        assertEquals(CircleImgsDetailActivity.class.getName(), detail.getComponent().getClassName());
        CircleDetailResult circle = JsonUtils.GetCircleDetailResult(Okhttp3Utils.GetCircleDetail(
                detail.getStringExtra("cid"), me.getToken()).execute().body().string()).getData();
        assertEquals("免费", circle.getPayment_type());
        assertEquals("1", circle.getStatus());
        assertTrue(circle.getEnd_time().matches("20\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // Searching the home list by the title must return this cid, which shows the server lists
        // the circle.
        assertTrue(Okhttp3Utils.HomeCircle("", "", "12", me.getToken(), "", "夜跑团").execute().body().string()
                .contains("\"cid\":\"" + circle.getCid() + "\""));
        // A single string compare checks five fields: address, requirement, male count 2, female
        // count 3 and sex type "1".
        assertEquals("水上公园 穿跑鞋 2 3 1", circle.getAddress() + " " + circle.getRequirement() + " "
                + circle.getMale_num() + " " + circle.getFemale_num() + " " + circle.getSex_type());
        // The second image URL lies under the backend's files/ path, so the pictures were
        // uploaded.
        assertTrue(circle.getImg2().startsWith(backend.baseUrl() + "files/"));
        // gid is the IM group id. The group is named after the title and owned by the IM user
        // built from the prefix and the backend uid of the token.
        GroupInfo group = ImServer.group(Long.parseLong(circle.getGid()));
        assertEquals("夜跑团", group.getGroupName());
        assertEquals("querquanquaner" + backend.uidOf(me.getToken()), group.getGroupOwner());
    }

    @Test
    public void thePlusMenuAlsoOffersAPictureDynamicAndMyGradeOpensTheCircleForm() throws Exception {
        login("小明", "1");
        MainActivity main = open(MainActivity.class);
        plusMenu(main).findViewById(R.id.release_pic).performClick();
        Intent pic = started(main);
        assertEquals(ReleasePicActivity.class.getName(), pic.getComponent().getClassName());
        // The picture entry opens ReleasePicActivity with "from" set to "0".
        assertEquals("0", pic.getStringExtra("from"));
        MyGradeActivity grade = open(MyGradeActivity.class);
        click(grade, R.id.create_circle);
        assertEquals(ReleaseCircleActivity.class.getName(), started(grade).getComponent().getClassName());
    }
}
