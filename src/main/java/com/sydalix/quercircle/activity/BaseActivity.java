/*
 * Shared base screen that the app's activities extend. On creation it registers itself with the
 * activity manager and the JMessage event receiver, paints the status bar white with dark icons,
 * records screen metrics, asks for storage, location, audio and camera permissions if any are
 * missing, and clears the cache when its reported size mentions gigabytes. While registered,
 * JMessage login-state events log the client out and send the user to a re-login dialog or to the
 * phone-login screen. Subclasses also get two independent reusable loading dialogs, keyboard
 * helpers, and a background refresh of the locally stored "USER_INFO" record. onDestroy undoes
 * both registrations made in onCreate.
 */
package com.sydalix.quercircle.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.ActManager;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.CleanDataUtils;
import com.sydalix.quercircle.Util.DialogCreator;
import com.sydalix.quercircle.Util.FileHelper;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.Util.SharePreferenceManager;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.UserBean;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class BaseActivity extends AppCompatActivity {

    protected float mDensity;
    protected int mDensityDpi;
    protected int mWidth;
    protected int mHeight;
    /**
     * Scale of this screen against a 720x1280 layout, using the tighter axis so that content fits
     * both ways. For example, 1080x2340 gives min(1.5, 1.83) = 1.5.
     */
    protected float mRatio;
    /**
     * Avatar edge of 50dp in pixels. At density 3.0 it is 150px.
     */
    protected int mAvatarSize;
    private Dialog dialog;
    /**
     * Backs showProgressDialog(Activity) and is closed by dismissProgressDialog.
     */
    private Dialog progressDialog;
    /**
     * Separate loader for the overload that takes a cancelable flag, closed only by
     * dismissProgressDialog2, so the two loaders never hide each other.
     */
    private Dialog progressDialog2;
    private String fouse="0";
    private String update_data;
    private Dialog dialog_logout;
    private Dialog dialog_update;
    private String url="";
    private String size="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with finishActivity in onDestroy, so the manager can later close every open
        // screen through finishAllActivity.
        ActManager.getAppManager().addActivity(this);// 管理activity
        //设置：白底黑字
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Clearing the translucent flag and enabling system bar backgrounds is what lets
            // setStatusBarColor take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
        }
        // Without this registration onEventMainThread never receives LoginStateChangeEvent. It
        // must stay balanced with unRegisterEventReceiver in onDestroy.
        JMessageClient.registerEventReceiver(this);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mDensity = metrics.density;
        mDensityDpi = metrics.densityDpi;
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
        mRatio = Math.min((float) mWidth / 720, (float) mHeight / 1280);
        mAvatarSize = (int) (50 * mDensity);
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            // Request code 2 identifies this request in the permission result, and the string is
            // the rationale EasyPermissions shows to the user.
            EasyPermissions.requestPermissions(this, "使用QUER圈圈儿需要以下权限", 2, permissions);
        }
        // Any failure while measuring or clearing the cache is swallowed, so the screen still
        // opens.
        try {
            size=CleanDataUtils.getTotalCacheSize(this);
            if (size.contains("G")){
                CleanDataUtils.clearAllCache(this);
            }
        }catch (Exception e){
        }
    }
    /**
     * Last parsed response of UpdataLocalUserInfo, written on the OkHttp callback thread.
     */
    private BaseResult<UserBean> result;
    /**
     * Delivered on the main thread, so the dialog and activity starts below can run directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginStateChangeEvent event) {
        LoginStateChangeEvent.Reason reason = event.getReason();
        UserInfo myInfo = event.getMyInfo();
        // Before logging out, it keeps the username and an avatar path: the downloaded avatar file
        // if it exists, otherwise the path FileHelper derives from the username.
        if (null != myInfo) {
            File avatarFile = myInfo.getAvatarFile();
            String avatar = "";
            if (avatarFile != null && avatarFile.exists()) {
                avatar = avatarFile.getAbsolutePath();
            } else {
                avatar = FileHelper.getUserAvatarPath(myInfo.getUserName());
            }
            SharePreferenceManager.setCachedUsername(myInfo.getUserName());
            SharePreferenceManager.setCachedAvatarPath(avatar);
            JMessageClient.logout();
        }
        // Only the two reasons below react. Any other reason just leaves the client logged out by
        // the step above.
        switch (reason) {
            case user_logout:
                // The cancel button opens the phone-login screen. The commit button logs in again
                // with the cached username and password, and opens MainActivity only when the
                // result code is 0.
                dialog = DialogCreator.createLogoutStatusDialog(this,
                        "您的账号在其他设备上登陆", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.jmui_cancel_btn:
                                        //退出登陆
                                        Intent cUserInfo = new Intent(BaseActivity.this, LoginTelActivity.class);
                                        startActivity(cUserInfo);
                                        break;
                                    case R.id.jmui_commit_btn:
                                        //重新登陆
                                        JMessageClient.login(SharePreferenceManager.getCachedUsername(), SharePreferenceManager.getCachedPsw(), new BasicCallback() {
                                            @Override
                                            public void gotResult(int i, String s) {
                                                if (i == 0) {
                                                    Intent reLogin = new Intent(BaseActivity.this, MainActivity.class);
                                                    startActivity(reLogin);
                                                }
                                            }
                                        });
                                        break;
                                }
                            }
                        });
                // The dialog takes 80% of the screen width, for example 864px on a 1080px screen.
                dialog.getWindow().setLayout((int) (0.8 * mWidth), WindowManager.LayoutParams.WRAP_CONTENT);
                // Tapping outside does not close the dialog, so the user has to choose one of the
                // two buttons.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            // A password change skips the dialog and goes straight to the phone-login screen.
            case user_password_change:
                Intent changeP = new Intent(BaseActivity.this, LoginTelActivity.class);
                startActivity(changeP);
                break;
        }
    }

    /**
     * 设置统一的加载圈
     *
     * @param activity 加载圈要求的activity
     */
    public void showProgressDialog(Activity activity) {
        // The dialog is created once and reused. Each call inflates a fresh progress layout,
        // replaces the content, centers a wrap-content window and shows it.
        if (progressDialog == null) {
            progressDialog = new Dialog(activity, R.style.float_dialog_style);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_progressbar, null);
        Window dialogWindow = progressDialog.getWindow();
        if (progressDialog == null) {
            return;
        }
        progressDialog.setContentView(view);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = getResources().getDisplayMetrics();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        progressDialog.show();

    }

    /**
     * Works like the overload above, but on progressDialog2, and it also applies the given
     * cancelable flag before showing.
     */
    public void showProgressDialog(Activity activity, boolean cancelable) {
        if (progressDialog2 == null) {
            progressDialog2 = new Dialog(activity, R.style.float_dialog_style);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_progressbar, null);
        Window dialogWindow = progressDialog2.getWindow();
        if (progressDialog2 == null) {
            return;
        }
        progressDialog2.setContentView(view);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = getResources().getDisplayMetrics();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        progressDialog2.setCancelable(cancelable);
        progressDialog2.show();

    }

    /**
     * 让加载圈消失
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            // Any exception from dismiss is swallowed, so callers never fail while closing the
            // loader.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }

    }
    /** From a background thread: closes the progress dialog and toasts the message. */
    protected void showMessage(final String msg) {
        // runOnUiThread runs at once on the main thread and posts otherwise, which is what lets
        // callers on network threads use this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    public void dismissProgressDialog2() {
        if (progressDialog2 != null) {
            try {
                progressDialog2.dismiss();
            } catch (Exception e) {
            }
        }

    }
    /**
     * Set by isShouldHideInput to the last EditText it was asked about.
     */
    EditText editText = null;

    /**
     * 隐藏键盘
     * @param view
     */
    public void hideKeyBoard(View view){
        InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // With HIDE_NOT_ALWAYS the keyboard is hidden unless it was shown with SHOW_FORCED.
        m.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    public void showKeyBoard(View v) {
        InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        m.showSoftInput(v, 0);
    }

    /**
     * Returns true only when v is an EditText and the touch falls outside its on-window bounds.
     * For a null or non-EditText view it returns false. For example, a field at (100,200) sized
     * 300x80 keeps the touch only when 100<x<400 and 200<y<280, and the edges count as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (null != v && v instanceof EditText) {
            editText = (EditText) v;
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Reached only for touches that no view consumed. If a view has focus, it hides the keyboard
     * and returns whether hiding happened, and the event is not passed to super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        //有获得焦点的view时，点击则隐藏键盘
        if (this.getCurrentFocus() != null) {
            return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    protected void onDestroy() {
        // Stops login-state events before the activity is torn down, then removes the activity
        // from the manager.
        JMessageClient.unRegisterEventReceiver(this);
        super.onDestroy();
        ActManager.getAppManager().finishActivity(this);// 管理activity
    }


    /**
     * Expects a stored "USER_INFO" object with a token. The request runs asynchronously, and the
     * callbacks run on an OkHttp thread. Network failures and unparseable bodies change nothing.
     */
    public void UpdataLocalUserInfo(){
        Okhttp3Utils.GetUserInfo(AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken(),"")
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The response body can be read only once, so it is read into a string
                        // before parsing.
                        String responseBody = response.body().string();
                        try {
                            result = JsonUtils.UserInfoResult(responseBody);
                        } catch (Exception e) {
                        }

                        if (result != null) {
                            // Code "1" copies the server's profile fields onto the stored object
                            // and saves it back under the same key.
                            if (result.getCode().equals("1")) {
                                UserBean userBean=AppSharePreferenceUtils.getObject(BaseActivity.this, "USER_INFO", UserBean.class);
                                userBean.setUid(result.getData().getUid());
                                userBean.setUsername(result.getData().getUsername());
                                userBean.setMobile(result.getData().getMobile());
                                userBean.setAvatar(result.getData().getAvatar());
                                userBean.setArea(result.getData().getArea());
                                userBean.setSex(result.getData().getSex());
                                userBean.setSchool(result.getData().getSchool());
                                userBean.setUser_type(result.getData().getUser_type());
                                userBean.setUser_review(result.getData().getUser_review());
                                userBean.setShop_review(result.getData().getShop_review());
                                userBean.setUser_id(result.getData().getUser_id());
                                userBean.setLv(result.getData().getLv());
                                userBean.setZan(result.getData().getZan());
                                userBean.setFans_new(result.getData().getFans_new());
                                userBean.setFollow(result.getData().getFollow());
                                userBean.setFans(result.getData().getFans());
                                userBean.setBirth(result.getData().getBirth());
                                userBean.setCircle(result.getData().getCircle());
                                userBean.setShop_review(result.getData().getShop_review());
                                userBean.setUser_id(result.getData().getUser_id());
                                userBean.setLv(result.getData().getLv());
                                userBean.setZan(result.getData().getZan());
                                userBean.setIcon(result.getData().getIcon());
                                userBean.setNotice_comment(result.getData().getNotice_comment());
                                userBean.setNotice_zan(result.getData().getNotice_zan());
                                userBean.setNotice_follow(result.getData().getNotice_follow());
                                userBean.setEmergency_contact(result.getData().getEmergency_contact());
                                userBean.setWechat(result.getData().getWechat());
                                userBean.setQq(result.getData().getQq());
                                userBean.setWeibo(result.getData().getWeibo());
                                AppSharePreferenceUtils.setObject(BaseActivity.this, "USER_INFO", userBean);

                            } else if (result.getCode().equals("-1")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });
                            }else if (result.getCode().equals("20003")){
                                // Code "20003" clears the stored record, opens the phone-login
                                // screen and closes every managed activity. The toast is posted to
                                // the UI thread because this callback is off it.
                                AppSharePreferenceUtils.remove(BaseActivity.this,"USER_INFO");
                                Intent intent=new Intent(BaseActivity.this, LoginTelActivity.class);
                                startActivity(intent);
                                ActManager.getAppManager().finishAllActivity();
                                // Toast需要在主线程显示
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(BaseActivity.this,"登陆过期，请重新登录",Toast.LENGTH_LONG).show();
                                    }
                                });

                            }
                        }
                    }
                });
    }


}
