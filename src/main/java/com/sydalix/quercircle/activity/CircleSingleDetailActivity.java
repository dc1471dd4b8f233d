/*
 * Shows one circle's detail screen: it loads the circle whose id arrives in the intent, fills the
 * header, counts and member list, and lets the user join, open the group chat, share, report,
 * leave, delete the circle or remove members. Every server call goes through Okhttp3Utils with an
 * asynchronous callback, and each view change is posted back with runOnUiThread. The fields result
 * and enter carry the loaded circle and the join state between handlers, and most actions read
 * result.getData(), so they only work after initData has stored a response. Joining and leaving
 * reload the screen by calling initData again, member removal edits the shared list in place, and
 * the report dialog depends on initReportList having stored the reasons first.
 */
package com.sydalix.quercircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.Util.ToastUtil;
import com.sydalix.quercircle.Util.UrlString;
import com.sydalix.quercircle.adapter.CircleDetailPeopleAdapter;
import com.sydalix.quercircle.adapter.CircleDetailPeopleOwnAdapter;
import com.sydalix.quercircle.adapter.ReportAdapter;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.CircleDetailResult;
import com.sydalix.quercircle.entity.Event;
import com.sydalix.quercircle.entity.EventType;
import com.sydalix.quercircle.entity.MessageUpdate;
import com.sydalix.quercircle.entity.RemoveBean;
import com.sydalix.quercircle.entity.ReportBean;
import com.sydalix.quercircle.entity.ReportList;
import com.sydalix.quercircle.entity.UserBean;
import com.sydalix.quercircle.interfaces.ItemClickListener;
import com.sydalix.quercircle.widgets.MenuCircleOtherWindow;
import com.sydalix.quercircle.widgets.MenuCircleOwnWindow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

//圈子详情
public class CircleSingleDetailActivity extends BaseActivity {
    private TextView title, payment_type, status, address, time, age, requirement, username, male_num, female_num, total_num;
    private ImageView tv_finish, avatar, sex, share, jikejiaru, icon;
    /**
     * Circle id from the "cid" intent extra; it is null when the extra is absent and is then
     * passed as is to the detail request.
     */
    private String cid;
    /**
     * Last parsed detail response, shared by every click handler; handlers test it or its data for
     * null because it stays null until initData's callback assigns it. A parse exception leaves
     * any earlier value in place.
     */
    private BaseResult<CircleDetailResult> result;
    private RoundedImageView img1;
    /**
     * Member rows behind whichever people adapter is attached; it is cleared and refilled on each
     * successful load and shrunk in place by Remove, so adapter positions index straight into it.
     */
    private List<CircleDetailResult.People> list = new ArrayList<>();
    private Group group;
    private RecyclerView recyclerView;
    private CircleDetailPeopleAdapter circleDetailPeopleAdapter;
    private CircleDetailPeopleOwnAdapter circleDetailPeopleOwnAdapter;
    /**
     * Join state as a string: "0" not joined, which is also the value until the first response
     * arrives, "1" joined. It chooses between joining and opening the chat, and gates the menus'
     * enter-chat item.
     */
    private String enter = "0";
    /**
     * Result of the latest join request; being a field, it keeps the previous value when a later
     * parse fails.
     */
    private BaseResult<List<String>> editresult = null;
    /**
     * Image list for the full-screen viewer; it is cleared before each use so it holds only the
     * cover image.
     */
    private ArrayList<String> imags = new ArrayList<>();
    private BaseResult<List<String>> reportResult;
    /**
     * Report reasons loaded by initReportList; showDialog refuses to open while this is still
     * null.
     */
    private BaseResult<List<ReportList>> report_list_result;
    private ReportAdapter adapter;
    private RecyclerView recyclerReport;
    /**
     * Report dialog, built on first use and reused afterwards, so its reason list is fixed when it
     * is created.
     */
    private Dialog dialog;
    /**
     * Menu windows are created lazily, one for the owner and one for other users, and kept for
     * later taps on the share button.
     */
    private MenuCircleOwnWindow menuCircleOwnWindow;
    private MenuCircleOtherWindow menuCircleOtherWindow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circleinfo_single);
        //注册eventbus
        EventBus.getDefault().register(this);
        // A missing extra just leaves cid null; the catch swallows any error from reading the
        // intent.
        try{
            cid = getIntent().getStringExtra("cid");
        }catch (Exception e){
        }
        // The views must be found before initData's callback writes to them; initData and
        // initReportList then run their requests concurrently, so their responses can arrive in
        // either order.
        initView();
        initData();
        initReportList();
    }

    //初始化视图
    private void initView() {
        title = findViewById(R.id.title);
        tv_finish = findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Main action button: a tap either joins the circle or opens its group chat, depending on
        // enter.
        jikejiaru = findViewById(R.id.jikejiaru);
        jikejiaru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing has loaded yet, so there is no circle id or group id to act on.
                if (result == null || result.getData() == null) return;
                //如果没有加入群,就直接去调用加入群的方法,此方法内自动更新
                if (enter.equals("0")) {
                    // EnterGroup sets enter to "1" and reloads on success, so the next tap takes
                    // the chat branch instead.
                    EnterGroup();
                } else {//如果已加入群,就进入极光的群聊
                    // The gid string must parse as a long, otherwise Long.valueOf throws
                    // NumberFormatException. An existing local group conversation is reused; when
                    // none exists a new one is created and announced on EventBus as a
                    // createConversation event.
                    Conversation conv = JMessageClient.getGroupConversation(Long.valueOf(result.getData().getGid()));
                    //判断是否存在该会话
                    if (conv == null) {
                        //若不存在，则创建会话
                        conv = Conversation.createGroupConversation(Long.valueOf(result.getData().getGid()));
                        EventBus.getDefault().post(new Event.Builder().setType(EventType.createConversation).setConversation(conv).build());
                    }
                    // Group info is fetched asynchronously, and the callback hops to the UI thread
                    // because it shows toasts and starts an activity. Status 0 means success; any
                    // other status shows desc and stays on this screen.
                    JMessageClient.getGroupInfo(Long.valueOf(result.getData().getGid()), new GetGroupInfoCallback() {
                        @Override
                        public void gotResult(int status, String desc, GroupInfo groupInfo) {
                            CircleSingleDetailActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    if (status != 0) {
                                        Toast.makeText(CircleSingleDetailActivity.this, desc, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    // The chat screen gets the group's name as its title and the
                                    // numeric group id.
                                    Intent intent = new Intent(CircleSingleDetailActivity.this, ChatActivity.class);
                                    intent.putExtra("conv_title", groupInfo.getGroupName());
                                    intent.putExtra("groupId", groupInfo.getGroupID());
                                    startActivity(intent);
                                }
                            });
                        }
                    });
                }
            }
        });
        payment_type = findViewById(R.id.payment_type);
        status = findViewById(R.id.status);
        address = findViewById(R.id.address);
        time = findViewById(R.id.time);
        requirement = findViewById(R.id.requirement);
        img1 = findViewById(R.id.img1);
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (result == null || result.getData() == null) return;
                // The viewer receives a one-item list starting at index 0; the raw img1 value is
                // passed, without the UrlString.head_img prefix used when loading the cover below.
                imags.clear();
                imags.add(result.getData().getImg1());
                Intent intent = new Intent(CircleSingleDetailActivity.this, BigPicActivity.class);
                intent.putExtra("position", 0);
                intent.putStringArrayListExtra("imgs", imags);
                startActivity(intent);
            }
        });
        avatar = findViewById(R.id.avatar);
        icon = findViewById(R.id.icon);
        username = findViewById(R.id.username);
        age = findViewById(R.id.age);
        sex = findViewById(R.id.sex);
        male_num = findViewById(R.id.male_num);
        female_num = findViewById(R.id.female_num);
        group = findViewById(R.id.group2);
        total_num = findViewById(R.id.total_num);
        // The share button opens a menu window whose items differ for the circle's owner and for
        // other users.
        share = findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (result == null || result.getData() == null) return;
                //创建自己的弹窗
                if (result.getData().getOwn().equals("0")) {
                    // The first tap builds, configures and registers the click listener on the
                    // window; later taps only show the stored window again.
                    if (menuCircleOtherWindow == null) {
                        menuCircleOtherWindow = new MenuCircleOtherWindow(CircleSingleDetailActivity.this);
                        menuCircleOtherWindow.init();
                        // Disabling clipping lets the popup extend past the screen edges, and the
                        // full height makes it cover the screen.
                        menuCircleOtherWindow.setClippingEnabled(false);
                        menuCircleOtherWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        menuCircleOtherWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        menuCircleOtherWindow.setOnClick(new ItemClickListener() {
                            @Override
                            public void onclick(View view) {
                                // The listener dispatches on the tapped view id: five share
                                // targets, report, leaving the circle and entering the chat.
                                switch (view.getId()) {
                                    case R.id.share_pengyouquan://分享到朋友圈
                                        share(SHARE_MEDIA.WEIXIN_CIRCLE);
                                        break;
                                    case R.id.share_weibo://分享到微博
                                        share(SHARE_MEDIA.SINA);
                                        break;
                                    case R.id.share_qq://分享到QQ
                                        share(SHARE_MEDIA.QQ);
                                        break;
                                    case R.id.share_wechat://分享到微信
                                        share(SHARE_MEDIA.WEIXIN);
                                        break;
                                    case R.id.share_qqzone://分享到QQ空间
                                        share(SHARE_MEDIA.QZONE);
                                        break;
                                    case R.id.jubao://举报
                                        // showDialog needs initReportList to have finished;
                                        // otherwise it only shows a network error toast.
                                        showDialog();
                                        break;
                                    case R.id.eixt_quanzi://退出圈子
                                        // ExitCircle reloads the detail on success, which updates
                                        // enter and the main button image.
                                        ExitCircle();
                                        break;
                                    case R.id.enter_chat://进入群聊
                                        // Only members may enter; while enter is not "1" a toast
                                        // says the user has not joined the group.
                                        if (enter.equals("1")) {
                                            enterchat();
                                        } else {
                                            ToastUtil.shortToast(CircleSingleDetailActivity.this, "你尚未加入该群");
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        menuCircleOtherWindow.showMenuWindow(view);
                    } else {
                        menuCircleOtherWindow.showMenuWindow(view);
                    }
                } else {
                    if (menuCircleOwnWindow == null) {
                        menuCircleOwnWindow = new MenuCircleOwnWindow(CircleSingleDetailActivity.this);
                        menuCircleOwnWindow.init();
                        menuCircleOwnWindow.setClippingEnabled(false);
                        menuCircleOwnWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        menuCircleOwnWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        menuCircleOwnWindow.setOnClick(new ItemClickListener() {
                            @Override
                            public void onclick(View view) {
                                // The owner menu has no QQ item, and its delete and dissolve items
                                // both call deleteCircle, which closes this screen on success.
                                switch (view.getId()) {
                                    case R.id.share_pengyouquan://分享到朋友圈
                                        share(SHARE_MEDIA.WEIXIN_CIRCLE);
                                        break;
                                    case R.id.share_weibo://分享到微博
                                        share(SHARE_MEDIA.SINA);
                                        break;
                                    case R.id.share_wechat://分享到微信
                                        share(SHARE_MEDIA.WEIXIN);
                                        break;
                                    case R.id.share_qqzone://分享到QQ空间
                                        share(SHARE_MEDIA.QZONE);
                                        break;
                                    case R.id.jubao://举报
                                        showDialog();
                                        break;
                                    case R.id.shanchuquanzi://删除圈子
                                        deleteCircle();
                                        break;
                                    case R.id.jiesan_quanzi://解散圈子
                                        deleteCircle();
                                        break;
                                    case R.id.enter_chat://进入群聊
                                        if (enter.equals("1")) {
                                            enterchat();
                                        } else {
                                            ToastUtil.shortToast(CircleSingleDetailActivity.this, "你尚未加入该群");
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        menuCircleOwnWindow.showMenuWindow(view);
                    } else {
                        menuCircleOwnWindow.showMenuWindow(view);
                    }
                }
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        // Placeholder adapter bound to the still empty shared list so the RecyclerView has an
        // adapter before data arrives; initData replaces it with a new adapter on each successful
        // response.
        circleDetailPeopleAdapter = new CircleDetailPeopleAdapter(R.layout.item_circle_detail_people, list);
        circleDetailPeopleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(CircleSingleDetailActivity.this, OtherHomeActivity.class);
                // position indexes the shared list, whose entries carry the user id the profile
                // screen reads under "user_id".
                intent.putExtra("user_id", list.get(position).getUser_id());
                startActivity(intent);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(circleDetailPeopleAdapter);
    }

    //请求网络数据
    private void initData() {
        // The progress dialog stays up until the UI-thread runnable for code "1" or "-1" dismisses
        // it.
        showProgressDialog(this);
        // Requests the detail for cid with the token of the stored USER_INFO user object; the
        // callbacks run off the UI thread.
        Okhttp3Utils.GetCircleDetail(cid, AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only reports a message; result keeps whatever value it had
                // before.
                showMessage("网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body in one go, so the body cannot be read a second
                // time in this callback.
                String json = response.body().string();
                Log.e("CircleResult", json);
                try {
                    // A parse exception is swallowed, leaving result unchanged, so the checks
                    // below then see an earlier response or null.
                    result = JsonUtils.GetCircleDetailResult(json);
                } catch (Exception e) {

                }
                // Only codes "1" and "-1" are handled; any other code leaves the views and the
                // progress dialog as they are.
                if (result != null) {
                    if (result.getCode().equals("1")) {
                        // All view updates must run on the UI thread, so the whole render is
                        // posted as one runnable that reads result when it runs.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                title.setText(result.getData().getTitle());
                                // An empty payment type hides its label rather than showing blank
                                // text.
                                if (result.getData().getPayment_type().equals("")) {
                                    payment_type.setVisibility(View.GONE);
                                } else {
                                    payment_type.setText(result.getData().getPayment_type());
                                }
                                // Status "1" shows 召集中 (recruiting); every other value shows 已结束
                                // (ended).
                                if (result.getData().getStatus().equals("1")) {
                                    status.setText("召集中");
                                } else {
                                    status.setText("已结束");
                                }
                                username.setText(result.getData().getUsername());
                                address.setText(result.getData().getAddress());
                                // Start and end times are joined into one line with a dash between
                                // them.
                                time.setText(result.getData().getStart_time() + " — " + result.getData().getEnd_time());
                                requirement.setText(result.getData().getRequirement());
                                // Image paths from the server are appended to UrlString.head_img,
                                // and all three image loads keep their results in the disk cache.
                                Glide.with(CircleSingleDetailActivity.this)
                                        .load(UrlString.head_img + result.getData().getImg1())
                                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))//使用硬盘缓存
                                        .into(img1);
                                Glide.with(CircleSingleDetailActivity.this)
                                        .load(UrlString.head_img + result.getData().getAvatar())
                                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                                        .into(avatar);
                                // A null placeholder means the icon view shows nothing until the
                                // image has loaded.
                                Glide.with(CircleSingleDetailActivity.this)
                                        .load(UrlString.head_img + result.getData().getIcon())
                                        .apply(new RequestOptions().placeholder(null).diskCacheStrategy(DiskCacheStrategy.ALL))
                                        .into(icon);
                                male_num.setText(result.getData().getMale_num());
                                female_num.setText(result.getData().getFemale_num());
                                age.setText(result.getData().getAge());
                                // The button image follows the join state, and enter is copied
                                // from the response so taps after this load use the server's
                                // value.
                                if (result.getData().getEnter().equals("0")) {//0没有加入,1加入了
                                    jikejiaru.setImageResource(R.mipmap.jikejiaru_siyuan);
                                } else {
                                    jikejiaru.setImageResource(R.mipmap.jinruquanliao_siyuan);
                                }
                                enter = result.getData().getEnter();
                                // sex_type "1" shows separate male and female counts in group2 and
                                // hides the total; any other value hides them and shows only the
                                // total from getNumber.
                                if (result.getData().getSex_type().equals("1")) {
                                    group.setVisibility(View.VISIBLE);
                                    total_num.setVisibility(View.GONE);
                                    male_num.setText(result.getData().getMale_num());
                                    female_num.setText(result.getData().getFemale_num());
                                } else {
                                    group.setVisibility(View.GONE);
                                    total_num.setVisibility(View.VISIBLE);
                                    total_num.setText(result.getData().getNumber());
                                }
                                // The poster's sex picks the icon and the age text colour: "1"
                                // gives the male icon and colorMan, any other value the female
                                // icon and colorWomen.
                                if (result.getData().getSex().equals("1")) {
                                    sex.setImageResource(R.mipmap.icon_nan);
                                    age.setTextColor(getResources().getColor(R.color.colorMan));
                                } else {
                                    sex.setImageResource(R.mipmap.icon_nv);
                                    age.setTextColor(getResources().getColor(R.color.colorWomen));
                                }
                                // The shared list is refilled in place, so the adapter built
                                // below, which is handed this same list, shows the new members.
                                list.clear();
                                list.addAll(result.getData().getList());
                                //填充人物列表
                                if (result.getData().getOwn().equals("1")) {
                                    circleDetailPeopleOwnAdapter = new CircleDetailPeopleOwnAdapter(R.layout.item_circle_detail_people_own, list);
                                    circleDetailPeopleOwnAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                            Intent intent = new Intent(CircleSingleDetailActivity.this, OtherHomeActivity.class);
                                            intent.putExtra("user_id", list.get(position).getUser_id());
                                            startActivity(intent);
                                        }
                                    });
                                    // The delete child view removes that member by uid; the
                                    // position is passed on so Remove can drop the same row once
                                    // the server confirms.
                                    circleDetailPeopleOwnAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                        @Override
                                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                            switch (view.getId()) {
                                                case R.id.delete: {
                                                    Remove(result.getData().getCid(), list.get(position).getUid(), position);
                                                }
                                            }
                                        }
                                    });
                                    recyclerView.setLayoutManager(new LinearLayoutManager(CircleSingleDetailActivity.this));
                                    recyclerView.setAdapter(circleDetailPeopleOwnAdapter);
                                    circleDetailPeopleOwnAdapter.notifyDataSetChanged();
                                } else {
                                    circleDetailPeopleAdapter = new CircleDetailPeopleAdapter(R.layout.item_circle_detail_people, list);
                                    circleDetailPeopleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                            Intent intent = new Intent(CircleSingleDetailActivity.this, OtherHomeActivity.class);
                                            intent.putExtra("user_id", list.get(position).getUser_id());
                                            startActivity(intent);
                                        }
                                    });
                                    recyclerView.setLayoutManager(new LinearLayoutManager(CircleSingleDetailActivity.this));
                                    recyclerView.setAdapter(circleDetailPeopleAdapter);
                                    circleDetailPeopleAdapter.notifyDataSetChanged();
                                }
                                dismissProgressDialog();
                            }
                        });

                    } else if (result.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CircleSingleDetailActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }

    //删除圈子
    public void deleteCircle() {
        // Deletes the loaded circle; it is reached only from the owner menu, which is built after
        // the share button's check found data. No progress dialog is shown, and a network failure
        // is ignored.
        Okhttp3Utils.DeleteCircle(result.getData().getCid(), AppSharePreferenceUtils.getObject(CircleSingleDetailActivity.this, "USER_INFO", UserBean.class).getToken()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This local result shadows the field, and unlike the parses in initData and
                // EnterGroup it is not wrapped in a try/catch.
                BaseResult result = JsonUtils.EditResult(response.body().string());
                if (result != null) {
                    if (result.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // MessageUpdate is posted on EventBus before finish closes this
                                // screen.
                                EventBus.getDefault().post(new MessageUpdate());
                                finish();
                            }
                        });
                    } else if (result.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CircleSingleDetailActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }

    //直接加圈子群
    private void EnterGroup() {
        // Joins the circle for the current user; it is called only from the main button after the
        // null check on result.
        showProgressDialog(this);
        Okhttp3Utils.EnterCircle(result.getData().getCid(), AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage("网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                try {
                    // A parse exception keeps the previous editresult, which may be from an
                    // earlier join attempt.
                    editresult = JsonUtils.EditResult(json);
                } catch (Exception e) {
                }
                if (editresult != null) {
                    // On success the button image and enter switch to the joined state at once,
                    // and initData then reloads the whole detail.
                    if (editresult.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                jikejiaru.setImageResource(R.mipmap.jinruquanliao_siyuan);
                                enter = "1";
                                initData();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CircleSingleDetailActivity.this, editresult.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    //分享
    private void share(SHARE_MEDIA type) {
        // Builds a web link to the circle's page carrying the cid as a query parameter, with the
        // share_logo image as thumbnail and a fixed title and description, then hands it to the
        // chosen platform with shareListener as the callback.
        UMImage image = new UMImage(CircleSingleDetailActivity.this, R.mipmap.share_logo);
        UMWeb web = new UMWeb("http://app.share-host.example/web/programmeDescription_one.html?cid="+result.getData().getCid());
        web.setTitle("QUER圈圈儿");//标题
        web.setThumb(image);  //缩略图
        web.setDescription("QUER圈圈儿");//描述
        new ShareAction(CircleSingleDetailActivity.this)
                .withMedia(web)
                .setPlatform(type)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 分享的监听器
     * onStart是开始分享,在这里调用签到接口
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
                // sign() runs when sharing starts, before the platform reports success, failure or
                // cancel, so it is sent even for shares that are later cancelled.
                sign();
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(CircleSingleDetailActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The throwable's message is appended to the failure text.
            Toast.makeText(CircleSingleDetailActivity.this, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(CircleSingleDetailActivity.this, "分享取消", Toast.LENGTH_LONG).show();
        }
    };

    //显示举报对话框
    private void showDialog() {
        // The check is for null only, so any parsed reason response is accepted whatever its code.
        if (report_list_result == null) {
            ToastUtil.shortToast(CircleSingleDetailActivity.this, "网络连接失败");
            return;
        }
        // The dialog, its adapter and list are built on the first call; later calls only show the
        // same dialog again.
        if (dialog == null) {
            dialog = new Dialog(CircleSingleDetailActivity.this, R.style.ActionSheetDialogStyle);
            adapter = new ReportAdapter(R.layout.item_report, report_list_result.getData());
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_jubao, null);
            recyclerReport = view.findViewById(R.id.recycle);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The dialog closes before sending; the report uses type "1", the chosen
                    // reason's name, the circle's uid as the reported user and the circle id as
                    // rid.
                    dialog.dismiss();
                    ReportBean bean = new ReportBean();
                    bean.setToken(AppSharePreferenceUtils.getObject(CircleSingleDetailActivity.this, "USER_INFO", UserBean.class).getToken());
                    bean.setType("1");
                    bean.setReason(report_list_result.getData().get(position).getReport_set_name());
                    bean.setReportee_uid(result.getData().getUid());
                    bean.setRid(result.getData().getCid());
                    JuBao(bean);
                }
            });
            recyclerReport.setLayoutManager(new LinearLayoutManager(CircleSingleDetailActivity.this));
            recyclerReport.addItemDecoration(new DividerItemDecoration(CircleSingleDetailActivity.this, DividerItemDecoration.VERTICAL));
            recyclerReport.setAdapter(adapter);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            // Without a window the method returns before show; dialog is already assigned, so the
            // next call takes the else branch and shows it without the layout settings below.
            if (window == null) {
                return;
            }
            // Bottom gravity, full width and content height make the dialog sit at the bottom of
            // the screen like a sheet.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else
            dialog.show();
    }

    //提交举报
    private void JuBao(ReportBean bean) {
        // Sends the report; codes "1" and "-1" both dismiss the progress dialog and show the
        // server's message.
        showProgressDialog(CircleSingleDetailActivity.this);
        Okhttp3Utils.Report(bean).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage("网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                try {
                    // A parse exception keeps the previous reportResult, so the checks below can
                    // see an earlier report's response.
                    reportResult = JsonUtils.EditResult(json);
                } catch (Exception e) {
                }
                if (reportResult != null) {
                    if (reportResult.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CircleSingleDetailActivity.this, reportResult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (reportResult.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CircleSingleDetailActivity.this, reportResult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }

    //获取举报列表
    private void initReportList() {
        // Loads the report reasons without a token; failures are ignored and both UI-thread
        // runnables are empty, so the only effect is storing report_list_result for showDialog.
        Okhttp3Utils.GetReportList().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                try {
                    report_list_result = JsonUtils.ReportList(json);
                } catch (Exception e) {
                }
                if (report_list_result != null) {
                    if (report_list_result.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else if (report_list_result.getCode().equals("-1")) {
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

    //退出圈子
    private void ExitCircle() {
        showProgressDialog(CircleSingleDetailActivity.this);
        // The token comes first and the circle id second here, the reverse of the order used by
        // GetCircleDetail, DeleteCircle and EnterCircle.
        Okhttp3Utils.ExitCircle(AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken(), result.getData().getCid()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage("网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This local result shadows the field, and the parse is not wrapped in a
                // try/catch.
                BaseResult result = JsonUtils.EditResult(response.body().string());
                if (result != null) {
                    if (result.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CircleSingleDetailActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                                // Reloading after leaving takes enter and the main button image
                                // from the server again.
                                initData();
                            }
                        });
                    } else if (result.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CircleSingleDetailActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Opens the group chat from the menus' enter-chat item, following the same steps as the main
     * button's joined branch: reuse or create the local group conversation, fetch the group info,
     * then start ChatActivity when the status is 0.
     */
    private void enterchat() {
        Conversation conv = JMessageClient.getGroupConversation(Long.valueOf(result.getData().getGid()));
        //判断是否存在该会话
        if (conv == null) {
            //若不存在，则创建会话
            conv = Conversation.createGroupConversation(Long.valueOf(result.getData().getGid()));
            EventBus.getDefault().post(new Event.Builder().setType(EventType.createConversation).setConversation(conv).build());
        }
        JMessageClient.getGroupInfo(Long.valueOf(result.getData().getGid()), new GetGroupInfoCallback() {
            @Override
            public void gotResult(int status, String desc, GroupInfo groupInfo) {
                CircleSingleDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (status != 0) {
                            Toast.makeText(CircleSingleDetailActivity.this, desc, Toast.LENGTH_LONG).show();
                            return;
                        }
                        Intent intent = new Intent(CircleSingleDetailActivity.this, ChatActivity.class);
                        intent.putExtra("conv_title", groupInfo.getGroupName());
                        intent.putExtra("groupId", groupInfo.getGroupID());
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Reports a share to the server with the user's token and the fixed type argument "6"; a
     * failure is ignored.
     */
    private void sign() {
        Okhttp3Utils.Sign(AppSharePreferenceUtils.getObject(CircleSingleDetailActivity.this, "USER_INFO", UserBean.class).getToken(), "6").enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and discarded, which also closes the response.
                response.body().string();
            }
        });
    }

    //圈子移除人
    private void Remove(String cid, String uid, final int position) {
        // Removes one member from the circle; only the owner adapter's delete button calls this.
        showProgressDialog(CircleSingleDetailActivity.this);
        // The request carries the user's token, the member's uid and the circle id.
        RemoveBean bean = new RemoveBean();
        bean.setToken(AppSharePreferenceUtils.getObject(CircleSingleDetailActivity.this, "USER_INFO", UserBean.class).getToken());
        bean.setUid(uid);
        bean.setCid(cid);
        Okhttp3Utils.Remove(bean).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage("网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                try {
                    // Parsing and posting to the UI thread both sit inside the try, so any
                    // exception thrown here is swallowed by the empty catch below.
                    final BaseResult result = JsonUtils.EditResult(json);

                    if (result != null) {
                        if (result.getCode().equals("1")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    // The row at the captured position is dropped and the owner
                                    // adapter is told of that single removal; for a list of four
                                    // members and position 2, the third member goes and the fourth
                                    // moves up to index 2.
                                    list.remove(position);
                                    circleDetailPeopleOwnAdapter.notifyItemRemoved(position);
                                    ToastUtil.shortToast(CircleSingleDetailActivity.this, "移除成功");
                                }
                            });
                        } else if (result.getCode().equals("-1")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    ToastUtil.shortToast(CircleSingleDetailActivity.this, result.getMsg());
                                }
                            });
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering only when registered matches the register call in onCreate, so EventBus no
        // longer refers to this activity after it is destroyed.
        super.onDestroy();
        //反注册eventbus
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
