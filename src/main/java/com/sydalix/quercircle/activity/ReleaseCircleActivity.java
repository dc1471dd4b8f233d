/*
 * Form for publishing a circle. onCreate builds the form and fetches the category list in the
 * background, and the user fills fields through dialogs and pickers, with chosen pictures kept in
 * imagePaths. The send button starts a chain in which uploadNext() uploads one picture per call
 * and calls itself from the response until uploaded matches imagePaths. publish() then posts all
 * fields together with the server paths. On success it posts MessageUpdate on EventBus and closes
 * the screen.
 */
package com.sydalix.quercircle.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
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
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.ClassIfCation;
import com.sydalix.quercircle.entity.GidResult;
import com.sydalix.quercircle.entity.MessageUpdate;
import com.sydalix.quercircle.entity.UserBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 发起圈子: title, category, payment type, start/end time, address, requirement, quotas and up to
 * three pictures. The pictures are uploaded one by one first, then the circle is published.
 */
public class ReleaseCircleActivity extends BaseActivity {

    /**
     * Shown as they are in the pay dialog; the chosen label text itself is what gets sent to the
     * server.
     */
    private static final String[] PAY_TYPES = {"AA", "免费", "我请客"};
    private ImageView back;
    private EditText rc_title, rc_address, rc_requirement, rc_man_num, rc_woman_num, rc_total_num;
    private TextView rc_classification, rc_pay_type, rc_start_time, rc_end_time;
    private LinearLayout rc_images;
    private Button rc_send;
    /** Category names and ids, parents followed by their children. */
    private List<String> classNames = new ArrayList<>();
    /**
     * Kept index-aligned with classNames, so a dialog position picks the matching id.
     */
    private List<String> classIds = new ArrayList<>();
    /**
     * Empty until a category is chosen, and sent empty if none is.
     */
    private String classification_id = "";
    /**
     * Local paths of the picked pictures, at most three.
     */
    private List<String> imagePaths = new ArrayList<>();
    /** Server paths of the pictures uploaded so far, in picking order. */
    private List<String> uploaded = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_circle);
        initView();
        // The categories arrive asynchronously; until they do, the category dialog lists no items.
        loadClassification();
    }

    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rc_title = findViewById(R.id.rc_title);
        rc_address = findViewById(R.id.rc_address);
        rc_requirement = findViewById(R.id.rc_requirement);
        rc_man_num = findViewById(R.id.rc_man_num);
        rc_woman_num = findViewById(R.id.rc_woman_num);
        rc_total_num = findViewById(R.id.rc_total_num);
        rc_classification = findViewById(R.id.rc_classification);
        rc_classification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ReleaseCircleActivity.this)
                        .setItems(classNames.toArray(new String[0]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Child names carry four leading spaces in classNames; trim
                                // removes them for the label.
                                classification_id = classIds.get(which);
                                rc_classification.setText(classNames.get(which).trim());
                            }
                        }).show();
            }
        });
        rc_pay_type = findViewById(R.id.rc_pay_type);
        rc_pay_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ReleaseCircleActivity.this)
                        .setItems(PAY_TYPES, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the label is kept; publish reads it back from this view.
                                rc_pay_type.setText(PAY_TYPES[which]);
                            }
                        }).show();
            }
        });
        rc_start_time = findViewById(R.id.rc_start_time);
        rc_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(rc_start_time);
            }
        });
        rc_end_time = findViewById(R.id.rc_end_time);
        rc_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(rc_end_time);
            }
        });
        rc_images = findViewById(R.id.rc_images);
        rc_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureSelector.create(ReleaseCircleActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(3)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });
        rc_send = findViewById(R.id.rc_send);
        rc_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the title is checked; every other field may be empty and is sent as typed.
                if (rc_title.getText().toString().trim().equals("")) {
                    ToastUtil.shortToast(ReleaseCircleActivity.this, "请填写标题");
                    return;
                }
                showProgressDialog(ReleaseCircleActivity.this);
                // Clearing makes the chain start again from the first picture, so sending again
                // after a failed upload re-uploads every picture.
                uploaded.clear();
                // With no pictures, uploadNext publishes straight away.
                uploadNext();
            }
        });
    }

    /** Writes the picked date and time ("yyyy-MM-dd HH:mm") into the given view. */
    private void pickTime(final TextView target) {
        // The type flags turn on year, month, day, hour and minute and leave seconds off, matching
        // the format written.
        new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                target.setText(GetTime.getTime(date, "yyyy-MM-dd HH:mm"));
            }
        }).setType(new boolean[]{true, true, true, true, true, false}).build().show();
    }

    private void loadClassification() {
        // A failure is ignored; the category list simply stays empty.
        Okhttp3Utils.GetClassification().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp worker thread; the body can be read only once, so it is kept
                // in a local.
                String body = response.body().string();
                BaseResult<List<ClassIfCation>> result = null;
                try {
                    // A parse error leaves result null, which is handled like a non-success code.
                    result = JsonUtils.GetClassIfCationResult(body);
                } catch (Exception e) {
                }
                // Code "1" is the success code.
                if (result != null && result.getCode().equals("1") && result.getData() != null) {
                    final List<String> names = new ArrayList<>();
                    final List<String> ids = new ArrayList<>();
                    for (ClassIfCation item : result.getData()) {
                        names.add(item.getDiamond_name());
                        ids.add(item.getDiamond_id());
                        if (item.getChild() != null) {
                            for (ClassIfCation.Child child : item.getChild()) {
                                // Children follow their parent with a four-space indent, so the
                                // flat list reads as a tree; for example, parent A with children B
                                // and C gives A, "    B", "    C".
                                names.add("    " + child.getDiamond_name());
                                ids.add(child.getDiamond_id());
                            }
                        }
                    }
                    // The lists are built on the worker thread and appended on the UI thread,
                    // where the dialog reads them.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Appended rather than replaced; loadClassification runs once, from
                            // onCreate.
                            classNames.addAll(names);
                            classIds.addAll(ids);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            // A new pick replaces the earlier pictures.
            imagePaths.clear();
            rc_images.removeAllViews();
            // Thumbnail side is 80 scaled by mDensity; for example, mDensity 3 gives 240.
            int size = (int) (80 * mDensity);
            for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
                // Stops at three even if the picker returns more.
                if (imagePaths.size() == 3) {
                    break;
                }
                imagePaths.add(media.getPath());
                ImageView image = new ImageView(this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                rc_images.addView(image, new LinearLayout.LayoutParams(size, size));
                Glide.with(this).load(new File(media.getPath())).into(image);
            }
        }
    }

    /**
     * Uploads the next picture not yet uploaded (single upload, part "image"); after the last one
     * the circle is published.
     */
    private void uploadNext() {
        // End of the chain: once every picked picture has a server path, publish. With no
        // pictures, 0 == 0 publishes at once.
        if (uploaded.size() == imagePaths.size()) {
            publish();
            return;
        }
        // uploaded.size() is the index of the next picture; after two successes, index 2 (the
        // third picture) goes up.
        Okhttp3Utils.UploadImg(new File(imagePaths.get(uploaded.size()))).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request stops the chain and nothing is published; the next send click
                // clears uploaded and starts over.
                showMessage("图片上传失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                BaseResult<String> result = null;
                try {
                    result = JsonUtils.PicturesResult(responseText);
                } catch (Exception e) {
                }
                if (result != null && result.getCode().equals("1")) {
                    // Added before recursing, so the next call picks the following index.
                    uploaded.add(result.getData());
                    uploadNext();
                } else {
                    // Shows the server message when the response parsed, and a generic failure
                    // text otherwise.
                    showMessage(result == null ? "图片上传失败" : result.getMsg());
                }
            }
        });
    }

    private void publish() {
        // Reads the stored user; its token is sent with the request and its area is sent as the
        // city.
        UserBean user = AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class);
        // A missing area is sent as an empty string.
        String city = user.getArea() == null ? "" : user.getArea();
        // Unused picture slots are sent as "" through image(). The picture count is at least 1, so
        // 0 pictures send "1" and 2 pictures send "2", and the two "" arguments are always sent
        // empty.
        Okhttp3Utils.ReleaseCircle(user.getToken(), rc_title.getText().toString().trim(), classification_id,
                rc_pay_type.getText().toString(), rc_start_time.getText().toString(), rc_end_time.getText().toString(),
                rc_address.getText().toString().trim(), rc_requirement.getText().toString().trim(),
                rc_man_num.getText().toString().trim(), rc_woman_num.getText().toString().trim(),
                rc_total_num.getText().toString().trim(), image(0), image(1), image(2),
                String.valueOf(Math.max(1, uploaded.size())), "", "", city).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage("发布失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                BaseResult<GidResult> result = null;
                try {
                    result = JsonUtils.GidResult(body);
                } catch (Exception e) {
                }
                // On success the dialog is dismissed, the server message is shown and
                // MessageUpdate is posted before the screen closes.
                if (result != null && result.getCode().equals("1")) {
                    final String msg = result.getMsg();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            Toast.makeText(ReleaseCircleActivity.this, msg, Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new MessageUpdate());
                            finish();
                        }
                    });
                } else {
                    // Shows the server message when the response parsed, and a generic failure
                    // text otherwise.
                    showMessage(result == null ? "发布失败" : result.getMsg());
                }
            }
        });
    }

    private String image(int index) {
        // Server path of the picture at index, or "" when fewer were uploaded; with one picture,
        // image(1) and image(2) are "".
        return index < uploaded.size() ? uploaded.get(index) : "";
    }
}
