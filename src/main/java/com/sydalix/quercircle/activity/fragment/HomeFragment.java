/*
 * Runs the home feed screen: a one-shot location fix or a picked city sets the city, and a page of
 * circle items is then fetched for that city and the chosen sort. onCreate prepares the location
 * client, and onCreateView registers for EventBus, wires the views, starts locating and fetches
 * the banner and diamond data. Every feed reload goes through refresh.autoRefresh(), whose
 * onRefresh resets page and flag, empties list and calls initData; load more bumps page instead.
 * The OkHttp callbacks run off the UI thread and post their list and indicator changes back to it.
 * Those callbacks read page and flag, and homeresult is shared between initbanner and the four
 * diamond buttons.
 */
package com.sydalix.quercircle.activity.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.jmrtc.JMRTCInternalUse;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.ActManager;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.GlideImageBannerLoader;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.Util.UrlString;
import com.sydalix.quercircle.activity.CircleImgsDetailActivity;
import com.sydalix.quercircle.activity.CircleSingleDetailActivity;
import com.sydalix.quercircle.activity.LabelMoreActivity;
import com.sydalix.quercircle.activity.LabelMoreOneActivity;
import com.sydalix.quercircle.activity.LoginTelActivity;
import com.sydalix.quercircle.activity.OtherHomeActivity;
import com.sydalix.quercircle.activity.SearchCircleActivity;
import com.sydalix.quercircle.activity.WebViewWithBarActivity;
import com.sydalix.quercircle.adapter.CircleAdapter;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.CircleItem;
import com.sydalix.quercircle.entity.HomeBannerBean;
import com.sydalix.quercircle.entity.MessageUpdate;
import com.sydalix.quercircle.entity.UserBean;
import com.sydalix.quercircle.widgets.RecyclerViewSpacesItemDecoration;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.LocatedCity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {
    private Banner banner;
    private RefreshLayout refresh;
    /**
     * The adapter is built over this same list instance, so changes show only after
     * notifyDataSetChanged. It is changed only on the UI thread: cleared in onRefresh and appended
     * to inside the runOnUiThread block of initData.
     */
    private List<CircleItem> list = new ArrayList<>();
    private RecyclerView circle_recyclerview;
    private CircleAdapter circleAdapter;
    /**
     * The 1-based page sent to the server. onLoadMore raises it before the request, and loadFailed
     * lowers it again when a load more fails, so the same page is asked for next time.
     */
    private int page = 1;
    /**
     * Sent unchanged as the sort argument of every feed request. The three menu entries set it to
     * "", "1" or "2". While it still holds its starting "0", none of the highlight branches in the
     * tv_sort handler match, so the entry colors are left as they were.
     */
    private String sort = "0";
    /**
     * Never reassigned here, so every feed request sends an empty type.
     */
    private String type = "";
    /**
     * Used until a location fix or a city pick replaces it, and sent with every feed request.
     */
    private String city = "天津";
    private String province = "";
    /**
     * Built in the location listener from the city code followed by the ad code, with no
     * separator. It is used only as the code of the located city handed to CityPicker.
     */
    private String code = "";
    private ConstraintLayout sort_list;
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * 1 means the request came from refresh and 2 from load more. initData and loadFailed read it
     * to decide which indicator to finish and whether to undo the page increment.
     */
    private int flag = 1;
    private TextView search;
    private ImageView jingang1, jingang2, jingang3, jingang4, more;
    //金刚下的文字
    private TextView tv_jingang1, tv_jingang2, tv_jingang3, tv_jingang4;
    /**
     * The last parsed home response. It is written on the network thread and read by the diamond
     * click handlers, which do nothing while it or its data is null.
     */
    private BaseResult<HomeBannerBean> homeresult;
    /**
     * Overwritten by each feed response, which is why initData copies the data into a local before
     * posting to the UI thread.
     */
    private BaseResult<List<CircleItem>> circleItemResult;
    private TextView tv_sort, tv_sort1, tv_sort2, tv_sort3;
    /**
     * The sort dropdown. Its visibility is the only record of whether the menu is open; tv_sort
     * toggles it, and every selection or a tap on view8 hides it.
     */
    private Group group;
    private View view8;
    private NestedScrollView scrollView;
    private TextView select_city;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mlocationClient = new AMapLocationClient(getActivity());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(true);
        //给定位客户端对象设置监听和定位参数
        mlocationClient.setLocationListener(aMapLocationListener);
        mlocationClient.setLocationOption(mLocationOption);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null root means the layout_ attributes on the root of fragment_home are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_home, null);
        // Paired with the unregister in onDestroy; onMessageEvent is the only subscriber method in
        // this class.
        EventBus.getDefault().register(this);
        // initView must run before startLocation, because the location listener writes to
        // select_city and calls refresh, and both are assigned in initView.
        initView(view);
        mlocationClient.startLocation();
        initbanner();
        return view;
    }

    private void initView(View view) {
        search = view.findViewById(R.id.search);
        // setCompoundDrawables draws a drawable using its own bounds, unlike the
        // WithIntrinsicBounds variant, so each icon in this file gets setBounds first or it would
        // not appear.
        Drawable drawable = getResources().getDrawable(R.mipmap.search);
        int searchwh = (int) getResources().getDimension(R.dimen.dp_11);
        drawable.setBounds(0, 0, searchwh, searchwh);
        search.setCompoundDrawables(drawable, null, null, null);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchCircleActivity.class));
            }
        });
        scrollView = view.findViewById(R.id.scrollView);
        tv_sort = view.findViewById(R.id.sort);
        group = view.findViewById(R.id.group);
        view8 = view.findViewById(R.id.view8);
        Drawable drawabledown = getResources().getDrawable(R.mipmap.downlistgray);
        int width = (int) getResources().getDimension(R.dimen.dp_9);
        int height = (int) getResources().getDimension(R.dimen.dp_5);
        tv_sort1 = view.findViewById(R.id.sort1);
        tv_sort2 = view.findViewById(R.id.sort2);
        tv_sort3 = view.findViewById(R.id.sort3);
        drawabledown.setBounds(0, 0, width, height);
        tv_sort.setCompoundDrawables(null, null, drawabledown, null);
        tv_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu swaps in the up arrow and colors the entry that matches sort.
                // Closing it restores the down arrow and leaves sort unchanged.
                if (group.getVisibility() == View.GONE) {
                    group.setVisibility(View.VISIBLE);
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_the_arrow);
                    int width = (int) getResources().getDimension(R.dimen.dp_9);
                    int height = (int) getResources().getDimension(R.dimen.dp_5);
                    drawable.setBounds(0, 0, width, height);
                    tv_sort.setCompoundDrawables(null, null, drawable, null);
                    if (sort.equals("")) {
                        tv_sort1.setTextColor(getResources().getColor(R.color.colorSort));
                        tv_sort2.setTextColor(getResources().getColor(R.color.colorGray));
                        tv_sort3.setTextColor(getResources().getColor(R.color.colorGray));
                    } else if (sort.equals("1")) {
                        tv_sort1.setTextColor(getResources().getColor(R.color.colorGray));
                        tv_sort2.setTextColor(getResources().getColor(R.color.colorSort));
                        tv_sort3.setTextColor(getResources().getColor(R.color.colorGray));
                    } else if (sort.equals("2")) {
                        tv_sort1.setTextColor(getResources().getColor(R.color.colorGray));
                        tv_sort2.setTextColor(getResources().getColor(R.color.colorGray));
                        tv_sort3.setTextColor(getResources().getColor(R.color.colorSort));
                    }
                } else {
                    group.setVisibility(View.GONE);
                    Drawable drawabledown = getResources().getDrawable(R.mipmap.downlistgray);
                    int width = (int) getResources().getDimension(R.dimen.dp_9);
                    int height = (int) getResources().getDimension(R.dimen.dp_5);
                    drawabledown.setBounds(0, 0, width, height);
                    tv_sort.setCompoundDrawables(null, null, drawabledown, null);
                }
            }
        });
        tv_sort1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three entries follows the same steps: set sort, hide the menu, start
                // a refresh, reset the arrow and relabel tv_sort. The request reads sort when
                // initData runs, so the new value is already in place.
                sort = "";
                group.setVisibility(View.GONE);
                refresh.autoRefresh();
                Drawable drawable = getResources().getDrawable(R.mipmap.downlistgray);
                int width = (int) getResources().getDimension(R.dimen.dp_9);
                int height = (int) getResources().getDimension(R.dimen.dp_5);
                drawable.setBounds(0, 0, width, height);
                tv_sort.setCompoundDrawables(null, null, drawable, null);
                tv_sort.setText("默认排序");
            }
        });
        tv_sort2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort = "1";
                group.setVisibility(View.GONE);
                refresh.autoRefresh();
                Drawable drawable = getResources().getDrawable(R.mipmap.downlistgray);
                int width = (int) getResources().getDimension(R.dimen.dp_9);
                int height = (int) getResources().getDimension(R.dimen.dp_5);
                drawable.setBounds(0, 0, width, height);
                tv_sort.setCompoundDrawables(null, null, drawable, null);
                tv_sort.setText("时间排序");
            }
        });
        tv_sort3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort = "2";
                group.setVisibility(View.GONE);
                refresh.autoRefresh();
                Drawable drawable = getResources().getDrawable(R.mipmap.downlistgray);
                int width = (int) getResources().getDimension(R.dimen.dp_9);
                int height = (int) getResources().getDimension(R.dimen.dp_5);
                drawable.setBounds(0, 0, width, height);
                tv_sort.setCompoundDrawables(null, null, drawable, null);
                tv_sort.setText("距离排序");
            }
        });
        // Tapping view8 closes the menu the same way the toggle does, without changing sort or
        // reloading.
        view8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                group.setVisibility(View.GONE);
                Drawable drawable = getResources().getDrawable(R.mipmap.downlistgray);
                int width = (int) getResources().getDimension(R.dimen.dp_9);
                int height = (int) getResources().getDimension(R.dimen.dp_5);
                drawable.setBounds(0, 0, width, height);
                tv_sort.setCompoundDrawables(null, null, drawable, null);
            }
        });
        select_city = view.findViewById(R.id.select_city);
        select_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_city();
            }
        });
        //排序背景布局,拦截点击事件
        sort_list = view.findViewById(R.id.sort_list);
        sort_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        banner = view.findViewById(R.id.banner);
        refresh = view.findViewById(R.id.refresh);
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the request goes out. If it fails, loadFailed sees
                // flag 2 and lowers it again.
                page++;
                flag = 2;
                initData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                flag = 1;
                // Clears any end-of-data state left by an earlier empty load more, so the footer
                // can load again after a reload.
                refresh.setNoMoreData(false);
                // Old items are dropped before the request, and the adapter is told at once.
                list.clear();
                circleAdapter.notifyDataSetChanged();
                initData();
            }
        });

        circle_recyclerview = view.findViewById(R.id.circle_recyclerview);
        circleAdapter = new CircleAdapter(list);
        circleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Routing depends on img_type: 1 opens the single-image detail and 2 or 3 open the
                // multi-image detail, each with the item's cid. Any other value does nothing.
                if (list.size() > 0) {
                    if (list.get(position).getImg_type() == 1) {
                        Intent intent = new Intent(getActivity(), CircleSingleDetailActivity.class);
                        intent.putExtra("cid", list.get(position).getCid());
                        startActivity(intent);
                    } else if (list.get(position).getImg_type() == 2 || list.get(position).getImg_type() == 3) {
                        Intent intent = new Intent(getActivity(), CircleImgsDetailActivity.class);
                        intent.putExtra("cid", list.get(position).getCid());
                        startActivity(intent);
                    }
                }
            }
        });
        circleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on the photo child opens the author's page with user_id. A tap on the
                // detail child routes by img_type exactly as a whole-item click does.
                switch (view.getId()) {
                    case R.id.photo:
                        Intent intent = new Intent(getActivity(), OtherHomeActivity.class);
                        intent.putExtra("user_id", list.get(position).getUser_id());
                        startActivity(intent);
                        break;
                    case R.id.detail:
                        if (list.get(position).getImg_type() == 1) {
                            Intent detailintent = new Intent(getActivity(), CircleSingleDetailActivity.class);
                            detailintent.putExtra("cid", list.get(position).getCid());
                            startActivity(detailintent);
                        } else if (list.get(position).getImg_type() == 2 || list.get(position).getImg_type() == 3) {
                            Intent detailintent = new Intent(getActivity(), CircleImgsDetailActivity.class);
                            detailintent.putExtra("cid", list.get(position).getCid());
                            startActivity(detailintent);
                        }
                        break;

                }
            }
        });
        // With nested scrolling off, the list scrolls as part of the surrounding NestedScrollView,
        // which onMessageEvent scrolls back to the top.
        circle_recyclerview.setNestedScrollingEnabled(false);
        circle_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        HashMap<String, Integer> tabspace = new HashMap<>();
        tabspace.put("top_decoration", 2);
        circle_recyclerview.addItemDecoration(new RecyclerViewSpacesItemDecoration(tabspace));
        circle_recyclerview.setAdapter(circleAdapter);
        jingang1 = view.findViewById(R.id.jigang1);
        tv_jingang1 = view.findViewById(R.id.tv_jingang1);
        // Uses entry 0 of the diamond list from the home response, and does nothing until that
        // response has arrived. The other three buttons use entries 1 to 3 in the same way.
        jingang1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard covers taps made before the home response arrives. Each of the four
                // buttons then reads its diamond entry, index 0 to 3, for the id and title it
                // passes on.
                if (homeresult == null || homeresult.getData() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), LabelMoreActivity.class);
                intent.putExtra("diamond_id", homeresult.getData().getDiamond().get(0).getDiamond_id());
                intent.putExtra("title", homeresult.getData().getDiamond().get(0).getDiamond_name());
                getActivity().startActivity(intent);
            }
        });
        jingang2 = view.findViewById(R.id.jigang2);
        tv_jingang2 = view.findViewById(R.id.tv_jingang2);
        jingang2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeresult == null || homeresult.getData() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), LabelMoreActivity.class);
                intent.putExtra("diamond_id", homeresult.getData().getDiamond().get(1).getDiamond_id());
                intent.putExtra("title", homeresult.getData().getDiamond().get(1).getDiamond_name());
                getActivity().startActivity(intent);
            }
        });
        jingang3 = view.findViewById(R.id.jigang3);
        tv_jingang3 = view.findViewById(R.id.tv_jingang3);
        jingang3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeresult == null || homeresult.getData() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), LabelMoreActivity.class);
                intent.putExtra("diamond_id", homeresult.getData().getDiamond().get(2).getDiamond_id());
                intent.putExtra("title", homeresult.getData().getDiamond().get(2).getDiamond_name());
                getActivity().startActivity(intent);
            }
        });
        jingang4 = view.findViewById(R.id.jigang4);
        tv_jingang4 = view.findViewById(R.id.tv_jingang4);
        jingang4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeresult == null || homeresult.getData() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), LabelMoreActivity.class);
                intent.putExtra("diamond_id", homeresult.getData().getDiamond().get(3).getDiamond_id());
                intent.putExtra("title", homeresult.getData().getDiamond().get(3).getDiamond_name());
                getActivity().startActivity(intent);
            }
        });
        more = view.findViewById(R.id.more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full label list with no extras, whether or not the home response has
                // arrived.
                getActivity().startActivity(new Intent(getActivity(), LabelMoreOneActivity.class));
            }
        });

    }

    /**
     * Reads the token from the stored USER_INFO object and requests the home data. Code "1" fills
     * the banner and the four diamonds, "-1" shows the server message, and any other code is
     * handled as an expired login. If parsing throws, homeresult keeps its previous value, which
     * is null on the first call, and a null value skips every branch.
     */
    private void initbanner() {
        UserBean userBean = AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class);
        String token = userBean.getToken();
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call,IOException e) {

            }

            @Override
            public void onResponse(Call call,  Response response) throws IOException {
                String res = response.body().string();
                try {
                    homeresult = JsonUtils.HomeResult(res);
                } catch (Exception e) {

                }
                if (homeresult != null) {
                    if (homeresult.getCode().equals("1")) {
                        // The fragment may have been detached while the request was in flight. In
                        // that case getActivity() is null and there is nothing to post to, so the
                        // callback stops.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showbanner(homeresult.getData().getBanner());
                                initJinGang(homeresult.getData().getDiamond());
                            }
                        });

                    } else if (homeresult.getCode().equals("-1")) {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), homeresult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The stored user is removed before the login screen starts, and
                                // ActManager then finishes the open activities.
                                AppSharePreferenceUtils.remove(getActivity(), "USER_INFO");
                                Intent intent = new Intent(getActivity(), LoginTelActivity.class);
                                startActivity(intent);
                                ActManager.getAppManager().finishAllActivity();
                                Toast.makeText(getActivity(), "登陆过期，请重新登录", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        };
        Okhttp3Utils.HomeBanner(token).enqueue(callback);
    }

    /**
     * Expects at least four entries and fills the four fixed slots from indexes 0 to 3. Each image
     * URL is UrlString.head_img followed by diamond_path. DiskCacheStrategy.ALL keeps both the
     * source and the transformed image on disk.
     */
    private void initJinGang(List<HomeBannerBean.Diamond> list) {
        Glide.with(getActivity()).load(UrlString.head_img + list.get(0).getDiamond_path())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(jingang1);
        tv_jingang1.setText(list.get(0).getDiamond_name());
        Glide.with(getActivity()).load(UrlString.head_img + list.get(1).getDiamond_path())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(jingang2);
        tv_jingang2.setText(list.get(1).getDiamond_name());
        Glide.with(getActivity()).load(UrlString.head_img + list.get(2).getDiamond_path())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(jingang3);
        tv_jingang3.setText(list.get(2).getDiamond_name());
        Glide.with(getActivity()).load(UrlString.head_img + list.get(3).getDiamond_path())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(jingang4);
        tv_jingang4.setText(list.get(3).getDiamond_name());

    }

    /**
     * Builds the image list in the same order as banners, so a click position indexes straight
     * into banners. The banner rotates automatically every 4000 ms.
     */
    private void showbanner(final List<HomeBannerBean.Banner> banners) {
        List<String> bannerPaths = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            bannerPaths.add(banners.get(i).getBanner_path());
        }
        //轮播样式
        banner.setBannerStyle(6);
        //设置指示器的位置
        banner.setIndicatorGravity(BannerConfig.CENTER);
        //是否自动轮播
        banner.isAutoPlay(true);
        //设置自动轮播的时间
        banner.setDelayTime(4000);
        //设置图片加载器
        banner.setImageLoader(new GlideImageBannerLoader());
        //设置图片的集合
        banner.setImages(bannerPaths);
        //监听点击事件
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Only jump "1" opens a page. For example, banner_id 7 gives UrlString.head +
                // "web/activity_one.html?banner_id=7", opened with an empty title. Other jump
                // values ignore the click.
                if (banners.get(position).getJump().equals("1")) {
                    Intent intent = new Intent(getActivity(), WebViewWithBarActivity.class);
                    intent.putExtra("url", UrlString.head + "web/activity_one.html?banner_id=" + banners.get(position).getBanner_id());
                    intent.putExtra("title", "");
                    startActivity(intent);
                }
            }
        });
        //开始设置
        banner.start();
    }


    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Requests one page using the current page, sort, type and city, plus the stored token. Only
     * code "1" changes the list; other codes show the server's message, failures and parse errors
     * "网络连接失败", and both end the refresh or load-more indicator.
     */
    private void initData() {
        // The page number is sent as a string, so page 3 is sent as "3". The token is read from
        // storage on each call, and the last argument is always empty.
        Okhttp3Utils.HomeCircle("" + page, sort, type, AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getToken(), city, "").enqueue(new Callback() {
            @Override
            public void onFailure(Call call,IOException e) {
                loadFailed("网络连接失败");
            }

            @Override
            public void onResponse(Call call,  Response response) throws IOException {
                // The body is read here on OkHttp's callback thread, not the UI thread.
                String res = response.body().string();
                try {
                    // A parse error is reported like a network failure, so the indicator still
                    // stops and, during a load more, the page is taken back.
                    circleItemResult = JsonUtils.CircleResult(res);
                } catch (Exception e) {
                    loadFailed("网络连接失败");
                    return;
                }
                if (circleItemResult != null) {
                    if (circleItemResult.getCode().equals("1")) {
                        // Items are appended on the UI thread, where the adapter is notified.
                        final List<CircleItem> data = circleItemResult.getData();
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                list.addAll(data);
                                // Flag 1 only ends the refresh. Flag 2 with an empty page marks
                                // the end of data so the footer stops asking for more, and any
                                // non-empty page just ends the load more.
                                if (flag == 1) {
                                    refresh.finishRefresh();
                                }
                                if (flag == 2) {
                                    if (data.size() == 0) {
                                        refresh.finishLoadMore();
                                        refresh.finishLoadMoreWithNoMoreData();
                                        refresh.setNoMoreData(true);
                                    } else {
                                        refresh.finishLoadMore();
                                    }
                                }
                                circleAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        // Any code other than "1" shows the server's msg and goes through the same
                        // indicator and page handling as a network failure.
                        loadFailed(circleItemResult.getMsg());
                    }
                }
            }
        });
    }

    /**
     * From the network thread: ends the refresh or load-more indicator, takes back the page a
     * failed load more asked for, and shows msg.
     */
    private void loadFailed(final String msg) {
        // Called from network threads. A detached fragment skips everything, so the page is not
        // taken back in that case.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, if page was 3 and a load more asked for 4 and failed, page returns
                // to 3 and the next load more asks for 4 again. A failed refresh leaves page at 1.
                if (flag == 2) {
                    page--;
                    refresh.finishLoadMore();
                } else {
                    refresh.finishRefresh();
                }
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }
    //高德地址信息监听
    public AMapLocationListener aMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Results with any other error code are ignored, so the previous city, starting with
            // the default, stays in use.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                aMapLocation.getLocationType();
                city = aMapLocation.getCity();
                province = aMapLocation.getProvince();
                code = aMapLocation.getCityCode() + aMapLocation.getAdCode();
                // Strips the suffix so the name matches the form used by the default, for example
                // "天津市" becomes "天津". It is then shown and sent in feed requests.
                city = city.replace("市", "");
                select_city.setText(city);
                // Starts a refresh, which requests page 1 for the located city.
                refresh.autoRefresh();
                // Stops the client after the first usable fix, together with the once-location
                // option.
                mlocationClient.stopLocation();
            }
        }
    };
    /**
     * 选择城市
     */
    private void select_city() {
        // Opens the picker showing the current city and code as the located city. A pick replaces
        // city, updates the label and reloads the feed. A cancel only shows a toast.
        CityPicker.from(getActivity())
                .enableAnimation(true)    //启用动画效果
                .setLocatedCity(new LocatedCity(city, "", code))  //APP自身已定位的城市
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City data) {
                        data.getProvince();
                        select_city.setText(data.getName());
                        city = data.getName();
                        refresh.autoRefresh();
                    }

                    @Override
                    public void onCancel() {
                        // Uses the application context from JMRTCInternalUse rather than the
                        // fragment's activity.
                        Toast.makeText(JMRTCInternalUse.getApplicationContext(), "取消选择", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLocate() {
                        // No new fix is taken here. After 2000 ms the picker is handed the city
                        // and code already stored in the fields, marked as a success.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //延时后回传已定位的城市
                                CityPicker.from(getActivity()).locateComplete(new LocatedCity(city, "", code), CityPicker.SUCCESS);
                            }
                        }, 2000);
                    }
                })
                .show();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageUpdate messageUpdate) {
        // Runs on the main thread because of ThreadMode.MAIN. Every MessageUpdate posted on the
        // default bus scrolls the page back to the top and reloads the feed from page 1.
        scrollView.fullScroll(View.FOCUS_UP);
        refresh.autoRefresh();
    }

    @Override
    public void onDestroy() {
        // Balances the register in onCreateView, so events stop reaching this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
