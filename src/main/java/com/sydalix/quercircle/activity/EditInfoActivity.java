/*
 * Screen where the user edits a profile: avatar, birth date and city, with links to separate name
 * and school editors. Labels are refilled from the USER_INFO object in shared preferences on every
 * resume. Choosing a date or a city stores it in a field and calls updateMyInfo. updateMyInfo
 * posts all held fields (school, avatarPath, area, sex, birth) together with the stored token.
 * Picking an image goes through onActivityResult, LoadPicture and uploadImages: the file is posted
 * as multipart, the returned path becomes avatarPath, the profile is resent, and on success the
 * same file is sent to JMessage as the chat avatar. Network callbacks run off the main thread, so
 * UI changes are posted with runOnUiThread.
 */
package com.sydalix.quercircle.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.DialogCreator;
import com.sydalix.quercircle.Util.GetTime;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.Util.RotateBitmap;
import com.sydalix.quercircle.Util.ToastUtil;
import com.sydalix.quercircle.Util.UrlString;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.ProvinceCityBean;
import com.sydalix.quercircle.entity.UserBean;
import com.sydalix.quercircle.widgets.RoundImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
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

import pub.devrel.easypermissions.EasyPermissions;

/**
 * desc: 个人信息editactivity
 */
public class EditInfoActivity extends BaseActivity {

    /**
     * Birth date packed as the number yyyyMMdd for JMessage, e.g. 7 March 1995 becomes 19950307;
     * only the date picker sets it.
     */
    private long birthNumber;
    private TextView reset_name;
    private TextView select_city;
    private TextView select_sex, select_birth;
    private ImageView nan, nv;
    private ImageView tv_finish;
    private Dialog select_sex_dialog;
    private RoundImageView select_photo;
    /**
     * Sent as a string with every profile update: the stored sex as initData shows it (1 男, 2 女).
     */
    private int sex = 1;
    /**
     * Date picker rebuilt by SelectBirth on each open; the custom confirm button in its layout
     * calls returnData and dismiss on this instance.
     */
    private TimePickerView select_time;
    /**
     * Request code passed to EasyPermissions when storage access has to be asked for before the
     * gallery can open.
     */
    private int WRITE_AND_READ_STORE = 10010;
    /**
     * Holds the latest gallery selection; LoadPicture clears and refills it and reads only item 0.
     */
    private List<LocalMedia> imagePaths = new ArrayList<>();

    /**
     * Parsed answer of the image upload; its code decides whether the profile is resent, the
     * logout dialog is shown, or the server message is toasted.
     */
    private BaseResult<String> pictureresult = null;
    /**
     * Server path of the uploaded avatar, empty until an upload answered with code 1 returns one;
     * from then on it goes into every profile update.
     */
    private String avatarPath = "";
    private BaseResult<List<String>> editresult = null;
    /**
     * Birth date as yyyy-MM-dd, empty until the picker returns a date on this screen.
     */
    private String birth = "";
    private String school = "";
    private ArrayList<ProvinceCityBean> options1Items = new ArrayList<>();//省
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();//市
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();//区
    /**
     * Chosen location as province name, a space and city name, empty until the city picker
     * confirms.
     */
    private String area = "";

    private TextView ed_school;

    /**
     * Registers with EventBus before building views; the matching unregister is in onDestroy, so
     * the two calls must stay paired.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editinfo);
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        select_photo = findViewById(R.id.select_photo);
        // The current avatar URL is UrlString.head_img followed by the stored USER_INFO avatar;
        // the placeholder shows until Glide has the image.
        Glide.with(this)
                .load(UrlString.head_img + AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getAvatar())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.shezhi_morentouxiang)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                ).into(select_photo);
        select_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both storage permissions must be granted before the gallery opens; without them
                // the user is asked, with request code 10010, and this click does not open the
                // gallery.
                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                //检查权限方法
                if (EasyPermissions.hasPermissions(EditInfoActivity.this, perms)) {
                    // 选择图片的方法
                    PictureSelector.create(EditInfoActivity.this)
                            .openGallery(PictureMimeType.ofImage())//相册 PictureMimeType.ofAll()、图片 ofImage()、视频 ofVideo()、音频 ofAudio()
                            .selectionMode(PictureConfig.SINGLE)//单选
                            .previewImage(true)//是否可预览图片
                            .enableCrop(true)//是否裁剪
                            .circleDimmedLayer(true)
                            .withAspectRatio(1, 1)//裁剪比例
                            .showCropFrame(false)//是否显示裁剪右侧边框
                            .showCropGrid(false)//是否显示裁剪边框网格
                            .isCamera(true)//是否显示相机按钮
                            .freeStyleCropEnabled(true)
                            .rotateEnabled(false)//截图旋转
                            .scaleEnabled(false)//截图缩放
                            .isDragFrame(false)//拖动
                            .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调
                } else {
                    EasyPermissions.requestPermissions(EditInfoActivity.this, "选择照片需要存储权限", WRITE_AND_READ_STORE, perms);
                }
            }
        });
        select_birth = findViewById(R.id.select_birth);
        select_birth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectBirth();
            }
        });
        tv_finish = findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen and sends nothing more, because each choice is sent as soon as
                // it is made.
                finish();
            }
        });
        reset_name = findViewById(R.id.reset_name);
        reset_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and school are edited in their own activities; onResume then reruns
                // initData, so the labels show the stored values again.
                startActivity(new Intent(EditInfoActivity.this, EditNameActivity.class));
            }
        });

        select_city = findViewById(R.id.select_city);
        select_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCity();
            }
        });

        select_sex = findViewById(R.id.select_sex);

        ed_school = findViewById(R.id.school);
        ed_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EditInfoActivity.this, EditSchoolActivity.class));
            }
        });

    }

    private void SelectBirth() {

        // The picker opens on today, and its range runs from startDate to selectedDate, that is,
        // from 1 January 1900 to today.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 0 here is January.
        startDate.set(1900, 0, 1);

        select_time = new TimePickerBuilder(EditInfoActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The date is kept as yyyy-MM-dd for the server and as the integer yyyyMMdd for
                // JMessage, e.g. 9 December 2001 gives birth "2001-12-09" and birthNumber
                // 20011209.
                birth = GetTime.getTime(date, "yyyy-MM-dd");
                birthNumber = Integer.valueOf(GetTime.getTime(date, "yyyyMMdd"));
                select_birth.setText(birth);
                // The server update starts first; the JMessage birthday update follows without
                // waiting for it, and its result callback does nothing.
                updateMyInfo();
                UserInfo myInfo = JMessageClient.getMyInfo();
                if (myInfo != null) {
                    myInfo.setBirthday(birthNumber);
                }
                JMessageClient.updateMyInfo(UserInfo.Field.birthday, myInfo, new BasicCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage) {
                    }
                });
            }
        })
                .setLayoutRes(R.layout.dialog_pickview, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // Inside the custom layout, tv_finish is the dialog's own confirm view,
                        // not the activity field with the same id; returnData hands the shown date
                        // to onTimeSelect, and then the picker closes.
                        final TextView tvFinish = v.findViewById(R.id.tv_finish);
                        final TextView tv_title = v.findViewById(R.id.tvTitle);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                select_time.returnData();
                                select_time.dismiss();
                            }
                        });
                        tv_title.setText("出生年月");
                    }
                })
                .setDecorView(findViewById(R.id.Constraint_editinfo))
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setOutSideCancelable(true)
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)
                .setRangDate(startDate, selectedDate)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .isDialog(false)
                .isCyclic(false)
                .build();

        select_time.show();
    }

    /**
     * Reads the USER_INFO object again for each label. A stored sex of "1" shows 男 and leaves sex
     * at 1; any other value shows 女 and sets sex to 2.
     */
    private void initData() {
        reset_name.setText(AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getUsername());
        if (AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getSex().equals("1")) {
            select_sex.setText("男");
        } else {
            select_sex.setText("女");
            sex = 2;
        }
        select_birth.setText(AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getBirth());
        select_city.setText(AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getArea());
        ed_school.setText(AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getSchool());
    }

    /**
     * On a finger down, if isShouldHideInput returns true for the focused view and the event, the
     * soft keyboard is hidden and editText loses focus before normal dispatch. Other events go
     * straight to the window and, if no view takes them, to onTouchEvent, the same steps the
     * default Activity dispatch takes.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //获得触摸事件 以及获得当前的焦点
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    hideKeyBoard(v);
                    if (editText != null) {
                        editText.clearFocus();
                    }
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes back to the front, so the labels are refilled from
        // USER_INFO after returning from the name or school editor.
        initData();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //  上传图片
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                LoadPicture(selectList);
            }
        }
    }

    /**
     * The selector runs in single mode, so only item 0 is used, and an empty list would make
     * get(0) throw. A cropped item is shown and uploaded from its crop path, otherwise from its
     * original path.
     */
    private void LoadPicture(List<LocalMedia> selectList) {
        imagePaths.clear();
        imagePaths.addAll(selectList);
        if (imagePaths.get(0).isCut()) {
            Glide.with(this)
                    .load(imagePaths.get(0).getCutPath())
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.shezhi_morentouxiang)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                    )
                    .into(select_photo);
            uploadImages(imagePaths.get(0).getCutPath());
        } else {
            Glide.with(this)
                    .load(imagePaths.get(0).getPath())
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.shezhi_morentouxiang)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                    )
                    .into(select_photo);
            uploadImages(imagePaths.get(0).getPath());
        }
    }

    /**
     * Content type declared for the multipart image part, fixed whatever format the chosen file
     * has.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * Shows the progress dialog, then chains three steps: the image upload, a profile update with
     * the returned path, and the JMessage avatar update. The local path is turned into a File once
     * for the upload and again for JMessage.
     */
    private void uploadImages(final String path) {
        showProgressDialog(this);
        File file = null;
        try {
            // samsungPhoneSetting turns the path into the File that is uploaded; if it throws,
            // nothing is uploaded and the user is told.
            file = RotateBitmap.samsungPhoneSetting(path);
        } catch (Exception e) {
            showMessage("图片上传失败");
            return;
        }
        // One form part named image, with file name image.png, carries the file.
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        multipartBodyBuilder.addPart(
                Headers.of("Content-Disposition", "form-data; name=\"image\"; filename=\"image.png\""),
                RequestBody.create(MEDIA_TYPE_PNG, file));
        MultipartBody multipartBody = multipartBodyBuilder.build();
        Request request = new Request.Builder()
                .url(UrlString.head + UrlString.image)
                .post(multipartBody)
                .build();
        // A new OkHttpClient is built per upload; its callbacks run on an OkHttp thread, which is
        // why every view or toast change below goes through runOnUiThread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("", "1231313123123123");
                showMessage("网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx answer closes the body and reports failure. A 2xx body is read as a
                // string and parsed, and a parse exception is ignored.
                if (response.isSuccessful()) {
                    String string = response.body().string();
                    try {
                        pictureresult = JsonUtils.PicturesResult(string);
                    } catch (Exception e) {

                    }
                    if (pictureresult != null) {
                        // Code 1 means the upload worked and data holds the stored image path.
                        if (pictureresult.getCode().equals("1")) {
                            avatarPath = pictureresult.getData();
                            EditInfoActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The profile is resent from the main thread with the new
                                    // avatarPath and the other held fields.
                                    Okhttp3Utils.PrefectInfo("",
                                            AppSharePreferenceUtils.getObject(EditInfoActivity.this, "USER_INFO", UserBean.class).getToken(),
                                            school, avatarPath, area, sex + "", birth)
                                            .enqueue(new Callback() {
                                                @Override
                                                public void onFailure(Call call, IOException e) {
                                                    showMessage("网络连接失败");
                                                }

                                                @Override
                                                public void onResponse(Call call, Response response) throws IOException {
                                                    String string = response.body().string();
                                                    try {
                                                        editresult = JsonUtils.EditResult(string);
                                                    } catch (Exception e) {

                                                    }
                                                    if (editresult != null) {
                                                        if (editresult.getCode().equals("1")) {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // The image file is rebuilt from path the same way
                                                                    // as for the upload, then handed to JMessage.
                                                                    File file = null;
                                                                    try {
                                                                        file = RotateBitmap.samsungPhoneSetting(path);
                                                                    } catch (Exception e) {

                                                                    }
                                                                    JMessageClient.updateUserAvatar(file, new BasicCallback() {
                                                                        @Override
                                                                        public void gotResult(int status, String desc) {
                                                                            // Only a zero status closes the progress dialog and
                                                                            // shows JMessage's description text.
                                                                            if (status == 0) {
                                                                                dismissProgressDialog();
                                                                                ToastUtil.shortToast(EditInfoActivity.this, desc);
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                        } else {
                                                            EditInfoActivity.this.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    dismissProgressDialog();
                                                                    Toast.makeText(EditInfoActivity.this, editresult.getMsg(), Toast.LENGTH_SHORT).show();
                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                            });
                                    // This dismiss runs as soon as the profile request is queued,
                                    // before its answer arrives.
                                    dismissProgressDialog();
                                }
                            });
                        } else if (pictureresult.getCode().equals("20003")) {
                            EditInfoActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    DialogCreator.createLogoutDialog(EditInfoActivity.this, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            v.getId();
                                        }
                                    });
                                    Toast.makeText(EditInfoActivity.this, pictureresult.getMsg(), Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            // Any other code closes the progress dialog and shows the server
                            // message.
                            EditInfoActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    Toast.makeText(EditInfoActivity.this, pictureresult.getMsg(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                } else {
                    response.close();
                    showMessage("图片上传失败");
                }
            }
        });
    }

    /**
     * Called after a date or city is chosen. Code 1 closes the progress dialog without a message;
     * any other code closes it and toasts the server message.
     */
    private void updateMyInfo() {
        showProgressDialog(this);
        // Every edit sends the whole profile: school, avatar path, area, sex and birth as held in
        // this activity. Fields not chosen on this screen are sent empty, which the server leaves
        // as they are, and sex as stored.
        Okhttp3Utils.PrefectInfo("",
                AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken(),
                school, avatarPath, area, sex + "", birth)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        showMessage("网络连接失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read and parsed on the OkHttp thread, and parse exceptions
                        // are ignored.
                        String string = response.body().string();
                        try {
                            editresult = JsonUtils.EditResult(string);
                        } catch (Exception e) {

                        }
                        if (editresult != null) {
                            if (editresult.getCode().equals("1")) {
                                EditInfoActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                    }
                                });
                            } else {
                                EditInfoActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        Toast.makeText(EditInfoActivity.this, editresult.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Each open reads the raw city resource as UTF-8 text, parses it with Gson into a province
     * list, rebuilds the picker lists, and shows a two-level province and city picker.
     */
    private void selectCity() {
        hideKeyBoard(select_city);
        String JsonData;
        InputStream inputStream = this.getResources().openRawResource(R.raw.city);
        StringBuilder stringBuilder = new StringBuilder();
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader br = new BufferedReader(inputStreamReader);
            String line;
            while ((line = br.readLine()) != null) {
                // Lines are joined without separators, which leaves the JSON structure intact.
                stringBuilder.append(line);
            }
            inputStreamReader.close();
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The raw stream is closed in its own try, so it is released even when reading failed.
            inputStream.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        JsonData = stringBuilder.toString();
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<ProvinceCityBean>>() {
        }.getType();
        ArrayList<ProvinceCityBean> list = gson.fromJson(JsonData, type);
        // 添加省份数据
        initJsonData(list);
        OptionsPickerView pvOptions = new OptionsPickerBuilder(EditInfoActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 and options2 index the same province in options1Items and
                // options2Items; e.g. province name A with city B gives "A B", which is shown,
                // kept in area and sent to the server.
                String tx = options1Items.get(options1).areaName
                        + " "
                        + options2Items.get(options1).get(options2);
                select_city.setText(tx);
                area = tx;
                updateMyInfo();
            }
        })
                .setTitleText("城市选择")
                .setSubmitText("确定")
                .setCancelText("取消")
                .setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(Color.GRAY)//设置分割线的颜色
                .setSelectOptions(0, 0)//默认选中项
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .build();
        // Passing null for the third level makes the picker show only province and city, so the
        // county lists do not appear.
        pvOptions.setPicker(options1Items, options2Items, null);//二级选择器
        pvOptions.show();
    }

    /**
     * options1Items becomes the parsed list itself. For each province, in list order, a list of
     * its city names goes to options2Items and a list holding each city's county names goes to
     * options3Items.
     */
    private void initJsonData(ArrayList<ProvinceCityBean> list) {
        options1Items = list;
        for (int i = 0; i < list.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）
            for (int c = 0; c < list.get(i).cities.size(); c++) {//遍历该省份的所有城市
                String cityName = list.get(i).cities.get(c).areaName;
                CityList.add(cityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (list.get(i).cities.get(c).counties == null
                        || list.get(i).cities.get(c).counties.size() == 0) {
                    City_AreaList.add("");
                } else {

                    for (int d = 0; d < list.get(i).cities.get(c).counties.size(); d++) {//该城市对应地区所有数据
                        String AreaName = list.get(i).cities.get(c).counties.get(d).areaName;

                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }
            /**
             * 添加城市数据
             */
            options2Items.add(CityList);
            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the EventBus register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
