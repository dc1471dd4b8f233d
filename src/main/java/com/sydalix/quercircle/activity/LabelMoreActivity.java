/*
 * Lists circle posts for one category whose id and title come from the launching intent, with a
 * tab row for its sub-categories. onCreate builds the views, then asks the server for the
 * sub-categories. When they arrive, a "全部" tab and one tab per sub-category are added. Selecting a
 * tab sets type and triggers autoRefresh, whose onRefresh resets page to 1, clears list and calls
 * initData. Load-more raises page and appends the next batch. loadFailed takes the page back when
 * a request fails. The fields page, type, list and result are shared between the UI callbacks and
 * the network callbacks.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.adapter.CircleAdapter;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.CircleItem;
import com.sydalix.quercircle.entity.DiamondBean;
import com.sydalix.quercircle.entity.UserBean;
import com.sydalix.quercircle.widgets.RecyclerViewSpacesItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class LabelMoreActivity extends BaseActivity{
    private ImageView tv_finish;
    private TabLayout tabLayout;
    private TextView tv_title;
    private String title;
    private CircleAdapter circleAdapter;
    /**
     * Holds the sub-category list, which onTabSelected indexes by tab position.
     */
    private BaseResult<List<DiamondBean>> result;
    private RefreshLayout refresh;
    private RecyclerView circle_recyclerview;
    private List<CircleItem> list = new ArrayList<>();
    private BaseResult<List<CircleItem>> circleItemResult;
    private int page = 1;
    /**
     * Sent unchanged with every list request.
     */
    private String sort = "0";
    /**
     * The category id sent to HomeCircle: the page's own id for "全部", otherwise the selected
     * sub-category's id.
     */
    private String type = "";
    private String diamond_id;
    /**
     * More than 5 sub-categories gives scrollable tabs. For example, 6 sub-categories make 7 tabs
     * and scroll, while 5 make 6 fixed tabs.
     */
    private int MOVABLE_COUNT = 5;
    private int tabCount = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_more);

        try {
            diamond_id = getIntent().getStringExtra("diamond_id");
            title = getIntent().getStringExtra("title");
            // Starting type at the page's own id makes the first load, through the "全部" tab, cover
            // the whole category.
            type = diamond_id;
        } catch (Exception e) {
        }

        initView();
        initTablayoutData();
    }

    private void initView() {
        tv_finish = findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab is matched by its label. Other tabs sit one place after their data index
                // because "全部" is at position 0, so tab position 3 reads result.getData().get(2).
                if (tab.getText().toString().trim().equals("全部")) {
                    type = diamond_id;
                } else {
                    type = result.getData().get(tab.getPosition() - 1).getDiamond_id();
                }
                // Starts a refresh, which runs onRefresh below and so reloads from page 1 with the
                // new type.
                refresh.autoRefresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        refresh = findViewById(R.id.refreshLayout);
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Tabs stay disabled until a successful append re-enables them, so type cannot
                // change while a page is loading.
                tabLayout.setEnabled(false);
                // The page is raised before the request is sent; loadFailed lowers it again if the
                // request fails.
                page ++;
                initData();
                // This stops the load-more indicator at once, without waiting for the asynchronous
                // request.
                refreshlayout.finishLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page = 1;
                // Clearing first lets page 1 replace the old items; the adapter is told at once.
                list.clear();
                circleAdapter.notifyDataSetChanged();
                initData();
                // As with load-more, this ends the refresh indicator before the data arrives.
                refresh.finishRefresh();
            }
        });
        tv_title = findViewById(R.id.title);
        tv_title.setText(title);
        circle_recyclerview = findViewById(R.id.circle_recyclerview);
        circleAdapter = new CircleAdapter(list);
        circleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.detail) {
                    // img_type 1 opens the single-item detail, and 2 or 3 open the multi-image
                    // detail. Any other value does nothing.
                    if (list.get(position).getImg_type() == 1) {
                        Intent intent = new Intent(LabelMoreActivity.this, CircleSingleDetailActivity.class);
                        intent.putExtra("cid", list.get(position).getCid());
                        startActivity(intent);
                    } else if (list.get(position).getImg_type() == 2 || list.get(position).getImg_type() == 3) {
                        Intent intent = new Intent(LabelMoreActivity.this, CircleImgsDetailActivity.class);
                        intent.putExtra("cid", list.get(position).getCid());
                        startActivity(intent);
                    }
                }
            }
        });
        circle_recyclerview.setNestedScrollingEnabled(false);
        circle_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        HashMap<String, Integer> integerHashMap = new HashMap<>();
        integerHashMap.put("top_decoration", 2);
        circle_recyclerview.addItemDecoration(new RecyclerViewSpacesItemDecoration(integerHashMap));
        circle_recyclerview.setAdapter(circleAdapter);
    }

    // 加载tablayout数据
    private void initTablayoutData() {
        Okhttp3Utils.GetDiamond(diamond_id).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on the network thread, so all UI work below goes through runOnUiThread.
                String json = response.body().string();
                try {
                    // A parse error is swallowed and leaves result at its previous value, which is
                    // null before the first success, so no tabs appear.
                    result = JsonUtils.GetDiamondResult(json);
                } catch (Exception e) {
                }
                if (result != null) {
                    // 请求成功
                    if (result.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initTablayout(result.getData());
                            }
                        });
                    } else if (result.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LabelMoreActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }

    // 初始化tabLayout
    private void initTablayout(List<DiamondBean> arrs) {
        tabLayout.addTab(tabLayout.newTab().setText("全部"));
        // One tab is added per bean, in list order, so data index i sits at tab position i + 1.
        for (int i = 0; i < arrs.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(arrs.get(i).getDiamond_name()));
        }

        tabLayout.setTabMode(arrs.size() > MOVABLE_COUNT ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        // Adding "全部" selects it, and onTabSelected loads the list through autoRefresh.
    }

    // 加载圈子列表数据
    private void initData() {
        // The token comes from the stored USER_INFO object, and page is sent as a string. The last
        // two arguments are empty strings.
        Okhttp3Utils.HomeCircle(page + "", sort, type, AppSharePreferenceUtils.getObject(LabelMoreActivity.this, "USER_INFO", UserBean.class).getToken(), "", "").enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loadFailed("网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                try {
                    circleItemResult = JsonUtils.CircleResult(json);
                } catch (Exception e) {
                    // A parse failure is reported like a network failure, and the return skips the
                    // code check below.
                    loadFailed("网络连接失败");
                    return;
                }
                if (circleItemResult != null) {
                    // 请求成功
                    if (circleItemResult.getCode().equals("1")) {
                        // The list is appended on the UI thread, where the adapter is notified.
                        final List<CircleItem> data = circleItemResult.getData();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Appending rather than replacing lets load-more pages add to what
                                // is shown, while onRefresh clears the list before page 1.
                                list.addAll(data);
                                circleAdapter.notifyDataSetChanged();
                                tabLayout.setEnabled(true);
                            }
                        });
                    } else if (circleItemResult.getCode().equals("-1")) {
                        // A "-1" code also rolls back the page through loadFailed and shows the
                        // server's message.
                        loadFailed(circleItemResult.getMsg());
                    }
                }
            }
        });
    }

    /** From the network thread: takes back the page a failed load more asked for, and shows msg. */
    private void loadFailed(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page never drops below 1. A failed load-more from page 1 to 2 returns it to
                // 1, and a failed refresh leaves it at 1.
                if (page > 1) {
                    page--;
                }
                Toast.makeText(LabelMoreActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
