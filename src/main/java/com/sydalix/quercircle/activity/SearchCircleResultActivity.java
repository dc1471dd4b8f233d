/*
 * Shows circle posts that match a search keyword, and lets the user search again, change the sort
 * order and open a post. onCreate takes the keyword from the launching intent, builds the views in
 * initView and then runs initData, which queries the server with the current sort, type, stored
 * user token and keyword. Each new search from the editor, and each pick in the sort panel,
 * updates the shared key or sort field and calls initData again. The reply arrives on an OkHttp
 * thread and is handed to the UI thread, where the list backing the adapter is replaced and the
 * adapter is notified. Entered terms are also saved as a deduplicated history under a preferences
 * key.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.sydalix.quercircle.adapter.CircleAdapter;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.CircleItem;
import com.sydalix.quercircle.entity.HistoryBean;
import com.sydalix.quercircle.entity.UserBean;
import com.sydalix.quercircle.widgets.RecyclerViewSpacesItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SearchCircleResultActivity extends BaseActivity {
    private ImageView back;
    private EditText search;
    /**
     * Search keyword sent to the server. It starts empty, is replaced by the "key" intent extra in
     * onCreate, and is then replaced by each trimmed term the user submits.
     */
    private String key = "";
    private CircleAdapter circleAdapter;
    private RecyclerView recyclerView;
    /**
     * Rows shown by circleAdapter. It is handed to the adapter once and then changed in place,
     * followed by notifyDataSetChanged, so it must not be reassigned.
     */
    private List<CircleItem> list = new ArrayList<>();
    /**
     * Last parsed server reply. It is written on the network thread and read again by the
     * error-message block posted to the UI thread.
     */
    private BaseResult<List<CircleItem>> circleItemResult;
    /**
     * Panel holding the three sort choices. tv_sort toggles it, and any choice hides it.
     */
    private Group group;
    private TextView tv_sort1, tv_sort2, tv_sort3, tv_sort;
    /**
     * Sort code sent with the query. It starts as "0", and the three choices set "", "1" or "2".
     * With "0" none of the colour branches in the tv_sort handler match, so no choice is
     * highlighted until one is picked.
     */
    private String sort = "0";
    /**
     * Never changed in this class, so it is always sent as an empty string.
     */
    private String type = "";
    /**
     * Buffer used to build the saved history. It is not cleared between searches, so it still
     * holds earlier entries when the stored list is added again; the dedup loop removes those
     * repeats.
     */
    private List<String> history = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The caller's "key" extra becomes the first query keyword and is also placed in the
            // search box by initView.
            key = getIntent().getStringExtra("key");
        } catch (Exception e) {

        }

        setContentView(R.layout.activity_search_circle_result);

        // initView must run first, because initData's response handler uses circleAdapter and
        // list, which initView attaches to the RecyclerView.
        initView();
        initData();
    }

    private void initView() {
        search = findViewById(R.id.search);
        Drawable drawable_search = getResources().getDrawable(R.mipmap.search);
        // getDimension returns pixels as a float and the cast truncates it. The same size is used
        // for width and height, so the icon is square.
        int right = (int) getResources().getDimension(R.dimen.dp_11);
        drawable_search.setBounds(0, 0, right, right);//必须设置图片大小，否则不显示
        search.setCompoundDrawables(drawable_search, null, null, null);

        search.setText(key);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Action id 0 is IME_NULL (Enter key) and 3 is IME_ACTION_SEARCH. A soft-keyboard
                // search comes without a KeyEvent, a hardware Enter with its key-down; the key-up is
                // left alone so one press searches once.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Input that is only whitespace also counts as empty, because the text is
                        // trimmed; the action is consumed with a toast and no request is sent.
                        if (search.getText().toString().trim().equals("")) {
                            ToastUtil.shortToast(SearchCircleResultActivity.this, "请输入搜索内容");
                            return true;
                        }
                        if (AppSharePreferenceUtils.contains(SearchCircleResultActivity.this, "CIRCLELOCALHISTORY")) {//不为null
                            HistoryBean historyBean = AppSharePreferenceUtils.getObject(SearchCircleResultActivity.this, "CIRCLELOCALHISTORY", HistoryBean.class);
                            // Worked case: stored [a, b] plus new term a gives [a, b, a], together
                            // with anything left in the buffer. The loops below keep the first
                            // copy of each term, so the result is [a, b], and a repeated term
                            // keeps its old position instead of moving.
                            history.addAll(historyBean.getList());
                            history.add(search.getText().toString().trim());
                            // For each i, j walks down from the end to i+1 and removes later equal
                            // entries. Walking downward means a removal never shifts an index that
                            // is still to be checked.
                            for (int i = 0; i < history.size(); i++) {
                                for (int j = history.size() - 1; j > i; j--) {
                                    if (history.get(j).equals(history.get(i))) {
                                        history.remove(j);
                                    }
                                }
                            }
                            historyBean.setList(history);
                            AppSharePreferenceUtils.setObject(SearchCircleResultActivity.this, "CIRCLELOCALHISTORY", historyBean);
                        } else {
                            history.add(search.getText().toString().trim());
                            HistoryBean historyBean = new HistoryBean();
                            historyBean.setList(history);
                            AppSharePreferenceUtils.setObject(SearchCircleResultActivity.this, "CIRCLELOCALHISTORY", historyBean);
                        }
                        // key is updated before initData so the new request carries the term just
                        // entered; sort and type keep their current values.
                        key = search.getText().toString().trim();
                        hideKeyBoard(search);
                        initData();
                        // Handled: the editor sends no Enter key events after it.
                        return true;
                    }
                }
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

        group = findViewById(R.id.group);
        tv_sort1 = findViewById(R.id.sort1);
        tv_sort2 = findViewById(R.id.sort2);
        tv_sort3 = findViewById(R.id.sort3);
        tv_sort = findViewById(R.id.sort);
        Drawable drawable_sort = getResources().getDrawable(R.mipmap.downlistgray);
        int top = (int) getResources().getDimension(R.dimen.dp_5);
        int right_drawable = (int) getResources().getDimension(R.dimen.dp_9);
        drawable_sort.setBounds(0, 0, right_drawable, top);//必须设置图片大小，否则不显示
        tv_sort.setCompoundDrawables(null, null, drawable_sort, null);

        tv_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel's visibility is the toggle state. A hidden panel opens with the up
                // arrow and the current choice highlighted; an open panel is simply hidden.
                if (group.getVisibility() == View.GONE) {
                    group.setVisibility(View.VISIBLE);
                    Drawable drawable_sort = getResources().getDrawable(R.mipmap.icon_the_arrow);
                    int right_drawable = (int) getResources().getDimension(R.dimen.dp_9);
                    drawable_sort.setBounds(0, 0, right_drawable,  (int) getResources().getDimension(R.dimen.dp_5));
                    tv_sort.setCompoundDrawables(null, null, drawable_sort, null);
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
                }
            }
        });

        tv_sort1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each choice sets its sort code, closes the panel, queries again with the current
                // key and puts the down arrow back on tv_sort.
                sort = "";
                group.setVisibility(View.GONE);
                // initData only queues the request, so the arrow reset below runs before any
                // result arrives.
                initData();
                Drawable drawable_sort = getResources().getDrawable(R.mipmap.downlistgray);
                int right_drawable = (int) getResources().getDimension(R.dimen.dp_9);
                drawable_sort.setBounds(0, 0, right_drawable,  (int) getResources().getDimension(R.dimen.dp_5));
                tv_sort.setCompoundDrawables(null, null, drawable_sort, null);
            }
        });
        tv_sort2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort = "1";
                group.setVisibility(View.GONE);
                initData();
                Drawable drawable_sort = getResources().getDrawable(R.mipmap.downlistgray);
                int right_drawable = (int) getResources().getDimension(R.dimen.dp_9);
                drawable_sort.setBounds(0, 0, right_drawable,  (int) getResources().getDimension(R.dimen.dp_5));
                tv_sort.setCompoundDrawables(null, null, drawable_sort, null);
            }
        });
        tv_sort3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort = "2";
                group.setVisibility(View.GONE);
                initData();
                Drawable drawable_sort = getResources().getDrawable(R.mipmap.downlistgray);
                int right_drawable = (int) getResources().getDimension(R.dimen.dp_9);
                drawable_sort.setBounds(0, 0, right_drawable,  (int) getResources().getDimension(R.dimen.dp_5));
                tv_sort.setCompoundDrawables(null, null, drawable_sort, null);
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        circleAdapter = new CircleAdapter(list);
        circleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.detail:
                        // img_type 1 opens the single-image detail screen and 2 or 3 opens the
                        // multi-image one, both given the post's cid; any other type does nothing.
                        if (list.get(position).getImg_type() == 1) {
                            Intent intent = new Intent(SearchCircleResultActivity.this, CircleSingleDetailActivity.class);
                            intent.putExtra("cid", list.get(position).getCid());
                            startActivity(intent);
                        } else if (list.get(position).getImg_type() == 2 || list.get(position).getImg_type() == 3) {
                            Intent intent = new Intent(SearchCircleResultActivity.this, CircleImgsDetailActivity.class);
                            intent.putExtra("cid", list.get(position).getCid());
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        HashMap<String, Integer> integerHashMap = new HashMap<>();
        // Only top spacing is set, with value 2 under the key the decoration reads.
        integerHashMap.put("top_decoration", 2);
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(integerHashMap));
        recyclerView.setAdapter(circleAdapter);
    }

    private void initData() {
        // The dialog is dismissed inside the UI-thread blocks below once a reply has been parsed.
        showProgressDialog(this);
        // HomeCircle returns an OkHttp call built from these values in this order; the first and
        // fifth are sent empty here. The token comes from the stored USER_INFO object.
        Okhttp3Utils.HomeCircle("", sort, type, AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken(), "", key).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage("网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This callback runs on an OkHttp worker thread. list is changed only in the
                // blocks posted to the UI thread, next to the adapter calls.
                String string = response.body().string();
                try {
                    circleItemResult = JsonUtils.CircleResult(string);
                } catch (Exception e) {
                    // An unreadable body fails the search like a lost connection.
                    showMessage("网络连接失败");
                    return;
                }
                // Nothing is posted to the UI thread when the parser returns null.
                if (circleItemResult != null) {
                    // The list is cleared whatever the code. With "1" it is refilled from data, with
                    // any other code the server message is shown and it is left empty.
                    if (circleItemResult.getCode().equals("1")) {
                        // data is captured in a final local so the posted block uses this reply's
                        // list, not a later value of circleItemResult.
                        final List<CircleItem> data = circleItemResult.getData();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                // Clearing before adding replaces the previous query's rows, for
                                // example after a sort change, instead of appending to them.
                                list.clear();
                                list.addAll(data);
                                circleAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                list.clear();
                                circleAdapter.notifyDataSetChanged();
                                Toast.makeText(SearchCircleResultActivity.this, circleItemResult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }
}
