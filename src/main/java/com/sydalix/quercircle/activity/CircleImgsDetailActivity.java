/*
 * Shows one circle's detail page for the id passed in the "cid" extra, and lets the user act on
 * it: join, open its group chat, share, report, leave, delete, or (as owner) remove members.
 * initData loads the detail with the stored user token and fills the views. The loaded detail is
 * kept in the shared result field, which most click handlers and menu actions read later, so they
 * return early or depend on it being loaded first. The enter flag ("0" not joined, "1" joined)
 * decides whether the round button joins or opens the chat. Every OkHttp callback runs off the
 * main thread, so view changes are posted through runOnUiThread, and join or leave reloads the
 * page by calling initData again.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * Screen for a circle whose detail carries up to three images, a creator profile and a member
 * list, with join, chat, share, report and management actions.
 */
public class CircleImgsDetailActivity extends BaseActivity {
    private TextView title;
    private ImageView tv_finish;
    private ImageView share;
    private TextView payment_type;
    private TextView status;
    private TextView address;
    private TextView time;
    private TextView requirement;
    private ImageView avatar;
    private TextView username;
    private TextView age;
    private ImageView sex;
    private ImageView icon;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private RecyclerView recyclerView;
    private RecyclerView recyclerReport;
    /**
     * Circle id read from the launching intent in onCreate; initData sends it to fetch the detail.
     */
    private String cid;
    /**
     * Last successfully parsed detail response. It stays null until the first load finishes, and
     * it is overwritten on each reload after joining or leaving.
     */
    private BaseResult<CircleDetailResult> result;
    /**
     * Report reasons fetched by initReportList; showDialog refuses to open while this is still
     * null.
     */
    private BaseResult<List<ReportList>> report_list_result;
    /**
     * Backing list shared with whichever member adapter initData creates. It is refilled in place,
     * and Remove deletes rows from it by position.
     */
    private List<CircleDetailResult.People> list = new ArrayList<>();
    private CircleDetailPeopleAdapter circleDetailPeopleAdapter;
    private CircleDetailPeopleOwnAdapter circleDetailPeopleOwnAdapter;
    private BaseResult<List<String>> reportResult;
    private ImageView jikejiaru;
    /**
     * Joined state mirrored from the server's enter value: "0" means the round button joins, any
     * other value opens the group chat. It starts at "0" until the detail loads.
     */
    private String enter = "0";
    /**
     * Holds the parsed join response so the posted runnables can read its code and message after
     * onResponse returns.
     */
    private BaseResult<List<String>> editresult = null;
    private ReportAdapter adapter;
    /**
     * Report dialog, built on the first showDialog call and reused after that.
     */
    private Dialog dialog;
    private Group group;
    private TextView male_num;
    private TextView female_num;
    private TextView total_num;
    private MenuCircleOtherWindow menuCircleOtherWindow;
    private MenuCircleOwnWindow menuCircleOwnWindow;
    /**
     * Image paths handed to BigPicActivity. All three image listeners reuse this one list, so each
     * click clears it before refilling it.
     */
    private ArrayList<String> imags = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The cid extra must be read before initData runs, and initView must bind the views before
        // any network callback tries to write into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circleinfo_imgs);
        EventBus.getDefault().register(this);
        cid = getIntent().getStringExtra("cid");

        initView();
        initData();
        // Starts loading the report reasons in parallel with the detail request, so the report
        // dialog normally has data by the time the user opens it.
        initReportList();
    }

    /**
     * Binds the views and attaches click listeners. The listeners read result only when clicked,
     * so they see whatever detail has loaded by then.
     */
    private void initView() {
        title = findViewById(R.id.title);
        tv_finish = findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        jikejiaru = findViewById(R.id.jikejiaru);
        jikejiaru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the detail has loaded there is no cid or group id to act on, so taps are
                // ignored.
                if (result == null || result.getData() == null) return;
                if (enter.equals("0")){
                    EnterGroup();
                }else {
                    enterchat();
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
            public void onClick(View v) {
                if (result == null || result.getData() == null) return;
                // The shared list still holds the previous click's paths, so it is emptied before
                // being rebuilt.
                imags.clear();
                // img_type selects how many paths are passed: "1" gives [img1], "2" gives [img1,
                // img2], and any other value gives all three. For example, type "2" with a tap on
                // img1 opens the viewer on a two-item list at index 0.
                if (result.getData().getImg_type().equals("1")) {
                    imags.add(result.getData().getImg1());
                } else if (result.getData().getImg_type().equals("2")) {
                    imags.add(result.getData().getImg1());
                    imags.add(result.getData().getImg2());
                } else {
                    imags.add(result.getData().getImg1());
                    imags.add(result.getData().getImg2());
                    imags.add(result.getData().getImg3());
                }

                Intent intent = new Intent(CircleImgsDetailActivity.this, BigPicActivity.class);
                // Index of the tapped image within the list, so the viewer opens on that picture.
                intent.putExtra("position", 0);
                intent.putStringArrayListExtra("imgs", imags);
                startActivity(intent);
            }
        });
        img2 = findViewById(R.id.img2);
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (result == null || result.getData() == null) return;
                imags.clear();
                if (result.getData().getImg_type().equals("1")) {
                    imags.add(result.getData().getImg1());
                } else if (result.getData().getImg_type().equals("2")) {
                    imags.add(result.getData().getImg1());
                    imags.add(result.getData().getImg2());
                } else {
                    imags.add(result.getData().getImg1());
                    imags.add(result.getData().getImg2());
                    imags.add(result.getData().getImg3());
                }

                Intent intent = new Intent(CircleImgsDetailActivity.this, BigPicActivity.class);
                // Opens the viewer on the second image, which exists for img_type "2" and above.
                intent.putExtra("position", 1);
                intent.putStringArrayListExtra("imgs", imags);
                startActivity(intent);

            }
        });
        img3 = findViewById(R.id.img3);
        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initData makes img3 visible only when img_type is "3", so this branch normally
                // builds the three-item list and position 2 points at its last entry.
                imags.clear();
                if (result.getData().getImg_type().equals("1")) {
                    imags.add(result.getData().getImg1());
                } else if (result.getData().getImg_type().equals("2")) {
                    imags.add(result.getData().getImg1());
                    imags.add(result.getData().getImg2());
                } else {
                    imags.add(result.getData().getImg1());
                    imags.add(result.getData().getImg2());
                    imags.add(result.getData().getImg3());
                }

                Intent intent = new Intent(CircleImgsDetailActivity.this, BigPicActivity.class);
                intent.putExtra("position", 2);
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
        share = findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (result == null || result.getData() == null) return;
                // An own value of "0" means the viewer is not the owner and gets the member menu
                // (chat, exit, report). Any other value gets the owner menu, which includes
                // deletion.
                if (result.getData().getOwn().equals("0")) {
                    // Each menu window is created and wired once, then reused. The click listener
                    // is therefore bound on the first tap, and later taps only show it again.
                    if (menuCircleOtherWindow == null) {
                        menuCircleOtherWindow = new MenuCircleOtherWindow(CircleImgsDetailActivity.this);
                        menuCircleOtherWindow.init();
                        menuCircleOtherWindow.setClippingEnabled(false);
                        menuCircleOtherWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

                        menuCircleOtherWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                        menuCircleOtherWindow.setOnClick(new ItemClickListener() {
                            @Override
                            public void onclick(View view) {
                                switch (view.getId()) {
                                    case R.id.share_wechat:
                                        share(SHARE_MEDIA.WEIXIN);
                                        break;
                                    case R.id.share_pengyouquan:
                                        share(SHARE_MEDIA.WEIXIN_CIRCLE);
                                        break;
                                    case R.id.share_qq:
                                        share(SHARE_MEDIA.QQ);
                                        break;
                                    case R.id.enter_chat:
                                        // Opening the chat requires the joined flag set by
                                        // initData or EnterGroup; otherwise only a toast is shown.
                                        if (enter.equals("1")) {
                                            enterchat();
                                        } else {
                                            ToastUtil.shortToast(CircleImgsDetailActivity.this, "你尚未加入该群");
                                        }
                                        break;
                                    // Leave request; on success ExitCircle reloads the detail so
                                    // the button and enter flag reflect the new state.
                                    case R.id.eixt_quanzi:
                                        ExitCircle();
                                        break;
                                    case R.id.share_qqzone:
                                        share(SHARE_MEDIA.QZONE);
                                        break;
                                    case R.id.share_weibo:
                                        share(SHARE_MEDIA.SINA);
                                        break;
                                    // Opens the report-reason dialog, which depends on
                                    // initReportList having succeeded.
                                    case R.id.jubao:
                                        showDialog();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        menuCircleOtherWindow.showMenuWindow(v);
                    } else {
                        menuCircleOtherWindow.showMenuWindow(v);

                    }
                } else {
                    if (menuCircleOwnWindow == null) {
                        menuCircleOwnWindow = new MenuCircleOwnWindow(CircleImgsDetailActivity.this);
                        menuCircleOwnWindow.init();
                        menuCircleOwnWindow.setClippingEnabled(false);
                        menuCircleOwnWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

                        menuCircleOwnWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                        menuCircleOwnWindow.setOnClick(new ItemClickListener() {
                            @Override
                            public void onclick(View view) {
                                switch (view.getId()) {
                                    case R.id.share_wechat:
                                        share(SHARE_MEDIA.WEIXIN);
                                        break;
                                    case R.id.share_pengyouquan:
                                        share(SHARE_MEDIA.WEIXIN_CIRCLE);
                                        break;
                                    // Both this id and shanchuquanzi below send the same delete
                                    // request.
                                    case R.id.jiesan_quanzi:
                                        deleteCircle();
                                        break;
                                    case R.id.jubao:
                                        showDialog();
                                        break;
                                    case R.id.shanchuquanzi:
                                        deleteCircle();
                                        break;
                                    case R.id.share_qqzone:
                                        share(SHARE_MEDIA.QZONE);
                                        break;
                                    case R.id.share_weibo:
                                        share(SHARE_MEDIA.SINA);
                                        break;
                                    case R.id.enter_chat:
                                        if (enter.equals("1")) {
                                            enterchat();
                                        } else {
                                            ToastUtil.shortToast(CircleImgsDetailActivity.this, "你尚未加入该群");
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        menuCircleOwnWindow.showMenuWindow(v);
                    } else {
                        menuCircleOwnWindow.showMenuWindow(v);
                    }
                }
            }
        });

        // Only bound here; initData sets its layout manager and adapter after each successful
        // load.
        recyclerView = findViewById(R.id.recyclerView);
    }

    /**
     * Fetches the circle detail with the token of the saved USER_INFO user and renders it. It is
     * called from onCreate and again after joining or leaving, so every step must tolerate running
     * more than once.
     */
    private void initData() {
        showProgressDialog(CircleImgsDetailActivity.this);
        Okhttp3Utils.GetCircleDetail(cid, AppSharePreferenceUtils.getObject(CircleImgsDetailActivity.this, "USER_INFO", UserBean.class).getToken()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage("网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body can be read only once, so it is captured as a string before
                // parsing.
                String string = response.body().string();
                try {
                    // A parse failure is swallowed, leaving result at its previous value, or null
                    // on the first load. In that case the null check below skips all UI work.
                    result = JsonUtils.GetCircleDetailResult(string);
                } catch (Exception e) {
                }
                if (result != null) {
                    // Code "1" renders the page and "-1" shows the server message. Any other code
                    // leaves the progress dialog as is and changes nothing.
                    if (result.getCode().equals("1")) {
                        // OkHttp delivers this callback on a worker thread, and views may only be
                        // touched on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                title.setText(result.getData().getTitle());
                                // An empty payment type hides its label instead of showing a blank
                                // one.
                                if (result.getData().getPayment_type().equals("")) {
                                    payment_type.setVisibility(View.GONE);
                                } else {
                                    payment_type.setText(result.getData().getPayment_type());
                                }

                                // Status "1" shows the open label; every other value shows the
                                // ended label.
                                if (result.getData().getStatus().equals("1")) {
                                    status.setText("召集中");
                                } else {
                                    status.setText("已结束");
                                }

                                username.setText(result.getData().getUsername());
                                address.setText(result.getData().getAddress());
                                // Start and end times are joined into one range string, such as
                                // "start — end".
                                time.setText(result.getData().getStart_time() + " — " + result.getData().getEnd_time());
                                requirement.setText(result.getData().getRequirement());

                                // Image fields hold relative paths that are prefixed with
                                // UrlString.head_img to form the URL Glide loads.
                                Glide.with(CircleImgsDetailActivity.this)
                                        .load(UrlString.head_img + result.getData().getImg1())
                                        .apply(new RequestOptions()
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .centerCrop())
                                        .into(img1);

                                Glide.with(CircleImgsDetailActivity.this)
                                        .load(UrlString.head_img + result.getData().getImg2())
                                        .apply(new RequestOptions()
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .centerCrop())
                                        .into(img2);

                                Glide.with(CircleImgsDetailActivity.this)
                                        .load(UrlString.head_img + result.getData().getIcon())
                                        .apply(new RequestOptions()
                                                .placeholder(null)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                                        .into(icon);

                                // The third image is loaded and shown only for img_type "3".
                                if (result.getData().getImg_type().equals("3")) {
                                    img3.setVisibility(View.VISIBLE);
                                    Glide.with(CircleImgsDetailActivity.this)
                                            .load(UrlString.head_img + result.getData().getImg3())
                                            .apply(new RequestOptions()
                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    .centerCrop())
                                            .into(img3);
                                }

                                Glide.with(CircleImgsDetailActivity.this)
                                        .load(UrlString.head_img + result.getData().getAvatar())
                                        .apply(new RequestOptions()
                                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                                        .into(avatar);

                                age.setText(result.getData().getAge());
                                if (result.getData().getEnter().equals("0")) {
                                    jikejiaru.setImageResource(R.mipmap.jikejiaru_siyuan);
                                } else {
                                    jikejiaru.setImageResource(R.mipmap.jinruquanliao_siyuan);
                                }
                                // Keeps the flag in step with the server so the round button and
                                // the chat menu entries act on the current membership.
                                enter = result.getData().getEnter();

                                // Sex type "1" shows separate male and female counts through the
                                // constraint Group; any other value hides that group and shows a
                                // single total count instead.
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

                                // Sex "1" picks the male icon and colours the age text to match;
                                // any other value uses the female icon and colour.
                                if (result.getData().getSex().equals("1")) {
                                    sex.setImageResource(R.mipmap.icon_nan);
                                    age.setTextColor(getResources().getColor(R.color.colorMan));
                                } else {
                                    sex.setImageResource(R.mipmap.icon_nv);
                                    age.setTextColor(getResources().getColor(R.color.colorWomen));
                                }

                                // The list is refilled in place because the adapters keep a
                                // reference to this same list object.
                                list.clear();
                                list.addAll(result.getData().getList());
                                // Own "1" gets the owner adapter, whose rows have a delete child
                                // view; other values get a read-only adapter. Both open the tapped
                                // member's home page.
                                if (result.getData().getOwn().equals("1")) {
                                    circleDetailPeopleOwnAdapter = new CircleDetailPeopleOwnAdapter(R.layout.item_circle_detail_people_own, list);
                                    circleDetailPeopleOwnAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                            Intent intent = new Intent(CircleImgsDetailActivity.this, OtherHomeActivity.class);
                                            intent.putExtra("user_id", list.get(position).getUser_id());
                                            startActivity(intent);
                                        }
                                    });
                                    circleDetailPeopleOwnAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                        @Override
                                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                            if (view.getId() == R.id.delete) {
                                                // The row position is passed through so Remove can
                                                // drop exactly that row once the server confirms.
                                                Remove(result.getData().getCid(), list.get(position).getUid(), position);
                                            }
                                        }
                                    });
                                    // Each load installs a fresh adapter and layout manager, so a
                                    // reload after joining or leaving replaces the old list view
                                    // state.
                                    recyclerView.setLayoutManager(new LinearLayoutManager(CircleImgsDetailActivity.this));
                                    recyclerView.setAdapter(circleDetailPeopleOwnAdapter);
                                    circleDetailPeopleOwnAdapter.notifyDataSetChanged();
                                } else {
                                    circleDetailPeopleAdapter = new CircleDetailPeopleAdapter(R.layout.item_circle_detail_people, list);
                                    circleDetailPeopleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                            Intent intent = new Intent(CircleImgsDetailActivity.this, OtherHomeActivity.class);
                                            intent.putExtra("user_id", list.get(position).getUser_id());
                                            startActivity(intent);
                                        }
                                    });
                                    recyclerView.setLayoutManager(new LinearLayoutManager(CircleImgsDetailActivity.this));
                                    recyclerView.setAdapter(circleDetailPeopleAdapter);
                                    circleDetailPeopleAdapter.notifyDataSetChanged();
                                }
                                // The progress dialog is closed only after every view has been
                                // filled.
                                dismissProgressDialog();
                            }
                        });

                    } else if (result.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CircleImgsDetailActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Sends a join request for the loaded circle. On success it switches the button to the chat
     * icon, sets enter to "1", then reloads the detail so the member list includes the user.
     */
    private void EnterGroup() {
        showProgressDialog(CircleImgsDetailActivity.this);
        Okhttp3Utils.EnterCircle(result.getData().getCid(), AppSharePreferenceUtils.getObject(CircleImgsDetailActivity.this, "USER_INFO", UserBean.class).getToken()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage("网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                try {
                    // The result goes into a field so the runnables below can read it. If parsing
                    // throws, the field keeps its prior value.
                    editresult = JsonUtils.EditResult(string);
                } catch (Exception e) {
                }

                if (editresult != null) {
                    if (editresult.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                jikejiaru.setImageResource(R.mipmap.jinruquanliao_siyuan);
                                enter = "1";
                                // initData shows the progress dialog again and overwrites enter
                                // with the server's value once the reload arrives.
                                initData();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CircleImgsDetailActivity.this, editresult.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }


            }
        });
    }

    /**
     * Sends the delete request for the loaded circle. On success it broadcasts a MessageUpdate on
     * EventBus and closes this screen. Failures and codes other than "1" or "-1" do nothing
     * visible.
     */
    public void deleteCircle() {
        Okhttp3Utils.DeleteCircle(result.getData().getCid(), AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This local result shadows the field and is a raw BaseResult, read only for its
                // code and message.
                BaseResult result = JsonUtils.EditResult(response.body().string());
                if (result != null) {
                    if (result.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Posted before finish so any EventBus subscriber hears about the
                                // deletion while this screen closes.
                                EventBus.getDefault().post(new MessageUpdate());
                                CircleImgsDetailActivity.this.finish();
                            }
                        });
                    } else if (result.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CircleImgsDetailActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Shares a web page for this circle, identified by its cid, to the platform picked in the
     * menu. The link carries the app logo as thumbnail and fixed title and description text, and
     * shareListener reports the outcome.
     */
    private void share(SHARE_MEDIA share_media) {
        UMImage image = new UMImage(this, R.mipmap.share_logo);
        UMWeb web = new UMWeb("http://app.circleshare.example/web/programmeDescription_one.html?cid=" + result.getData().getCid());
        web.setTitle("QUER圈圈儿");//标题
        web.setThumb(image);  //缩略图
        web.setDescription("QUER圈圈儿");//描述
        new ShareAction(CircleImgsDetailActivity.this).withMedia(web)
                .setPlatform(share_media)
                .setCallback(shareListener).share();
    }

    /**
     * Share outcome handler. Only a successful share triggers sign(); errors and cancellations
     * just show a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Notifies the server that a share happened before the success toast appears.
            sign();
            Toast.makeText(CircleImgsDetailActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(CircleImgsDetailActivity.this, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(CircleImgsDetailActivity.this, "分享取消", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Opens the bottom-sheet list of report reasons. Choosing a reason dismisses the dialog and
     * sends a report against the circle. Without a loaded reason list it only shows a toast.
     */
    private void showDialog() {
        if (report_list_result == null) {
            ToastUtil.shortToast(CircleImgsDetailActivity.this, "网络连接失败");
            return;
        }
        if (dialog == null) {
            dialog = new Dialog(CircleImgsDetailActivity.this, R.style.ActionSheetDialogStyle);

            // The adapter is bound to the reason list as it was at the first build, and later
            // calls reuse the same dialog and list.
            adapter = new ReportAdapter(R.layout.item_report, report_list_result.getData());

            View inflate = LayoutInflater.from(CircleImgsDetailActivity.this).inflate(R.layout.dialog_jubao, null);
            recyclerReport = inflate.findViewById(R.id.recycle);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The dialog is closed first so the progress dialog from JuBao is not hidden
                    // behind it.
                    dialog.dismiss();
                    ReportBean reportBean = new ReportBean();
                    reportBean.setToken(AppSharePreferenceUtils.getObject(CircleImgsDetailActivity.this, "USER_INFO", UserBean.class).getToken());
                    // The reportee is the circle's uid and the reported record id is its cid; the
                    // reason is the chosen entry's name.
                    reportBean.setType("1");
                    reportBean.setReason(report_list_result.getData().get(position).getReport_set_name());
                    reportBean.setReportee_uid(result.getData().getUid());
                    reportBean.setRid(result.getData().getCid());
                    JuBao(reportBean);
                }
            });
            recyclerReport.setLayoutManager(new LinearLayoutManager(CircleImgsDetailActivity.this));
            recyclerReport.addItemDecoration(new DividerItemDecoration(CircleImgsDetailActivity.this, DividerItemDecoration.VERTICAL));
            recyclerReport.setAdapter(adapter);

            dialog.setContentView(inflate);
            Window window = dialog.getWindow();
            // If the dialog has no window it is left unshown, but the field is already set, so
            // later taps take the else branch and only call show().
            if (window == null) return;

            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            // Tapping outside the sheet closes it without sending a report.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else {
            dialog.show();
        }
    }

    /**
     * Posts the report and shows the server message for code "1" or "-1". Other codes leave the
     * progress dialog open.
     */
    private void JuBao(ReportBean reportBean) {
        showProgressDialog(CircleImgsDetailActivity.this);
        Okhttp3Utils.Report(reportBean).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage("网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                try {
                    // Parsed into a field so the posted runnables can read it. A parse exception
                    // keeps the previous value.
                    reportResult = JsonUtils.EditResult(string);
                } catch (Exception e) {
                }

                if (reportResult != null) {
                    if (reportResult.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CircleImgsDetailActivity.this, reportResult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (reportResult.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CircleImgsDetailActivity.this, reportResult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Leaves the circle, then reloads the detail so the enter flag and button update. Here the
     * token comes before the cid, unlike EnterCircle and DeleteCircle.
     */
    private void ExitCircle() {
        showProgressDialog(CircleImgsDetailActivity.this);
        Okhttp3Utils.ExitCircle(AppSharePreferenceUtils.getObject(CircleImgsDetailActivity.this, "USER_INFO", UserBean.class).getToken(), result.getData().getCid()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage("网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BaseResult result = JsonUtils.EditResult(response.body().string());
                if (result != null) {
                    if (result.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CircleImgsDetailActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                                // The reload refreshes membership state and the member list after
                                // leaving.
                                initData();
                            }
                        });

                    } else if (result.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CircleImgsDetailActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Opens the circle's group chat using the gid as a numeric group id. Long.valueOf throws
     * NumberFormatException if gid is not numeric.
     */
    private void enterchat() {
        // When no local group conversation exists yet, one is created and announced with a
        // createConversation event, so ChatActivity and any listeners have it available.
        if (JMessageClient.getGroupConversation(Long.valueOf(result.getData().getGid())) == null) {
            Conversation conversation = Conversation.createGroupConversation(Long.valueOf(result.getData().getGid()));
            EventBus.getDefault().post(new Event.Builder().setType(EventType.createConversation).setConversation(conversation).build());
        }
        // Group info is fetched asynchronously to get the group name and id passed to
        // ChatActivity.
        JMessageClient.getGroupInfo(Long.valueOf(result.getData().getGid()), new GetGroupInfoCallback() {
            @Override
            public void gotResult(int status, String desc, GroupInfo groupInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // A non-zero status is a failure: the description is shown, and the chat
                        // screen is not opened.
                        if (status != 0) {
                            Toast.makeText(CircleImgsDetailActivity.this, desc, Toast.LENGTH_LONG).show();
                            return;
                        }
                        Intent intent = new Intent(CircleImgsDetailActivity.this, ChatActivity.class);
                        intent.putExtra("conv_title", groupInfo.getGroupName());//群聊的名称
                        intent.putExtra("groupId", groupInfo.getGroupID());//当前群聊ID
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Loads the report reasons. Both code branches post empty runnables, so the only effect is
     * setting report_list_result, or leaving it null on failure or a parse error, which showDialog
     * checks.
     */
    private void initReportList() {
        Okhttp3Utils.GetReportList().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                try {
                    report_list_result = JsonUtils.ReportList(string);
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

    /**
     * Reports a share event to the server with the user's token and type "6". The response is read
     * and discarded, and failures are ignored.
     */
    private void sign() {
        Okhttp3Utils.Sign(AppSharePreferenceUtils.getObject(CircleImgsDetailActivity.this, "USER_INFO", UserBean.class).getToken(), "6").enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading the body fully also closes it, releasing the connection.
                response.body().string();
            }
        });
    }

    /**
     * Asks the server to remove one member, by uid, from the circle, by cid. On success it deletes
     * the row at the given position from the owner adapter's list.
     */
    private void Remove(String cid, String uid, int position) {
        showProgressDialog(CircleImgsDetailActivity.this);

        RemoveBean removeBean = new RemoveBean();
        removeBean.setToken(AppSharePreferenceUtils.getObject(CircleImgsDetailActivity.this, "USER_INFO", UserBean.class).getToken());
        removeBean.setUid(uid);
        removeBean.setCid(cid);
        Okhttp3Utils.Remove(removeBean).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage("网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                try {
                    BaseResult result = JsonUtils.EditResult(string);
                    if (result != null) {
                        if (result != null) {
                            if (result.getCode().equals("1")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        // The position is the one captured when the delete view
                                        // was tapped, so the list must not have been reloaded in
                                        // between or a different row would be removed.
                                        list.remove(position);
                                        // Notifies only the removed slot, so the adapter animates
                                        // the row out instead of rebinding the whole list.
                                        circleDetailPeopleOwnAdapter.notifyItemRemoved(position);
                                        ToastUtil.shortToast(CircleImgsDetailActivity.this, "移除成功");

                                    }
                                });
                            } else if (result.getCode().equals("-1")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        ToastUtil.shortToast(CircleImgsDetailActivity.this, result.getMsg());
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded so unregister runs only if the register call in onCreate took effect.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
