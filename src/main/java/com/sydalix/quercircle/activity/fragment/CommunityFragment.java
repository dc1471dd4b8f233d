/*
 * Shows a community screen: a horizontal strip of topics above a paged vertical list of posts,
 * both inside a nested scroll view with pull-to-refresh and load-more. onCreateView registers with
 * EventBus and enqueues three requests at once: the first page of posts, the topics and the report
 * reasons. Each OkHttp callback reads and parses the JSON on a worker thread, then hands list
 * changes, toasts and navigation to the UI thread. Opening a post's menu stores that post's index
 * in positionitem. The share, delete and report handlers read that field later to pick the post.
 * Most callbacks act on the server code the same way: "1" applies the data, "-1" toasts the
 * message, and "20003" drops the stored login and restarts at the login screen.
 */
package com.sydalix.quercircle.activity.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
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
import com.sydalix.quercircle.activity.CommunityDetailSingleActivity;
import com.sydalix.quercircle.activity.CommunityDetailVideoActivity;
import com.sydalix.quercircle.activity.CommunityDetailActivity;
import com.sydalix.quercircle.activity.CommunityTopicActivity;
import com.sydalix.quercircle.activity.ConfessionwallActivity;
import com.sydalix.quercircle.activity.LoginTelActivity;
import com.sydalix.quercircle.activity.OtherHomeActivity;
import com.sydalix.quercircle.adapter.CommunityAdapter;
import com.sydalix.quercircle.adapter.ReportAdapter;
import com.sydalix.quercircle.adapter.TopicAdapter;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.CommunityItem;
import com.sydalix.quercircle.entity.CommunityUpdate;
import com.sydalix.quercircle.entity.ReportBean;
import com.sydalix.quercircle.entity.ReportList;
import com.sydalix.quercircle.entity.TopicItem;
import com.sydalix.quercircle.entity.UserBean;
import com.sydalix.quercircle.interfaces.ItemClickListener;
import com.sydalix.quercircle.widgets.MenuOtherWindow;
import com.sydalix.quercircle.widgets.MenuOwnerWindow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能介绍：社区
 */
public class CommunityFragment extends BaseFragment {
    /**
     * Drives both pull-to-refresh and load-more. Each handler calls finish right after enqueuing
     * its request, so the spinner stops before the network reply arrives.
     */
    private RefreshLayout refresh;
    /**
     * One-based page number sent to GetCommunity as a string. onRefresh resets it to 1 and
     * onLoadMore adds 1 before requesting, so a refresh followed by two load-mores asks for pages
     * 1, 2 and 3.
     */
    private int page = 1;
    private RecyclerView recycle_community;
    private RecyclerView recycle_topic;
    private CommunityAdapter communityAdapter;
    private TopicAdapter topicAdapter;
    /**
     * Backing list of topicAdapter. initTopic refills it in place with clear and addAll, so the
     * adapter keeps pointing at the same list.
     */
    private List<TopicItem> topicItemList = new ArrayList<>();
    /**
     * Backing list of communityAdapter. Pages are appended in the order their replies arrive. Row
     * positions from click callbacks and positionitem index straight into this list.
     */
    private List<CommunityItem> communityItemList = new ArrayList<>();
    /**
     * Last parsed page of posts. It is written on the OkHttp worker thread and read by the posted
     * runnables for the server message.
     */
    private BaseResult<List<CommunityItem>> communityresult;
    private BaseResult<List<TopicItem>> topicresult;
    private BaseResult<List<String>> reportResult;
    /**
     * Passed as the label filter to every GetCommunity call. This class never reassigns it, so
     * every request sends it as initialized.
     */
    private String dynamic_label = "";
    /**
     * Scrolled to the top when a CommunityUpdate event arrives, before the list is refreshed.
     */
    private NestedScrollView scrollView;

    /**
     * Each menu window is built on the first menu tap that needs it and reused after that.
     */
    private MenuOwnerWindow menuOwnerWindow;
    private MenuOtherWindow menuOtherWindow;

    /**
     * Index in communityItemList of the post whose menu was opened last. The menu listeners, the
     * delete dialog and the report dialog are built once and can't capture a click's position, so
     * all of them read this field when they run.
     */
    private int positionitem;
    /**
     * Delete confirmation dialog, built on first use and shown again on later calls.
     */
    private Dialog dialog;
    private CommunityAdapter.PointClick pointClick;

    /**
     * Report dialog, built on first use together with reportAdapter and recyclerReport.
     */
    private Dialog jubaodialog;
    private ReportAdapter reportAdapter;
    /**
     * Stays null until initReportList parses a reply. showJuBaoDialog refuses to open while it is
     * null.
     */
    private BaseResult<List<ReportList>> report_list_result;
    private RecyclerView recyclerReport;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community, null);
        // Registration comes before the requests so that CommunityUpdate events reach
        // onMessageEvent. onDestroy undoes it.
        EventBus.getDefault().register(this);
        // initView has to run first, because the request callbacks notify the adapters it creates.
        initView(view);
        // The three requests are enqueued without waiting on each other, so their replies can
        // arrive in any order.
        initData();
        initTopic();
        initReportList();
        return view;
    }

    private void initView(View view) {
        scrollView = view.findViewById(R.id.scrollView);
        recycle_topic = view.findViewById(R.id.recycle_topic);
        // The adapter shares topicItemList, so rows added by initTopic appear once the adapter is
        // notified.
        topicAdapter = new TopicAdapter(topicItemList);
        topicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A topic whose id is "1" opens ConfessionwallActivity. Any other id opens
                // CommunityTopicActivity with the extra "from" set to "1". Both screens get the
                // topic id and the topic name as dynamic_label.
                if (topicItemList.get(position).getTopic_id().equals("1")) {
                    Intent intent = new Intent(getActivity(), ConfessionwallActivity.class);
                    intent.putExtra("topic_id", topicItemList.get(position).getTopic_id());
                    intent.putExtra("dynamic_label", topicItemList.get(position).getTopic_name());
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), CommunityTopicActivity.class);
                    intent.putExtra("topic_id", topicItemList.get(position).getTopic_id());
                    intent.putExtra("dynamic_label", topicItemList.get(position).getTopic_name());
                    intent.putExtra("from", "1");
                    getActivity().startActivity(intent);
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Horizontal orientation lays the topics out as a side-scrolling strip.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycle_topic.setLayoutManager(linearLayoutManager);
        recycle_topic.setAdapter(topicAdapter);
        topicAdapter.notifyDataSetChanged();

        refresh = view.findViewById(R.id.refresh);
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number goes up before the request, and initData's callback appends the
                // new page below the rows already shown.
                page = page + 1;
                initData();
                refresh.finishLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh starts again from page 1 and reloads the topics. The posts list is
                // emptied and the adapter notified at once, so old rows disappear right away.
                // Without the clear, page 1 would be appended after the stale rows.
                page = 1;
                initTopic();
                communityItemList.clear();
                communityAdapter.notifyDataSetChanged();
                initData();
                refresh.finishRefresh();
            }
        });
        recycle_community = view.findViewById(R.id.recycle_community);
        //取消RecyclerView的滑动事件，交给父ScrollView管理
        recycle_community.setNestedScrollingEnabled(false);
        // The adapter is bound to communityItemList, which initData fills and deleteDynamic
        // shrinks.
        communityAdapter = new CommunityAdapter(communityItemList);
        communityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // dynamic_type picks the detail screen: 0 opens the video screen, 1 the single
                // screen and 2 the general screen. Any other value ignores the tap. Every screen
                // gets only the dynamic_id.
                if (communityItemList.get(position).getDynamic_type() == 0) {
                    Intent intent = new Intent(getActivity(), CommunityDetailVideoActivity.class);
                    intent.putExtra("dynamic_id", communityItemList.get(position).getDynamic_id());
                    getActivity().startActivity(intent);

                } else if (communityItemList.get(position).getDynamic_type() == 1) {
                    Intent intent = new Intent(getActivity(), CommunityDetailSingleActivity.class);
                    intent.putExtra("dynamic_id", communityItemList.get(position).getDynamic_id());
                    getActivity().startActivity(intent);
                } else if (communityItemList.get(position).getDynamic_type() == 2) {
                    Intent intent = new Intent(getActivity(), CommunityDetailActivity.class);
                    intent.putExtra("dynamic_id", communityItemList.get(position).getDynamic_id());
                    getActivity().startActivity(intent);
                }
            }
        });
        communityAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The avatar opens OtherHomeActivity for the post's user_id. The like button
                // toggles the like state locally and sends DoZan.
                switch (view.getId()) {
                    //头像点击
                    case R.id.photo: {
                        Intent intent = new Intent(getActivity(), OtherHomeActivity.class);
                        intent.putExtra("user_id", communityItemList.get(position).getUser_id());
                        startActivity(intent);
                        break;
                    }
                    case R.id.zan: {
                        // ifzan "2" becomes "1" and the count goes up by one, for example "7"
                        // becomes "8". ifzan "1" becomes "2" and the count goes down by one. The
                        // same DoZan request is sent in both cases, and the row changes before any
                        // reply arrives. Any other ifzan value changes nothing but still redraws
                        // the row. zan must hold a decimal integer string, otherwise
                        // Integer.valueOf throws.
                        if (communityItemList.get(position).getIfzan().equals("2")) {
                            Zan(communityItemList.get(position).getDynamic_id());
                            communityItemList.get(position).setIfzan("1");
                            communityItemList.get(position).setZan("" + (Integer.valueOf(communityItemList.get(position).getZan()) + 1));

                        } else if (communityItemList.get(position).getIfzan().equals("1")) {
                            Zan(communityItemList.get(position).getDynamic_id());
                            communityItemList.get(position).setIfzan("2");
                            communityItemList.get(position).setZan("" + (Integer.valueOf(communityItemList.get(position).getZan()) - 1));
                        }
                        // Only this row is rebound to show the new like state and count.
                        communityAdapter.notifyItemChanged(position);
                        break;
                    }
                }
            }
        });
        communityAdapter.setPointClick(new CommunityAdapter.PointClick() {
            @Override
            public void click(int position) {
                Log.e("位置1", "" + position);
                // The index is stored before the menu shows, because the menu's listener is
                // created once and reads this field instead of the click's position.
                positionitem = position;
                // own "0" shows the menu with report and share entries. Any other value shows the
                // menu with share and delete entries.
                if (communityItemList.get(position).getOwn().equals("0")) {
                    // The window is built and its listener attached only on the first tap. Later
                    // taps only show it again, anchored to the new view.
                    if (menuOtherWindow == null){
                        menuOtherWindow = new MenuOtherWindow(getActivity());
                        menuOtherWindow.init();
                        // With clipping disabled and full height, the popup may extend past the
                        // screen bounds so that it covers the whole screen.
                        menuOtherWindow.setClippingEnabled(false);
                        menuOtherWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                        menuOtherWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                        menuOtherWindow.setOnClick(new ItemClickListener() {
                            @Override
                            public void onclick(View view) {
                                switch (view.getId()){
                                    // The report entry opens the reason dialog. Each share button
                                    // id maps to one SHARE_MEDIA platform for the same post.
                                    case R.id.jubao:
                                        showJuBaoDialog(positionitem);
                                        break;
                                    case R.id.share_wechat:
                                        share(positionitem, SHARE_MEDIA.WEIXIN);
                                        break;
                                    case R.id.share_qq:
                                        share(positionitem, SHARE_MEDIA.QQ);
                                        break;
                                    case R.id.share_qqzone:
                                        share(positionitem, SHARE_MEDIA.QZONE);
                                        break;
                                    case R.id.share_pengyouquan:
                                        share(positionitem, SHARE_MEDIA.WEIXIN_CIRCLE);
                                        break;
                                    case R.id.share_weibo:
                                        share(positionitem, SHARE_MEDIA.SINA);
                                        break;
                                }
                            }
                        });
                        menuOtherWindow.showMenuWindow(view);
                    }else {
                        menuOtherWindow.showMenuWindow(view);
                    }

                } else {
                    // The owner menu has the same share mapping, plus an entry that opens the
                    // delete confirmation.
                    if (menuOwnerWindow == null){
                        menuOwnerWindow = new MenuOwnerWindow(getActivity());
                        menuOwnerWindow.init();
                        menuOwnerWindow.setClippingEnabled(false);
                        menuOwnerWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                        menuOwnerWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                        menuOwnerWindow.setOnClick(new ItemClickListener() {
                            @Override
                            public void onclick(View view) {
                                switch (view.getId()) {
                                    case R.id.share_wechat:
                                        share(positionitem, SHARE_MEDIA.WEIXIN);
                                        break;
                                    case R.id.share_qq:
                                        share(positionitem, SHARE_MEDIA.QQ);
                                        break;
                                    case R.id.share_qqzone:
                                        share(positionitem, SHARE_MEDIA.QZONE);
                                        break;
                                    case R.id.share_pengyouquan:
                                        share(positionitem, SHARE_MEDIA.WEIXIN_CIRCLE);
                                        break;
                                    case R.id.share_weibo:
                                        share(positionitem, SHARE_MEDIA.SINA);
                                        break;
                                    // Delete goes through the confirmation dialog first.
                                    // deleteDynamic runs only after the dialog's sure button is
                                    // tapped.
                                    case R.id.shanchuquanzi:
                                        Log.e("位置2", "" + positionitem);
                                        ShowDeleteDialog(positionitem);
                                        break;
                                }
                            }
                        });
                        menuOwnerWindow.showMenuWindow(view);
                    }else {
                        menuOwnerWindow.showMenuWindow(view);
                    }
                }
            }
        });
        // The vertical layout manager lists the posts one under another inside the parent scroll
        // view.
        recycle_community.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycle_community.setAdapter(communityAdapter);
        communityAdapter.notifyDataSetChanged();
    }

    private void initData() {
        // The token is read from the stored USER_INFO object on each call, so a stored user must
        // exist before the fragment loads. The current page and dynamic_label go along with fixed
        // extra arguments. onFailure does nothing, so a network error leaves the list as it is.
        Okhttp3Utils.GetCommunity(AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getToken(), page + "", dynamic_label, "", "0", "").enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the activity check, so the response is consumed even
                // when the fragment is no longer attached. The check then keeps a detached
                // fragment from touching its views.
                String string = response.body().string();
                if (getActivity() == null) return;
                try {
                    communityresult = JsonUtils.GetCommunityResult(string);
                } catch (Exception e) {
                    // A body that does not parse must not append the previous page again.
                    communityresult = null;
                }
                if (communityresult != null) {
                    // Each server code has its own branch. A reply with any other code changes
                    // nothing.
                    if (communityresult.getCode().equals("1")) {
                        for (int i = 0; i < communityresult.getData().size(); i++) {
                            if (communityresult.getData().get(i).getDynamic_type() == 1) {
                                // A type 1 post keeps the single-item detail screen only when it
                                // has exactly one image. With zero images, or two or more, it is
                                // rewritten to type 2, so a tap opens CommunityDetailActivity. For
                                // example, a post with 3 images becomes type 2, and a post with 1
                                // image stays type 1.
                                if (communityresult.getData().get(i).getImg_list().size() == 0 || communityresult.getData().get(i).getImg_list().size() > 1) {
                                    communityresult.getData().get(i).setDynamic_type(2);
                                }
                            }
                        }
                        // This callback runs on an OkHttp worker thread, so the page is added to
                        // the list and the adapter updated on the UI thread.
                        final List<CommunityItem> data = communityresult.getData();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The page is appended and the whole list is redrawn. An empty
                                // data list adds no rows.
                                communityItemList.addAll(data);
                                communityAdapter.notifyDataSetChanged();
                            }
                        });
                    } else if (communityresult.getCode().equals("-1")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // "-1" only shows the server's message. The list stays as it is.
                                Toast.makeText(getActivity(), communityresult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (communityresult.getCode().equals("20003")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // "20003" clears all stored preferences and opens the login
                                // screen. It then finishes every activity through ActManager and
                                // toasts the server message.
                                AppSharePreferenceUtils.clear(getActivity());
                                Intent intent = new Intent(getActivity(), LoginTelActivity.class);
                                startActivity(intent);
                                ActManager.getAppManager().finishAllActivity();
                                Toast.makeText(getActivity(), communityresult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }

            }
        });
    }

    private void initTopic() {
        // Sends only the token. onFailure ignores network errors, so the topic strip keeps
        // whatever it already shows.
        Okhttp3Utils.GetTopicResult(AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getToken()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                if (getActivity() == null) return;
                try {
                    topicresult = JsonUtils.GetTopicResult(string);
                } catch (Exception e) {
                    topicresult = null;
                }
                if (topicresult != null) {
                    // Only a success replaces the topic list, on the UI thread next to the adapter
                    // notification.
                    if (topicresult.getCode().equals("1")) {
                        final List<TopicItem> topics = topicresult.getData();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing before addAll replaces the topics, so repeated
                                // refreshes don't duplicate the strip.
                                topicItemList.clear();
                                topicItemList.addAll(topics);
                                topicAdapter.notifyDataSetChanged();
                            }
                        });
                    } else if (topicresult.getCode().equals("-1")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // "-1" toasts the message and keeps the current topics.
                                Toast.makeText(getActivity(), topicresult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (topicresult.getCode().equals("20003")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppSharePreferenceUtils.clear(getActivity());
                                Intent intent = new Intent(getActivity(), LoginTelActivity.class);
                                startActivity(intent);
                                ActManager.getAppManager().finishAllActivity();
                                Toast.makeText(getActivity(), topicresult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }

            }
        });
    }

    private void Zan(String dynamic_id) {
        // Sends the post id and the token. The click handler has already changed the row, so a
        // success needs no further UI work. Neither a failure nor a "-1" reply undoes that local
        // change.
        Okhttp3Utils.DoZan(dynamic_id, AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getToken()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                if (getActivity() == null) return;
                BaseResult result = JsonUtils.EditResult(string);
                if (result != null) {
                    if (result.getCode().equals("1")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else if (result.getCode().equals("-1")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The server's message is shown on the UI thread, since Toast has
                                // to run there.
                                Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (result.getCode().equals("20003")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // "20003" ends the session the same way initData does: it clears
                                // the preferences, opens the login screen and finishes every
                                // activity.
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
     * Callbacks from the share library for every ShareAction started in share(). Only a completed
     * share triggers sign().
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Each successful share enqueues the sign request before the success toast is shown.
            sign();
            Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // The failure toast appends the throwable's message to the fixed text.
            Toast.makeText(getActivity(), "分享失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(getActivity(), "分享取消", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Builds a web link from the post's dynamic_id, with the share_logo thumbnail and a fixed
     * title and description, and sends it to the chosen platform. position must be a valid index
     * into communityItemList when the menu button is tapped.
     */
    private void share(int position, SHARE_MEDIA type) {

        //分享的图片
        UMImage image = new UMImage(getActivity(), R.mipmap.share_logo);
        //分享链接
        UMWeb web = new UMWeb("http://share.example/web/dynamicDetails.html?did=" + communityItemList.get(position).getDynamic_id());
        web.setTitle("QUER圈圈儿");//标题
        web.setThumb(image);  //缩略图
        web.setDescription("QUER圈圈儿");//描述
        //分享方式
        new ShareAction(getActivity()).withMedia(web).setPlatform(type).setCallback(shareListener).share();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreateView, so the destroyed fragment no longer
        // receives events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so the handler can touch views directly. autoRefresh triggers
     * the onRefresh listener, which reloads the topics and page 1 after the scroll to the top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommunityUpdate update) {
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        refresh.autoRefresh();
    }

    public void deleteDynamic(int position) {
        Log.e("位置4", "" + position);
        // The post is chosen by positionitem, and the position argument goes only to the log. The
        // stored token is sent with the post's dynamic_id.
        Okhttp3Utils.DeleteDynamic(communityItemList.get(positionitem).getDynamic_id(),
                AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getToken()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                if (getActivity() == null) return;
                BaseResult result = JsonUtils.EditResult(string);
                if (result != null) {
                    if (result.getCode().equals("1")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("位置5", "" + positionitem);
                                // On success the row at positionitem is removed, and every
                                // remaining row is rebound so that later clicks get current
                                // positions. For example, deleting index 2 of 5 posts leaves 4
                                // rows, and the range 0 to 3 is rebound.
                                communityAdapter.notifyItemRemoved(positionitem);
                                communityItemList.remove(positionitem);
                                communityAdapter.notifyItemRangeChanged(0, communityItemList.size());
                            }
                        });
                    } else if (result.getCode().equals("-1")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // "-1" keeps the post in the list and toasts the message.
                                Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (result.getCode().equals("20003")) {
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

    private void ShowDeleteDialog(int position) {
        // The dialog is built only once. Its sure button reads positionitem when tapped, so a
        // reused dialog deletes the post whose menu was opened last.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
            //填充对话框的布局
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete_history, null);
            //初始化控件
            inflate.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the delete request is enqueued. The list changes
                    // later, in deleteDynamic's callback.
                    dialog.dismiss();
                    deleteDynamic(positionitem);
                    Log.e("位置3", "" + positionitem);
                }
            });
            inflate.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            TextView textView = inflate.findViewById(R.id.title);
            textView.setText("确认删除吗?");
            //将布局设置给Dialog
            dialog.setContentView(inflate);
            //获取Dialog的窗体
            Window dialogWindow = dialog.getWindow();
            // If the dialog has no window, the method returns without showing it. The dialog is
            // already built, so the next call takes the other branch and only calls show.
            if (dialogWindow == null) {
                return;
            }
            //设置Dialog在窗体中间弹出
            dialogWindow.setGravity(Gravity.CENTER);
            //获得窗体的属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Width is 80 percent of the screen width, for example 864 pixels on a screen 1080
            // pixels wide. The cast truncates any fraction.
            lp.width = (int) (dm.widthPixels * 0.8); // 宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.alpha = 0.8f; // 透明度
            dialogWindow.setAttributes(lp);
            // Back presses and outside taps don't close it, so only the sure and cancel buttons
            // do.
            dialog.setCancelable(false);
            dialog.show();
        } else {
            dialog.show();
        }
    }

    /**
     * 分享成功后签到
     */
    private void sign() {
        // Sends the stored token with the fixed argument "6". onFailure does nothing, and there is
        // no handling of the server's reply.
        Okhttp3Utils.Sign(AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO",
                UserBean.class).getToken(), "6").
                enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read only to consume the response. Its contents are dropped.
                        response.body().string();
                    }
                });
    }

    private void showJuBaoDialog(int position) {
        // The reason list comes from the result of initReportList. Until that request has
        // returned a parsed body there is nothing to offer.
        if (report_list_result == null) {
            Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_LONG).show();
            return;
        }
        if (jubaodialog == null) {
            jubaodialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
            // The adapter is created only once, and later opens reuse it.
            reportAdapter = new ReportAdapter(R.layout.item_report, report_list_result.getData());
            //填充对话框的布局
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_jubao, null);
            recyclerReport = inflate.findViewById(R.id.recycle);
            reportAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position1) {
                    // Tapping a reason closes the dialog and builds a report: the token, type "2",
                    // the reason name of the tapped row, and the author's uid and dynamic_id of
                    // the post at positionitem. JuBao then sends it.
                    jubaodialog.dismiss();
                    ReportBean bean = new ReportBean();
                    bean.setToken(AppSharePreferenceUtils.getObject(getActivity(), "USER_INFO", UserBean.class).getToken());
                    bean.setType("2");
                    bean.setReason(report_list_result.getData().get(position1).getReport_set_name());
                    bean.setReportee_uid(communityItemList.get(positionitem).getUid());
                    bean.setRid(communityItemList.get(positionitem).getDynamic_id());
                    JuBao(bean);
                }
            });
            //初始化控件
            inflate.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jubaodialog.dismiss();
                }
            });
            // Vertical list with a divider between the reasons.
            recyclerReport.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerReport.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            recyclerReport.setAdapter(reportAdapter);
            //将布局设置给Dialog
            jubaodialog.setContentView(inflate);
            //获取Dialog的窗体
            Window dialogWindow = jubaodialog.getWindow();
            // The same early return as in ShowDeleteDialog: a dialog without a window stays built
            // but hidden until the next call.
            if (dialogWindow == null) {
                return;
            }
            //设置Dialog从窗体底部弹出
            dialogWindow.setGravity(Gravity.BOTTOM);
            //获得窗体的属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Full width with wrapped height at the bottom makes a sheet. Tapping outside it
            // dismisses it.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 宽高可设置具体大小
            dialogWindow.setAttributes(lp);
            jubaodialog.setCanceledOnTouchOutside(true);
            jubaodialog.show();
        } else {
            jubaodialog.show();
        }
    }

    private void initReportList() {
        // Sends no token. onFailure ignores errors, so report_list_result stays null and the
        // report dialog keeps refusing to open.
        Okhttp3Utils.GetReportList().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (getActivity() == null) return;
                try {
                    // Any parsed reply is kept, whatever its code, because showJuBaoDialog checks
                    // only for null. A parse error is swallowed and keeps the previous value.
                    report_list_result = JsonUtils.ReportList(body);
                } catch (Exception e) {

                }
                if (report_list_result != null) {
                    if (report_list_result.getCode().equals("1")) {
                        // Success needs no UI work. The parsed reasons are read from the field the
                        // first time the report dialog is built.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    } else if (report_list_result.getCode().equals("-1")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else if (report_list_result.getCode().equals("20003")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Unlike the other callbacks, this one removes only the USER_INFO
                                // entry and shows a fixed login-expired message. It then opens the
                                // login screen and finishes every activity.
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
        });
    }

    private void JuBao(ReportBean bean) {
        // Sends the built report. Codes "1" and "-1" both toast the server's message. "20003" ends
        // the session the way initReportList does.
        Okhttp3Utils.Report(bean).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (getActivity() == null) return;
                try {
                    // A body that fails to parse sets the field to null, so no toast or navigation
                    // follows.
                    reportResult = JsonUtils.EditResult(body);
                } catch (Exception e) {
                    reportResult = null;
                }
                if (reportResult != null) {
                    if (reportResult.getCode().equals("1")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), reportResult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (reportResult.getCode().equals("-1")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), reportResult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (reportResult.getCode().equals("20003")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the stored USER_INFO entry is removed here before the login
                                // screen opens and the other activities finish.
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
        });
    }
}
