/*
 * Shows the people found for a search keyword and lets the user follow or unfollow them from the
 * list. The keyword comes from the launching intent and fills the search box. initData sends it
 * with the stored USER_INFO token, and the reply replaces the rows of list, the object the adapter
 * was built on. A new search from the keyboard saves the term under HAOYOULOCALHISTORY and then
 * runs initData again. Tapping a row's follow button changes its each value at once and calls
 * GuanZhu or QuGuan; both callbacks share guanzhuresult, and on failure they restore the row from
 * tapped and tappedEach.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.Util.ToastUtil;
import com.sydalix.quercircle.adapter.SearchPeopleAdapter;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.HistoryBean;
import com.sydalix.quercircle.entity.PeopleBean;
import com.sydalix.quercircle.entity.PeopleItem;
import com.sydalix.quercircle.entity.UserBean;
import com.sydalix.quercircle.widgets.RecyclerViewSpacesItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SearchPeopleResultActivity extends BaseActivity {

    /**
     * Stays "" only if reading the extra throws; a missing extra makes getStringExtra return null,
     * and that null then goes into the search box and the request.
     */
    private String key = "";
    private ImageView back;
    private EditText search;
    private RecyclerView recyclerView;
    private SearchPeopleAdapter searchPeopleAdapter;
    /**
     * Kept as a field, so when parsing a later reply throws, the previous result stays and is
     * checked again.
     */
    private BaseResult<List<PeopleItem>> peopleResult;
    /**
     * Shared by the GuanZhu and QuGuan callbacks, which both write it on the network thread and
     * read getMsg from it on the UI thread.
     */
    private BaseResult<List<String>> guanzhuresult;
    /**
     * The same list object backs searchPeopleAdapter, so initData and the follow taps change it in
     * place and then notify the adapter.
     */
    private List<PeopleItem> list = new ArrayList<>();
    private int type = 1;

    /**
     * Never cleared, so each keyboard search adds to whatever earlier searches in this screen left
     * here before the history is saved.
     */
    private List<String> history = new ArrayList<>();
    // The row whose follow button was tapped last, and its each before the tap
    private PeopleItem tapped;
    private String tappedEach;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyword must be read before initView and initData, which put it into the search box
        // and into the request.
        try {
            key = getIntent().getStringExtra("key");
        } catch (Exception e) {
        }
        setContentView(R.layout.activity_search_people_result);
        initView();
        initData();
    }

    private void initView() {
        search = findViewById(R.id.search);
        search.clearFocus();
        Drawable drawable1 = getResources().getDrawable(R.mipmap.search);
        int width1 = (int) getResources().getDimension(R.dimen.dp_11);
        // setCompoundDrawables draws nothing without bounds; both sides use dp_11, which gives a
        // square icon.
        drawable1.setBounds(0, 0, width1, width1);
        search.setCompoundDrawables(drawable1, null, null, null);
        search.setText(key);
        //设置软键盘的搜索按钮响应

        search.setOnEditorActionListener(new TextView.OnEditorActionListener(){

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key and IME_ACTION_SEARCH covers the keyboard's search
                // button, which comes with a null event. Any other action falls through and
                // returns false.
                if(actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH){
                    // Blank or whitespace-only input shows a toast and stops here, so nothing is
                    // saved or searched.
                    if (search.getText().toString().trim().equals("")){
                        ToastUtil.shortToast(SearchPeopleResultActivity.this,"请输入搜索内容");
                        return false;
                    }

                    if (AppSharePreferenceUtils.contains(SearchPeopleResultActivity.this,"HAOYOULOCALHISTORY")){
                        // The stored terms are appended after whatever history already holds, and
                        // then the new term goes last.
                        HistoryBean historyBean1 = AppSharePreferenceUtils.getObject(SearchPeopleResultActivity.this,"HAOYOULOCALHISTORY",HistoryBean.class);
                        history.addAll(historyBean1.getList());
                        history.add(search.getText().toString().trim());

                        // Removes later duplicates and keeps the first copy of each term, scanning
                        // j from the end so that a removal never shifts an unchecked item.
                        // Example: stored [a, b] plus the new term a gives [a, b, a]; at i=0, j=2
                        // matches and is removed, leaving [a, b], so a repeated term keeps its old
                        // place.
                        for (int i=0;i<history.size();i++){
                            for (int j=history.size()-1;j>i;j--){
                                if (history.get(j).equals(history.get(i))){
                                    history.remove(j);
                                }
                            }
                        }

                        historyBean1.setList(history);
                        AppSharePreferenceUtils.setObject(SearchPeopleResultActivity.this,"HAOYOULOCALHISTORY",historyBean1);
                    }else {
                        // With no saved HAOYOULOCALHISTORY, a new HistoryBean is stored holding
                        // history as it stands.
                        history.add(search.getText().toString().trim());
                        HistoryBean historyBean1 = new HistoryBean();
                        historyBean1.setList(history);
                        AppSharePreferenceUtils.setObject(SearchPeopleResultActivity.this,"HAOYOULOCALHISTORY",historyBean1);
                    }

                    // The trimmed text becomes the keyword only after it is saved; initData then
                    // reads this field.
                    key = search.getText().toString().trim();
                    hideKeyBoard(search);
                    initData();
                }
                // Returning false in every case, even after a search, also leaves the action to
                // the editor's default handling.
                return false;
            }
        });


        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        searchPeopleAdapter = new SearchPeopleAdapter(R.layout.item_people, list);
        searchPeopleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.guanhzu:
                        // The row state changes before the request is sent. "3" and "1" both
                        // become "2" and call QuGuan, and "2" becomes "3" and calls GuanZhu. Any
                        // other value is left unchanged, but the row is still redrawn. A network
                        // failure changes it back.
                        tapped = list.get(position);
                        tappedEach = tapped.getEach();
                        if (list.get(position).getEach().equals("3")) {
                            list.get(position).setEach("2");
                            QuGuan(list.get(position).getUid());
                        } else if (list.get(position).getEach().equals("2")) {
                            list.get(position).setEach("3");
                            GuanZhu(list.get(position).getUid());
                        }else if (list.get(position).getEach().equals("1")){
                            list.get(position).setEach("2");
                            QuGuan(list.get(position).getUid());
                        }
                        searchPeopleAdapter.notifyItemChanged(position);

                        break;
                    case R.id.photo:
                        // Opens that person's page using getUser_id, while the follow requests use
                        // getUid.
                        startActivity(new Intent(SearchPeopleResultActivity.this,OtherHomeActivity.class).putExtra("user_id",list.get(position).getUser_id()));
                        break;

                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        HashMap<String, Integer> params = new HashMap<>();
        params.put("top_decoration", 2);
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(params));
        recyclerView.setAdapter(searchPeopleAdapter);

    }

    private void initData() {
        showProgressDialog(this);
        PeopleBean peopleBean = new PeopleBean();
        peopleBean.setKeyword(key);
        // The token is read from the stored USER_INFO object each time; initData runs from
        // onCreate and again from each keyboard search.
        peopleBean.setToken(AppSharePreferenceUtils.getObject(SearchPeopleResultActivity.this, "USER_INFO", UserBean.class).getToken());
        Okhttp3Utils.GetPeople(peopleBean).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("", "");
                showMessage("网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp runs this callback off the main thread, so every view change below goes
                // through runOnUiThread.
                String string = response.body().string();
                Log.e("搜索好友", string);
                // A parse exception is swallowed, and the code below then works with whatever
                // peopleResult already held.
                try {
                    peopleResult = JsonUtils.PeopleResult(string);
                } catch (Exception e) {
                }
                if (peopleResult != null) {
                    // Code "1" replaces the rows with the returned data on the UI thread. Code "-1"
                    // shows the server message.
                    if (peopleResult.getCode().equals("1")) {
                        // data is captured here so that the runnable uses this reply's list even
                        // if peopleResult is replaced before it runs.
                        final List<PeopleItem> data = peopleResult.getData();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                // Rows are changed in place in list, the object handed to the
                                // adapter's constructor, so the adapter sees the new data.
                                list.clear();
                                list.addAll(data);
                                searchPeopleAdapter.notifyDataSetChanged();
                            }
                        });
                    } else if (peopleResult.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(SearchPeopleResultActivity.this, peopleResult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * Sends the GuanZhu request for userId. Codes "1" and "-1" both dismiss the dialog and toast
     * the server message; a network failure dismisses it and changes the row back.
     */
    private void GuanZhu(String userId) {

        showProgressDialog(this);

        Okhttp3Utils.Guanzhu(AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken(), userId).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                try {
                    // Any parse exception is swallowed, leaving guanzhuresult as it was.
                    guanzhuresult = JsonUtils.EditResult(string);
                } catch (Exception e) {
                }
                if (guanzhuresult != null) {
                    if (guanzhuresult.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                dismissProgressDialog();

                                Toast.makeText(SearchPeopleResultActivity.this, guanzhuresult.getMsg(), Toast.LENGTH_LONG).show();

                            }
                        });
                    } else if (guanzhuresult.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(SearchPeopleResultActivity.this, guanzhuresult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // tapped and tappedEach hold only the most recent tap, so this restores
                        // the row tapped last.
                        tapped.setEach(tappedEach);
                        // Every row is redrawn because only the item was saved, not its position.
                        searchPeopleAdapter.notifyDataSetChanged();
                        showMessage("网络连接失败");
                    }
                });
            }
        });
    }

    /**
     * Sends the QuGuan request for userId. Codes "1" and "-1" both dismiss the dialog and toast
     * the server message, and a network failure restores the last tapped row, the same as in
     * GuanZhu.
     */
    private void QuGuan(String userId) {

        showProgressDialog(this);

        Okhttp3Utils.QuGuan(AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken(), userId).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tapped.setEach(tappedEach);
                        searchPeopleAdapter.notifyDataSetChanged();
                        showMessage("网络连接失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                try {
                    // Writes the same shared guanzhuresult field that GuanZhu uses.
                    guanzhuresult = JsonUtils.EditResult(string);
                } catch (Exception e) {
                }
                if (guanzhuresult != null) {
                    if (guanzhuresult.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                dismissProgressDialog();

                                Toast.makeText(SearchPeopleResultActivity.this, guanzhuresult.getMsg(), Toast.LENGTH_LONG).show();

                            }
                        });
                    } else if (guanzhuresult.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(SearchPeopleResultActivity.this, guanzhuresult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                }
            }
        });
    }
}
