/*
 * Exercises MyGradeActivity, the level and task screen. It covers the level, the experience gap
 * and the sign-in day count the screen shows, and where each task button leads. It also checks
 * that finished tasks are locked, that the identity upload completes the real-name task, and how a
 * top level with no next level is shown. Tests set up server state through Okhttp3Utils calls
 * before opening the screen, then wait for the next-level text, which marks the loaded task list.
 * pickPicture is package-visible so other screen tests can answer an image picker the same way.
 */
package com.sydalix.quercircle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.EditText;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.sydalix.quercircle.AppTest;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.entity.UserBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static com.sydalix.quercircle.activity.fragment.MineFragmentTest.call;
import static com.sydalix.quercircle.activity.fragment.MineFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyGradeActivityTest extends AppTest {

    /** Answers the picker the screen just started with a fresh PNG, as the picker would. */
    static void pickPicture(Activity screen) throws Exception {
        // The picker request must be the last intent the screen started; the result is delivered
        // against that same intent so its request code matches.
        Intent request = started(screen);
        Context app = RuntimeEnvironment.getApplication();
        // nanoTime in the name keeps two picks in one test, such as the front and back of the
        // card, from sharing a file.
        File file = new File(app.getCacheDir(), "pick" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x8 ARGB bitmap written as PNG at quality 100 gives a small but valid image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<LocalMedia> picked = new ArrayList<>();
        // The selection goes back as a list of LocalMedia under the picker's result extra, holding
        // the file path and its mime type.
        picked.add(new LocalMedia(file.getPath(), "image/png"));
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        // idle() lets the screen handle the result on the main looper before the caller continues.
        idle();
    }

    private static MyGradeActivity grade() throws Exception {
        MyGradeActivity grade = open(MyGradeActivity.class);
        // The next-level line starts with this prefix only once the task list reply has been
        // applied.
        waitUntil(() -> text(grade, R.id.nextGrade).startsWith("距离"));
        return grade;
    }

    /**
     * Clicks the button and returns the started screen's short class name, which is
     * package-relative with a leading dot, for example ".activity.FansActivity".
     */
    private static String opens(Activity screen, int button) {
        click(screen, button);
        return started(screen).getComponent().getShortClassName();
    }

    @Test
    public void levelAndTasksEachButtonOpensItsScreen() throws Exception {
        UserBean me = login("小明", "1");
        // One sign-in before opening, so the day count reads one day.
        call(Okhttp3Utils.Sign(me.getToken(), "1"));
        MyGradeActivity grade = grade();
        assertEquals("1", text(grade, R.id.myGrade));
        assertEquals("距离下一等级还需要45经验", text(grade, R.id.nextGrade));
        assertEquals("1天", text(grade, R.id.qiandao));
        assertEquals("+10经验值", text(grade, R.id.create_exp));
        assertEquals(".activity.ReleaseCircleActivity", opens(grade, R.id.create_circle));
        assertEquals(".activity.LabelMoreActivity", opens(grade, R.id.join_circle));
        assertEquals(".activity.FansActivity", opens(grade, R.id.guanzhu));
        click(grade, R.id.send_circle);
        Intent post = started(grade);
        assertEquals(ReleasePicActivity.class.getName(), post.getComponent().getClassName());
        // The post task opens the publish screen with from set to "0".
        assertEquals("0", post.getStringExtra("from"));
        assertEquals(".activity.EditInfoActivity", opens(grade, R.id.prefect_info));
        assertEquals(".activity.EmergencyContactActivity", opens(grade, R.id.add_contact));
        assertEquals(".activity.UploadIdCardActivity", opens(grade, R.id.certification));
    }

    @Test
    public void doneTasksShowDoneAndTakeNoClicks() throws Exception {
        UserBean me = login("小明", "1");
        // Following a freshly created user and adding an emergency contact completes exactly these
        // two tasks, while the other five stay open.
        call(Okhttp3Utils.Guanzhu(me.getToken(), String.valueOf(backend.uidOf(backend.createUser(phone(), "小红", "2")))));
        call(Okhttp3Utils.addEmergencyContact("13900000000", me.getToken()));
        MyGradeActivity grade = grade();
        for (int id : new int[]{R.id.guanzhu, R.id.add_contact}) {
            assertEquals("已完成", text(grade, id));
            assertFalse(grade.findViewById(id).isClickable());
        }
        for (int id : new int[]{R.id.create_circle, R.id.join_circle, R.id.send_circle, R.id.prefect_info, R.id.certification}) {
            assertEquals("去完成", text(grade, id));
            assertTrue(grade.findViewById(id).isClickable());
        }
    }

    @Test
    public void realNameTaskUploadsTheCardAndIsDoneAfterwards() throws Exception {
        login("小明", "1");
        // setup() runs create, start and resume, and the controller is kept so the screen can be
        // paused and resumed later.
        ActivityController<MyGradeActivity> screen = Robolectric.buildActivity(MyGradeActivity.class).setup();
        MyGradeActivity grade = screen.get();
        waitUntil(() -> text(grade, R.id.certification).equals("去完成"));
        click(grade, R.id.certification);
        UploadIdCardActivity card = open(UploadIdCardActivity.class, started(grade));
        ((EditText) card.findViewById(R.id.id_name)).setText("王小明");
        ((EditText) card.findViewById(R.id.id_number)).setText("110101200001011234");
        // A name and number without photos are refused with a prompt to choose pictures.
        click(card, R.id.id_submit);
        assertEquals("请选择照片", toast());
        click(card, R.id.id_front);
        pickPicture(card);
        click(card, R.id.id_back);
        pickPicture(card);
        click(card, R.id.id_submit);
        // The upload screen finishes only after the server accepts the submission.
        waitUntil(card::isFinishing);
        assertEquals("提交成功，请等待审核", toast());
        // Pausing and resuming the level screen is expected to reload the tasks, so the
        // certification now shows as done and no longer clickable.
        screen.pause().resume();
        waitUntil(() -> text(grade, R.id.certification).equals("已完成"));
        assertFalse(((Button) grade.findViewById(R.id.certification)).isClickable());
    }

    @Test
    public void topLevelWithoutANextLevel() throws Exception {
        login("小明", "1");
        // Here the backend serves status 200 with this fixed body: level 9 and an empty task list.
        backend.fail("api/user/gettasklist", 200, "{\"code\":\"1\",\"msg\":\"获取成功\",\"data\":{\"lv\":\"9\",\"experience_num\":\"9000\",\"list\":[]}}");
        MyGradeActivity grade = open(MyGradeActivity.class);
        waitUntil(() -> text(grade, R.id.myGrade).equals("9"));
        // With no next level, the gap line stays empty.
        assertEquals("", text(grade, R.id.nextGrade));
    }
}
