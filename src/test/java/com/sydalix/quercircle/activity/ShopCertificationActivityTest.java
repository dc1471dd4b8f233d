/*
 * Robolectric tests for the shop certification screen, run against the test backend through the
 * shared AppTest helpers (login, open, click, started, toast, waitUntil). The first test walks
 * from settings to the screen and submits with no photo. It then returns a picked PNG as the
 * picker's result and checks the uploaded image URL both in the stored USER_INFO and on the
 * server. The second test writes a shop_review value into USER_INFO before opening the screen,
 * then reads the button image and which views can be clicked. The third makes the upload and
 * submit endpoints fail in turn and checks the toast for each.
 */
package com.sydalix.quercircle.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.sydalix.quercircle.AppTest;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.entity.UserBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopCertificationActivityTest extends AppTest {

    /**
     * Casts the found view to ImageView, so it suits only ids whose views are image views, as next
     * and select_photo are here.
     */
    private static ImageView view(ShopCertificationActivity a, int id) {
        return (ImageView) a.findViewById(id);
    }

    /** Job 90: Settings → 账号与安全 → 商家认证 → 开始认证; submit without a photo, then pick one, upload and submit it. */
    @Test
    public void picksUploadsAndSubmitsThePhoto() throws Exception {
        UserBean user = login("商家甲", "1");
        // Both storage permissions are granted before the photo step, which later expects the
        // picker activity to be started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SetUpActivity setUp = open(SetUpActivity.class);
        click(setUp, R.id.account_safe);
        // Each screen is opened from the intent the previous screen started, so the chain follows
        // the app's own navigation rather than jumping straight to the target.
        AccountSafeActivity safe = open(AccountSafeActivity.class, started(setUp));
        click(safe, R.id.certification);
        CertificationActivity cert = open(CertificationActivity.class, started(safe));
        click(cert, R.id.start_certification);
        ShopCertificationActivity screen = open(ShopCertificationActivity.class, started(cert));
        click(screen, R.id.next);
        assertEquals("请选择照片", toast());

        click(screen, R.id.select_photo);
        Intent pick = started(screen);
        assertEquals(PictureSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // A real 8 by 8 PNG is written to the cache dir so the upload has an existing file to
        // read.
        File photo = new File(screen.getCacheDir(), "licence.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(photo.getPath(), "image/png"));
        // The picker's answer is delivered as RESULT_OK for the pick intent, with a one-item
        // LocalMedia list under PictureConfig.EXTRA_RESULT_SELECTION.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        click(screen, R.id.next);
        // Upload and submit finish later, so the test polls for the success toast instead of
        // reading it right after the tap.
        waitUntil(() -> "提交成功，请等待审核".equals(toast()));
        String shopImg = AppSharePreferenceUtils.getObject(screen, "USER_INFO", UserBean.class).getShop_img();
        // The stored image must be a URL under the backend's files/ path; the assertion message
        // shows the actual value if it is not.
        assertTrue(shopImg, shopImg.startsWith(backend.baseUrl() + "files/"));
        // Fetching the user fresh from the server shows that the submit stored the same image and
        // set shop_review to "1".
        UserBean server = JsonUtils.UserInfoResult(Okhttp3Utils.GetUserInfo(user.getToken(), "").execute().body().string()).getData();
        assertEquals(shopImg, server.getShop_img());
        assertEquals("1", server.getShop_review());
    }

    /** Review states: "2" (approved) locks both views under 已通过; "1" (pending) shows 审核中 and stays open. */
    @Test
    public void reviewStateSetsTheSubmitButton() throws Exception {
        UserBean user = login("商家乙", "2");
        // The review state is written into USER_INFO before the screen opens, which is where this
        // test expects the screen to read it from.
        user.setShop_review("2");
        AppSharePreferenceUtils.setObject(RuntimeEnvironment.getApplication(), "USER_INFO", user);
        ShopCertificationActivity screen = open(ShopCertificationActivity.class);
        // getCreatedFromResId tells which mipmap the button's drawable was built from.
        assertEquals(R.mipmap.yitongguo, shadowOf(view(screen, R.id.next).getDrawable()).getCreatedFromResId());
        assertFalse(view(screen, R.id.next).isClickable());
        assertFalse(view(screen, R.id.select_photo).isClickable());
        user.setShop_review("1");
        AppSharePreferenceUtils.setObject(RuntimeEnvironment.getApplication(), "USER_INFO", user);
        // A fresh screen instance is opened so that it reads the updated review value.
        screen = open(ShopCertificationActivity.class);
        assertEquals(R.mipmap.shenhezhong, shadowOf(view(screen, R.id.next).getDrawable()).getCreatedFromResId());
        assertTrue(view(screen, R.id.next).isClickable());
        assertTrue(view(screen, R.id.select_photo).isClickable());
    }

    /** The upload without an answer or with an error page, and the submission without an answer, each say so. */
    @Test
    public void failedUploadOrSubmitSaysSo() throws Throwable {
        login("商家丙", "1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShopCertificationActivity screen = open(ShopCertificationActivity.class);
        click(screen, R.id.select_photo);
        // Reuses MyGradeActivityTest.pickPicture to complete the photo pick on this screen.
        MyGradeActivityTest.pickPicture(screen);
        // Each fail call sets how that path answers the next tap: (0, null) gives no answer and
        // (500, HTML) gives an error page. The same screen is tapped each time, so the picked
        // photo stays in place.
        backend.fail("api/common/uploadimg", 0, null);
        assertEquals("网络连接失败", EditInfoActivityTest.told(() -> click(screen, R.id.next)));
        backend.fail("api/common/uploadimg", 500, "<html>oops</html>");
        assertEquals("图片上传失败", EditInfoActivityTest.told(() -> click(screen, R.id.next)));
        // heal clears the upload failure, so the third tap gets past the upload and reaches the
        // shopcert call that is failed next.
        backend.heal();
        backend.fail("api/user/shopcert", 0, null);
        assertEquals("网络连接失败", EditInfoActivityTest.told(() -> click(screen, R.id.next)));
    }
}
