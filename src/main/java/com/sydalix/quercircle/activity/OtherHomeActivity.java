/*
 * Shows another user's profile page, with tabs for that user's circles and community posts, a
 * follow toggle, a chat button and a report dialog. onCreate reads the user_id extra and then
 * starts three async OkHttp requests: initData for the profile, initList for the circle list of
 * the current type, and initReportList for the report reasons. Each callback parses JSON on the
 * background thread and switches to the UI thread to update views. Fields such as result, fan,
 * type and the two backing lists carry state between those callbacks and the click handlers. A
 * successful profile load sets mUserID and calls updateUserInfo, which resolves the JMessage user
 * that startChatActivity needs.
 */
package com.sydalix.quercircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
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
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydalix.quercircle.MyApplication;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.HandleResponseCode;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.Util.UrlString;
import com.sydalix.quercircle.adapter.CircleAdapter;
import com.sydalix.quercircle.adapter.CommunityAdapter;
import com.sydalix.quercircle.adapter.MyCommunityAdapter;
import com.sydalix.quercircle.adapter.ReportAdapter;
import com.sydalix.quercircle.database.FriendEntry;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.CircleItem;
import com.sydalix.quercircle.entity.CommunityItem;
import com.sydalix.quercircle.entity.Event;
import com.sydalix.quercircle.entity.EventType;
import com.sydalix.quercircle.entity.ReportBean;
import com.sydalix.quercircle.entity.ReportList;
import com.sydalix.quercircle.entity.UserBean;
import com.sydalix.quercircle.widgets.RoundImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class OtherHomeActivity extends BaseActivity
{
    private TextView username;
    private TextView send_message;
    private ImageView goback;
    private ImageView setup;
    private RoundImageView roundImageView;
    private ImageView sex;
    private TextView guanzhu;
    private ImageView user_type;
    private TextView fan_num;
    private TextView guanzhu_num;
    private TextView dianzan_num;
    private TextView circle_num;
    private TextView age;
    private TextView uid;
    private TextView area;
    private TextView school;
    private RecyclerView mine_recycle;
    private CircleAdapter circleAdapter;
    /**
     * Last parsed response of initList; written on the OkHttp thread and read in the runnables
     * posted from there.
     */
    private BaseResult<List<CircleItem>> circleItemResult;
    /**
     * Parsed profile response from initData, null until the first response parses. The avatar,
     * follow, fans, interest and report handlers and the toolbar offset listener all read it.
     */
    private BaseResult<UserBean> result;
    /**
     * Hidden in initView when the profile being viewed is the signed-in user's own.
     */
    private ConstraintLayout menu;
    /**
     * Sent to GetMyCircle by initList. The first tab sets "1" and the second sets "2"; the
     * community tab leaves it at whatever it last held.
     */
    private String type="1";
    /**
     * Backing list of circleAdapter.
     */
    private List<CircleItem> list = new ArrayList<>();
    /**
     * Replaced in onCreate by the user_id extra; this id is sent with the profile, circle and
     * community requests.
     */
    private String user_id="";

    private TextView level;
    private ConstraintLayout interest;

    private ConstraintLayout fans;
    /**
     * Shared by the GuanZhu and QuGuan responses, so each overwrites what the other last stored.
     */
    private BaseResult<List<String>> guanzhuresult;

    private RecyclerView recyclerView;
    private ReportAdapter adapter;
    /**
     * Built lazily on the first showDialog call and reused on later calls.
     */
    private Dialog dialog;
    private BaseResult<List<String>> reportResult;
    /**
     * Set by initReportList. The setup button opens the dialog only once this is non-null.
     */
    private BaseResult<List<ReportList>> report_list_result;

    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout abl;
    /**
     * Chooses which request the guanzhu button sends: "0" calls GuanZhu, any other value calls
     * QuGuan. initData copies iffans into it, and each successful request flips it.
     */
    private String fan="1";

    private MyCommunityAdapter myCommunityAdapter;
    /**
     * Kept in a field so the point-click callback can route into the same handler.
     */
    private BaseQuickAdapter.OnItemChildClickListener dynamicClick;
    /**
     * Backing list of myCommunityAdapter, cleared and refilled by initCommunity.
     */
    private List<CommunityItem> communityItemList=new ArrayList<>();

    private BaseResult<List<CommunityItem>> communityresult;

    private View already_join_line,already_create_line,dongtai_line;
    private TextView already_join,already_create,dongtai;

    /**
     * JMessage user for this profile, set only by a status-0 result in updateUserInfo.
     * startChatActivity returns early while it is null.
     */
    private UserInfo mUserInfo;

    /**
     * Falls back to the signed-in user's own JMessage app key when updateUserInfo finds it null.
     */
    private String mTargetAppKey;
    /**
     * Copied from mUserID on the first updateUserInfo call that finds it empty; later calls keep
     * that first value.
     */
    private String mTargetId;
    /**
     * Nickname from the JMessage lookup, or a note name returned through onActivityResult with
     * result code 29.
     */
    private String mTitle;
    /**
     * A fixed prefix followed by the profile uid, built in initData before updateUserInfo runs.
     */
    private String mUserID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otherhome);

        // On API 21 and later the layout is drawn under a transparent status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            // Transparent status bar with dark icons
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The fullscreen-layout flag lets content sit behind the status bar, and the
            // light-status-bar flag draws dark icons over it.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // Any exception thrown while reading or logging the extra is swallowed, so the activity
        // carries on with whatever value user_id then holds.
        try
        {
            user_id=getIntent().getStringExtra("user_id");
            Log.e("详情id",user_id);
        }catch (Exception e){}

        // Guards against registering twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }

        // initView must run first: it reads user_id and finds every view that the request
        // callbacks write into. The three requests that follow run concurrently, and their
        // callbacks can finish in any order.
        initView();
        initData();
        initList();
        initReportList();

    }



    /**
     * Finds views and wires listeners only; no handler runs until the user taps. Many handlers
     * read result, so they depend on initData having succeeded.
     */
    private void initView()
    {
        menu=findViewById(R.id.menu);
        // The extra is compared with both the user_id and the uid of the stored USER_INFO, and a
        // match on either hides the menu.
        if (user_id.equals(AppSharePreferenceUtils.getObject(this,"USER_INFO",UserBean.class).getUser_id())||user_id.equals(AppSharePreferenceUtils.getObject(this,"USER_INFO",UserBean.class).getUid()))
        {
            menu.setVisibility(View.GONE);
        }

        user_type=findViewById(R.id.user_type);

        username=findViewById(R.id.username);
        goback=findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        roundImageView=findViewById(R.id.roundImageView);
        roundImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ArrayList<String> list=new ArrayList<String>();
                // Opens BigPicActivity on a one-element list holding the avatar path, starting at
                // index 0.
                list.add(result.getData().getAvatar());
                Intent intent=new Intent(OtherHomeActivity.this,BigPicActivity.class);
                intent.putExtra("position",0);
                intent.putStringArrayListExtra("imgs",list);
                startActivity(intent);
            }
        });
        sex=findViewById(R.id.sex);
        guanzhu=findViewById(R.id.guanzhu);
        guanzhu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Example: initData sees iffans "1", so fan is "1". A tap then calls QuGuan, whose
                // success sets fan to "0", so the next tap calls GuanZhu.
                if (fan.equals("0"))
                {
                    GuanZhu(result.getData().getUser_id());
                }else {
                    QuGuan(result.getData().getUser_id());
                }
            }
        });
        send_message=findViewById(R.id.send_message);
        send_message.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startChatActivity();
            }
        });

        fan_num=findViewById(R.id.fan_num);
        guanzhu_num=findViewById(R.id.guanzhu_num);
        dianzan_num=findViewById(R.id.dianzan_num);
        circle_num=findViewById(R.id.circle_num);
        age=findViewById(R.id.age);
        uid=findViewById(R.id.uid);
        area=findViewById(R.id.area);
        school=findViewById(R.id.school);
        mine_recycle=findViewById(R.id.mine_recycle);
        // Built on the list field itself, which initList refills in place.
        circleAdapter=new CircleAdapter(list);
        circleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener()
        {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position)
            {
                switch (view.getId())
                {
                    case R.id.detail:
                        // img_type 1 opens the single-image detail screen, and types 2 and 3 open
                        // the multi-image detail screen. Both get the item's cid, and any other
                        // type does nothing.
                        if (list.get(position).getImg_type()==1)
                        {
                            Intent intent=new Intent(OtherHomeActivity.this,CircleSingleDetailActivity.class);
                            intent.putExtra("cid",list.get(position).getCid());
                            startActivity(intent);
                        }
                        else if (list.get(position).getImg_type()==2||list.get(position).getImg_type()==3)
                        {
                            Intent intent=new Intent(OtherHomeActivity.this,CircleImgsDetailActivity.class);
                            intent.putExtra("cid",list.get(position).getCid());
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
        // Rows fade in as they are bound.
        circleAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mine_recycle.setLayoutManager(new LinearLayoutManager(this));
        mine_recycle.setAdapter(circleAdapter);


        toolbar = findViewById(R.id.bar);
        setSupportActionBar(toolbar);
        collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout);
        abl = findViewById(R.id.abl);
        // The offset is 0 when the bar is fully expanded and grows negative as it collapses.
        // Example with a total scroll range of 300: i = 0 clears the title, i = -120 is in between
        // and clears it, and i = -300 is collapsed and shows the username. The title stays empty
        // until result has loaded.
        abl.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
        {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i)
            {
                if (i == 0)
                {
                    //展开状态
                    collapsingToolbarLayout.setTitle("");
                } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange())
                {
                    //折叠状态

                    if (result==null)
                    {
                        collapsingToolbarLayout.setTitle("");
                    }else
                    {
                        collapsingToolbarLayout.setTitle(result.getData().getUsername());
                    }

                    // The scrim and title colours are set each time the collapsed branch runs.
                    collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));//这里是ExpandedToolbar展开状态下的Title颜色
                    collapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.colorBlack));//这里是ExpandedToolbar折叠状态下的Title颜色
                    collapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.colorWhite));//这里ContentScrim颜色就是Toobar的背景颜色

                } else {
                    //中间状态
                    collapsingToolbarLayout.setTitle("");
                }
            }
        });
        setup=findViewById(R.id.setup);
        setup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tap before any report-list response has been parsed does nothing.
                if (report_list_result!=null)
                {
                    showDialog();
                }

            }
        });

        level=findViewById(R.id.level);
        level.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });
        interest=findViewById(R.id.interest);
        // Uses the same target activity and the same uid and title extras as the fans row below.
        interest.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(OtherHomeActivity.this,OtherFansActivity.class);
                intent.putExtra("uid",result.getData().getUid());
                intent.putExtra("title",result.getData().getUsername());
                startActivity(intent);
            }
        });
        fans=findViewById(R.id.fans);
        fans.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(OtherHomeActivity.this,OtherFansActivity.class);
                intent.putExtra("uid",result.getData().getUid());
                intent.putExtra("title",result.getData().getUsername());
                startActivity(intent);
            }
        });

        myCommunityAdapter=new MyCommunityAdapter(communityItemList);
        // The listener is stored in dynamicClick as it is registered, so the point-click callback
        // further down reuses it.
        myCommunityAdapter.setOnItemChildClickListener(dynamicClick=new BaseQuickAdapter.OnItemChildClickListener()
        {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position)
            {
                switch (view.getId())
                {
                    case R.id.point:

                        // dynamic_type 0 opens the video detail screen, 1 the single-image screen
                        // and 2 the multi-image screen. initCommunity rewrites type-1 items that
                        // have more than one image to 2, so those open the multi-image screen.
                        if (communityItemList.get(position).getDynamic_type()==0)
                        {
                            Intent intent=new Intent(OtherHomeActivity.this, CommunityDetailVideoActivity.class);
                            intent.putExtra("dynamic_id",communityItemList.get(position).getDynamic_id());
                            startActivity(intent);
                        }else if (communityItemList.get(position).getDynamic_type()==1)
                        {
                            Intent intent=new Intent(OtherHomeActivity.this, CommunityDetailSingleActivity.class);
                            intent.putExtra("dynamic_id",communityItemList.get(position).getDynamic_id());
                            startActivity(intent);
                        }
                        else if (communityItemList.get(position).getDynamic_type()==2)
                        {
                            Intent intent=new Intent(OtherHomeActivity.this, CommunityDetailActivity.class);
                            intent.putExtra("dynamic_id",communityItemList.get(position).getDynamic_id());
                            startActivity(intent);
                        }

                        break;
                    case R.id.zan:

                        // The like state is toggled locally right away. ifzan "2" becomes "1" and
                        // the count goes up by one; any other value becomes "2" and the count goes
                        // down by one. The same Zan request is sent in both branches.
                        if (communityItemList.get(position).getIfzan().equals("2"))
                        {
                            Zan(communityItemList.get(position).getDynamic_id());
                            communityItemList.get(position).setIfzan("1");

                            // zan holds a decimal string. Example: "7" becomes "8" here, or "6" in
                            // the else branch.
                            communityItemList.get(position).setZan((Integer.valueOf(communityItemList.get(position).getZan())+1)+"");
                        }else
                        {
                            Zan(communityItemList.get(position).getDynamic_id());
                            communityItemList.get(position).setIfzan("2");

                            communityItemList.get(position).setZan((Integer.valueOf(communityItemList.get(position).getZan())-1)+"");
                        }


                        // Only this row is rebound, which refreshes its like state and count.
                        myCommunityAdapter.notifyItemChanged(position);


                        break;
                }
            }
        });
        // A row's "…" goes to the R.id.point case above, which opens that dynamic.
        myCommunityAdapter.setPointClick(new CommunityAdapter.PointClick()
        {
            @Override
            public void click(int position)
            {
                // dynamicClick switches on the view's id, so this passes the R.id.point view taken
                // from the row that is currently attached at this position, found through
                // mine_recycle's layout manager.
                dynamicClick.onItemChildClick(myCommunityAdapter,mine_recycle.getLayoutManager().findViewByPosition(position).findViewById(R.id.point),position);
            }
        });
        already_join_line=findViewById(R.id.already_join_line);
        already_create_line=findViewById(R.id.already_create_line);
        dongtai_line=findViewById(R.id.dongtai_line);
        already_join=findViewById(R.id.already_join);
        already_create=findViewById(R.id.already_create);
        dongtai=findViewById(R.id.dongtai);
        // Each of the three tabs styles its own title at 18sp black with its underline visible,
        // and the other two at 16sp gray with their underlines gone.
        already_join.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                already_create.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                already_create.setTextColor(getResources().getColor(R.color.colorGray));
                dongtai.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                dongtai.setTextColor(getResources().getColor(R.color.colorGray));

                already_join.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                already_join.setTextColor(getResources().getColor(R.color.colorBlack));

                already_join_line.setVisibility(View.VISIBLE);
                already_create_line.setVisibility(View.GONE);
                dongtai_line.setVisibility(View.GONE);

                // The type is set before initList because that request reads it. The circle
                // adapter is reattached in case the community tab had swapped it out.
                type="1";
                mine_recycle.setAdapter(circleAdapter);
                initList();

            }
        });
        already_create.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                already_create.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                already_create.setTextColor(getResources().getColor(R.color.colorBlack));
                dongtai.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                dongtai.setTextColor(getResources().getColor(R.color.colorGray));
                already_join.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                already_join.setTextColor(getResources().getColor(R.color.colorGray));

                already_join_line.setVisibility(View.GONE);
                already_create_line.setVisibility(View.VISIBLE);
                dongtai_line.setVisibility(View.GONE);

                // Same steps as the first tab, with type "2".
                type="2";
                mine_recycle.setAdapter(circleAdapter);
                initList();
            }
        });
        dongtai.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                already_create.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                already_create.setTextColor(getResources().getColor(R.color.colorGray));
                dongtai.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                dongtai.setTextColor(getResources().getColor(R.color.colorBlack));
                already_join.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                already_join.setTextColor(getResources().getColor(R.color.colorGray));

                already_join_line.setVisibility(View.GONE);
                already_create_line.setVisibility(View.GONE);
                dongtai_line.setVisibility(View.VISIBLE);

                // Swaps in the community adapter and reloads. type is left alone, so going back to
                // a circle tab sets it again.
                mine_recycle.setAdapter(myCommunityAdapter);
                initCommunity();
            }
        });
    }


    /**
     * Fetches the profile named by user_id with the stored token. A network failure dismisses the
     * progress dialog, shows a toast and closes the screen.
     */
    private void initData()
    {
        showProgressDialog(this);
        // The progress dialog shown here is dismissed in updateUserInfo's callback, not in this
        // one, unless the request fails on the network.
        Okhttp3Utils.GetUserInfo(AppSharePreferenceUtils.getObject(this,"USER_INFO",UserBean.class).getToken(),user_id).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dismissProgressDialog();
                        Toast.makeText(OtherHomeActivity.this,"网络连接失败",Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                // The response body is read once, in full, as a string on the OkHttp thread.
                String json=response.body().string();

                Log.d("他人信息",json);

                // A parse exception is swallowed. On the first load result then stays null, and
                // the last branch shows a toast and closes the screen.
                try
                {
                    result= JsonUtils.UserInfoResult(json);
                }catch (Exception e){}

                if (result!=null)
                {
                    // Code "1" fills the page. Code "-1" shows the server message and closes the
                    // screen. Any other code shows the message but keeps the screen open.
                    if (result.getCode().equals("1"))
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The count fields are strings from the response and are set
                                // without conversion; the level gets an "LV" prefix.
                                level.setText("LV"+result.getData().getLv());
                                guanzhu_num.setText(result.getData().getFollow());
                                fan_num.setText(result.getData().getFans());
                                dianzan_num.setText(result.getData().getZan());
                                circle_num.setText(result.getData().getCircle());
                                school.setText(result.getData().getSchool());
                                age.setText(result.getData().getAge());
                                uid.setText("ID:"+result.getData().getUser_id());
                                username.setText(result.getData().getUsername());
                                area.setText(result.getData().getArea());

                                // Avatar and icon paths are relative and are prefixed with
                                // UrlString.head_img. DiskCacheStrategy.ALL caches both the
                                // original and the resized image.
                                Glide.with(OtherHomeActivity.this).load(UrlString.head_img+result.getData().getAvatar()).apply(new RequestOptions().placeholder(R.mipmap.shezhi_morentouxiang).diskCacheStrategy(DiskCacheStrategy.ALL)).into(roundImageView);

                                Glide.with(OtherHomeActivity.this).load(UrlString.head_img+result.getData().getIcon()).apply(new RequestOptions().placeholder(R.color.transcolor).diskCacheStrategy(DiskCacheStrategy.ALL)).into(user_type);

                                // Sex "1" picks one icon, and any other value, including an empty
                                // one, picks the other.
                                if (result.getData().getSex().equals("1"))
                                {
                                    Glide.with(OtherHomeActivity.this).load(R.mipmap.icon_nan).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(sex);

                                }else
                                {
                                    Glide.with(OtherHomeActivity.this).load(R.mipmap.women_big).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(sex);

                                }

                                // The label and colour set here for iffans "1" and for other
                                // values are the same pairs that GuanZhu and QuGuan apply on
                                // success.
                                if (result.getData().getIffans().equals("1"))
                                {
                                    guanzhu.setText("已关注");
                                    guanzhu.setTextColor(getResources().getColor(R.color.colorCBCBCB));
                                }else
                                {
                                    guanzhu.setText("+关注");
                                    guanzhu.setTextColor(getResources().getColor(R.color.colorBB21));
                                }
                                // mUserID must be set before updateUserInfo, which copies it into
                                // mTargetId for the JMessage lookup.
                                mUserID="querquanquaner"+result.getData().getUid();
                                fan=result.getData().getIffans();
                                updateUserInfo();
                            }
                        });

                    }else if (result.getCode().equals("-1"))
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Toast.makeText(OtherHomeActivity.this,result.getMsg(),Toast.LENGTH_LONG).show();
                                finish();
                            }
                        });

                    }else
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Toast.makeText(OtherHomeActivity.this,result.getMsg(),Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }else
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(OtherHomeActivity.this,"用户不存在",Toast.LENGTH_LONG).show();
                            finish();
                        }
                    });
                }
            }
        });
    }


    /**
     * Loads the circle list for the current type and user_id. Network failures are ignored and
     * leave the list as it was.
     */
    private void initList()
    {
        Okhttp3Utils.GetMyCircle(AppSharePreferenceUtils.getObject(this,"USER_INFO",UserBean.class).getToken(),type,user_id).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                String json=response.body().string();

                try
                {
                    // A parse exception is swallowed. If an earlier call had parsed a response,
                    // the stale one is then handled again.
                    circleItemResult=JsonUtils.CircleResult(json);
                }catch (Exception e){}

                if (circleItemResult!=null)
                {
                    if (circleItemResult.getCode().equals("1"))
                    {
                        // CircleAdapter was built on this same list object, so it must be cleared
                        // and refilled in place, never reassigned, or the adapter stops seeing new
                        // rows. The mutation and the notify call run on the UI thread.
                        final List<CircleItem> data=circleItemResult.getData();

                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                list.clear();
                                list.addAll(data);
                                circleAdapter.notifyDataSetChanged();
                            }
                        });

                    }else if (circleItemResult.getCode().equals("-1"))
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Toast.makeText(OtherHomeActivity.this,circleItemResult.getMsg(),Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * Loads the user's community posts, using three empty arguments, "2" and user_id. Network
     * failures are ignored.
     */
    private void initCommunity()
    {
        Okhttp3Utils.GetCommunity(AppSharePreferenceUtils.getObject(this,"USER_INFO",UserBean.class).getToken(),"","","","2",user_id).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                String json=response.body().string();

                try
                {
                    communityresult=JsonUtils.GetCommunityResult(json);
                }catch (Exception e){}


                if (communityresult!=null)
                {
                    // The list is emptied and refilled on the UI thread on code "1" only.
                    if (communityresult.getCode().equals("1"))
                    {

                        // Runs on the OkHttp thread before the list reaches the UI. Example: a
                        // type-1 item with 3 images becomes type 2, while a type-1 item with 1
                        // image stays type 1. Any type-1 item must carry a non-null image list.
                        for (int i=0;i<communityresult.getData().size();i++)
                        {
                            if (communityresult.getData().get(i).getDynamic_type()==1)
                            {
                                if (communityresult.getData().get(i).getImg_list().size()>1)
                                {
                                    communityresult.getData().get(i).setDynamic_type(2);
                                }

                            }

                        }
                        final List<CommunityItem> data=communityresult.getData();
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                communityItemList.clear();
                                communityItemList.addAll(data);
                                myCommunityAdapter.notifyDataSetChanged();
                            }
                        });
                    }else if (communityresult.getCode().equals("-1"))
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Toast.makeText(OtherHomeActivity.this,communityresult.getMsg(),Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Sends the like request for one dynamic. Success changes nothing on screen, because the
     * caller has already updated the row. Code "-1" shows the server message, and network failures
     * are ignored.
     */
    private void Zan(String dynamic_id)
    {

        Okhttp3Utils.DoZan(dynamic_id,AppSharePreferenceUtils.getObject(this,"USER_INFO",UserBean.class).getToken()).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                String json=response.body().string();

                // Parsed into a local variable, unlike the other callbacks, which store the
                // response in a field.
                BaseResult result= JsonUtils.EditResult(json);

                if (result!=null)
                {
                    if (result.getCode().equals("1"))
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {

                            }
                        });
                    }else if (result.getCode().equals("-1"))
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Toast.makeText(OtherHomeActivity.this,result.getMsg(),Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });


    }


    /**
     * Needs mUserInfo, which is set only when updateUserInfo's lookup succeeds; until then a tap
     * does nothing. The chat screen gets its target from mUserInfo, while the conversation check
     * below uses mTargetId and mTargetAppKey, the pair that lookup was made with.
     */
    public void startChatActivity()
    {
        if (mUserInfo==null)
        {
            return;
        }
        Intent intent = new Intent(this, ChatActivity.class);

        // The title falls back from the nickname to the JMessage user name. Example: an empty
        // nickname with user name "abc" gives "abc".
        String title;
        title = mUserInfo.getNickname();
        if (TextUtils.isEmpty(title))
        {
            title = mUserInfo.getNickname();
            if (TextUtils.isEmpty(title))
            {
                title = mUserInfo.getUserName();
            }
        }
        intent.putExtra("conv_title", title);
        // The chat screen's target is the JMessage user name and app key from the lookup.
        intent.putExtra("targetId", mUserInfo.getUserName());
        intent.putExtra("targetAppKey", mUserInfo.getAppKey());
        startActivity(intent);

        // When no local single conversation exists, one is created and posted as a sticky EventBus
        // event, so a subscriber that registers later, such as the chat screen, still receives it.
        if (JMessageClient.getSingleConversation(mTargetId, mTargetAppKey) == null)
        {
            Log.e("会话null","54ad4asd45ds");
            Conversation conversation = Conversation.createSingleConversation(mTargetId, mTargetAppKey);

            EventBus.getDefault().postSticky(new Event.Builder()
                    .setType(EventType.createConversation)
                    .setConversation(conversation)
                    .build());
        }
    }


    /**
     * Resolves the JMessage user for mTargetId asynchronously; it is called from initData's
     * success runnable once mUserID is set.
     */
    private void updateUserInfo() {

        // mTargetId takes mUserID only when it is empty and mUserID is not, so a later profile
        // reload keeps the first target.
        if (TextUtils.isEmpty(mTargetId) && !TextUtils.isEmpty(mUserID))
        {
            mTargetId = mUserID;
        }


        // With no app key set, the signed-in user's own app key is used, so the lookup stays
        // within that app.
        if (mTargetAppKey == null)
        {
            UserInfo myInfo = JMessageClient.getMyInfo();
            mTargetAppKey = myInfo.getAppKey();
        }
        JMessageClient.getUserInfo(mTargetId, mTargetAppKey, new GetUserInfoCallback()
        {
            @Override
            public void gotResult(int status, String desc, UserInfo userInfo)
            {
                // Besides initData's network failure, this is the only place the progress dialog
                // shown by initData is dismissed. It runs whatever the status. If the profile
                // request returns a code other than "1", this callback never runs and the dialog
                // stays up.
                dismissProgressDialog();
                if (status == 0)
                {
                    mUserInfo = userInfo;

                    mTitle = userInfo.getNickname();


                    if (TextUtils.isEmpty(mTitle))
                    {
                        mTitle = userInfo.getNickname();
                    }

                }else
                    {
                    // A non-zero status is handed to HandleResponseCode.onHandle with false as the
                    // third argument.
                    HandleResponseCode.onHandle(OtherHomeActivity.this, status, false);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result carries nothing to apply.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // The switch is on the result code, not the request code. Code 29 brings a "notename"
        // extra.
        switch (resultCode) {
            case 29:
                //收到更改会话名称事件
                mTitle = data.getStringExtra("notename");
                // The friend record is looked up by the current user entry, mTargetId and
                // mTargetAppKey. When a match is found its display name is saved; with no match
                // only mTitle changes.
                FriendEntry mFriend = FriendEntry.getFriend(MyApplication.getUserEntry(), mTargetId, mTargetAppKey);
                if (mFriend != null)
                {
                    mFriend.displayName = mTitle;
                    mFriend.save();
                }
                break;
        }
    }


    /**
     * The parameter hides the field of the same name, so the id sent is the one passed in. The
     * progress dialog is dismissed for codes "1" and "-1" and on a network failure.
     */
    private void GuanZhu(String user_id)
    {
        // The progress dialog is shown here and closed in the callback.
        showProgressDialog(this);
        Okhttp3Utils.Guanzhu(AppSharePreferenceUtils.getObject(this,"USER_INFO",UserBean.class).getToken(),user_id).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                showMessage("网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                String json=response.body().string();
                Log.d("json",json);

                try
                {
                    // A parse exception is swallowed, which can leave guanzhuresult holding an
                    // earlier response.
                    guanzhuresult= JsonUtils.EditResult(json);
                }catch (Exception e){}

                if (guanzhuresult!=null)
                {
                    // On success the button takes the label and colour that initData uses for
                    // iffans "1", and fan becomes "1", so the next tap calls QuGuan.
                    if (guanzhuresult.getCode().equals("1"))
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {

                                dismissProgressDialog();
                                Toast.makeText(OtherHomeActivity.this,guanzhuresult.getMsg(),Toast.LENGTH_LONG).show();

                                guanzhu.setText("已关注");
                                guanzhu.setTextColor(getResources().getColor(R.color.colorCBCBCB));
                                fan="1";
                            }
                        });
                    }else if (guanzhuresult.getCode().equals("-1"))
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {

                                dismissProgressDialog();
                                Toast.makeText(OtherHomeActivity.this,guanzhuresult.getMsg(),Toast.LENGTH_LONG).show();

                            }
                        });
                    }

                }
            }
        });
    }

    /**
     * Builds the report dialog on the first call. Later calls only show the stored dialog again.
     */
    private void showDialog()
    {
        if (dialog==null)
        {
            dialog=new Dialog(OtherHomeActivity.this,R.style.ActionSheetDialogStyle);
            // The adapter is given the report list data as it stands at this first call.
            adapter=new ReportAdapter(R.layout.item_report,report_list_result.getData());

            View view1=LayoutInflater.from(this).inflate(R.layout.dialog_jubao,null);
            recyclerView=view1.findViewById(R.id.recycle);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
            {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position)
                {

                    // The dialog closes before the report request is sent.
                    dialog.dismiss();

                    // Report type is "3". The reason is the name of the tapped row, and both
                    // reportee_uid and rid are the profile's uid.
                    ReportBean reportBean=new ReportBean();
                    reportBean.setToken(AppSharePreferenceUtils.getObject(OtherHomeActivity.this,"USER_INFO",UserBean.class).getToken());
                    reportBean.setType("3");
                    reportBean.setReason(report_list_result.getData().get(position).getReport_set_name());
                    reportBean.setReportee_uid(result.getData().getUid());
                    reportBean.setRid(result.getData().getUid());
                    JuBao(reportBean);

                }
            });
            view1.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });

            recyclerView.setLayoutManager(new LinearLayoutManager(OtherHomeActivity.this));
            recyclerView.addItemDecoration(new DividerItemDecoration(OtherHomeActivity.this,DividerItemDecoration.VERTICAL));
            recyclerView.setAdapter(adapter);
            dialog.setContentView(view1);
            Window window=dialog.getWindow();
            // With no window, the dialog is returned unshown, but because dialog is already set,
            // later taps go to the else branch and show it.
            if (window==null)
            {
                return;
            }

            // The dialog is anchored to the bottom edge at full width, with height fitted to its
            // content.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp=window.getAttributes();
            lp.width= ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height= ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }else
            {
            dialog.show();
        }
    }


    /**
     * Sends a built report. Codes "1" and "-1" dismiss the progress dialog and show the server
     * message, and a network failure calls showMessage.
     */
    private void JuBao(ReportBean reportBean)
    {
        showProgressDialog(OtherHomeActivity.this);
        Okhttp3Utils.Report(reportBean).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                showMessage("网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                String json=response.body().string();

                try
                {
                    // A parse exception is swallowed, which can leave reportResult holding an
                    // earlier response.
                    reportResult= JsonUtils.EditResult(json);
                }catch (Exception e){}


                if (reportResult!=null)
                {
                    if (reportResult.getCode().equals("1"))
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                dismissProgressDialog();
                                Toast.makeText(OtherHomeActivity.this,reportResult.getMsg(),Toast.LENGTH_LONG).show();
                            }
                        });
                    }else if (reportResult.getCode().equals("-1"))
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                dismissProgressDialog();
                                Toast.makeText(OtherHomeActivity.this,reportResult.getMsg(),Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });


    }


    /**
     * The only effect is setting report_list_result, which gates the setup button; both UI
     * runnables are empty. A network failure leaves the field null, so menu taps do nothing.
     */
    private void initReportList()
    {
        Okhttp3Utils.GetReportList().enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                String json=response.body().string();

                try
                {
                    report_list_result= JsonUtils.ReportList(json);
                }catch (Exception e){}

                if (report_list_result!=null)
                {
                    if (report_list_result.getCode().equals("1"))
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                            }
                        });
                    }else if (report_list_result.getCode().equals("-1"))
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * Counterpart of GuanZhu. The progress dialog is dismissed for codes "1" and "-1" and on a
     * network failure.
     */
    private void QuGuan(String user_id)
    {
        showProgressDialog(this);

        // Same flow as GuanZhu, with the QuGuan endpoint and the token and user id it is given.
        Okhttp3Utils.QuGuan(AppSharePreferenceUtils.getObject(this,"USER_INFO",UserBean.class).getToken(),user_id).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                showMessage("网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                String json=response.body().string();
                try
                {
                    // Uses the same field as GuanZhu, so a response from either request can
                    // overwrite the other.
                    guanzhuresult= JsonUtils.EditResult(json);
                }catch (Exception e){}

                if (guanzhuresult!=null)
                {
                    if (guanzhuresult.getCode().equals("1"))
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {

                                dismissProgressDialog();
                                Toast.makeText(OtherHomeActivity.this,guanzhuresult.getMsg(),Toast.LENGTH_LONG).show();

                                // On success the button takes the label and colour that initData
                                // uses for iffans values other than "1", and fan becomes "0", so
                                // the next tap calls GuanZhu.
                                guanzhu.setText("+关注");
                                guanzhu.setTextColor(getResources().getColor(R.color.colorBB21));
                                fan="0";
                            }
                        });
                    }else if (guanzhuresult.getCode().equals("-1"))
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {

                                dismissProgressDialog();
                                Toast.makeText(OtherHomeActivity.this,guanzhuresult.getMsg(),Toast.LENGTH_LONG).show();

                            }
                        });
                    }

                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

}
