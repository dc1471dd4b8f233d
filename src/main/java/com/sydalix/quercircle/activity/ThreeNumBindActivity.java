/*
 * Links a WeChat, Weibo or QQ account through UMShareAPI and uses the returned profile to log in
 * to the app's backend and to JMessage. initView reads the stored "USER_INFO" user to mark each
 * platform as linked or not. Each button first records its platform code in current, then asks
 * UMShareAPI for that platform's profile. The shared authListener uses current to choose the
 * Okhttp3Utils call and parses the reply into the result field. A server code of "1" saves the
 * user and then registers and logs in to JMessage. A code of "2" saves the user and opens
 * BindNumActivity; OkHttp and JMessage callbacks reach the screen through runOnUiThread.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.os.Bundle;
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

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.ActManager;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.Util.SharePreferenceManager;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.UserBean;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ThreeNumBindActivity extends BaseActivity {

    private ImageView goback;
    private TextView to_wechat;
    private TextView to_weibo;
    private TextView to_QQ;
    /**
     * Parsed reply from the most recent backend login call. It is a field, not a local, so the
     * nested JMessage callbacks and UI runnables can read the user's sex from it after the OkHttp
     * callback has returned.
     */
    private  BaseResult<UserBean> result;
    /**
     * Platform of the last tapped button: 1 for WeChat, 2 for Weibo, 3 for QQ. Each click sets it
     * before the UMShareAPI request, and onComplete reads it to pick the backend call, because all
     * three requests share one listener.
     */
    private  int current =0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_threeaccountbind);
        // The layout must be set before initView, because initView looks up its views with
        // findViewById.
        initView();
    }

    /**
     * Wires the back button and the three platform buttons, then sets each platform label from the
     * stored user. The listeners are attached before the bound-state check, and the order matters:
     * setOnClickListener makes a view clickable again, so the setClickable(false) calls below must
     * come after it or the disabled buttons would respond again.
     */
    private void initView() {
        goback = findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        to_wechat = findViewById(R.id.to_wechat);
        to_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current = 1;
                // Starts the WeChat profile request. The outcome arrives in authListener, which
                // reads current (now 1) to choose Okhttp3Utils.weichatlog.
                UMShareAPI.get(ThreeNumBindActivity.this).getPlatformInfo(ThreeNumBindActivity.this, SHARE_MEDIA.WEIXIN, authListener);
            }
        });
        to_weibo = findViewById(R.id.to_weibo);
        to_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current = 2;
                // With current = 2, onComplete sends the Weibo profile's "uid", "name" and
                // "iconurl" to Okhttp3Utils.weibolog.
                UMShareAPI.get(ThreeNumBindActivity.this).getPlatformInfo(ThreeNumBindActivity.this, SHARE_MEDIA.SINA, authListener);
            }
        });
        to_QQ = findViewById(R.id.to_QQ);
        to_QQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current = 3;
                // With current = 3, onComplete routes the QQ profile through Okhttp3Utils.qqlog,
                // again keyed by the profile's "uid".
                UMShareAPI.get(ThreeNumBindActivity.this).getPlatformInfo(ThreeNumBindActivity.this, SHARE_MEDIA.QQ, authListener);
            }
        });


        // Any exception while reading or checking the stored user is swallowed by the empty catch.
        // In that case the labels keep their text from the layout, and all three buttons stay
        // clickable.
        try{
            UserBean userBean = AppSharePreferenceUtils.getObject(this, "USER_INFO",UserBean.class);
            // A stored value of exactly "1" means the platform is linked. The label then reads as
            // bound and the button stops taking taps; any other value only sets the unbound label,
            // so the button still starts a link.
            if(userBean.getWechat().equals("1")){
                to_wechat.setText("已绑定");
                to_wechat.setClickable(false);
            }else{
                to_wechat.setText("未绑定");
            }
            // The QQ check follows the same rule as WeChat. For example, getQq() returning "1"
            // disables to_QQ, while "0" leaves it active with the unbound label.
            if(userBean.getQq().equals("1")){
                to_QQ.setText("已绑定");
                to_QQ.setClickable(false);
            }else{
                to_QQ.setText("未绑定");
            }
            // Weibo is checked last, but each platform is independent, so the order of these three
            // checks does not change the outcome.
            if(userBean.getWeibo().equals("1")){
                to_weibo.setText("已绑定");
                to_weibo.setClickable(false);
            }else{
                to_weibo.setText("未绑定");
            }
        }catch (Exception e){

        }







    }



    /**
     * Receives every UMShareAPI profile request from this screen. onComplete branches on current
     * rather than on the SHARE_MEDIA argument, so current must be set before each request.
     */
    UMAuthListener authListener =new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, final Map<String, String> map) {
            // The progress dialog opens before the backend call. It is dismissed only on the paths
            // below that call dismissProgressDialog: the code "1" and code "2" outcomes.
            showProgressDialog(ThreeNumBindActivity.this);
            if(current==1){
                // WeChat profiles are keyed by "openid", while the Weibo and QQ branches send
                // "uid". Each branch also passes the JPush registration ID with the profile name
                // and avatar URL.
                Okhttp3Utils.weichatlog(map.get("openid"), map.get("name"), map.get("iconurl"), JPushInterface.getRegistrationID(ThreeNumBindActivity.this)).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // onFailure covers transport errors only. An HTTP error status still
                        // arrives in onResponse.
                        showMessage("登陆失败");
                        Log.e("LoginTelActivity", e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // OkHttp delivers this callback on a background thread. The body is read
                        // once as a string here, because a response body can only be consumed
                        // once.
                        String body = response.body().string();
                        try {
                            // A parse failure is swallowed by the empty catch, so result is not
                            // updated by this reply.
                            result = JsonUtils.LoginResult(body);
                        } catch (Exception e) {

                        }
                        // The branches below compare the reply's code with "1" and "2". Any other
                        // code sends no IM call and starts no new screen.
                        if(result!=null) {
                            if (result.getData().getCode().equals("1")) {
                                final UserBean userBean = result.getData();
                                // Replaces the stored "USER_INFO" with the server's copy, so the
                                // bound-state check in initView sees the updated user next time.
                                AppSharePreferenceUtils.remove(ThreeNumBindActivity.this, "USER_INFO");
                                AppSharePreferenceUtils.setObject(ThreeNumBindActivity.this, "USER_INFO", userBean);
                                // The JMessage nickname is taken from the backend username. The IM
                                // account name is the fixed prefix joined with the uid, so the
                                // same uid always maps to the same IM account.
                                RegisterOptionalUserInfo userInfo = new RegisterOptionalUserInfo();
                                userInfo.setNickname(userBean.getUsername());
                                // Login is attempted inside the register callback, so it runs only
                                // after registration has finished. The register result (i, s) is
                                // not checked, so login is tried whether or not registration
                                // succeeded.
                                JMessageClient.register("querquanquaner" + userBean.getUid(), "111111", userInfo, new BasicCallback() {
                                    @Override
                                    public void gotResult(int i, String s) {
                                        // Caches the same fixed password that register and login
                                        // use, stored before the login result is known.
                                        SharePreferenceManager.setCachedPsw("111111");
                                        JMessageClient.login("querquanquaner" + userBean.getUid(), "111111", new BasicCallback() {
                                            @Override
                                            public void gotResult(int i, String s) {
                                                // A result code of 0 means the JMessage login
                                                // succeeded. Only then does the flow move to another
                                                // screen.
                                                if (i == 0) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dismissProgressDialog();
                                                            // A sex value of "0" sends the user to
                                                            // PrefectinfoOneActivity, and this screen stays open
                                                            // behind it. Any other value shows the success
                                                            // toast, opens MainActivity, and closes every
                                                            // activity ActManager tracks.
                                                            if (result.getData().getSex().equals("0")) {
                                                                Intent intent = new Intent(ThreeNumBindActivity.this, PrefectinfoOneActivity.class);
                                                                startActivity(intent);
                                                            } else {
                                                                Toast.makeText(ThreeNumBindActivity.this, "登陆成功", Toast.LENGTH_LONG).show();
                                                                Intent intent = new Intent(ThreeNumBindActivity.this, MainActivity.class);
                                                                startActivity(intent);
                                                                // finishAllActivity runs after startActivity has
                                                                // been called for MainActivity, so the back stack is
                                                                // cleared while the new main screen is being
                                                                // launched.
                                                                ActManager.getAppManager().finishAllActivity();
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    // On a failed IM login this branch is not posted
                                                    // through runOnUiThread. It dismisses the dialog and
                                                    // shows the failure toast with JMessage's message s.
                                                    dismissProgressDialog();
                                                    Toast.makeText(ThreeNumBindActivity.this, "登陆失败"+s, Toast.LENGTH_LONG).show();
                                                    // Clearing all app preferences also removes the
                                                    // "USER_INFO" saved a few steps earlier. The user is
                                                    // not left stored when the IM login fails.
                                                    AppSharePreferenceUtils.clear(ThreeNumBindActivity.this);
                                                }
                                            }
                                        });
                                    }
                                });
                            } else if (result.getData().getCode().equals("2")) {
                                // Code "2" stores the user but skips JMessage. The user is sent to
                                // BindNumActivity to add a phone number instead.
                                final UserBean userBean = result.getData();
                                AppSharePreferenceUtils.remove(ThreeNumBindActivity.this, "USER_INFO");
                                AppSharePreferenceUtils.setObject(ThreeNumBindActivity.this, "USER_INFO", userBean);
                                // The screen change is posted to the main thread because this code
                                // runs on OkHttp's background thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        Toast.makeText(ThreeNumBindActivity.this, "登陆成功,请绑定手机号", Toast.LENGTH_LONG).show();
                                        startActivity(new Intent(ThreeNumBindActivity.this, BindNumActivity.class));
                                        // This screen is finished so that going back from
                                        // BindNumActivity does not return here.
                                        finish();
                                    }
                                });
                            }
                        }
                    }
                });
            }else if(current==2){
                // Identical to the WeChat branch except for the endpoint and the "uid" key. A
                // change to the code "1" or "2" handling must be made in all three branches.
                Okhttp3Utils.weibolog(map.get("uid"),map.get("name"),map.get("iconurl"),JPushInterface.getRegistrationID(ThreeNumBindActivity.this)).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        showMessage("登陆失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String body = response.body().string();
                        try {
                            result = JsonUtils.LoginResult(body);
                        } catch (Exception e) {

                        }
                        if(result!=null) {
                            if (result.getData().getCode().equals("1")) {
                                final UserBean userBean = result.getData();
                                AppSharePreferenceUtils.remove(ThreeNumBindActivity.this, "USER_INFO");
                                AppSharePreferenceUtils.setObject(ThreeNumBindActivity.this, "USER_INFO", userBean);
                                RegisterOptionalUserInfo userInfo = new RegisterOptionalUserInfo();
                                userInfo.setNickname(userBean.getUsername());
                                JMessageClient.register("querquanquaner" + userBean.getUid(), "111111", userInfo, new BasicCallback() {
                                    @Override
                                    public void gotResult(int i, String s) {
                                        SharePreferenceManager.setCachedPsw("111111");
                                        JMessageClient.login("querquanquaner" + userBean.getUid(), "111111", new BasicCallback() {
                                            @Override
                                            public void gotResult(int i, String s) {
                                                if (i == 0) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dismissProgressDialog();
                                                            if (result.getData().getSex().equals("0")) {
                                                                Intent intent = new Intent(ThreeNumBindActivity.this, PrefectinfoOneActivity.class);
                                                                startActivity(intent);
                                                            } else {
                                                                Toast.makeText(ThreeNumBindActivity.this, "登陆成功", Toast.LENGTH_LONG).show();
                                                                Intent intent = new Intent(ThreeNumBindActivity.this, MainActivity.class);
                                                                startActivity(intent);
                                                                ActManager.getAppManager().finishAllActivity();
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    dismissProgressDialog();
                                                    Toast.makeText(ThreeNumBindActivity.this, "登陆失败"+s, Toast.LENGTH_LONG).show();
                                                    AppSharePreferenceUtils.clear(ThreeNumBindActivity.this);
                                                }
                                            }
                                        });
                                    }
                                });
                            } else if (result.getData().getCode().equals("2")) {
                                final UserBean userBean = result.getData();
                                AppSharePreferenceUtils.remove(ThreeNumBindActivity.this, "USER_INFO");
                                AppSharePreferenceUtils.setObject(ThreeNumBindActivity.this, "USER_INFO", userBean);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        Toast.makeText(ThreeNumBindActivity.this, "登陆成功,请绑定手机号", Toast.LENGTH_LONG).show();
                                        startActivity(new Intent(ThreeNumBindActivity.this, BindNumActivity.class));
                                        finish();
                                    }
                                });
                            }
                        }
                    }
                });
            }else if(current==3){
                // The QQ branch mirrors the Weibo one, with the same response codes, storage,
                // JMessage register and login, and screen routing.
                Okhttp3Utils.qqlog(map.get("uid"),map.get("name"),map.get("iconurl"),JPushInterface.getRegistrationID(ThreeNumBindActivity.this)).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        showMessage("登陆失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String body = response.body().string();
                        try {
                            result = JsonUtils.LoginResult(body);
                        } catch (Exception e) {

                        }
                        if(result!=null) {
                            if (result.getData().getCode().equals("1")) {
                                final UserBean userBean = result.getData();
                                AppSharePreferenceUtils.remove(ThreeNumBindActivity.this, "USER_INFO");
                                AppSharePreferenceUtils.setObject(ThreeNumBindActivity.this, "USER_INFO", userBean);
                                RegisterOptionalUserInfo userInfo = new RegisterOptionalUserInfo();
                                userInfo.setNickname(userBean.getUsername());
                                JMessageClient.register("querquanquaner" + userBean.getUid(), "111111", userInfo, new BasicCallback() {
                                    @Override
                                    public void gotResult(int i, String s) {
                                        SharePreferenceManager.setCachedPsw("111111");
                                        JMessageClient.login("querquanquaner" + userBean.getUid(), "111111", new BasicCallback() {
                                            @Override
                                            public void gotResult(int i, String s) {
                                                if (i == 0) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dismissProgressDialog();
                                                            if (result.getData().getSex().equals("0")) {
                                                                Intent intent = new Intent(ThreeNumBindActivity.this, PrefectinfoOneActivity.class);
                                                                startActivity(intent);
                                                            } else {
                                                                Toast.makeText(ThreeNumBindActivity.this, "登陆成功", Toast.LENGTH_LONG).show();
                                                                Intent intent = new Intent(ThreeNumBindActivity.this, MainActivity.class);
                                                                startActivity(intent);
                                                                ActManager.getAppManager().finishAllActivity();
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    dismissProgressDialog();
                                                    Toast.makeText(ThreeNumBindActivity.this, "登陆失败"+s, Toast.LENGTH_LONG).show();
                                                    AppSharePreferenceUtils.clear(ThreeNumBindActivity.this);
                                                }
                                            }
                                        });
                                    }
                                });
                            } else if (result.getData().getCode().equals("2")) {
                                final UserBean userBean = result.getData();
                                AppSharePreferenceUtils.remove(ThreeNumBindActivity.this, "USER_INFO");
                                AppSharePreferenceUtils.setObject(ThreeNumBindActivity.this, "USER_INFO", userBean);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        Toast.makeText(ThreeNumBindActivity.this, "登陆成功,请绑定手机号", Toast.LENGTH_LONG).show();
                                        startActivity(new Intent(ThreeNumBindActivity.this, BindNumActivity.class));
                                        finish();
                                    }
                                });
                            }
                        }
                    }
                });
            }

        }

        // Shows the UMShareAPI error's message after the "失败：" prefix. No backend call is made and
        // current keeps its value for the next tap.
        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Toast.makeText(ThreeNumBindActivity.this,"失败："+throwable.getMessage(),Toast.LENGTH_LONG).show();
        }

        // A cancelled authorization only shows a toast. The progress dialog is opened only in
        // onComplete, so there is none to close here.
        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(ThreeNumBindActivity.this,"取消了",Toast.LENGTH_LONG).show();
        }
    };
}
