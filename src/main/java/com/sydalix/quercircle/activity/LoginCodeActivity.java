/*
 * Runs the phone verification-code screen: it requests a code as soon as it opens, then uses the
 * entered code either to log in or to bind the phone to the stored account. Sending a code is a
 * two-step request: an image-code call whose result feeds the SMS call, while a worker thread runs
 * a 59-second countdown on the resend button. When all code digits are entered, the
 * coarse-location permission is checked, a single location fix supplies the province, and a
 * handler message picks login or bind from the "from" extra. On server success the user is saved
 * in preferences and registered and logged in to JMessage, then sent to the profile screen or the
 * main screen.
 */
package com.sydalix.quercircle.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jyn.vcview.VerificationCodeView;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.ActManager;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.Util.SharePreferenceManager;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.CodeBean;
import com.sydalix.quercircle.entity.UserBean;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Listens for its own location results and for EasyPermissions outcomes, so a permission grant and
 * a location fix both lead back into the same submit path.
 */
public class LoginCodeActivity extends BaseActivity implements AMapLocationListener, EasyPermissions.PermissionCallbacks {

    /**
     * Phone number from the launching intent; it is shown in the prompt and sent with every code,
     * login and bind request.
     */
    private String phone;
    private ImageView goback;
    private TextView tv_content, error, send_code;
    private VerificationCodeView verificationCodeView;
    private Handler mHandler = new Handler();
    /**
     * Shared between each network callback and the UI runnables it posts, which read the user data
     * again from here when choosing the next screen.
     */
    private BaseResult<UserBean> result;
    /**
     * Four characters cut from the image-code response; they are passed to the SMS request.
     */
    private String imgcode;
    /**
     * Seconds left on the resend countdown; it is read by runnables posted from the countdown
     * thread and set back to 59 when a countdown ends.
     */
    private int Time = 59;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Stays empty until a location fix succeeds; the login or bind request is only sent after that
     * fix has set it.
     */
    private String province = "";
    /**
     * Holds the entered code between onComplete and the handler that submits it, because the
     * submit waits for permission and location callbacks.
     */
    private String code = "";
    /**
     * A value of "1" selects login; any other value selects binding the phone to the account
     * already stored in preferences.
     */
    private String from = "1";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inputcode);
        // Both extras are read here, so the prompt text and the first code request below already
        // have the phone number.
        try {
            phone = getIntent().getStringExtra("phone");
            from = getIntent().getStringExtra("from");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        initView();
        // A code is requested as soon as the screen opens, without waiting for a tap on the resend
        // button.
        Send_Code();
    }

    private void initView() {
        goback = findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_content = findViewById(R.id.tv_content);
        tv_content.setText("一条验证码已发送至您+86" + phone + "的手机中");
        error = findViewById(R.id.error);
        verificationCodeView = findViewById(R.id.verificationCodeInput);
        verificationCodeView.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onTextChange(View view, String content) {
                // Any non-empty input hides the wrong-code message shown after a rejected attempt.
                if (!content.equals("")) {
                    error.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete(View view, String content) {
                // The progress dialog opened here stays up through permission, location and
                // network steps; each server outcome branch below dismisses it.
                showProgressDialog(LoginCodeActivity.this);
                code = content;
                String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION};
                // With the permission already held, location starts at once; otherwise the request
                // below comes back through onRequestPermissionsResult to onPermissionsGranted or
                // onPermissionsDenied.
                if (EasyPermissions.hasPermissions(LoginCodeActivity.this, perms)) {
                    Location();
                } else {
                    // Request code 2 is passed to EasyPermissions; the grant and deny callbacks
                    // below ignore the code and handle any request the same way.
                    EasyPermissions.requestPermissions(LoginCodeActivity.this, "注册需要定位权限", 2, perms);
                }
            }
        });
        send_code = findViewById(R.id.send_code);
        send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Send_Code();
            }
        });
    }

    private void login(String code) {
        Log.e("注册ID", JPushInterface.getRegistrationID(this));
        // Sends phone, code, the province from the location fix and the JPush registration ID; the
        // callback runs off the UI thread, so all view work inside is wrapped in runOnUiThread.
        Okhttp3Utils.Login(phone, code, province, JPushInterface.getRegistrationID(this)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage("登录失败，请重试");
                Log.e("Login", "登录失败");
                Log.e("Login", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                try {
                    // A parse exception is swallowed, leaving whatever result already held, and
                    // the null check below then picks the branch.
                    result = JsonUtils.LoginResult(string);
                } catch (Exception e) {

                }
                if (result != null) {
                    // Code "1" marks success; the returned user replaces the stored USER_INFO
                    // before any messaging setup starts.
                    if (result.getCode().equals("1")) {
                        final UserBean userBean = result.getData();
                        AppSharePreferenceUtils.remove(LoginCodeActivity.this, "USER_INFO");
                        AppSharePreferenceUtils.setObject(LoginCodeActivity.this, "USER_INFO", userBean);
                        RegisterOptionalUserInfo registerOptionalUserInfo = new RegisterOptionalUserInfo();
                        registerOptionalUserInfo.setNickname(userBean.getUsername());
                        // The messaging account name is a fixed prefix plus the server user ID,
                        // with the username as nickname; the register result is not checked, so
                        // login below is attempted whether registration succeeded or not.
                        JMessageClient.register("querquanquaner" + userBean.getUid(), "<IM_PASSWORD>", registerOptionalUserInfo, new BasicCallback() {
                            @Override
                            public void gotResult(int i, String s) {
                                SharePreferenceManager.setCachedPsw("<IM_PASSWORD>");
                                JMessageClient.login("querquanquaner" + userBean.getUid(), "<IM_PASSWORD>", new BasicCallback() {
                                    @Override
                                    public void gotResult(int i, String s) {
                                        // Zero means the messaging login succeeded; any other code
                                        // shows the error text s and clears all stored
                                        // preferences, undoing the saved USER_INFO.
                                        if (i == 0) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissProgressDialog();
                                                    // Sex "0" sends the user to the profile-completion
                                                    // screen and keeps the activity stack; any other
                                                    // value opens the main screen and finishes all
                                                    // tracked activities.
                                                    if (result.getData().getSex().equals("0")) {
                                                        Intent intent = new Intent(LoginCodeActivity.this, PrefectinfoOneActivity.class);
                                                        startActivity(intent);
                                                    } else {
                                                        Intent intent = new Intent(LoginCodeActivity.this, MainActivity.class);
                                                        startActivity(intent);
                                                        ActManager.getAppManager().finishAllActivity();
                                                    }
                                                }
                                            });
                                        } else {
                                            dismissProgressDialog();
                                            Toast.makeText(LoginCodeActivity.this, "登陆失败" + s, Toast.LENGTH_LONG).show();
                                            AppSharePreferenceUtils.clear(LoginCodeActivity.this);
                                        }
                                    }
                                });
                            }
                        });
                    } else if (result.getMsg().equals("验证码不正确")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                error.setVisibility(View.VISIBLE);
                                dismissProgressDialog();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (error.getVisibility() == View.VISIBLE) {
                                    error.setVisibility(View.GONE);
                                }
                                dismissProgressDialog();
                            }
                        });
                    }
                } else {
                    // A null result, meaning nothing was ever parsed, ends in a generic retry
                    // toast.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginCodeActivity.this, "登录失败，请重试", Toast.LENGTH_LONG).show();
                            dismissProgressDialog();
                        }
                    });
                }
            }
        });
    }

    private void bindnum(String code) {
        // Binding needs the token of the user already stored under USER_INFO; the response is then
        // handled the same way as in login.
        UserBean userBean = AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class);
        Okhttp3Utils.BindPhone(userBean.getToken(), phone, code, province, JPushInterface.getRegistrationID(this)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("Login", "登录失败");
                showMessage("登录失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Log.d("QQ登录", string);
                try {
                    result = JsonUtils.LoginResult(string);
                } catch (Exception e) {

                }
                if (result != null) {
                    if (result.getCode().equals("1")) {
                        final UserBean userBean = result.getData();
                        AppSharePreferenceUtils.remove(LoginCodeActivity.this, "USER_INFO");
                        AppSharePreferenceUtils.setObject(LoginCodeActivity.this, "USER_INFO", userBean);
                        RegisterOptionalUserInfo registerOptionalUserInfo = new RegisterOptionalUserInfo();
                        registerOptionalUserInfo.setNickname(userBean.getUsername());
                        JMessageClient.register("querquanquaner" + userBean.getUid(), "<IM_PASSWORD>", registerOptionalUserInfo, new BasicCallback() {
                            @Override
                            public void gotResult(int i, String s) {
                                SharePreferenceManager.setCachedPsw("<IM_PASSWORD>");
                                JMessageClient.login("querquanquaner" + userBean.getUid(), "<IM_PASSWORD>", new BasicCallback() {
                                    @Override
                                    public void gotResult(int i, String s) {
                                        if (i == 0) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissProgressDialog();
                                                    if (result.getData().getSex().equals("0")) {
                                                        Intent intent = new Intent(LoginCodeActivity.this, PrefectinfoOneActivity.class);
                                                        startActivity(intent);
                                                    } else {
                                                        Intent intent = new Intent(LoginCodeActivity.this, MainActivity.class);
                                                        startActivity(intent);
                                                        ActManager.getAppManager().finishAllActivity();
                                                    }
                                                }
                                            });
                                        } else {
                                            dismissProgressDialog();
                                            Toast.makeText(LoginCodeActivity.this, "登陆失败" + s, Toast.LENGTH_LONG).show();
                                            AppSharePreferenceUtils.clear(LoginCodeActivity.this);
                                        }
                                    }
                                });
                            }
                        });
                    } else if (result.getMsg().equals("验证码不正确")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                error.setVisibility(View.VISIBLE);
                                dismissProgressDialog();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (error.getVisibility() == View.VISIBLE) {
                                    error.setVisibility(View.GONE);
                                }
                                dismissProgressDialog();
                            }
                        });
                    }
                } else {
                    // Unlike login, an unparsed bind response also clears all stored preferences.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginCodeActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                            AppSharePreferenceUtils.clear(LoginCodeActivity.this);
                            dismissProgressDialog();
                        }
                    });
                }
            }
        });
    }

    private void Send_Code() {
        // The countdown thread starts before the network call, so the button is locked even if the
        // code request fails.
        new Thread(new MyCount()).start();           //开始倒计时
        Okhttp3Utils.GetImgCode(phone).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("失败", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    BaseResult<CodeBean> result = JsonUtils.ImgCodeResult(response.body().string());
                    // Code "1" means the image-code step worked; only then is the SMS request
                    // sent.
                    if (result.getCode().equals("1")) {
                        // Takes the characters at positions 2 to 5; a shorter code throws, which
                        // the catch below logs, so no SMS is sent.
                        imgcode = result.getData().getCode().substring(2, 6);        //发送验证码
                        Okhttp3Utils.SendCode(phone, imgcode).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.e("", "");
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The server's message, success or error, is shown as a toast on
                                // the UI thread.
                                final BaseResult result = JsonUtils.MsgCodeResult(response.body().string());
                                if (result != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(LoginCodeActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void Location() {
        // A new client and option object are made on each call, so each completed code entry
        // triggers a fresh single fix.
        locationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(this);
        initOption();
        locationClient.setLocationOption(locationOption);
        // Results arrive in onLocationChanged on this activity.
        locationClient.startLocation();
    }

    private void initOption() {
        locationOption.setNeedAddress(true);//开启逆地理
        // Cached positions are allowed, so a recent fix may be returned instead of a new reading.
        locationOption.setLocationCacheEnable(true);//开启缓存
        locationOption.setInterval(5000);
        // One result only; the 5000 ms interval set above applies to continuous mode and has no
        // effect once this is set.
        locationOption.setOnceLocation(true);//设置仅交付一次定位结果
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there; message 1 is
     * the signal that the province is ready.
     */
    private Handler lHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // For example, from = "1" calls login(code); "2" calls bindnum(code).
                    if (from.equals("1")) {
                        login(code);
                    } else {
                        bindnum(code);
                    }
                    break;
            }
        }
    };


    @Override
    public void onLocationChanged(final AMapLocation amapLocation) {
        // Error code 0 means success; any other value shows a toast and submits nothing, leaving
        // the progress dialog open.
        if (amapLocation.getErrorCode() == 0) {
            province = amapLocation.getProvince();
            Message message = new Message();
            message.what = 1;
            lHandler.sendMessage(message);
        } else {
            showMessage("定位失败");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to EasyPermissions makes it call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Location();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Refusing location closes the screen, because no submission can happen without a
        // province.
        finish();
    }


    /**
     * Counts down on a worker thread and posts each button update through mHandler, since views
     * may only be changed on the UI thread.
     */
    class MyCount implements Runnable {
        @Override
        public void run() {
            // Each pass shows the current value, sleeps one second, then decrements, so 59 steps
            // take about 59 seconds and the label goes from 00:59 to 00:01.
            while (Time > 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        send_code.setClickable(false);
                        // Pads single digits, for example Time = 7 gives "00:07" and Time = 12
                        // gives "00:12".
                        if (Time < 10) {
                            send_code.setText("00:0" + Time);
                        } else {
                            send_code.setText("00:" + Time);
                        }
                        send_code.setBackground(getResources().getDrawable(R.drawable.sendcode_btn_style_gray));
                    }
                });
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The posted runnable reads Time when it runs, not when posted, so it shows
                // whatever value the field holds at that moment.
                Time--;
            }
            // After the loop ends the button becomes clickable again with the resend label and the
            // yellow background.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    send_code.setClickable(true);
                    send_code.setText("重新发送");
                    send_code.setBackground(getResources().getDrawable(R.drawable.sendcode_btn_style_yellow));
                }
            });
            // Reset after the loop, so the next Send_Code starts a full countdown again.
            Time = 59;
        }
    }
}
