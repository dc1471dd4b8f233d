/*
 * Shows the signed-in user's profile page. The header is filled first from the cached UserBean
 * stored under "USER_INFO", then refreshed from the server by initData, which also writes the
 * fresh values back to that cache. Below the header is one RecyclerView that switches among three
 * tabs. Types "1" and "2" reload the whole circle list through initList into circleAdapter. Type
 * "3" swaps in myCommunityAdapter and pages through initCommunity, with the SmartRefreshLayout
 * load-more callback raising pageIndex. OkHttp callbacks parse into shared fields and hand view
 * updates to the main thread through runOnUiThread.
 */
package com.sydalix.quercircle.activity.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.ActManager;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.Util.UrlString;
import com.sydalix.quercircle.activity.BigPicActivity;
import com.sydalix.quercircle.activity.CircleImgsDetailActivity;
import com.sydalix.quercircle.activity.CircleSingleDetailActivity;
import com.sydalix.quercircle.activity.CommunityDetailSingleActivity;
import com.sydalix.quercircle.activity.CommunityDetailVideoActivity;
import com.sydalix.quercircle.activity.CommunityDetailActivity;
import com.sydalix.quercircle.activity.EditInfoActivity;
import com.sydalix.quercircle.activity.FansActivity;
import com.sydalix.quercircle.activity.LoginTelActivity;
import com.sydalix.quercircle.activity.MyGradeActivity;
import com.sydalix.quercircle.activity.OtherHomeActivity;
import com.sydalix.quercircle.activity.SetUpActivity;
import com.sydalix.quercircle.adapter.CircleAdapter;
import com.sydalix.quercircle.adapter.CommunityAdapter;
import com.sydalix.quercircle.adapter.MyCommunityAdapter;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.CircleItem;
import com.sydalix.quercircle.entity.CommunityItem;
import com.sydalix.quercircle.entity.UserBean;
import com.sydalix.quercircle.interfaces.DoubleClickListener;
import com.sydalix.quercircle.interfaces.ItemClickListener;
import com.sydalix.quercircle.widgets.MenuOtherWindow;
import com.sydalix.quercircle.widgets.MenuOwnerWindow;
import com.sydalix.quercircle.widgets.RoundImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements both SmartRefreshLayout listeners so the refresh layout calls back into this
 * fragment. Load more only fetches a further page while the community tab (type "3") is active.
 */
public class MineFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
    /**
     * Header text views and tab labels, all bound in initView. initData's callbacks write into
     * them later, so they must be assigned before any request is enqueued.
     */
    private TextView username,already_join,already_create,dongtai,guanzhu_num,fan_num,dianzan_num,circle_num,level,age,area,school,uid;
    /**
     * Last parsed user-info response. It is written on the OkHttp thread and read again inside the
     * posted UI Runnable and by initInfo, so it outlives the callback that filled it.
     */
    private BaseResult<UserBean> result;
    /**
     * Last parsed circle-list response, shared between the background parse and the UI Runnable
     * that shows its message.
     */
    private BaseResult<List<CircleItem>> circleItemResult;
    private RecyclerView mine_recycle;
    private ImageView setup,user_type,sex;
    private ConstraintLayout interest,fans;
    private RoundImageView roundImageView;
    /**
     * Active tab. "1" and "2" are passed unchanged to GetMyCircle. "3" marks the community tab,
     * and onLoadMore checks for that value before fetching another page.
     */
    private String type = "1";
    /**
     * Backs circleAdapter by reference, so clearing or adding here and then notifying is enough to
     * redraw the list. Each initList response replaces its whole content, so the circle tabs have
     * no paging.
     */
    private List<CircleItem> list = new ArrayList<>();
    /**
     * Backs myCommunityAdapter. A response for page 1 clears it and every later page appends to
     * it, so its indices match adapter positions only while no request is in flight.
     */
    private List<CommunityItem> communityItemList = new ArrayList<>();
    /**
     * Last parsed community page, read by both the background callback and the Runnables it posts.
     */
    private BaseResult<List<CommunityItem>> communityresult;
    private MyCommunityAdapter myCommunityAdapter;
    /**
     * Filter argument sent to GetCommunity. Nothing in this class reassigns it, so every request
     * sends the empty value.
     */
    private String dynamic_label = "";
    /**
     * Red dots and tab underlines. Only one underline is visible at a time, and the tab click
     * handlers keep it that way.
     */
    private View redpoint,redpoint_fans,already_join_line,already_create_line,dongtai_line;
    private CircleAdapter circleAdapter;
    /**
     * Set in onCreate. onHiddenChanged checks it so that hide and show events arriving before
     * creation do not start a profile request.
     */
    protected boolean isCreated=false;
    private AppBarLayout abl;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Popup menus for rows that are not the user's own (Other) and rows that are (Owner). Each is
     * built on its first point click and reused afterwards.
     */
    private MenuOwnerWindow menuOwnerWindow;
    private MenuOtherWindow menuOtherWindow;
    private SmartRefreshLayout srMineRecycle;
    /**
     * Becomes true on the first onLoadMore and is never set back to false in this class. After
     * that, every initCommunity call, including a tab switch, also resets and finishes the
     * load-more footer.
     */
    private boolean isLoadingMore = false;
    /**
     * One-based page number for GetCommunity. The community tab click resets it to 1, and each
     * onLoadMore adds one.
     */
    private int pageIndex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Records creation so onHiddenChanged knows the view fields are about to exist.
        super.onCreate(savedInstanceState);
        isCreated=true;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run first because initData and initList post results into the views and
        // adapters it creates. initList then loads the default tab, type "1".
        View view=inflater.inflate(R.layout.fragment_mine,null);
        initView(view);
        initData();
        initList();
        return view;
    }
    private void initView(View view) {
        // Classic header and footer give pull-to-refresh and load-more indicators; this fragment
        // receives both callbacks.
        srMineRecycle = view.findViewById(R.id.srMineRecycle);
        srMineRecycle.setRefreshHeader(new ClassicsHeader(mActivity));
        srMineRecycle.setRefreshFooter(new ClassicsFooter(mActivity));
        srMineRecycle.setOnRefreshListener(this);
        srMineRecycle.setOnLoadMoreListener(this);
        username = view.findViewById(R.id.username);
        user_type = view.findViewById(R.id.user_type);
        roundImageView = view.findViewById(R.id.roundImageView);
        // The avatar is loaded from the cached record, prefixed with UrlString.head_img, so
        // something shows before the server answers. The placeholder covers the load, and initData
        // later reloads the same view from the refreshed cache.
        Glide.with(getActivity()).load(UrlString.head_img + AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getAvatar()).apply(new RequestOptions().placeholder(R.mipmap.shezhi_morentouxiang).diskCacheStrategy(DiskCacheStrategy.ALL)).into(roundImageView);
        roundImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer gets the raw avatar value without the head_img prefix, as a
                // one-element list opened at index 0.
                ArrayList<String> imgs=new ArrayList<>();
                imgs.add(AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getAvatar());
                Intent intent=new Intent(getActivity(), BigPicActivity.class);
                intent.putExtra("position",0);
                intent.putStringArrayListExtra("imgs",imgs);
                startActivity(intent);
            }
        });
        sex = view.findViewById(R.id.sex);
        redpoint_fans=view.findViewById(R.id.redpoint_fans);
        // Only the exact string "1" picks the first icon. Any other value, including null, gets
        // the other icon, because "1".equals(null) is false.
        if ("1".equals(AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getSex())){
            Glide.with(getActivity()).load(R.mipmap.icon_nan).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(sex);
        }else {
            Glide.with(getActivity()).load(R.mipmap.women_big).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(sex);
        }
        fan_num = view.findViewById(R.id.fan_num);
        redpoint=view.findViewById(R.id.redpoint);
        // The edit-info red dot shows when user_review is anything but "2", or when username,
        // school, birth or area is null or empty. For example, review "2" with every field filled
        // hides it, while review "2" with school "" shows it. getUser_review() must not return
        // null, or equals throws.
        if ((!AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getUser_review().equals("2"))||AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getUsername()==null||AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getUsername().equals("")||AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getSchool()==null||AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getSchool().equals("")||AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getBirth()==null||AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getBirth().equals("")||AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getArea()==null||AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getArea().equals("")){
            redpoint.setVisibility(View.VISIBLE);
        }else {
            redpoint.setVisibility(View.GONE);
        }
        guanzhu_num = view.findViewById(R.id.guanzhu_num);
        dianzan_num = view.findViewById(R.id.dianzan_num);
        circle_num = view.findViewById(R.id.circle_num);
        age = view.findViewById(R.id.age);
        // Age from the cache, replaced by the server value when initData returns.
        age.setText(AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getAge());
        uid = view.findViewById(R.id.uid);
        // Prefixes the id with "ID:"; a user_id of 1024 would read "ID:1024".
        uid.setText("ID:"+AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getUser_id());
        area = view.findViewById(R.id.area);
        // The area label shows the stored area when either area or school is non-empty. It falls
        // back to the edit prompt only when both are missing. With area "" and a school set, it
        // shows an empty area, and initData fills the school label later.
        if ((AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getArea()!=null&&!AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getArea().equals(""))||(AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getSchool()!=null&&!AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getSchool().equals(""))){
            area.setText(AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getArea());
        }else {
            area.setText("点击编辑地区和学校信息");
        }
        school = view.findViewById(R.id.school);
        // Both the area and school labels open the same edit screen.
        area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), EditInfoActivity.class));
            }
        });
        school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), EditInfoActivity.class));
            }
        });
        mine_recycle = view.findViewById(R.id.mine_recycle);
        // Adapter and list share one instance; initList mutates list on the UI thread and then
        // notifies.
        circleAdapter = new CircleAdapter(list);
        circleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // img_type 1 opens the single-image detail, and 2 or 3 opens the multi-image
                // detail, both keyed by cid. Other values do nothing. The size check skips clicks
                // arriving while the list is empty.
                if (list.size()>0){
                   if (list.get(position).getImg_type()==1){
                       Intent intent=new Intent(getActivity(), CircleSingleDetailActivity.class);
                       intent.putExtra("cid",list.get(position).getCid());
                       startActivity(intent);
                   }else if (list.get(position).getImg_type()==2||list.get(position).getImg_type()==3){
                       Intent intent=new Intent(getActivity(), CircleImgsDetailActivity.class);
                       intent.putExtra("cid",list.get(position).getCid());
                       startActivity(intent);
                   }
                }
            }
        });
        circleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The detail child follows the same img_type routing as a row click. The photo
                // child opens the poster's home page by that row's user_id.
                switch (view.getId()){
                    case R.id.detail:
                        if (list.get(position).getImg_type()==1){
                            Intent intent=new Intent(getActivity(), CircleSingleDetailActivity.class);
                            intent.putExtra("cid",list.get(position).getCid());
                            startActivity(intent);
                        }else if (list.get(position).getImg_type()==2||list.get(position).getImg_type()==3){
                            Intent intent=new Intent(getActivity(), CircleImgsDetailActivity.class);
                            intent.putExtra("cid",list.get(position).getCid());
                            startActivity(intent);
                        }
                        break;
                    case R.id.photo:
                        Intent intent=new Intent(getActivity(), OtherHomeActivity.class);
                        intent.putExtra("user_id",list.get(position).getUser_id());
                        startActivity(intent);
                        break;

                    default:
                        break;
                }
            }
        });
        // Rows fade in as they are bound.
        circleAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mine_recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        mine_recycle.setAdapter(circleAdapter);
        toolbar = view.findViewById(R.id.bar);
        // The double-click wrapper splits toolbar touches. A double tap scrolls the list to the
        // top and re-expands the app bar, and a single tap does nothing.
        toolbar.setOnTouchListener(new DoubleClickListener(new DoubleClickListener.MyClickCallBack() {
            @Override
            public void doubleClick() {
                //双击
                mine_recycle.scrollToPosition(0);
                // abl is assigned further down in initView. That works because this body only runs
                // on a later double tap.
                abl.setExpanded(true);
            }
            @Override
            public void oneClick() {
            }
        }));
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        collapsingToolbarLayout = view.findViewById(R.id.collapsingToolbarLayout);
        abl = view.findViewById(R.id.abl);
        // verticalOffset is 0 when the bar is fully expanded and reaches minus the total scroll
        // range when fully collapsed. With a range of 300, offset -300 is collapsed and shows the
        // username title, while -120 is the middle state. On Lollipop and newer, the status bar is
        // yellow in the expanded and middle states and white when collapsed.
        abl.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset==0){
                    collapsingToolbarLayout.setTitle("");
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getActivity().getWindow();
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        // setSystemUiVisibility replaces the decor view's whole flag set, so any
                        // other system UI flags are dropped on each offset change. The
                        // light-status-bar flag only affects API 23 and newer.
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        // A window must draw its system bar backgrounds, without the translucent
                        // flag, for setStatusBarColor to have any effect.
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(getResources().getColor(R.color.colorDialogYellow));
                    }
                }else if (Math.abs(verticalOffset)>=appBarLayout.getTotalScrollRange()){
                    // The collapsed title uses the cached username. The expanded title is
                    // transparent, so the name is only visible once the bar has fully collapsed.
                    collapsingToolbarLayout.setTitle(AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getUsername());
                    collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
                    collapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.colorBlack));
                    collapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.colorWhite));
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getActivity().getWindow();
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(Color.WHITE);
                    }
                }else {//中间状态
                    collapsingToolbarLayout.setTitle("");
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getActivity().getWindow();
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(getResources().getColor(R.color.colorDialogYellow));
                    }
                }
            }
        });
        setup=view.findViewById(R.id.setup);
        setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings and level each open their own screen with no extras.
                startActivity(new Intent(getActivity(),SetUpActivity.class));
            }
        });
        level=view.findViewById(R.id.level);
        level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),MyGradeActivity.class));
            }
        });
        interest=view.findViewById(R.id.interest);
        interest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),FansActivity.class);
                // The same list screen serves both counts: interest passes type 1 and fans passes
                // type 2.
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
        fans=view.findViewById(R.id.fans);
        fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),FansActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
            }
        });
        // Built up front but attached to the RecyclerView only when the third tab is chosen.
        myCommunityAdapter = new MyCommunityAdapter(communityItemList);
        myCommunityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // dynamic_type 0, 1 and 2 open the video, single and multi detail screens, each
                // given dynamic_id and user_id. Other values do nothing. initCommunity has already
                // rewritten some type-1 items to 2 before they reach this list.
                if (communityItemList.get(position).getDynamic_type() == 0) {
                    Intent intent = new Intent(getActivity(), CommunityDetailVideoActivity.class);
                    intent.putExtra("dynamic_id", communityItemList.get(position).getDynamic_id());
                    intent.putExtra("user_id", communityItemList.get(position).getUser_id());
                    getActivity().startActivity(intent);
                } else if (communityItemList.get(position).getDynamic_type() == 1) {
                    Intent intent = new Intent(getActivity(), CommunityDetailSingleActivity.class);
                    intent.putExtra("dynamic_id", communityItemList.get(position).getDynamic_id());
                    intent.putExtra("user_id", communityItemList.get(position).getUser_id());
                    getActivity().startActivity(intent);
                } else if (communityItemList.get(position).getDynamic_type() == 2) {
                    Intent intent = new Intent(getActivity(), CommunityDetailActivity.class);
                    intent.putExtra("dynamic_id", communityItemList.get(position).getDynamic_id());
                    intent.putExtra("user_id", communityItemList.get(position).getUser_id());
                    getActivity().startActivity(intent);
                }
            }
        });
        myCommunityAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The photo child opens the poster's home page. The point child is handled through
                // setPointClick instead, and zan toggles locally.
                switch (view.getId()) {
                    case R.id.photo:
                        Intent intent=new Intent(getActivity(), OtherHomeActivity.class);
                        intent.putExtra("user_id",communityItemList.get(position).getUser_id());
                        startActivity(intent);
                        break;
                    case R.id.point:

                        break;
                    case R.id.zan:
                        // ifzan "2" switches to "1" and raises the count, and "1" switches to "2"
                        // and lowers it. Both directions send the same Zan request. The local
                        // change does not wait for the server; zan "7" becomes "8" at once. zan
                        // must be a decimal string, or Integer.valueOf throws.
                        if (communityItemList.get(position).getIfzan().equals("2")) {
                            Zan(communityItemList.get(position).getDynamic_id());
                            communityItemList.get(position).setIfzan("1");
                            communityItemList.get(position).setZan(Integer.valueOf(communityItemList.get(position).getZan()) + 1 + "");
                        } else if (communityItemList.get(position).getIfzan().equals("1")) {
                            Zan(communityItemList.get(position).getDynamic_id());
                            communityItemList.get(position).setIfzan("2");
                            communityItemList.get(position).setZan(Integer.valueOf(communityItemList.get(position).getZan()) - 1 + "");
                        }
                        // Redraws only this row with the toggled state and count.
                        myCommunityAdapter.notifyItemChanged(position);
                        break;
                    default:
                        break;

                }
            }
        });
        // The tapped index is saved in positionitem before the menu opens. Each menu's listener is
        // created once on first use and reads that field, so later taps act on the newly tapped
        // row. Rows whose own is "0" get the share-only menu; any other value gets the menu that
        // can also delete.
        myCommunityAdapter.setPointClick(new CommunityAdapter.PointClick() {
            @Override
            public void click(final int position) {
                Log.e("位置1",position+"");
                positionitem=position;
                if (communityItemList.get(position).getOwn().equals("0")) {
                    // Lazy creation: the first tap builds, configures and shows the window, and
                    // later taps only show it again.
                    if (menuOtherWindow == null) {
                        menuOtherWindow = new MenuOtherWindow(getActivity());
                        menuOtherWindow.init();
                        // With clipping off and a match-parent height, the popup can cover the
                        // whole screen, status bar area included.
                        menuOtherWindow.setClippingEnabled(false);
                        menuOtherWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                        menuOtherWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                        menuOtherWindow.setOnClick(new ItemClickListener() {
                            @Override
                            public void onclick(View v) {
                                // Every share button leads to the same share call. share opens its
                                // own panel listing all platforms, whichever button was pressed.
                                switch (v.getId()) {
                                    case R.id.share_wechat:
                                        share(positionitem);
                                        break;
                                    case R.id.share_pengyouquan:
                                        share(positionitem);
                                        break;
                                    case R.id.share_qq:
                                        share(positionitem);
                                        break;
                                    case R.id.share_qqzone:
                                        share(positionitem);
                                        break;
                                    case R.id.share_weibo:
                                        share(positionitem);
                                        break;
                                }
                            }
                        });
                        // view here is the fragment root passed to initView, used as the popup's
                        // anchor.
                        menuOtherWindow.showMenuWindow(view);
                    } else {
                        menuOtherWindow.showMenuWindow(view);
                    }
                } else {
                    if (menuOwnerWindow == null) {
                        menuOwnerWindow = new MenuOwnerWindow(getActivity());
                        menuOwnerWindow.init();
                        menuOwnerWindow.setClippingEnabled(false);
                        menuOwnerWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                        menuOwnerWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                        menuOwnerWindow.setOnClick(new ItemClickListener() {
                            @Override
                            public void onclick(View v) {
                                switch (v.getId()) {
                                    case R.id.share_wechat:
                                        share(positionitem);
                                        break;
                                    case R.id.share_pengyouquan:
                                        share(positionitem);
                                        break;
                                    case R.id.share_qqzone:
                                        share(positionitem);
                                        break;
                                    case R.id.share_weibo:
                                        share(positionitem);
                                        break;
                                    // The delete entry asks for confirmation before any request is
                                    // sent.
                                    case R.id.shanchuquanzi:
                                        ShowDeleteDialog(positionitem);
                                        break;
                                }
                            }
                        });
                        menuOwnerWindow.showMenuWindow(view);
                    } else {
                        menuOwnerWindow.showMenuWindow(view);
                    }
                }
            }
        });
        // Tab labels and the underlines beneath them.
        already_join_line=view.findViewById(R.id.already_join_line);
        already_create_line=view.findViewById(R.id.already_create_line);
        dongtai_line=view.findViewById(R.id.dongtai_line);
        already_join=view.findViewById(R.id.already_join);
        already_create=view.findViewById(R.id.already_create);
        dongtai=view.findViewById(R.id.dongtai);
        // Selecting a circle tab enlarges its label to 18sp black and sets the others to 16sp
        // gray, shows only its underline, and records the type. It then re-attaches circleAdapter,
        // since the third tab may have swapped it out, and reloads. pageIndex is left alone
        // because only community paging uses it.
        already_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                already_create.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                already_create.setTextColor(getActivity().getResources().getColor(R.color.colorGray));
                dongtai.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                dongtai.setTextColor(getActivity().getResources().getColor(R.color.colorGray));
                already_join.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                already_join.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
                already_join_line.setVisibility(View.VISIBLE);
                already_create_line.setVisibility(View.GONE);
                dongtai_line.setVisibility(View.GONE);
                type="1";
                mine_recycle.setAdapter(circleAdapter);
                initList();
            }
        });
        // Same styling as the first tab, but with type "2" for the second circle list.
        already_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                already_create.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                already_create.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
                dongtai.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                dongtai.setTextColor(getActivity().getResources().getColor(R.color.colorGray));
                already_join.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                already_join.setTextColor(getActivity().getResources().getColor(R.color.colorGray));
                already_join_line.setVisibility(View.GONE);
                already_create_line.setVisibility(View.VISIBLE);
                dongtai_line.setVisibility(View.GONE);
                type="2";
                mine_recycle.setAdapter(circleAdapter);
                initList();
            }
        });
        // The community adapter is swapped in first, then pageIndex is reset to 1. That makes
        // initCommunity's response clear the old rows before appending the first page.
        dongtai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                already_create.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                already_create.setTextColor(getActivity().getResources().getColor(R.color.colorGray));
                dongtai.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                dongtai.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
                already_join.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                already_join.setTextColor(getActivity().getResources().getColor(R.color.colorGray));
                already_join_line.setVisibility(View.GONE);
                already_create_line.setVisibility(View.GONE);
                dongtai_line.setVisibility(View.VISIBLE);
                mine_recycle.setAdapter(myCommunityAdapter);
                type="3";
                pageIndex = 1;
                initCommunity();
            }
        });
    }
    /**
     * Fetches the profile with the cached token. Code "1" copies the server values into the cached
     * bean, saves it and redraws the header. "-1" toasts the message, and "20003" clears
     * preferences, opens phone login and finishes every activity. Network failures are ignored, so
     * the header keeps its cached values.
     */
    private void initData() {
        String token = AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getToken();
        Okhttp3Utils.GetUserInfo(token, "").enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // OkHttp lets a response body be read only once, so the text is captured here for
                // both logging and parsing.
                String jsonStr = response.body().string();
                Log.d("个人资料", jsonStr);
                // Parse errors are swallowed. A failed parse leaves result as it was, which is
                // null on the first call, and the null check below then skips everything.
                try {
                    result = JsonUtils.UserInfoResult(jsonStr);
                } catch (Exception e) {
                }
                if (result != null) {
                    if (result.getCode().equals("1")) {
                        // The stored bean is reloaded and patched field by field, so anything not
                        // copied here, such as the token, survives the save.
                        UserBean userBean=AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class);
                        userBean.setUid(result.getData().getUid());
                        userBean.setUsername(result.getData().getUsername());
                        userBean.setMobile(result.getData().getMobile());
                        userBean.setAvatar(result.getData().getAvatar());
                        userBean.setArea(result.getData().getArea());
                        userBean.setSex(result.getData().getSex());
                        userBean.setAge(result.getData().getAge());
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
                        userBean.setIcon(result.getData().getIcon());
                        userBean.setCircle(result.getData().getCircle());
                        userBean.setNotice_comment(result.getData().getNotice_comment());
                        userBean.setNotice_zan(result.getData().getNotice_zan());
                        userBean.setNotice_follow(result.getData().getNotice_follow());
                        userBean.setEmergency_contact(result.getData().getEmergency_contact());
                        userBean.setWechat(result.getData().getWechat());
                        userBean.setQq(result.getData().getQq());
                        userBean.setWeibo(result.getData().getWeibo());
                        AppSharePreferenceUtils.setObject(getActivity(), "USER_INFO", userBean);
                        // OkHttp runs this callback on a background thread, so view changes are
                        // posted to the main thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Level shows as "LV" plus the value; lv "3" reads "LV3".
                                level.setText("LV" + result.getData().getLv());
                                // The same either-field rule as initView chooses between the real
                                // area and school and the edit prompt.
                                if ((result.getData().getArea()!=null&&!result.getData().getArea().equals(""))||(result.getData().getSchool()!=null&&!result.getData().getSchool().equals(""))) {
                                    area.setText(result.getData().getArea());
                                    school.setText(result.getData().getSchool());
                                }else {
                                    area.setText("点击编辑地区和学校信息");
                                    school.setText("");
                                }
                                guanzhu_num.setText(result.getData().getFollow());
                                fan_num.setText(result.getData().getFans());
                                dianzan_num.setText(result.getData().getZan());
                                circle_num.setText(result.getData().getCircle());
                                school.setText(result.getData().getSchool());
                                age.setText(result.getData().getAge());
                                username.setText(result.getData().getUsername());
                                // Only fans_new "1" shows the new-fans red dot.
                                if (result.getData().getFans_new().equals("1")){
                                    redpoint_fans.setVisibility(View.VISIBLE);
                                }else {
                                    redpoint_fans.setVisibility(View.GONE);
                                }
                                // Reloads the avatar from the cache just saved, so it now reflects
                                // the server value. The badge icon uses a transparent placeholder,
                                // so nothing shows until it loads.
                                Glide.with(getActivity()).load(UrlString.head_img + AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getAvatar()).apply(new RequestOptions().placeholder(R.mipmap.shezhi_morentouxiang).diskCacheStrategy(DiskCacheStrategy.ALL)).into(roundImageView);
                                Glide.with(getActivity()).load(UrlString.head_img + AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getIcon()).apply(new RequestOptions().placeholder(R.color.transcolor).diskCacheStrategy(DiskCacheStrategy.ALL)).into(user_type);
                                Log.e("6666",UrlString.head + AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getIcon());
                                // Same "1" test as initView for the sex icon, now using the server
                                // value. getSex() must not be null here.
                                if (result.getData().getSex().equals("1")){
                                    Glide.with(getActivity()).load(R.mipmap.icon_nan).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(sex);
                                }else {
                                    Glide.with(getActivity()).load(R.mipmap.women_big).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(sex);
                                }
                            }
                        });
                    } else if(result.getCode().equals("-1")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }else if(result.getCode().equals("20003")) {
                        // Clears all stored preferences before opening login, so the next screen
                        // starts without a token.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppSharePreferenceUtils.clear(getActivity());
                                Intent intent = new Intent(getActivity(), LoginTelActivity.class);
                                startActivity(intent);
                                ActManager.getAppManager().finishAllActivity();
                                Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * Requests the circle list for the current type. Code "1" replaces the list content on the
     * main thread, and "-1" toasts the message. Failures and other codes leave the list untouched.
     */
    private void initList() {
        String token = AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getToken();
        Okhttp3Utils.GetMyCircle(token, type,  "").enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String jsonStr = response.body().string();
                try {
                    circleItemResult = JsonUtils.CircleResult(jsonStr);
                } catch (Exception e) {

                }
                if (circleItemResult != null) {
                    if (circleItemResult.getCode().equals("1")) {
                        // The data reference is captured before posting, because the shared field
                        // may be overwritten by the next response before the Runnable runs.
                        final List<CircleItem> data = circleItemResult.getData();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                list.clear();
                                list.addAll(data);
                                circleAdapter.notifyDataSetChanged();
                            }
                        });
                    } else if (circleItemResult.getCode().equals("-1")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), circleItemResult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
        // This runs right after enqueue, before any response, so it only redraws the current
        // content. The response posts its own notify.
        circleAdapter.notifyDataSetChanged();
    }
    /**
     * Loads one community page. If a load more has ever happened, it first resets the footer's
     * no-more state so it can fetch again.
     */
    private void initCommunity(){
        if (isLoadingMore) {
            srMineRecycle.resetNoMoreData();
        }
        String  token= AppSharePreferenceUtils.getObject(getActivity(),"USER_INFO",UserBean.class).getToken();
        // pageIndex is sent as text, so page 2 is sent as "2".
        Okhttp3Utils.GetCommunity(token,pageIndex+"",dynamic_label,"","1","").enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String jsonStr=response.body().string();
                try {
                    // If loading more, a failed parse ends the footer with no more data.
                    // communityresult keeps its earlier value and is still examined below.
                    communityresult= JsonUtils.GetCommunityResult(jsonStr);
                } catch (Exception e) {
                    if (isLoadingMore) {
                        srMineRecycle.finishLoadMoreWithNoMoreData();
                    }
                }
                if (communityresult!=null){
                    if (communityresult.getCode().equals("1")){
                        // On page 1, a clearing Runnable is posted before the appending Runnable.
                        // Both go through runOnUiThread from this background thread, so the main
                        // thread runs them in that order and the old rows are removed before the
                        // new ones are added.
                        if(pageIndex == 1){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (communityItemList != null){
                                        communityItemList.clear();
                                    }
                                    myCommunityAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                        final List<CommunityItem> data = communityresult.getData();
                        int size = communityresult.getData().size();
                        // An empty page marks the footer as having no more data when it came from
                        // a load more.
                        if (size == 0){
                            if (isLoadingMore) {
                                srMineRecycle.finishLoadMoreWithNoMoreData();
                            }
                        }else {
                            // Types are rewritten in place before the items are added, so both the
                            // adapter and row-click routing see the corrected type. A type-1 item
                            // with 0 or 3 images becomes 2, and one with exactly 1 image stays 1.
                            for (int i=0;i<size;i++){
                                //图片数不为1的单图动态按多图显示
                                if (communityresult.getData().get(i).getDynamic_type()==1&&(communityresult.getData().get(i).getImg_list().size()==0||communityresult.getData().get(i).getImg_list().size()>1)){
                                    communityresult.getData().get(i).setDynamic_type(2);
                                }
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    communityItemList.addAll(data);
                                    myCommunityAdapter.notifyDataSetChanged();
                                }
                            });
                            // Ends the load-more spinner once a non-empty page has been queued for
                            // display.
                            if (isLoadingMore) {
                                srMineRecycle.finishLoadMore();
                            }
                        }
                    }else if (communityresult.getCode().equals("-1")){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), communityresult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }else if (communityresult.getCode().equals("20003")){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppSharePreferenceUtils.clear(getActivity());
                                Intent intent = new Intent(getActivity(), LoginTelActivity.class);
                                startActivity(intent);
                                ActManager.getAppManager().finishAllActivity();
                                Toast.makeText(getActivity(), communityresult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }else {
                    // A missing or unparsed response on a load more also ends the footer with no
                    // more data.
                    if (isLoadingMore) {
                        srMineRecycle.finishLoadMoreWithNoMoreData();
                    }
                }
            }

        });
    }
    /**
     * Sends the zan request with the cached token. The caller has already changed the local state,
     * and a "1" reply changes nothing further. A "-1" reply only toasts the message, without
     * undoing the local change.
     */
    private void Zan(String dynamic_id){
        Okhttp3Utils.DoZan(dynamic_id,AppSharePreferenceUtils.getObject(getActivity(),"USER_INFO",UserBean.class).getToken()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonStr=response.body().string();
                final BaseResult result=JsonUtils.EditResult(jsonStr);
                if (result!=null){
                    if (result.getCode().equals("1")){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }else if (result.getCode().equals("-1")){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isCreated){
          return;
        }
        if (!hidden){
          initData();
        }
    }
    /**
     * Fills the header straight from the cached bean without a network call. The sex icon reads
     * result instead of the bean, so a profile response must already have been parsed when this
     * runs.
     */
    private void initInfo() {
        UserBean mUser = AppSharePreferenceUtils.getObject(getActivity(),"USER_INFO",UserBean.class);
        level.setText("LV" + mUser.getLv());
        school.setText(mUser.getSchool());
        guanzhu_num.setText(mUser.getFollow());
        fan_num.setText(mUser.getFans());
        dianzan_num.setText(mUser.getZan());
        circle_num.setText(mUser.getCircle());
        school.setText(mUser.getSchool());
        age.setText(mUser.getAge());
        username.setText(mUser.getUsername());
        Glide.with(getActivity()).load(UrlString.head_img+mUser.getAvatar()).apply(new RequestOptions().placeholder(R.mipmap.shezhi_morentouxiang).diskCacheStrategy(DiskCacheStrategy.ALL)).into(roundImageView);
        Glide.with(getActivity()).load(UrlString.head_img+mUser.getIcon()).apply(new RequestOptions().placeholder(R.color.transcolor).diskCacheStrategy(DiskCacheStrategy.ALL)).into(user_type);
        if (result.getData().getSex().equals("1")){
            Glide.with(getActivity()).load(R.mipmap.icon_nan).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(sex);
        }else {
            Glide.with(getActivity()).load(R.mipmap.women_big).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(sex);
        }
    }
    /**
     * The delete confirmation dialog, built on first use and reused.
     */
    private Dialog dialog;
    /**
     * Set by the point-menu click and shared by the menu listeners. share takes it as an argument,
     * while ShowDeleteDialog and deleteDynamic read the field directly.
     */
    private int positionitem;
    /**
     * Builds a web share for the row's dynamic_id, with the bundled share logo as thumbnail and a
     * fixed title and description. It then opens the library's share panel with five platforms.
     * Results arrive at shareListener.
     */
    private void share(int position){
        UMImage image = new UMImage(getActivity(), R.mipmap.share_logo);//资源文件
        UMWeb web = new UMWeb("http://app.circle-share.example/web/dynamicDetails.html?did="+communityItemList.get(position).getDynamic_id());
        web.setTitle("QUER圈圈儿");//标题
        web.setThumb(image);  //缩略图
        web.setDescription("QUER圈圈儿");//描述
        new ShareAction(getActivity())
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .open();
    }
    /**
     * Share outcome handler: success calls sign and then toasts, error toasts with the throwable's
     * message, cancel toasts, and start does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A server call is made only after a successful share.
            sign();
            Toast.makeText(getActivity(),"分享成功",Toast.LENGTH_LONG).show();

        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(),"分享失败"+t.getMessage(),Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(),"分享取消",Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Sends a sign request with the cached token and "6". The response body is read and discarded,
     * and failures are ignored.
     */
    private void sign(){
        Okhttp3Utils.Sign(AppSharePreferenceUtils.getObject(getActivity(),"USER_INFO",UserBean.class).getToken(), "6").enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonStr = response.body().string();
            }
        });
    }
    /**
     * The first call builds the dialog: sure dismisses it and deletes the row in positionitem,
     * cancel only dismisses it. The dialog is centred, 80% of the screen width and slightly
     * transparent. Later calls show the existing dialog, which keeps acting on whatever
     * positionitem holds when sure is pressed.
     */
    private void ShowDeleteDialog(int position) {
        if (dialog==null){
            dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
            //填充对话框的布局
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete_history,null);
            view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    deleteDynamic(positionitem);
                }
            });
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ((TextView)view.findViewById(R.id.title)).setText("确认删除吗?");
            //将布局设置给Dialog
            dialog.setContentView(view);
            //获取对话框所在的窗体
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow == null) {
                // If the dialog has no window, it returns before show, so nothing appears on that
                // call.
                return;
            }
            dialogWindow.setGravity(Gravity.CENTER);
            //获得窗体的属性
            android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            //获取屏幕信息
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Width is 80% of the screen in pixels, truncated; a 1080-pixel-wide screen gives 864.
            lp.width = (int)(  dm.widthPixels *0.80);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.alpha = 0.8f; //设置透明度
            //将属性设置给窗体
            dialogWindow.setAttributes(lp);
            // Not cancelable, so back and outside taps do not close it. Only the two buttons
            // dismiss it.
            dialog.setCancelable(false);
            dialog.show();//显示对话框
        }else {
            dialog.show();//显示对话框
        }
    }
    /**
     * Deletes the row at positionitem, ignoring its argument. Code "1" removes that row from the
     * list and animates its removal, and "-1" toasts the message.
     */
    public void deleteDynamic(int position){
        Okhttp3Utils.DeleteDynamic(communityItemList.get(positionitem).getDynamic_id(),AppSharePreferenceUtils.getObject(getActivity(),"USER_INFO",UserBean.class).getToken()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonStr=response.body().string();
                final BaseResult result=JsonUtils.EditResult(jsonStr);
                if (result!=null){
                    if (result.getCode().equals("1")){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The index is read when the response arrives, so positionitem
                                // must still point at the same row by then.
                                communityItemList.remove(positionitem);
                                myCommunityAdapter.notifyItemRemoved(positionitem);
                            }
                        });
                    }else if (result.getCode().equals("-1")){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // On the community tab, it marks loading more, moves to the next page (1 becomes 2) and
        // fetches it; finishRefresh(2000) is also called on the layout. On the circle tabs, which
        // load in one request, the footer is ended at once with no more data.
        if(type != null && type.equals("3")){
            refreshLayout.finishRefresh(2000);
            isLoadingMore = true;
            pageIndex ++;
            initCommunity();
        }else{
            srMineRecycle.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads nothing. It ends the refresh and then resets the no-more-data
        // state so load more stays available.
        srMineRecycle.finishRefreshWithNoMoreData();
        srMineRecycle.resetNoMoreData();
    }
}
