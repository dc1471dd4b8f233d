/*
 * A settings screen. Most rows open another activity or a page in WebViewWithBarActivity, passing
 * a url and a title. onCreate builds the views and shows the cache size, then looks up the fixed
 * mUserID through JMessageClient; the help row needs that lookup's UserInfo to open ChatActivity.
 * Logging out removes USER_INFO, opens LoginTelActivity, finishes activities through ActManager
 * and logs out of JMessageClient. onResume reads USER_INFO again each time the screen shows, so
 * the two red dots follow changes made in screens opened from here.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.ActManager;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.CleanDataUtils;
import com.sydalix.quercircle.Util.HandleResponseCode;
import com.sydalix.quercircle.Util.ToastUtil;
import com.sydalix.quercircle.Util.UrlString;
import com.sydalix.quercircle.entity.Event;
import com.sydalix.quercircle.entity.EventType;
import com.sydalix.quercircle.entity.UserBean;

import org.greenrobot.eventbus.EventBus;

public class SetUpActivity extends BaseActivity {

    private TextView edit_info;
    private TextView account_safe;
    private TextView private_setting;
    private TextView xieyi;
    private TextView about;
    private TextView help;
    private TextView clear_discash;
    private TextView cache_size;
    private TextView emergency_contact;
    private TextView notify_setting;
    private TextView tuisong_shezhi;
    private TextView anlima;
    private TextView logo_out;
    private ImageView goback;
    private String size = "";
    private View redpoint;
    private View redpoint2;

    /**
     * The fixed target of the help chat; both updateUserInfo and startChatActivity use it.
     */
    private String mUserID="querquanquaner83";
    private String mTitle;
    /**
     * Filled from the signed-in user's own app key on the first updateUserInfo call, if it is
     * still null.
     */
    private String mTargetAppKey;
    /**
     * Null until the lookup answers with status 0; startChatActivity refuses to open the chat
     * while it is null.
     */
    private UserInfo mUserInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        initView();
        updateUserInfo();
    }

    private void initView() {
        edit_info = findViewById(R.id.edit_info);
        edit_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetUpActivity.this, EditInfoActivity.class);
                startActivity(intent);
            }
        });
        goback = findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetUpActivity.this.finish();
            }
        });
        account_safe = findViewById(R.id.account_safe);
        account_safe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetUpActivity.this, AccountSafeActivity.class);
                startActivity(intent);
            }
        });

        redpoint = findViewById(R.id.redpoint);
        redpoint2 = findViewById(R.id.redpoint2);


        emergency_contact = findViewById(R.id.emergency_contact);
        emergency_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetUpActivity.this, EmergencyContactActivity.class);
                startActivity(intent);
            }
        });
        
        about = findViewById(R.id.about);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SetUpActivity.this,WebViewWithBarActivity.class);
                // getVersionName can return "", which leaves the version parameter empty.
                intent.putExtra("url",UrlString.aboutUs+"?version="+getVersionName());
                intent.putExtra("title","QUER圈圈儿");
                startActivity(intent);
            }
        });
        
        anlima = findViewById(R.id.anlima);
        anlima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SetUpActivity.this,WebViewWithBarActivity.class);
                // The stored token is appended to the page URL as a query parameter.
                intent.putExtra("url",UrlString.anlima+"?token="+AppSharePreferenceUtils.getObject(SetUpActivity.this,"USER_INFO",UserBean.class).getToken());
                intent.putExtra("title","安利码");
                startActivity(intent);
            }
        });
        private_setting = findViewById(R.id.private_setting);
        private_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetUpActivity.this, PrivateSettingActivity.class);
                startActivity(intent);
            }
        });
        help = findViewById(R.id.help);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChatActivity();
            }
        });
        xieyi = findViewById(R.id.xieyi);
        xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(SetUpActivity.this,WebViewWithBarActivity.class);
                intent.putExtra("url",UrlString.xieyi+"?data=1");
                intent.putExtra("title","QUER圈圈儿");
                startActivity(intent);
                
            }
        });
        
        notify_setting = findViewById(R.id.notify_setting);
        notify_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetUpActivity.this,NotifySettingActivity.class));
            }
        });
        tuisong_shezhi = findViewById(R.id.tuisong_shezhi);
        tuisong_shezhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system Settings app at its top screen rather than a page for this app.
                startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
            }
        });
        clear_discash = findViewById(R.id.clear_discash);
        clear_discash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanDataUtils.clearAllCache(SetUpActivity.this);
                // The label is set to a fixed zero value instead of measuring the cache again
                // after clearing it.
                cache_size.setText("0.00K");
                ToastUtil.shortToast(SetUpActivity.this, "清除成功");
            }
        });
        logo_out = findViewById(R.id.logo_out);
        logo_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stored user, including the token that other requests read, is removed before
                // the login screen starts.
                AppSharePreferenceUtils.remove(SetUpActivity.this, "USER_INFO");
                startActivity(new Intent(SetUpActivity.this, LoginTelActivity.class));
                ActManager.getAppManager().finishAllActivity();
                JMessageClient.logout();

            }
        });
        cache_size = findViewById(R.id.cache_size);
        try {
            // Measured once when the views are built; if this throws, size stays "" and so does
            // the label.
            size = CleanDataUtils.getTotalCacheSize(this);
        } catch (Exception e) {
        }
        cache_size.setText(size);
    }

    private void updateUserInfo() {
        if (null == mTargetAppKey) {
            mTargetAppKey = JMessageClient.getMyInfo().getAppKey();
        }
        JMessageClient.getUserInfo(mUserID, mTargetAppKey, new GetUserInfoCallback() {
            @Override
            public void gotResult(int status, String desc, UserInfo userInfo) {
                // Status 0 is treated as success and stores the UserInfo; any other status goes to
                // HandleResponseCode, and nothing is stored.
                dismissProgressDialog();
                if (status == 0) {
                    mUserInfo = userInfo;
                    mTitle = userInfo.getNickname();
                    if (TextUtils.isEmpty(mTitle)) {
                        mTitle = userInfo.getNickname();
                    }
                } else {
                    HandleResponseCode.onHandle(SetUpActivity.this, status, false);
                }
            }
        });
    }
    
    public void startChatActivity() {
        // the lookup of updateUserInfo has not answered, or failed
        if (mUserInfo == null) {
            ToastUtil.shortToast(this, "网络连接失败");
            return;
        }
        Intent intent = new Intent(this, ChatActivity.class);
        // The title falls back to the user name when the nickname is empty.
        String title = mUserInfo.getNickname();
        if (TextUtils.isEmpty(title)) {
            title = mUserInfo.getNickname();
            if (TextUtils.isEmpty(title)) {
                title = mUserInfo.getUserName();
            }
        }
        intent.putExtra("conv_title", title);

        // The chat target is mUserID with the app key from the looked-up UserInfo, while the
        // conversation check below uses mTargetAppKey.
        intent.putExtra("targetId", mUserID);
        intent.putExtra("targetAppKey", mUserInfo.getAppKey());
        startActivity(intent);
        // After the chat starts, a single conversation is created only if none exists yet, and
        // only then is an EventBus createConversation event posted carrying it.
        Conversation conv = JMessageClient.getSingleConversation(mUserID, mTargetAppKey);
        if (conv == null) {
            conv = Conversation.createSingleConversation(mUserID, mTargetAppKey);
            EventBus.getDefault().post(new Event.Builder()
                    .setType(EventType.createConversation)
                    .setConversation(conv)
                    .build());
        }
    }

    /**
     * Returns versionName, or "" if the package is not found.
     */
    private String getVersionName(){
        String versionName = "";
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);

            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first dot is hidden only when getUser_review equals "2"; any other value shows it.
        if (AppSharePreferenceUtils.getObject(SetUpActivity.this,"USER_INFO",UserBean.class).getUser_review().equals("2")){

            redpoint.setVisibility(View.GONE);

        }else {
            redpoint.setVisibility(View.VISIBLE);
        }

        // The second dot is hidden only when username, school, birth and area are all non-null and
        // non-empty; any one missing field shows it. USER_INFO is read again for each check.
        if (AppSharePreferenceUtils.getObject(SetUpActivity.this,"USER_INFO",UserBean.class).getUsername() != null && !AppSharePreferenceUtils.getObject(SetUpActivity.this,"USER_INFO",UserBean.class).getUsername().equals("")
                && AppSharePreferenceUtils.getObject(SetUpActivity.this,"USER_INFO",UserBean.class).getSchool() != null && !AppSharePreferenceUtils.getObject(SetUpActivity.this,"USER_INFO",UserBean.class).getSchool().equals("")
                && AppSharePreferenceUtils.getObject(SetUpActivity.this,"USER_INFO",UserBean.class).getBirth() != null && !AppSharePreferenceUtils.getObject(SetUpActivity.this,"USER_INFO",UserBean.class).getBirth().equals("")
                && AppSharePreferenceUtils.getObject(SetUpActivity.this,"USER_INFO",UserBean.class).getArea() != null && !AppSharePreferenceUtils.getObject(SetUpActivity.this,"USER_INFO",UserBean.class).getArea().equals("")){

            redpoint2.setVisibility(View.GONE);
        }else {
            redpoint2.setVisibility(View.VISIBLE);
        }
    }
}
