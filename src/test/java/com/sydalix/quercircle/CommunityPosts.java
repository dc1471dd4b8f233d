package com.sydalix.quercircle;

import android.Manifest;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.adapter.CommunityAdapter;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.Util.UrlString;
import com.sydalix.quercircle.entity.CommunityItem;
import com.sydalix.quercircle.entity.SendCommunityBean;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dynamics for the community tests, made the way the app makes them (upload, then SendCommunity). */
public final class CommunityPosts {
    private CommunityPosts() {
    }

    /** Grants what every screen asks for on start, so no permission request is started. */
    public static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    /** Posts a dynamic as the user with this token: type "0" with a video, "1" with n pictures. */
    public static void post(String token, String type, String content, int n, String label, String school) throws Exception {
        List<String> paths = new ArrayList<>();
        if (n > 0) {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (int i = 0; i < n; i++) {
                form.addFormDataPart("image[]", i + (type.equals("0") ? ".mp4" : ".png"),
                        RequestBody.create(MediaType.parse("application/octet-stream"), new byte[]{1, 2, (byte) i}));
            }
            Request upload = new Request.Builder().url(UrlString.head + UrlString.images).post(form.build()).build();
            paths = JsonUtils.EditResult(new OkHttpClient().newCall(upload).execute().body().string()).getData();
        }
        SendCommunityBean bean = new SendCommunityBean();
        bean.setToken(token);
        bean.setDynamic_type(type);
        bean.setDynamic_content(content);
        bean.setDynamic_address("");
        bean.setDynamic_label(label);
        bean.setSchool_id(school);
        bean.setImg_list(paths);
        String msg = Okhttp3Utils.SendCommunity(bean).execute().body().string();
        if (!msg.contains("\"code\":\"1\"")) throw new IllegalStateException(msg);
    }

    /** A private field (data a screen loads without showing it). */
    public static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The row with this text in a list of dynamics, or -1. */
    public static int row(RecyclerView list, String content) {
        List<CommunityItem> rows = ((CommunityAdapter) list.getAdapter()).getData();
        for (int i = 0; i < rows.size(); i++) if (content.equals(rows.get(i).getDynamic_content())) return i;
        return -1;
    }

    /** A view of the row with this text. */
    public static View view(RecyclerView list, String content, int id) {
        return list.findViewHolderForAdapterPosition(row(list, content)).itemView.findViewById(id);
    }

    /** Taps the row's "…" and returns the menu it shows at once. */
    public static PopupWindow menu(RecyclerView list, String content) {
        view(list, content, R.id.point).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu;
    }

    /** The feed (my "0") as the user with this token sees it, newest first. */
    public static List<CommunityItem> feed(String token, String label, String school) throws Exception {
        return JsonUtils.GetCommunityResult(Okhttp3Utils.GetCommunity(token, "1", label, school, "0", "").execute()
                .body().string()).getData();
    }
}
