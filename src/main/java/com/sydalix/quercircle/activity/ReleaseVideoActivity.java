/*
 * Lets the user pick one video from the gallery, add text and publish it as a community dynamic.
 * onActivityResult fills videoPath. The send button then fills a SendCommunityBean on the UI
 * thread and starts two asynchronous requests in a fixed order: uploadVideo posts the file, and
 * only when the server answers with code "1" does send post the bean with the returned paths. Both
 * OkHttp callbacks run off the main thread, so success work is moved onto it with runOnUiThread,
 * and every failure goes through showMessage.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.GetTime;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.Util.ToastUtil;
import com.sydalix.quercircle.Util.UrlString;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.CommunityUpdate;
import com.sydalix.quercircle.entity.SendCommunityBean;
import com.sydalix.quercircle.entity.UserBean;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts a video dynamic (dynamic_type "0"). Extras as for ReleasePicActivity: "from", "label" and,
 * for from "2", "school_id". The video goes up through the multi-picture upload as "0.mp4"; the
 * returned path list becomes img_list.
 */
public class ReleaseVideoActivity extends BaseActivity {

    /**
     * Content type of the upload part, set to MP4 whatever format the picked file actually has.
     */
    private static final MediaType MEDIA_TYPE_MP4 = MediaType.parse("video/mp4");
    private ImageView back, rv_video;
    private EditText rv_content;
    private Button rv_send;
    /**
     * Empty string means no video has been picked; the send button tests equals(""), so keeping it
     * non-null keeps that test from throwing.
     */
    private String videoPath = "";
    /**
     * label and school_id stay "" when the extras are absent, so the bean then carries empty
     * strings rather than null.
     */
    private String label = "";
    private String school_id = "";
    /**
     * Rebuilt on each send tap and filled in two steps: the text fields on the UI thread, then
     * img_list in the upload callback, which send() relies on.
     */
    private SendCommunityBean sendCommunityBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null extra leaves the "" default in place.
        if (getIntent().getStringExtra("label") != null) {
            label = getIntent().getStringExtra("label");
        }
        if (getIntent().getStringExtra("school_id") != null) {
            school_id = getIntent().getStringExtra("school_id");
        }
        setContentView(R.layout.activity_release_video);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rv_content = findViewById(R.id.rv_content);
        rv_video = findViewById(R.id.rv_video);
        rv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is limited to videos and to one item; the choice comes back through
                // onActivityResult with CHOOSE_REQUEST.
                PictureSelector.create(ReleaseVideoActivity.this)
                        .openGallery(PictureMimeType.ofVideo())
                        .maxSelectNum(1)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });
        rv_send = findViewById(R.id.rv_send);
        rv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a picked video nothing is built or sent; only a toast asks for a video.
                if (videoPath.equals("")) {
                    ToastUtil.shortToast(ReleaseVideoActivity.this, "请选择视频");
                    return;
                }
                sendCommunityBean = new SendCommunityBean();
                sendCommunityBean.setDynamic_content(rv_content.getText().toString().trim());
                // Posting time is formatted to the minute with the yyyy-MM-dd HH:mm pattern.
                sendCommunityBean.setDynamic_time(GetTime.getTime(new Date(), "yyyy-MM-dd HH:mm"));
                sendCommunityBean.setDynamic_type("0");
                sendCommunityBean.setDynamic_label(label);
                sendCommunityBean.setSchool_id(school_id);
                sendCommunityBean.setToken(AppSharePreferenceUtils.getObject(ReleaseVideoActivity.this, "USER_INFO", UserBean.class).getToken());
                // The dialog stays up across both requests; on success the UI-thread block in
                // send() dismisses it.
                showProgressDialog(ReleaseVideoActivity.this);
                uploadVideo();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, so an earlier videoPath survives
        // them.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            // An empty result list also keeps the previous selection and preview.
            if (list.size() > 0) {
                videoPath = list.get(0).getPath();
                // Glide shows a frame of a local video file.
                Glide.with(this).load(new File(videoPath)).into(rv_video);
            }
        }
    }

    private void uploadVideo() {
        // One part in the multi-picture field "image[]" with the fixed filename "0.mp4", so the
        // server sees the same name whatever the local file is called.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"image[]\"; filename=\"0.mp4\""),
                        RequestBody.create(MEDIA_TYPE_MP4, new File(videoPath)))
                .build();
        // A fresh OkHttpClient sends this request; enqueue returns at once and the callback below
        // runs on an OkHttp worker thread.
        Request request = new Request.Builder().url(UrlString.head + UrlString.images).post(body).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage("视频上传失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                BaseResult<List<String>> result = null;
                // Parse errors are swallowed on purpose: result stays null and the user gets the
                // generic upload-failed text.
                try {
                    result = JsonUtils.EditResult(responseText);
                } catch (Exception e) {
                }
                if (result != null && result.getCode().equals("1")) {
                    // The server's path list becomes img_list; send() starts only here, so the
                    // bean is never posted without it.
                    sendCommunityBean.setImg_list(result.getData());
                    send();
                } else {
                    showMessage(result == null ? "视频上传失败" : result.getMsg());
                }
            }
        });
    }

    private void send() {
        Okhttp3Utils.SendCommunity(sendCommunityBean).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage("发布失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String info = response.body().string();
                BaseResult<List<String>> result = null;
                try {
                    // Only the code and msg of the parsed answer are used here; the data list is
                    // ignored.
                    result = JsonUtils.EditResult(info);
                } catch (Exception e) {
                }
                if (result != null && result.getCode().equals("1")) {
                    final String msg = result.getMsg();
                    // The dialog, the Toast and finish() need the main thread, so they are queued
                    // onto it from this worker-thread callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            Toast.makeText(ReleaseVideoActivity.this, msg, Toast.LENGTH_SHORT).show();
                            // CommunityUpdate is posted before finish() so subscribers can reload
                            // their lists with the new dynamic.
                            EventBus.getDefault().post(new CommunityUpdate());
                            finish();
                        }
                    });
                } else {
                    // A parsed failure shows the server's own msg; an unparseable answer shows the
                    // generic publish-failed text.
                    showMessage(result == null ? "发布失败" : result.getMsg());
                }
            }
        });
    }
}
