/*
 * Drives the two-step profile completion under Robolectric. The first screen requires a cropped
 * photo and a name, and passes both to the second screen as the "photo" and "name" extras. The
 * second screen requires a birthday, then saves the profile and opens MainActivity. The first test
 * reads the saved profile back from the server with the session token and checks the IM account's
 * nickname, gender and avatar. The second test reopens the second screen for each case, breaks one
 * backend endpoint just before saving, and checks that the progress dialog closes and the matching
 * toast appears.
 */
package com.sydalix.quercircle.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.sydalix.quercircle.AppTest;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.entity.UserBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrefectinfoOneActivityTest extends AppTest {

    /**
     * Writes a 40x40 solid-colour PNG to the app cache dir and returns its path, so the picker
     * result points at a real, decodable image. Calling it again with the same name overwrites the
     * earlier file.
     */
    private static String png(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    @Test
    public void newUserCompletesTheProfileAndReachesMain() throws Exception {
        // The returned bean's token is used at the end to read the saved profile back from the
        // server.
        UserBean user = login("", "0");
        // Grants storage, location, audio and camera before the screen opens, so each flow below
        // runs with those permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        PrefectinfoOneActivity one = open(PrefectinfoOneActivity.class);
        // With neither a photo nor a name, next is refused with a toast.
        click(one, R.id.next);
        assertEquals("请选择头像并填写姓名", toast());

        click(one, R.id.select_photo);
        // The picker request must target PictureSelectorActivity with cropping turned on.
        Intent pick = started(one);
        assertEquals(PictureSelectorActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("enableCrop", false));
        // The item is marked as cut and has a separate cropped file. The check on the "photo"
        // extra below shows that the cut path is forwarded, not the original path.
        LocalMedia photo = new LocalMedia(png("picked"), "image/png");
        photo.setCut(true);
        photo.setCutPath(png("cropped"));
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(photo);
        shadowOf(one).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        ((EditText) one.findViewById(R.id.ed_name)).setText("小明");
        // The counter reads typed/limit, so two characters against a limit of 8 give "2/8".
        assertEquals("2/8", ((TextView) one.findViewById(R.id.name_length)).getText().toString());
        click(one, R.id.next);
        Intent second = started(one);
        assertEquals(photo.getCutPath(), second.getStringExtra("photo"));
        assertEquals("小明", second.getStringExtra("name"));

        PrefectinfoTwoActivity two = open(PrefectinfoTwoActivity.class, second);
        click(two, R.id.next);
        assertEquals("请选择生日", toast());
        // This gender choice is the one saved as sex "2" and mapped to the female IM gender in the
        // checks at the end.
        click(two, R.id.ic_nv);
        // The date picker is confirmed without changes, so the saved birthday is today's date,
        // which the check on birth below relies on.
        click(two, R.id.select_birth);
        click(two, R.id.tv_finish);
        click(two, R.id.next);
        // Saving is asynchronous, so this polls until the last started intent targets
        // MainActivity.
        waitUntil(() -> {
            Intent i = started(two);
            return i != null && MainActivity.class.getName().equals(i.getComponent().getClassName());
        });
        assertTrue(two.isFinishing() && one.isFinishing());

        // Fetches the profile from the server with the same token instead of relying on local
        // state.
        UserBean saved = JsonUtils.UserInfoResult(Okhttp3Utils.GetUserInfo(user.getToken(), "").execute().body().string()).getData();
        assertEquals("小明", saved.getUsername());
        assertEquals("2", saved.getSex());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), saved.getBirth());
        assertFalse(saved.getAvatar().isEmpty());
        UserInfo im = JMessageClient.getMyInfo();
        assertEquals("小明", im.getNickname());
        assertEquals(UserInfo.Gender.female, im.getGender());
        assertNotNull(im.getAvatarFile());
    }

    /** Each failure closes the dialog and says so; the photo's missing path last. */
    @Test
    public void failedUploadOrSaveClosesTheDialogAndSaysSo() throws Exception {
        login("", "0");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Each case is {endpoint to break, HTTP status, body, expected toast}. For the upload,
        // status 0, a 500 HTML page and a non-JSON 200 all give the generic network toast, while a
        // JSON error shows its own msg.
        String upload = "api/common/uploadimg", edit = "api/user/edit", error = "{\"code\":\"-1\",\"msg\":\"上传出错\",\"data\":null}";
        Object[][] cases = {{upload, 0, null, "网络连接失败"}, {upload, 500, "<html>oops</html>", "网络连接失败"},
                {upload, 200, "oops", "网络连接失败"}, {upload, 200, error, "上传出错"}, {edit, 0, null, "网络连接失败"},
                {edit, 200, "oops", "网络连接失败"}, {null, 0, null, "图片上传失败"}};
        for (Object[] c : cases) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrefectinfoTwoActivity.class).putExtra("name", "小明");
            // The last case sends no "photo" extra. Nothing is uploaded, and the screen reports
            // the failed image itself.
            PrefectinfoTwoActivity two = open(PrefectinfoTwoActivity.class, c[0] == null ? intent : intent.putExtra("photo", png("p")));
            click(two, R.id.select_birth);
            click(two, R.id.tv_finish);
            // The failure is injected after the birthday is picked, so it only affects the
            // requests made by next.
            if (c[0] != null) backend.fail((String) c[0], (Integer) c[1], (String) c[2]);
            click(two, R.id.next);
            // The save dialog must close on every failure. Waiting for that also waits out the
            // request before the toast is read.
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(c[3], toast());
            // Restores the backend so the next case hits only its own failure.
            backend.heal();
        }
    }
}
