/*
 * Hosts a four-tab bottom bar that swaps fragments inside one container, and on start checks the
 * stored login and the app version against a server. A tab tap runs setCurrentTab to swap icons,
 * then switchFragment to hide the old fragment and add or show the new one, then sets the status
 * bar colour. A double tap on either of the first two tabs also posts an EventBus event. sign and
 * getVersion queue OkHttp calls whose callbacks run off the main thread and return to it through
 * runOnUiThread before touching views. Unread-message dots are driven by MessageCount events and
 * by a stored REDPOINT entry.
 */
package com.sydalix.quercircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.ActManager;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.Util.ToastUtil;
import com.sydalix.quercircle.activity.fragment.CommunityFragment;
import com.sydalix.quercircle.activity.fragment.HomeFragment;
import com.sydalix.quercircle.activity.fragment.MessageFragment;
import com.sydalix.quercircle.activity.fragment.MineFragment;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.BlackListItem;
import com.sydalix.quercircle.entity.CommunityUpdate;
import com.sydalix.quercircle.entity.MessageCount;
import com.sydalix.quercircle.entity.MessageUpdate;
import com.sydalix.quercircle.entity.Redpoint;
import com.sydalix.quercircle.entity.UserBean;
import com.sydalix.quercircle.entity.Version;
import com.sydalix.quercircle.interfaces.DoubleClickListener;
import com.sydalix.quercircle.widgets.ReleaseWindow;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Placeholder that is never added to the container; the first switchFragment call, made in
     * onCreate, replaces it with homeFragment.
     */
    private Fragment currentFragment = new Fragment();
    /**
     * The tab fragments are created once with the activity and reused, so each keeps its state
     * across tab switches; switchFragment uses isAdded to tell a first visit from a later one.
     */
    private HomeFragment homeFragment = new HomeFragment();
    private CommunityFragment communityFragment = new CommunityFragment();
    private MessageFragment messageFragment = new MessageFragment();
    private MineFragment mineFragment = new MineFragment();

    private RelativeLayout rl_home;
    private RelativeLayout rl_service;
    private RelativeLayout rl_gift;
    private RelativeLayout rl_add;
    private RelativeLayout rl_mine;
    private ImageView iv_home;
    private ImageView iv_service;
    private ImageView iv_mine;
    private ImageView iv_add;
    private ImageView iv_gift;

    private ReleaseWindow releaseWindow;
    /**
     * Index of the tab whose icon is drawn as selected: 0 home, 1 community, 2 message, 3 mine. It
     * starts at 0 to match homeFragment being shown in onCreate.
     */
    private int lastTabPosition = 0;
    /**
     * Filled by sign from the stored USER_INFO object; it stays null when reading that object
     * throws.
     */
    private String token;

    private View point;
    private View redpoint_message;
    private Dialog to_login;

    /**
     * Download link from the latest version response, read when the user confirms the update
     * dialog.
     */
    private String url = "";
    private Dialog versionDialog;
    /**
     * Written on OkHttp callback threads and read again inside the Runnables posted to the main
     * thread.
     */
    private BaseResult<List<BlackListItem>> signResult;
    private BaseResult<Version> versionresult;

    /**
     * Builds but does not commit the transaction, so every caller must call commit. A first visit
     * hides the current fragment and adds the target, tagged with its class name. A later visit
     * hides the current fragment and shows the target, and choosing the tab already shown gives an
     * empty transaction. currentFragment is updated before the commit happens.
     */
    private FragmentTransaction switchFragment(Fragment to) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!to.isAdded()) {
            if (currentFragment != null)
                transaction.hide(currentFragment);
            transaction.add(R.id.fragment_layout, to, to.getClass().getName());
        } else {
            if (currentFragment != to)
                transaction.hide(currentFragment).show(to);
        }
        currentFragment = to;
        return transaction;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_main);
        initView();
        // Home is shown first, matching lastTabPosition 0.
        switchFragment(homeFragment).commit();
        // sign must run before the token check below because it is what fills token, and it may
        // finish this activity.
        sign();
        getVersion();
        if (token != null) { // without a login sign() has already sent the user to LoginTelActivity
            UpdataLocalUserInfo();
        }
        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    /**
     * Home and community use a touch listener that tells single taps from double taps; gift, add
     * and mine use plain clicks handled in onClick.
     */
    private void initView() {
        iv_home = findViewById(R.id.home);
        iv_service = findViewById(R.id.service);
        iv_mine = findViewById(R.id.mine);
        iv_gift = findViewById(R.id.gift);
        iv_add = findViewById(R.id.add);

        rl_home = findViewById(R.id.rl_home);
        rl_home.setOnTouchListener(new DoubleClickListener(new DoubleClickListener.MyClickCallBack() {
            @Override
            public void oneClick() {
                // A single tap selects the icon, shows the fragment and turns the status bar
                // white.
                setCurrentTab(0);
                switchFragment(homeFragment).commit();
                setStatusBarWhite();
            }

            @Override
            public void doubleClick() {
                setCurrentTab(0);
                switchFragment(homeFragment).commit();
                setStatusBarWhite();
                // Compared with a single tap, a double tap also posts MessageUpdate for any
                // subscriber to react to.
                EventBus.getDefault().post(new MessageUpdate());
                // 解除注册EventBus
                if (EventBus.getDefault().isRegistered(this)) {

                    EventBus.getDefault().unregister(this);
                }
            }
        }));
        rl_add = findViewById(R.id.rl_add);
        rl_add.setOnClickListener(this);

        rl_service = findViewById(R.id.rl_service);
        rl_service.setOnTouchListener(new DoubleClickListener(new DoubleClickListener.MyClickCallBack() {
            @Override
            public void oneClick() {
                setCurrentTab(1);
                switchFragment(communityFragment).commit();
                setStatusBarWhite();
            }

            @Override
            public void doubleClick() {
                setCurrentTab(1);
                switchFragment(communityFragment).commit();
                setStatusBarWhite();
                // Compared with a single tap, a double tap also posts CommunityUpdate.
                EventBus.getDefault().post(new CommunityUpdate());
                // 解除注册EventBus
                if (EventBus.getDefault().isRegistered(this)) {

                    EventBus.getDefault().unregister(this);
                }
            }
        }));
        rl_gift = findViewById(R.id.rl_gift);
        rl_gift.setOnClickListener(this);
        rl_mine = findViewById(R.id.rl_mine);
        rl_mine.setOnClickListener(this);
        // Dot whose visibility onResume sets from the stored review value.
        point = findViewById(R.id.redpoint);
        // Dot whose visibility is set by MessageCount events.
        redpoint_message = findViewById(R.id.redpoint_message);
    }

    //把状态栏设为colorDialogYellow颜色
    public void setStatusBarTrans() {
        // Runs only on API 21 and up, where setStatusBarColor exists; older devices keep their
        // default bar. The translucent flag is cleared and the system-bar-background flag added so
        // that the colour takes effect. The light-status-bar flag, which darkens the icons, is
        // honoured from API 23.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorDialogYellow));
        }
    }
    //把状态栏设为白色
    public void setStatusBarWhite() {
        // Same steps as setStatusBarTrans, with white as the colour.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three views with plain click listeners reach this method; taps on home and
        // community go through DoubleClickListener.
        switch (v.getId()) {
            case R.id.rl_mine:
                // The mine tab gets the yellow status bar; the other tabs get white.
                setCurrentTab(3);
                switchFragment(mineFragment).commit();
                setStatusBarTrans();
                break;
            case R.id.rl_gift:
                setCurrentTab(2);
                switchFragment(messageFragment).commit();
                setStatusBarWhite();
                break;
            case R.id.rl_add:
                //弹出popwindow
                showpopwindow(v);
                break;
        }

    }

    /**
     * The popup is built on the first tap and reused afterwards; showMenuWindow anchors it to the
     * tapped view.
     */
    private void showpopwindow(View v) {
        if (releaseWindow == null) {
            releaseWindow = new ReleaseWindow(this);
            releaseWindow.init();
            releaseWindow.setClippingEnabled(false);  // 取消所有剪辑，允许范围外绘制内容
            releaseWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            releaseWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        releaseWindow.showMenuWindow(v);
    }

    /**
     * Tapping the tab that is already selected changes nothing. Otherwise resetLastTab restores
     * the old icon before the new one is drawn as selected. For example, going from 3 to 1 reverts
     * the mine icon, selects the community icon and sets lastTabPosition to 1.
     */
    private void setCurrentTab(int clickTabIndex) {

        if (this.lastTabPosition != clickTabIndex) {

            resetLastTab();
            switch (clickTabIndex) {
                case 0:
                    //首页-selected
                    iv_home.setImageResource(R.mipmap.home_selected);
                    break;
                case 1:
                    //社区-selected
                    iv_service.setImageResource(R.mipmap.communityselection);
                    break;
                case 2:
                    //消息-selected
                    iv_gift.setImageResource(R.mipmap.newsselection);
                    break;
                case 3:
                    //我-selected
                    iv_mine.setImageResource(R.mipmap.meselection);
                    break;
            }
            this.lastTabPosition = clickTabIndex;
        }
    }

    /**
     * Reads lastTabPosition, so it must run before setCurrentTab overwrites that field.
     */
    private void resetLastTab() {
        switch (this.lastTabPosition) {
            case 0:
                //首页-notselected
                iv_home.setImageResource(R.mipmap.home_notselection);
                break;
            case 1:
                //社区-notselected
                iv_service.setImageResource(R.mipmap.communitiesnotselected);
                break;
            case 2:
                //消息-notselected
                iv_gift.setImageResource(R.mipmap.newsnotselected);
                break;
            case 3:
                //我-notselected
                iv_mine.setImageResource(R.mipmap.menotselected);
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only forwards the result to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If reading the stored user throws, the exception is swallowed and the default "0" keeps
        // the dot visible. Only the value "2" hides the dot, and a null value leaves it unchanged.
        String userReview = "0";
        try {
            userReview = AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getUser_review();
        } catch (Exception e) {
        }
        if (userReview != null) {

            if (userReview.equals("2"))
                point.setVisibility(View.GONE);
            else
                point.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no stored token, this shows a toast, opens LoginTelActivity and finishes this activity.
     * Otherwise it verifies the token with the server, passing "1" as the second argument.
     */
    private void sign() {
        try {
            token = AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken();
        } catch (Exception e) {
        }
        if (token == null) {//没登录 跳回登录界面
            ToastUtil.shortToast(this, "登录已过期，请重新登录");
            startActivity(new Intent(this, LoginTelActivity.class));
            finish();
        } else {//校验一下登录是否过期，过期直接清SP跳回登录界面
            // The request runs asynchronously, so onCreate carries on before the answer arrives.
            okhttp3.Call call = Okhttp3Utils.Sign(AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken(),"1");
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    // onResponse runs on an OkHttp background thread, so every UI step is posted
                    // with runOnUiThread. If parsing throws, signResult keeps its earlier value,
                    // which is null on the first run, and nothing happens.
                    String string = response.body().string();
                    try {
                        signResult = JsonUtils.BlackListResult(string);
                    } catch (Exception e) {
                    }
                    if (signResult != null) {
                        // Code "1" only dismisses the progress dialog, "-1" shows the server's
                        // message, and any other code is treated as an expired login.
                        if (signResult.getCode().equals("1")) {   //登录成功
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                }
                            });
                        } else if (signResult.getCode().equals("-1")) {          //登录失败
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    Toast.makeText(MainActivity.this, signResult.getMsg(), Toast.LENGTH_LONG).show();
                                }
                            });
                        } else { //登录失败,因为登陆过期
                            // The stored user is removed before the login screen opens, so a later
                            // sign call finds no token. ActManager then finishes the activities it
                            // tracks.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //退出后转到登录页面
                                    AppSharePreferenceUtils.remove(MainActivity.this, "USER_INFO");
                                    Intent intent = new Intent(MainActivity.this, LoginTelActivity.class);
                                    startActivity(intent);
                                    ActManager.getAppManager().finishAllActivity();
                                    Toast.makeText(MainActivity.this, "登陆过期，请重新登录", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }

            });
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration made in onCreate.
        super.onDestroy();
        // 解除注册EventBus
        EventBus.getDefault().unregister(this);
    }
    //接收到分线程发送的数据(通知是否显示小圆点)

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageCount event) {
        // A positive count shows the dot. Otherwise the stored REDPOINT num decides: a count of 0
        // with num 3 shows it, and a count of 0 with no REDPOINT entry hides it.
        if(redpoint_message!=null) {
            if (event.count > 0) {
                redpoint_message.setVisibility(View.VISIBLE);
            } else {
                if (AppSharePreferenceUtils.contains(this, "REDPOINT")) {
                    int num = AppSharePreferenceUtils.getObject(this, "REDPOINT", Redpoint.class).getNum();
                    if (num > 0)
                        redpoint_message.setVisibility(View.VISIBLE);
                    else
                        redpoint_message.setVisibility(View.GONE);
                } else
                    redpoint_message.setVisibility(View.GONE);
            }
        }
    }

    private void getVersion() {
        // The server's latest version is compared with the installed versionCode; only a higher
        // server value stores the url and opens the dialog on the main thread. Code "20003", other
        // codes and network failures change nothing on screen.
        okhttp3.Call call = Okhttp3Utils.GetVersion();
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                String string = response.body().string();
                try {
                    versionresult = JsonUtils.GetVersion(string);
                } catch (Exception e) {
                }
                if (versionresult != null) {
                    if (versionresult.getCode().equals("1")) {   //资料获取成功
                        Version version = versionresult.getData();
                        // For example, a server code of 12 against an installed 10 opens the
                        // dialog, while equal codes do nothing.
                        if(version.getVersionCode()>getVersionCode()) {
                            url = version.getDownload_url();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showVersionDialog();
                                }
                            });
                        }
                    } else if (versionresult.getCode().equals("20003")) {
                    } else { //其他错误情况
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Returns 0 if the package lookup fails, so in that case any positive server code prompts an
     * update.
     */
    private int getVersionCode() {
        PackageManager manager = this.getPackageManager();
        String name = "";
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            name = info.versionName;
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * The dialog is built once; later calls only show it again. url is read when the button is
     * tapped, so a re-shown dialog uses the latest link. It cannot be cancelled, so only the two
     * buttons close it.
     */
    private void showVersionDialog() {
        if (versionDialog == null)
        {
            versionDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_version,null);
            contentView.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    versionDialog.dismiss();
                    // Hands the link to whatever app handles ACTION_VIEW for that URI.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                }
            });
            contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    versionDialog.dismiss();
                }
            });
            //将布局设置给Dialog
            versionDialog.setContentView(contentView);
            Window dialogWindow = versionDialog.getWindow();
            // Returning here leaves the dialog built but never shown. Because versionDialog is
            // already set, later calls take the else branch and show it without this sizing.
            if (dialogWindow == null) {
                return;
            }
            dialogWindow.setGravity(Gravity.CENTER);  //弹出位置
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取对话框当前的参数值
            DisplayMetrics dm = getResources().getDisplayMetrics();  //获取屏幕尺寸信息
            // Width is 80% of the screen: 1080 pixels gives 864.
            lp.width = (int)(dm.widthPixels*0.8);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            //设置不可取消
            versionDialog.setCancelable(false);
            versionDialog.show();
        } else {
            versionDialog.show();
        }
    }
}
