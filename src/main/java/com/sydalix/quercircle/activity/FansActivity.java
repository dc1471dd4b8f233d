/*
 * Shows the signed-in user's list of followed users or fans, picked by the intent extra "type" or
 * by tapping either tab header, and lets the user follow or unfollow each row. A tab change sets
 * type and calls autoRefresh, whose onRefresh resets page, clears list and calls initData.
 * Load-more raises page and calls initData again. initData fetches one page, sets each item's type
 * from its each flag, and appends the rows to list on the UI thread. A follow-button tap flips the
 * row's type at once, then calls GuanZhu or QuGuan. tapped and tappedType let a failed request put
 * the row back.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.sydalix.quercircle.adapter.FansAdapter;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.FansItem;
import com.sydalix.quercircle.entity.UserBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FansActivity extends BaseActivity {

    private TextView username;
    private TextView interest;
    private View interest_line;
    private TextView fans;
    private View fans_line;
    private ImageView goback;
    private RecyclerView recycle;
    private FansAdapter fansAdapter;
    private  RefreshLayout refresh;
    /**
     * Page number, starting at 1, sent to GetFans as a string: onRefresh sets it to 1, onLoadMore
     * adds one, and a failed fetch takes one away.
     */
    private  int page=1;
    // 1 = followed users tab, 2 = fans tab
    private int type=1;

    /**
     * Written on the OkHttp callback thread and read later inside a UI runnable to show the "-1"
     * message.
     */
    private BaseResult<List<FansItem>> result;
    /**
     * The same instance is handed to FansAdapter, so changing it and then calling a notify method
     * is what updates the rows.
     */
    private List<FansItem>list=new ArrayList<>();
    /**
     * Shared by GuanZhu and QuGuan; with two requests in flight, the later reply overwrites the
     * earlier one.
     */
    private BaseResult<List<String>> guanzhuresult;
    // The row whose follow button was tapped last, and its type before the tap
    private FansItem tapped;
    private String tappedType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        try {
            // getIntExtra returns 1 when the extra is absent; any value other than 1 takes the
            // fans-tab branch at the end of initView and is still sent to the server as is.
            type=getIntent().getIntExtra("type",1);
        }catch (Exception e){

        }
        initView();
    }

    private void initView() {
        username=findViewById(R.id.username);
        // Reads the UserBean stored under "USER_INFO"; the code needs that object to exist before
        // this activity opens.
        username.setText(AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getUsername());
        interest=findViewById(R.id.interest);
        goback=findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FansActivity.this.finish();
            }
        });
        refresh=findViewById(R.id.refresh);
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                initData();
                // finishLoadMore runs straight after the request is queued, so the footer stops
                // before any rows arrive.
                refresh.finishLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                FansActivity.this.page=1;
                // Clearing and notifying before the fetch removes rows from the previous tab;
                // without it the new tab's rows would be appended after them.
                list.clear();
                fansAdapter.notifyDataSetChanged();
                initData();
                // Like load-more, the refresh header closes without waiting for the reply.
                refresh.finishRefresh();
            }
        });
        interest_line=findViewById(R.id.interest_line);
        interest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interest_line.setVisibility(View.VISIBLE);
                fans_line.setVisibility(View.GONE);
                // type must change before autoRefresh, because the fetch that onRefresh starts
                // reads it.
                type=1;
                refresh.autoRefresh();
            }
        });
        fans=findViewById(R.id.fans);
        fans_line=findViewById(R.id.fans_line);
        fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interest_line.setVisibility(View.GONE);
                fans_line.setVisibility(View.VISIBLE);
                type=2;
                refresh.autoRefresh();
            }
        });
        recycle=findViewById(R.id.recycle);
        fansAdapter=new FansAdapter(R.layout.item_fans,list);


        fansAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case  R.id.photo:
                        // The avatar opens OtherHomeActivity with that row's user_id under the
                        // extra "user_id".
                        startActivity(new Intent(FansActivity.this,OtherHomeActivity.class).putExtra("user_id",list.get(position).getUser_id()));
                        break;
                    case  R.id.guanhzu:
                        // An item's type holds its follow state: "0" means not followed, "1" means
                        // followed by the user only, and "2" means mutual (each is "1"). The UI
                        // changes before the request is sent, and a network failure changes it back.
                        tapped=list.get(position);
                        tappedType=tapped.getType();
                        // On tab 1, a "0" row becomes "2" if each is "1", else "1", and is then
                        // followed; any other row becomes "0" and is unfollowed. Example: each
                        // "1", type "0" → "2", then GuanZhu.
                        if (type==1){
                            if (list.get(position).getType().equals("0")){
                                if (list.get(position).getEach().equals("1")){
                                    list.get(position).setType("2");
                                }else {
                                    list.get(position).setType("1");
                                }
                                fansAdapter.notifyItemChanged(position);
                                GuanZhu(list.get(position).getUser_id());
                            }else {
                                list.get(position).setType("0");
                                fansAdapter.notifyItemChanged(position);
                                QuGuan(list.get(position).getUser_id());
                            }
                        }else {
                            // On tab 2, a "0" row goes straight to "2" without checking each, and
                            // any other row goes to "0".
                            if (list.get(position).getType().equals("0")){
                                list.get(position).setType("2");
                                GuanZhu(list.get(position).getUser_id());
                            }else {
                                list.get(position).setType("0");
                                QuGuan(list.get(position).getUser_id());
                            }
                            fansAdapter.notifyItemChanged(position);


                        }
                        fansAdapter.notifyItemChanged(position);
                        break;
                }
            }
        });

        recycle.setLayoutManager(new LinearLayoutManager(FansActivity.this));
        recycle.setAdapter(fansAdapter);
        // Sets the underline for the starting tab; autoRefresh then fires onRefresh, which loads
        // page 1.
        if (type==1){
            interest_line.setVisibility(View.VISIBLE);
            fans_line.setVisibility(View.GONE);
            refresh.autoRefresh();
        }else {
            interest_line.setVisibility(View.GONE);
            fans_line.setVisibility(View.VISIBLE);
            refresh.autoRefresh();
        }

    }

    private void initData() {
        // Sends the token, page and type as strings; both callbacks run on an OkHttp background
        // thread, not the UI thread.
        Okhttp3Utils.GetFans(AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken(),page+"",type+"").enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The page that failed is asked for again by the next load-more.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        page--;
                        Toast.makeText(FansActivity.this,"网络连接失败",Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body=response.body().string();
                // If parsing throws, the exception is ignored and result keeps whatever it held
                // before.
                try {
                    result= JsonUtils.GetFansResult(body);
                }catch (Exception e){

                }
                if (result!=null){
                    if (result.getCode().equals("1")){
                        // Sets type from each so the follow button can be drawn. Tab 1 rows are
                        // all followed, so they get "2" or "1". Tab 2 rows get "2" or "0".
                        // Example: a fan with each "0" gets "0".
                        if (type==1){
                            for (int i = 0; i < result.getData().size(); i++) {
                                if (result.getData().get(i).getEach().equals("1")){
                                    result.getData().get(i).setType("2");
                                }else {
                                    result.getData().get(i).setType("1");
                                }
                            }
                        }else {
                            for (int i = 0; i < result.getData().size(); i++) {
                                if (result.getData().get(i).getEach().equals("1")){
                                    result.getData().get(i).setType("2");
                                }else {
                                    result.getData().get(i).setType("0");
                                }
                            }
                        }


                        // Rows are appended to the existing list, not replaced, so loading page 2
                        // adds to page 1. The list changes on the UI thread only.
                        final List<FansItem> data=result.getData();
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
                                Toast.makeText(FansActivity.this,result.getMsg(),Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * Follows the user user_id. The progress dialog is dismissed when the reply code is "1" or
     * "-1", or when the request fails.
     */
    private void GuanZhu(String user_id){
        // Shown before queueing so it covers the whole request.
        showProgressDialog(this);
        Okhttp3Utils.Guanzhu(AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken(),user_id).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Puts back the type captured when the button was tapped, then redraws
                        // every row, since the row's position may have changed.
                        tapped.setType(tappedType);
                        fansAdapter.notifyDataSetChanged();
                        showMessage("网络连接失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body=response.body().string();
                try {
                    // A parse error is ignored, leaving guanzhuresult with its previous value,
                    // which may be a reply from another request.
                    guanzhuresult= JsonUtils.EditResult(body);
                }catch (Exception e){

                }
                if (guanzhuresult!=null){
                    // Codes "1" and "-1" are handled the same way: close the dialog and show the
                    // server's msg.
                    if (guanzhuresult.getCode().equals("1")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(FansActivity.this,guanzhuresult.getMsg(),Toast.LENGTH_LONG).show();
                            }
                        });
                    }else if (guanzhuresult.getCode().equals("-1")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(FansActivity.this,guanzhuresult.getMsg(),Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * Unfollows the user user_id. Its reply is parsed into the same guanzhuresult field that
     * GuanZhu uses.
     */
    private void QuGuan(String user_id){
        // Works like GuanZhu but calls Okhttp3Utils.QuGuan, and uses the same rollback on failure.
        showProgressDialog(this);
        Okhttp3Utils.QuGuan(AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken(),user_id).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Restores the last-tapped row's earlier type, because the tap handler
                        // changed it before sending this request.
                        tapped.setType(tappedType);
                        fansAdapter.notifyDataSetChanged();
                        showMessage("网络连接失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body=response.body().string();
                try {
                    guanzhuresult= JsonUtils.EditResult(body);
                }catch (Exception e){

                }
                if (guanzhuresult!=null){
                    // Both codes close the dialog and show msg; for any other code the row keeps
                    // the state set when it was tapped.
                    if (guanzhuresult.getCode().equals("1")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(FansActivity.this,guanzhuresult.getMsg(),Toast.LENGTH_LONG).show();
                            }
                        });
                    }else if (guanzhuresult.getCode().equals("-1")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(FansActivity.this,guanzhuresult.getMsg(),Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }
}
