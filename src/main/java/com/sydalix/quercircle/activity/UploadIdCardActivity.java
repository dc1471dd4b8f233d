/*
 * Collects a name, an identity number and gallery photos of the card's two sides, then submits
 * them for certification. Each side's picker uses its own request code, so onActivityResult knows
 * which path and preview to set. Submitting runs a strict chain of asynchronous calls: upload the
 * front and keep its URL in frontUrl, upload the back, then send both URLs with the name, number
 * and stored token. A failed request or an answer that does not parse to code "1" stops the chain
 * at that step and goes to showMessage.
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
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.Util.ToastUtil;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.UserBean;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 实名认证: name, identity number and photos of both sides of the card. Both photos are uploaded,
 * then sent with the name and number to user/userCert.
 */
public class UploadIdCardActivity extends BaseActivity {

    /** Picker request codes, one per side of the card. */
    private static final int FRONT = 1, BACK = 2;
    /**
     * id_front and id_back are both the pick buttons and the previews of the chosen photos.
     */
    private ImageView back, id_front, id_back;
    private EditText id_name, id_number;
    private Button id_submit;
    /**
     * Empty string means that side has not been picked; submit checks both before any upload
     * starts.
     */
    private String frontPath = "", backPath = "";
    /**
     * Written by the front upload's callback and read later by certify, so the front must finish
     * before the back is sent.
     */
    private String frontUrl = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_id_card);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        id_name = findViewById(R.id.id_name);
        id_number = findViewById(R.id.id_number);
        id_front = findViewById(R.id.id_front);
        id_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhoto(FRONT);
            }
        });
        id_back = findViewById(R.id.id_back);
        id_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhoto(BACK);
            }
        });
        id_submit = findViewById(R.id.id_submit);
        id_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text fields are checked first, then the photos; input that is blank after
                // trimming counts as empty.
                if (id_name.getText().toString().trim().equals("") || id_number.getText().toString().trim().equals("")) {
                    ToastUtil.shortToast(UploadIdCardActivity.this, "请填写姓名和身份证号");
                } else if (frontPath.equals("") || backPath.equals("")) {
                    ToastUtil.shortToast(UploadIdCardActivity.this, "请选择照片");
                } else {
                    showProgressDialog(UploadIdCardActivity.this);
                    // Only the front is started here; the back upload is launched from the front's
                    // callback.
                    upload(frontPath, true);
                }
            }
        });
    }

    /**
     * The side constant doubles as the picker's request code, 1 for the front and 2 for the back.
     */
    private void pickPhoto(int side) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .forResult(side);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and unrelated request codes leave both paths as they were.
        if (resultCode == RESULT_OK && (requestCode == FRONT || requestCode == BACK)) {
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            if (list.size() > 0) {
                // For example requestCode 2 stores the path in backPath and loads the preview into
                // id_back.
                String path = list.get(0).getPath();
                if (requestCode == FRONT) {
                    frontPath = path;
                } else {
                    backPath = path;
                }
                Glide.with(this).load(new File(path)).into(requestCode == FRONT ? id_front : id_back);
            }
        }
    }

    /**
     * Uploads one photo (part "image"): the front first, then the back; with both paths back the
     * certification is sent.
     */
    private void upload(String path, final boolean front) {
        // The callback runs on an OkHttp worker thread, not the main thread.
        Okhttp3Utils.UploadImg(new File(path)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage("图片上传失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                BaseResult<String> result = null;
                try {
                    // A parse failure is swallowed and leaves result null, which is handled like a
                    // failed upload.
                    result = JsonUtils.PicturesResult(responseText);
                } catch (Exception e) {
                }
                // A missing or non-"1" answer ends the chain here, and certify is not reached.
                if (result == null || !result.getCode().equals("1")) {
                    showMessage(result == null ? "图片上传失败" : result.getMsg());
                } else if (front) {
                    // The front's URL is kept in the field, and the next call passes false so its
                    // callback goes on to certify.
                    frontUrl = result.getData();
                    upload(backPath, false);
                } else {
                    // The back's URL is passed straight to certify instead of being stored.
                    certify(result.getData());
                }
            }
        });
    }

    private void certify(String backUrl) {
        // The token is read from the stored USER_INFO object at the moment of submitting.
        String token = AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken();
        // Name and number are read from the fields again now, so text edited during the uploads is
        // what gets sent.
        Okhttp3Utils.UserCert(token, id_name.getText().toString().trim(), id_number.getText().toString().trim(),
                frontUrl, backUrl).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage("提交失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                BaseResult<List<String>> result = null;
                try {
                    result = JsonUtils.EditResult(body);
                } catch (Exception e) {
                }
                if (result != null && result.getCode().equals("1")) {
                    final String msg = result.getMsg();
                    // Closing the dialog, the Toast and finish() are moved onto the main thread
                    // from this callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            Toast.makeText(UploadIdCardActivity.this, msg, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                } else {
                    // A parsed failure shows the server's msg; an unparseable answer shows the
                    // generic submit-failed text.
                    showMessage(result == null ? "提交失败" : result.getMsg());
                }
            }
        });
    }
}
