/*
 * Drives a login screen with two entry paths: a typed phone number is checked and handed to
 * LoginCodeActivity, or one of three social buttons runs a UMShareAPI authorization and sends the
 * returned profile to the backend through Okhttp3Utils. Each social button stores a platform tag
 * in current, and the shared authListener reads that tag in onComplete to choose which request to
 * enqueue. The reply is parsed into the result field and branched on its code. Code "1" saves the
 * user, registers and logs into JMessage, then routes by sex; code "2" saves the user and opens
 * BindNumActivity. onActivityResult and onDestroy pass the activity's lifecycle on to UMShareAPI.
 */
package com.sydalix.quercircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.ActManager;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.MobileUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.Util.SharePreferenceManager;
import com.sydalix.quercircle.Util.UrlString;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.ThreeLoginBean;
import com.sydalix.quercircle.entity.UserBean;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * Relies on BaseActivity for showProgressDialog, dismissProgressDialog and showMessage, which the
 * authorization callbacks below call from both the UI thread and OkHttp's callback thread.
 */
public class LoginTelActivity extends BaseActivity {
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private int WRITE_AND_READ_STORE=10010;
    private EditText phone_num;
    private ImageView to_next;
    private String phone;
    private String pass;
    private String path;
    /**
     * Platform tag set just before each authorization starts: 1 for the WEIXIN button, 2 for SINA
     * and 3 for QQ. Any other value, including the initial 0, matches no branch in onComplete, so
     * no request is sent.
     */
    private int current=0;

    private BaseResult<ThreeLoginBean> threeLoginResult =null;
    private ImageView iv_login;
    private ImageView wechatlog;
    private ImageView weibolog;
    private ImageView qqlog;
    private TextView xieyi;
    private TextView yinsizhengce;
    private Dialog dialog;
    private TextView forget_pass;
    /**
     * Holds the most recently parsed login reply. It is written on OkHttp's callback thread and
     * read again inside the UI-thread runnables to check the sex field. Because it is a field
     * rather than a local, a reply that fails to parse leaves the previous value in place.
     */
    private BaseResult<UserBean> result;
    /**
     * Binds the views and attaches six click listeners. The listeners only start other activities
     * or an authorization; all network work happens later inside authListener.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_tel);
        phone_num = findViewById(R.id.phone_num);
        to_next = findViewById(R.id.to_next);
        to_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone_number = phone_num.getText().toString();
                // The two tests are equivalent for a String, so only empty input reaches the
                // second toast. Text is not trimmed, so surrounding spaces go to
                // MobileUtils.isMobileNO exactly as typed.
                if (!phone_number.equals("")&&!phone_number.isEmpty()){
                    if (MobileUtils.isMobileNO(phone_number)) {
                        Intent intent = new Intent(LoginTelActivity.this, LoginCodeActivity.class);
                        // LoginCodeActivity receives the number under "phone" and the string "1"
                        // under "from". This activity is not finished, so it stays on the back
                        // stack.
                        intent.putExtra("phone",phone_number);
                        intent.putExtra("from","1");
                        startActivity(intent);
                    }else {
                        Toast.makeText(LoginTelActivity.this, "手机号不正确", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(LoginTelActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });
        wechatlog = findViewById(R.id.wechatlog);
        //授权微信登录
        wechatlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag must be set before getPlatformInfo. authListener is shared by all three
                // buttons and only reads current once the authorization completes.
                current=1;
                UMShareAPI.get(LoginTelActivity.this).getPlatformInfo(LoginTelActivity.this, SHARE_MEDIA.WEIXIN, authListener);
            }
        });
        //授权微博登录
        weibolog = findViewById(R.id.weibolog);
        weibolog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                current=2;
                UMShareAPI.get(LoginTelActivity.this).getPlatformInfo(LoginTelActivity.this, SHARE_MEDIA.SINA, authListener);
            }
        });
        //授权qq登录
        qqlog = findViewById(R.id.qqlog);
        qqlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                current=3;
                UMShareAPI.get(LoginTelActivity.this).getPlatformInfo(LoginTelActivity.this, SHARE_MEDIA.QQ, authListener);
            }
        });
        //查看用户协议
        xieyi = findViewById(R.id.xieyi);
        xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(LoginTelActivity.this,WebViewWithBarActivity.class);
                // The agreement and privacy screens open the same base URL and are told apart only
                // by the data query parameter: 1 here and 2 in the next listener.
                intent.putExtra("url",UrlString.xieyi+"?data=1");
                intent.putExtra("title","QUER圈圈儿");
                startActivity(intent);
            }
        });
        //查看隐私政策
        yinsizhengce = findViewById(R.id.yinsizhengce);
        yinsizhengce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(LoginTelActivity.this,WebViewWithBarActivity.class);
                intent.putExtra("url",UrlString.xieyi+"?data=2");
                intent.putExtra("title","QUER圈圈儿");
                startActivity(intent);
            }
        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the UMShareAPI instance obtained by the click handlers when this screen is
        // destroyed.
        UMShareAPI.get(this).release();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every returned activity result to UMShareAPI. This is how the outcome of an
        // authorization that ran in another activity reaches authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //自带的第三方登录
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The loading dialog shown here is closed by dismissProgressDialog, either in the
            // JMessage login callback or in the code "2" runnable.
            showProgressDialog(LoginTelActivity.this);//显示loading
            if(current==1){
                // The WEIXIN branch sends the "openid" entry as the account id, while the SINA and
                // QQ branches send "uid". The name, the iconurl and the JPush registration id
                // follow in the same order in all three requests.
                Okhttp3Utils.weichatlog(data.get("openid"),data.get("name"),data.get("iconurl"), JPushInterface.getRegistrationID(LoginTelActivity.this)).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // OkHttp calls onFailure for transport errors such as a lost connection. A
                        // reply with an HTTP error status still arrives in onResponse and goes
                        // through parsing.
                        showMessage("登陆失败");
                        Log.e("LoginTelActivity",e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Reads the whole body into a string on OkHttp's background thread. An
                        // OkHttp body can be consumed only once, so the text is kept in a local.
                        final String string = response.body().string();
                        try {
                            // Any exception from JsonUtils.LoginResult is swallowed. Malformed
                            // JSON therefore leaves result null on the first attempt, or holding
                            // the previous reply on a later one.
                            result = JsonUtils.LoginResult(string);
                        } catch (Exception e) {
                        }
                        if (result != null) {
                            // The branch is chosen by the code field of the returned data. "1"
                            // goes through JMessage registration and login, "2" goes to
                            // BindNumActivity, and any other code does nothing further here.
                            if (result.getData().getCode().equals("1")){
                                final UserBean userBean = result.getData();
                                // The old USER_INFO entry is removed before the new user object is
                                // stored under the same key, so later screens read this login's
                                // user.
                                AppSharePreferenceUtils.remove(LoginTelActivity.this, "USER_INFO");
                                AppSharePreferenceUtils.setObject(LoginTelActivity.this, "USER_INFO", userBean);
                                //登陆信息注册极光
                                final RegisterOptionalUserInfo userInfo = new RegisterOptionalUserInfo();
                                userInfo.setNickname(userBean.getUsername());
                                // The JMessage account name is a fixed prefix followed by the
                                // server uid; for example, uid 42 gives "querquanquaner42". The
                                // same fixed password string is passed to register, setCachedPsw
                                // and login.
                                JMessageClient.register("querquanquaner"+userBean.getUid(),"111111",userInfo, new BasicCallback() {
                                    @Override
                                    public void gotResult(int status, String desc) {
                                        // The register status is not checked, so login runs
                                        // whatever register reports. An account that already
                                        // exists from an earlier sign-in still proceeds to login.
                                        SharePreferenceManager.setCachedPsw("111111");
                                        JMessageClient.login("querquanquaner"+userBean.getUid(), "111111", new BasicCallback() {
                                            @Override
                                            public void gotResult(int responseCode, String loginDesc) {
                                                // A responseCode of 0 is JMessage success. Only then
                                                // is a runnable posted to the UI thread to leave
                                                // this screen.
                                                if(responseCode ==0){
                                                    LoginTelActivity.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dismissProgressDialog();
                                                            // A sex value of "0" opens PrefectinfoOneActivity
                                                            // without finishing anything. Any other value shows
                                                            // a success toast, starts MainActivity and then
                                                            // calls ActManager's finishAllActivity.
                                                            if (result.getData().getSex().equals("0")){
                                                                Intent intent=new Intent(LoginTelActivity.this,PrefectinfoOneActivity.class);
                                                                startActivity(intent);
                                                            }else {
                                                                Toast.makeText(LoginTelActivity.this, "登陆成功", Toast.LENGTH_LONG).show();
                                                                Intent intent = new Intent(LoginTelActivity.this, MainActivity.class);
                                                                startActivity(intent);
                                                                ActManager.getAppManager().finishAllActivity();
                                                            }
                                                        }
                                                    });
                                                }else {
                                                    dismissProgressDialog();
                                                    Toast.makeText(LoginTelActivity.this, "登陆失败"+loginDesc, Toast.LENGTH_LONG).show();
                                                    // A failed JMessage login shows loginDesc after the
                                                    // failure text. It also clears every stored
                                                    // preference, including the USER_INFO just saved.
                                                    AppSharePreferenceUtils.clear(LoginTelActivity.this);
                                                }
                                            }
                                        });
                                    }
                                });

                            }else if (result.getData().getCode().equals("2")){
                                // Code "2" stores the user but skips JMessage entirely. It opens
                                // BindNumActivity and finishes this screen, so going back does not
                                // return here.
                                UserBean threeLoginBean = result.getData();
                                AppSharePreferenceUtils.remove(LoginTelActivity.this, "USER_INFO");
                                AppSharePreferenceUtils.setObject(LoginTelActivity.this, "USER_INFO", threeLoginBean);
                                LoginTelActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        Toast.makeText(LoginTelActivity.this, "登陆成功,请绑定手机号", Toast.LENGTH_LONG).show();
                                        startActivity(new Intent(LoginTelActivity.this,BindNumActivity.class));
                                        finish();
                                    }
                                });
                            }
                        }
                    }

                });
            }else if(current==2){
                // The SINA branch repeats the WEIXIN flow step for step. It differs only in the
                // weibolog request and in using the "uid" entry as the id.
                Okhttp3Utils.weibolog(data.get("uid"),data.get("name"),data.get("iconurl"),JPushInterface.getRegistrationID(LoginTelActivity.this)).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // This branch only shows the message; unlike the WEIXIN branch, it writes
                        // nothing to the log.
                        showMessage("登陆失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final String string = response.body().string();
                        try {
                            result = JsonUtils.LoginResult(string);
                        } catch (Exception e) {
                        }
                        if (result != null) {
                            // As in the WEIXIN branch, code "1" leads to JMessage login and code
                            // "2" leads to BindNumActivity. Any other code leaves the user on this
                            // screen.
                            if (result.getData().getCode().equals("1")) {
                                final UserBean userBean = result.getData();
                                AppSharePreferenceUtils.remove(LoginTelActivity.this, "USER_INFO");
                                AppSharePreferenceUtils.setObject(LoginTelActivity.this, "USER_INFO", userBean);
                                final RegisterOptionalUserInfo userInfo = new RegisterOptionalUserInfo();
                                userInfo.setNickname(userBean.getUsername());
                                // The account name is the same prefix plus the uid, so one backend
                                // user maps to one JMessage account whichever platform was used to
                                // sign in.
                                JMessageClient.register("querquanquaner" + userBean.getUid(), "111111", userInfo, new BasicCallback() {
                                    @Override
                                    public void gotResult(int status, String desc) {
                                        SharePreferenceManager.setCachedPsw("111111");
                                        JMessageClient.login("querquanquaner" + userBean.getUid(), "111111", new BasicCallback() {
                                            @Override
                                            public void gotResult(int responseCode, String loginDesc) {
                                                // Success is posted to the UI thread. The failure
                                                // branch below clears preferences directly on the
                                                // JMessage callback's thread.
                                                if (responseCode == 0) {
                                                    LoginTelActivity.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dismissProgressDialog();
                                                            // The sex check reads the shared result field, not
                                                            // userBean, so it sees whatever reply was parsed
                                                            // most recently.
                                                            if (result.getData().getSex().equals("0")){
                                                                Intent intent=new Intent(LoginTelActivity.this,PrefectinfoOneActivity.class);
                                                                startActivity(intent);
                                                            }else {
                                                                Toast.makeText(LoginTelActivity.this, "登陆成功", Toast.LENGTH_LONG).show();
                                                                Intent intent = new Intent(LoginTelActivity.this, MainActivity.class);
                                                                startActivity(intent);
                                                                ActManager.getAppManager().finishAllActivity();
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    dismissProgressDialog();
                                                    Toast.makeText(LoginTelActivity.this, "登陆失败" + loginDesc, Toast.LENGTH_LONG).show();
                                                    AppSharePreferenceUtils.clear(LoginTelActivity.this);
                                                }
                                            }
                                        });
                                    }
                                });

                            }else if (result.getData().getCode().equals("2")){
                                // The bind path is identical for all three platforms: store
                                // USER_INFO, then open BindNumActivity and finish this screen.
                                UserBean threeLoginBean = result.getData();
                                AppSharePreferenceUtils.remove(LoginTelActivity.this, "USER_INFO");
                                AppSharePreferenceUtils.setObject(LoginTelActivity.this, "USER_INFO", threeLoginBean);
                                LoginTelActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        Toast.makeText(LoginTelActivity.this, "登陆成功,请绑定手机号", Toast.LENGTH_LONG).show();
                                        startActivity(new Intent(LoginTelActivity.this,BindNumActivity.class));
                                        finish();
                                    }
                                });
                            }
                        }
                    }
                });

            }else if(current==3){
                // The QQ branch again repeats the flow, using the qqlog request and the "uid"
                // entry as the account id.
                Okhttp3Utils.qqlog(data.get("uid"),data.get("name"),data.get("iconurl"),JPushInterface.getRegistrationID(LoginTelActivity.this)).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        showMessage("登陆失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final String string = response.body().string();
                        try {
                            result = JsonUtils.LoginResult(string);
                        } catch (Exception e) {
                        }
                        if (result != null) {
                            // Code "1" saves USER_INFO before the JMessage calls start, so the
                            // saved user exists even while registration is still pending.
                            if (result.getData().getCode().equals("1")) {
                                final UserBean userBean = result.getData();
                                AppSharePreferenceUtils.remove(LoginTelActivity.this, "USER_INFO");
                                AppSharePreferenceUtils.setObject(LoginTelActivity.this, "USER_INFO", userBean);
                                final RegisterOptionalUserInfo userInfo = new RegisterOptionalUserInfo();
                                userInfo.setNickname(userBean.getUsername());
                                // JMessage register and login are chained through nested
                                // callbacks. Login starts only once register has reported back.
                                JMessageClient.register("querquanquaner" + userBean.getUid(), "111111", userInfo, new BasicCallback() {
                                    @Override
                                    public void gotResult(int status, String desc) {
                                        SharePreferenceManager.setCachedPsw("111111");
                                        JMessageClient.login("querquanquaner" + userBean.getUid(), "111111", new BasicCallback() {
                                            @Override
                                            public void gotResult(int responseCode, String loginDesc) {
                                                if (responseCode == 0) {
                                                    LoginTelActivity.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dismissProgressDialog();
                                                            // The same routing as the other branches applies:
                                                            // "0" opens the profile screen, and anything else
                                                            // opens MainActivity and finishes the tracked
                                                            // activities.
                                                            if (result.getData().getSex().equals("0")){
                                                                Intent intent=new Intent(LoginTelActivity.this,PrefectinfoOneActivity.class);
                                                                startActivity(intent);
                                                            }else {
                                                                Toast.makeText(LoginTelActivity.this, "登陆成功", Toast.LENGTH_LONG).show();
                                                                Intent intent = new Intent(LoginTelActivity.this, MainActivity.class);
                                                                startActivity(intent);
                                                                ActManager.getAppManager().finishAllActivity();
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    dismissProgressDialog();
                                                    Toast.makeText(LoginTelActivity.this, "登陆失败" + loginDesc, Toast.LENGTH_LONG).show();
                                                    AppSharePreferenceUtils.clear(LoginTelActivity.this);
                                                }
                                            }
                                        });
                                    }
                                });
                            }else if (result.getData().getCode().equals("2")){
                                // Code "2" never touches JMessage, so no cached password is set on
                                // this path.
                                UserBean threeLoginBean = result.getData();
                                AppSharePreferenceUtils.remove(LoginTelActivity.this, "USER_INFO");
                                AppSharePreferenceUtils.setObject(LoginTelActivity.this, "USER_INFO", threeLoginBean);
                                LoginTelActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        Toast.makeText(LoginTelActivity.this, "登陆成功,请绑定手机号", Toast.LENGTH_LONG).show();
                                        startActivity(new Intent(LoginTelActivity.this,BindNumActivity.class));
                                        finish();
                                    }
                                });
                            }
                        }
                    }
                });

            }
        }
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Shows the throwable's message after a prefix. current keeps its value until the next
            // button press overwrites it.
            Toast.makeText(LoginTelActivity.this, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            // Only a toast is shown. No progress dialog needs closing, because showProgressDialog
            // runs only in onComplete.
            Toast.makeText(LoginTelActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };


}
