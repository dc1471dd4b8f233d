/*
 * Collects the second step of profile setup: sex, chosen with two icons, and a birth date, chosen
 * in an embedded date picker. These are combined with the photo path and name passed in by the
 * launching Intent. Tapping next runs the steps in order: it checks that a date was picked and
 * that storage permission is held, uploads the photo as a multipart PNG, then posts the profile
 * with the returned avatar path and the saved user token. On success it also pushes the avatar,
 * birthday, gender and nickname to the JMessage IM account, opens MainActivity and finishes the
 * tracked activities. The OkHttp callbacks run on background threads, so results are stored in
 * fields and UI work is posted through runOnUiThread.
 */
package com.sydalix.quercircle.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.ActManager;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.GetTime;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.Util.RotateBitmap;
import com.sydalix.quercircle.Util.UrlString;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.UserBean;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 此activity 是  输入信息的第二步activity
 */
public class PrefectinfoTwoActivity extends BaseActivity {

    private ImageView iv_nan, ic_nv,next;  //男 女图标  下一步按钮
    private TextView tv_nan, tv_nv;  //男 女文字
    private TextView select_birth;  //选择生日
    /**
     * Stays 0 until onTimeSelect fires, then becomes 1; the next button refuses to upload while it
     * is 0.
     */
    private int flag = 0;
    /**
     * Filled from the launching Intent's extras; photo is a local image path that uploadImages
     * reads twice.
     */
    private String photo = "", name = "";
    /**
     * Held in fields rather than locals so the Runnables posted to the UI thread can read the
     * parsed server replies.
     */
    private BaseResult<String> pictureresult = null;
    private BaseResult<List<String>> editresult = null;
    /**
     * Server-side avatar location taken from the upload reply's data and sent on in the profile
     * request.
     */
    private String avatarPath = "";
    /**
     * Kept as a field so the custom finish button built inside the picker layout can call
     * returnData and dismiss on it.
     */
    private TimePickerView select_time;

    /**
     * Two encodings of the same date: birth is "yyyy-MM-dd" for the server, birthNumber is
     * yyyyMMdd as a number for the IM profile.
     */
    private String birth = "";
    private long birthNumber;
    /**
     * 1 means male and 2 means female; it starts at 1, so male is sent unless the female icon is
     * tapped.
     */
    private int sex = 1;
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    /**
     * Request code passed to EasyPermissions when storage access must be asked for.
     */
    private int WRITE_AND_READ_STORE = 10010;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prectinfo_two);

        // getStringExtra returns null for a missing key rather than throwing, so photo or name can
        // end up null instead of "".
        try {
            photo = getIntent().getStringExtra("photo");
            name = getIntent().getStringExtra("name");
        }catch (Exception e){

        }
        initView();

    }

    /**
     * 初始化View  给控件设置监听器
     */
    private void initView() {
        iv_nan = this.findViewById(R.id.iv_nan);
        ic_nv = this.findViewById(R.id.ic_nv);
        tv_nan = this.findViewById(R.id.tv_nan);
        tv_nv = this.findViewById(R.id.tv_nv);

        // Each sex listener swaps both icons and both label colours, so only one option looks
        // selected, and records the choice in sex.
        iv_nan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_nan.setImageResource(R.mipmap.xuanzhongnan);
                ic_nv.setImageResource(R.mipmap.weixuanzhongnv);
                tv_nan.setTextColor(getResources().getColor(R.color.colorBlack));
                tv_nv.setTextColor(getResources().getColor(R.color.color9BGray));
                sex = 1;
            }
        });
        ic_nv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_nan.setImageResource(R.mipmap.weixuanzhongnan);
                ic_nv.setImageResource(R.mipmap.xuanzhongnv);
                tv_nan.setTextColor(getResources().getColor(R.color.color9BGray));
                tv_nv.setTextColor(getResources().getColor(R.color.colorBlack));
                sex = 2;
            }
        });
        select_birth = this.findViewById(R.id.select_birth);
        select_birth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectBirth();
            }
        });

        next = this.findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A birth date is required before anything is sent; flag is only set by the
                // picker's selection callback.
                if (flag == 1) {
                    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                    // The upload reads the photo file, so both storage permissions must be held;
                    // otherwise they are requested and this tap sends nothing.
                    if (EasyPermissions.hasPermissions(PrefectinfoTwoActivity.this, perms)) {
                        showProgressDialog(PrefectinfoTwoActivity.this);
                        uploadImages(photo);
                    } else {
                        EasyPermissions.requestPermissions(PrefectinfoTwoActivity.this, "上传头像需要存储权限", WRITE_AND_READ_STORE, perms);
                    }
                } else {
                    Toast.makeText(PrefectinfoTwoActivity.this, "请选择生日", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 选择日期的dialog
     */
    private void SelectBirth() {

        // selectedDate is "now" and serves as both the initial position and the range end, so the
        // selectable range runs from 1900-01-01 to today. Calendar months are 0-based, so
        // set(1900, 0, 1) means January 1.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        endDate.set(2050, 11, 31);

        select_time = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // For a pick of 5 March 1990 the label shows "1990   年      03   月      05   日",
                // birth becomes "1990-03-05" and birthNumber 19900305.
                select_birth.setText(GetTime.getTime(date,"yyyy   年      MM   月      dd   日"));
                birth = GetTime.getTime(date,"yyyy-MM-dd");
                birthNumber = Integer.valueOf(GetTime.getTime(date, "yyyyMMdd"));
                flag = 1;
            }
        }).setLayoutRes(R.layout.dialog_pickview, new CustomListener() {
            @Override
            public void customLayout(View v) {

                // The custom layout replaces the stock buttons; finish calls returnData, which
                // fires onTimeSelect above, and then hides the picker.
                final TextView tv_finish = v.findViewById(R.id.tv_finish);
                final TextView tvTitle = v.findViewById(R.id.tvTitle);
                tv_finish.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        select_time.returnData();
                        select_time.dismiss();
                    }
                });
                tvTitle.setText("出生年月");
            }
        }).setDecorView(this.findViewById(R.id.constants_prefect_info))//非Dialog模式下,设置ViewGroup, pickerView将会添加到这个ViewGroup中
                .setType(new boolean[]{true, true, true, false, false, false})//分别对应年月日时分秒，默认全部显示
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, selectedDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(true)//是否只显示中间选中项的Label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .isCyclic(false)
                .build();
        select_time.show();
    }
    /**
     * 上传头像到服务端
     */
    private void uploadImages(final String path) {
        // Converts the photo path to a File through RotateBitmap and sends it as one form part. On
        // a reply with code "1", it chains the profile request and then the IM profile update.
        // Every failure branch ends in a message to the user.
        File file = null;
        try {
            // If this throws (no photo path), nothing is sent and the user is told.
            file = RotateBitmap.samsungPhoneSetting(path);
        } catch (Exception e) {
            showMessage("图片上传失败");
            return;
        }
        // The single part is named "image", with filename image.png and PNG media type, whatever
        // the source file's format.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"image\"; filename=\"image.png\""),
                    RequestBody.create(MEDIA_TYPE_PNG, file));


        MultipartBody requestBody = builder.build();

        //创建Request
        Request request = new Request.Builder()
                .url(UrlString.head + UrlString.image)
                .post(requestBody)
                .build();
        //创建okhttpClinet对象
        OkHttpClient httpClient = new OkHttpClient();
        //新建一个Call(就相当于http写法中的create)
        Call call = httpClient.newCall(request);
        //Call异步请求
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("", "1231313123123123");
                showMessage("网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {


                //得到服务器返回的具体内容
                if (response.isSuccessful()) {

                    //返回的具体内容
                    String responseText = response.body().string();
                    try {
                        // A parse exception is swallowed and leaves pictureresult at its earlier
                        // value, which is null on the first attempt.
                        pictureresult = JsonUtils.PicturesResult(responseText);
                    } catch (Exception e) {

                    }
                    if (pictureresult != null) {
                        //服务器code为1为正常
                        if (pictureresult.getCode().equals("1")) {
                            avatarPath = pictureresult.getData();
                            // The token comes from the UserBean saved under "USER_INFO"; sex goes
                            // as "1" or "2" and birth as "yyyy-MM-dd". Two arguments are sent as
                            // empty strings.
                            Okhttp3Utils.PrefectInfo(name, AppSharePreferenceUtils.getObject(PrefectinfoTwoActivity.this, "USER_INFO", UserBean.class).getToken(), "", avatarPath, "", sex + "", birth).enqueue(new okhttp3.Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    showMessage("网络连接失败");
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String responseText = response.body().string();
                                    try {
                                        // As with the upload reply, a parse failure leaves
                                        // editresult unchanged, and null is then reported as a
                                        // network failure.
                                        editresult = JsonUtils.EditResult(responseText);
                                    } catch (Exception e) {

                                    }
                                    if (editresult == null) {
                                        showMessage("网络连接失败");
                                    } else if (editresult.getCode().equals("1")) {

                                        // OkHttp delivers responses off the main thread, so the IM
                                        // update, dialog dismissal and navigation are posted to
                                        // the UI thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                // 保存一份极光头像

                                                File file = null;
                                                try {
                                                    // The file is derived again from the original path;
                                                    // if that throws, file stays null and is still
                                                    // handed to updateUserAvatar.
                                                    file = RotateBitmap.samsungPhoneSetting(path);
                                                } catch (Exception e) {

                                                }
                                                // The IM avatar and profile updates are fired
                                                // without waiting, and their results are ignored, so
                                                // navigation proceeds whatever they return.
                                                JMessageClient.updateUserAvatar(file, new BasicCallback() {
                                                    @Override
                                                    public void gotResult(int i, String s) {

                                                    }
                                                });
                                                // When an IM user is logged in, its birthday, gender
                                                // (sex 1 gives male, anything else female) and
                                                // nickname are set locally before updateMyInfo sends
                                                // all fields.
                                                UserInfo myInfo = JMessageClient.getMyInfo();

                                                if (myInfo!=null){
                                                    myInfo.setBirthday(birthNumber);
                                                    if (sex==1){
                                                        myInfo.setGender(UserInfo.Gender.male);
                                                    }else {
                                                        myInfo.setGender(UserInfo.Gender.female);
                                                    }
                                                    myInfo.setNickname(name);
                                                }
                                                JMessageClient.updateMyInfo(UserInfo.Field.all, myInfo, new BasicCallback() {
                                                    @Override
                                                    public void gotResult(int i, String s) {
                                                    }
                                                });
                                                // 保存极光头像，结束
                                                dismissProgressDialog();
                                                // MainActivity is started before ActManager finishes
                                                // its tracked activities, so a screen remains after
                                                // this setup flow is closed.
                                                Intent intent = new Intent(PrefectinfoTwoActivity.this, MainActivity.class);
                                                startActivity(intent);

                                                ActManager.getAppManager().finishAllActivity();
                                            }
                                        });

                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgressDialog();
                                                // A failed profile save closes the dialog and shows
                                                // the server's msg text.
                                                Toast.makeText(PrefectinfoTwoActivity.this, editresult.getMsg(), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }
                            });

                        } else if (pictureresult.getCode().equals("20003")) {

                            // Code 20003 gets the same handling as the final else branch: the
                            // dialog closes and the server message is shown as a long toast.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    Toast.makeText(PrefectinfoTwoActivity.this, pictureresult.getMsg(), Toast.LENGTH_LONG).show();
                                }
                            });


                        } else {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Any other code closes the dialog and shows the server message.
                                    dismissProgressDialog();
                                    Toast.makeText(PrefectinfoTwoActivity.this, pictureresult.getMsg(), Toast.LENGTH_LONG).show();
                                }
                            });


                        }
                    } else {
                        // A reply that could not be parsed is reported as a network failure.
                        showMessage("网络连接失败");
                    }
                } else {
                    // The response is closed on a non-2xx status because its body is never read on
                    // this path.
                    response.close();
                    showMessage("网络连接失败");
                }
            }
        });

    }


}
