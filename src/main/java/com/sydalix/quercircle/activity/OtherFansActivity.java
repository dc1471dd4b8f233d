/*
 * Shows a pageable list of users related to the user passed in the "uid" extra, with the "title"
 * extra as heading. Two tabs set type to 1 or 2. initData sends the stored user's token, uid, page
 * and type. It appends the rows from a code "1" answer to list on the UI thread, where the adapter
 * shows them. Pull-to-refresh resets page to 1 and clears the list, and load-more raises page. A
 * tab tap sets type and calls autoRefresh, which runs the refresh path.
 */
package com.sydalix.quercircle.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.adapter.OtherFansAdapter;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.FansItem;
import com.sydalix.quercircle.entity.UserBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class OtherFansActivity extends BaseActivity {
    private ImageView goback;
    private TextView username;
    private TextView interest;
    private View interest_line;
    private TextView fans;
    private View fans_line;
    private RefreshLayout refresh;
    private RecyclerView recycle;
    private BaseResult<List<FansItem>> result;
    /**
     * The page is 1-based and raised before a load-more request. A failed request lowers it again.
     */
    private int page =1;
    /**
     * Type 1 matches the interest tab and type 2 the fans tab. It is sent as a string.
     */
    private int type = 1;
    /**
     * Backing list shared with fansAdapter. It is changed only on the UI thread, each time
     * followed by notifyDataSetChanged.
     */
    private List<FansItem> list = new ArrayList<>();
    private OtherFansAdapter fansAdapter;
    private BaseResult<List<String>> guanzhuresult;

    private String uid = "";

    private String title  = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // getStringExtra returns null when an extra is absent, so uid and title can end up
            // null rather than "".
            uid = getIntent().getStringExtra("uid");
            title = getIntent().getStringExtra("title");
        }catch (Exception e){}
        setContentView(R.layout.activity_fans);
        initView();
        initData();
    }

    private void initView() {
        username = findViewById(R.id.username);
        username.setText(title);
        interest = findViewById(R.id.interest);
        goback = findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refresh = findViewById(R.id.refresh);
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                page++;
                initData();
                // Called right after the request is started, so the footer closes before data
                // arrives. New rows appear when the callback posts them.
                refresh.finishLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page = 1;
                // Cleared before the request so that page 1 is not appended after the old rows.
                list.clear();
                fansAdapter.notifyDataSetChanged();
                initData();
                refresh.finishRefresh();

            }
        });
        interest_line = findViewById(R.id.interest_line);
        interest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interest_line.setVisibility(View.VISIBLE);
                fans_line.setVisibility(View.GONE);
                type =1;
                // autoRefresh triggers onRefresh, which resets the page and list for the newly
                // chosen type.
                refresh.autoRefresh();
            }
        });
        fans = findViewById(R.id.fans);
        fans_line = findViewById(R.id.fans_line);
        fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interest_line.setVisibility(View.GONE);
                fans_line.setVisibility(View.VISIBLE);
                type =2;
                refresh.autoRefresh();
            }
        });
        recycle = findViewById(R.id.recycle);
        fansAdapter = new OtherFansAdapter(R.layout.item_otherfans, list);
        recycle.setLayoutManager(new LinearLayoutManager(this));
        recycle.setAdapter(fansAdapter);
    }

    private void initData() {
        // The page and type numbers are sent as strings, for example "2" and "1" for the second
        // page of the interest tab.
        Okhttp3Utils.GetOtherFans(AppSharePreferenceUtils.getObject(OtherFansActivity.this, "USER_INFO", UserBean.class).getToken(), uid, page + "", type + "").enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The page that failed is asked for again by the next load-more.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        page--;
                        Toast.makeText(OtherFansActivity.this,"网络连接失败",Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                Log.d("他们粉丝", s);
                try {
                    result = JsonUtils.GetFansResult(s);
                } catch (Exception e){}
                if (result!=null){
                    // Code "1" appends the rows and "-1" shows the server's message. Any other
                    // code changes nothing.
                    if (result.getCode().equals("1")){
                            // Rows are added on the UI thread, where the adapter is told about
                            // them.
                            final List<FansItem> data = result.getData();
                            // data is copied into a final local before posting, so the runnable
                            // adds this response's rows even if a later response replaces result.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list.addAll(data);
                                    fansAdapter.notifyDataSetChanged();
                                }
                            });
                    }else if (result.getCode().equals("-1")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(OtherFansActivity.this,result.getMsg(),Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }
}
