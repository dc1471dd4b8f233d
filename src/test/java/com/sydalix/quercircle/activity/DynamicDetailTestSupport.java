package com.sydalix.quercircle.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.sydalix.quercircle.AppTest;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.entity.CommunityDetailSingleResult;
import com.sydalix.quercircle.entity.SendCommentBean;
import com.sydalix.quercircle.entity.SendCommunityBean;
import com.sydalix.quercircle.entity.UserBean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Makes dynamics and comments through the app's own requests and opens the detail screens. */
public abstract class DynamicDetailTestSupport extends AppTest {

    /** Publishes a dynamic (type "0" video, "1" pictures) with the given file names and returns its id. */
    static String publish(UserBean user, String type, String content, String address, String... files) throws Exception {
        SendCommunityBean bean = new SendCommunityBean();
        bean.setToken(user.getToken());
        bean.setDynamic_type(type);
        bean.setDynamic_content(content);
        bean.setDynamic_address(address);
        bean.setLatitude(address.isEmpty() ? "" : "39.12");
        bean.setLongitude(address.isEmpty() ? "" : "117.2");
        List<String> urls = new ArrayList<>();
        for (String f : files) urls.add(backend.baseUrl() + "static/" + f);
        bean.setImg_list(urls);
        Okhttp3Utils.SendCommunity(bean).execute().close();
        return JsonUtils.GetCommunityResult(Okhttp3Utils.GetCommunity(user.getToken(), "1", "", "", "1", "")
                .execute().body().string()).getData().get(0).getDynamic_id();
    }

    static void comment(UserBean user, String did, String content, String pid) throws Exception {
        SendCommentBean bean = new SendCommentBean();
        bean.setToken(user.getToken());
        bean.setDid(did);
        bean.setContent(content);
        bean.setPid(pid);
        Okhttp3Utils.SendComment(bean).execute().close();
    }

    static CommunityDetailSingleResult detail(UserBean user, String did) throws Exception {
        return JsonUtils.GetCommunityDetailResult(Okhttp3Utils.GetTopicDetailResult(user.getToken(), did)
                .execute().body().string()).getData();
    }

    /** Opens a detail screen as the lists do and waits until the author's name shows. */
    static <T extends Activity> T openDetail(Class<T> type, String did, String author) throws Exception {
        final T activity = open(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("dynamic_id", did));
        waitUntil(() -> author.equals(((TextView) activity.findViewById(R.id.name)).getText().toString()));
        return activity;
    }

    static RecyclerView comments(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.detail_page_lv_comment);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    /** The view with this id in the i-th row of the list. */
    static View row(RecyclerView list, int i, int id) throws Exception {
        // the screens fill their lists on OkHttp's thread and notify the adapter on the main thread
        View[] item = new View[1];
        waitUntil(() -> {
            list.layout(0, 0, 1000, 5000);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            item[0] = holder == null ? null : holder.itemView;
            return holder != null;
        });
        return id == 0 ? item[0] : item[0].findViewById(id);
    }

    /** Picks a small PNG in the gallery for the comment. */
    static void pickPicture(Activity detail) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(detail, R.id.xuantu);
        File png = new File(detail.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(png.getPath(), "image/png"));
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
    }

    /** Takes the step, then waits until the latest dialog has closed and the message shows. */
    static void saysSo(String message, Runnable step) throws Exception {
        ShadowToast.reset();
        step.run();
        waitUntil(() -> message.equals(toast()) && !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * A screen of another user's dynamic closes its dialogs and says so when the detail (a failed
     * first load or a deleted dynamic closes the screen), the report, the picture upload, the comment or the follow
     * fails on the network or is refused; the report waits for its reasons, and a failed comment
     * keeps its text and picture.
     */
    static <T extends Activity> void failuresCloseTheDialogsAndSaySo(Class<T> type, String did, String author) throws Exception {
        List<T> gone = new ArrayList<>();
        backend.fail("api/dynamic/detail", 0, null);
        saysSo("网络连接失败", () -> gone.add(open(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("dynamic_id", did))));
        assertTrue(gone.get(0).isFinishing());
        backend.fail("api/dynamic/detail", 200, "{\"code\":\"-1\",\"msg\":\"动态不存在或已删除\",\"data\":null}");
        saysSo("动态不存在或已删除", () -> gone.add(open(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("dynamic_id", did))));
        assertTrue(gone.get(1).isFinishing());
        backend.heal();
        backend.fail("api/home/reportreason", 0, null);
        menu(openDetail(type, did, author)).getContentView().findViewById(R.id.jubao).performClick();
        backend.heal();
        T detail = openDetail(type, did, author);
        menu(detail).getContentView().findViewById(R.id.jubao).performClick();
        RecyclerView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.recycle);
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1000, 2000);
        backend.fail("api/home/report", 0, null);
        saysSo("网络连接失败", () -> reasons.findViewHolderForAdapterPosition(0).itemView.performClick());
        pickPicture(detail);
        backend.fail("api/common/uploadimg", 0, null);
        saysSo("网络连接失败", () -> click(detail, R.id.send_comment));
        backend.fail("api/common/uploadimg", 500, "");
        saysSo("网络连接失败", () -> click(detail, R.id.send_comment));
        String refused = "{\"code\":\"-1\",\"msg\":\"不行\",\"data\":null}";
        backend.fail("api/common/uploadimg", 200, refused);
        saysSo("不行", () -> click(detail, R.id.send_comment));
        backend.heal();
        backend.fail("api/dynamic/comment", 200, refused);
        saysSo("不行", () -> click(detail, R.id.send_comment));
        backend.fail("api/dynamic/comment", 0, null);
        EditText box = detail.findViewById(R.id.et_comment);
        box.setText("hi");
        saysSo("网络连接失败", () -> click(detail, R.id.send_comment));
        // the failed comment keeps its text and picture; a deleted picture is not sent unseen
        assertEquals("hi", box.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.group3).getVisibility());
        backend.heal();
        click(detail, R.id.delete);
        click(detail, R.id.send_comment);
        waitUntil(() -> box.getText().length() == 0);
        UserBean me = AppSharePreferenceUtils.getObject(detail, "USER_INFO", UserBean.class);
        assertEquals("", detail(me, did).getList().get(0).getImg());
        // a picture sent alone after a failed text goes without that text
        backend.fail("api/dynamic/comment", 0, null);
        box.setText("yo");
        saysSo("网络连接失败", () -> click(detail, R.id.send_comment));
        backend.heal();
        box.setText("");
        pickPicture(detail);
        click(detail, R.id.send_comment);
        waitUntil(() -> detail(me, did).getList().size() == 2);
        assertEquals("", detail(me, did).getList().get(1).getContent());
        backend.fail("api/user/follow", 0, null);
        saysSo("网络连接失败", () -> click(detail, R.id.guanzhu));
        assertEquals("关注", ((TextView) detail.findViewById(R.id.guanzhu)).getText().toString());
    }

    /** Taps share once and returns the menu, which shows at once. */
    static PopupWindow menu(Activity detail) {
        click(detail, R.id.share);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu;
    }
}
