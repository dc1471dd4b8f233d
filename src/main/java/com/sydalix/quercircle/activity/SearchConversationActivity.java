/*
 * Offers a nickname search box with a saved list of earlier terms, and sends each chosen term to
 * SearchConversationResultActivity under the "key" extra. The list field serves both as the
 * adapter's data and as the buffer used to build the history saved under one preferences key.
 * initData runs on every onResume; it shows or hides the history views depending on whether that
 * key exists, and reloads list from it. A confirm dialog removes the key and refreshes the views.
 * Submitting a term or tapping a saved one opens the result screen.
 */
package com.sydalix.quercircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.ToastUtil;
import com.sydalix.quercircle.adapter.SearchCircleAdapter;
import com.sydalix.quercircle.entity.HistoryBean;
import com.sydalix.quercircle.widgets.RecyclerViewSpacesItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchConversationActivity extends BaseActivity {
    private EditText search;
    private TextView cancel, history;
    private ImageView delete_history;
    private SearchCircleAdapter searchCircleAdapter;
    private RecyclerView history_recycle;
    /**
     * Shared by the history adapter and by the save step in the editor handler; initData clears it
     * and reloads it from preferences.
     */
    private List<String> list = new ArrayList<>();
    private Dialog dialog;
    /**
     * Spacing values for the history item decoration, keyed by the names the decoration reads.
     */
    private HashMap<String, Integer> stringIntegerHashMap = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_already);

        initView();

        // Filling the map after initView still works, because it is used only in initData, which
        // is first reached from onResume, after onCreate.
        stringIntegerHashMap.put("right_decoration", 35);
        stringIntegerHashMap.put("bottom_decoration", 30);
    }

    private void initView() {
        search = findViewById(R.id.search);
        search.setHint("请输入昵称");
        Drawable drawable_search = getResources().getDrawable(R.mipmap.search);
        int right = (int) getResources().getDimension(R.dimen.dp_11);
        drawable_search.setBounds(0, 0, right, right);//必须设置图片大小，否则不显示
        search.setCompoundDrawables(drawable_search, null, null, null);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 0 is IME_NULL (Enter key) and 3 is IME_ACTION_SEARCH. The keyboard's search
                // action carries no KeyEvent; an Enter key proceeds on its press.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        // A blank or whitespace-only entry shows a toast and returns false, so no
                        // history is saved and no result screen starts.
                        if (search.getText().toString().trim().equals("")) {
                            ToastUtil.shortToast(SearchConversationActivity.this, "请输入搜索内容");
                            return false;
                        }
                        if (AppSharePreferenceUtils.contains(SearchConversationActivity.this, "HUIHUALOCALHISTORY")) {//不为null
                            HistoryBean historyBean = AppSharePreferenceUtils.getObject(SearchConversationActivity.this, "HUIHUALOCALHISTORY", HistoryBean.class);
                            // list already holds the history loaded by initData, so adding the
                            // stored list again duplicates every entry. The loop below keeps only
                            // the first copy, for example [a, b] + [a, b] + c gives [a, b, c].
                            list.addAll(historyBean.getList());
                            list.add(search.getText().toString().trim());
                            for (int i = 0; i < list.size(); i++) {
                                for (int j = list.size() - 1; j > i; j--) {
                                    if (list.get(j).equals(list.get(i))) {
                                        list.remove(j);
                                    }
                                }
                            }
                            historyBean.setList(list);
                            AppSharePreferenceUtils.setObject(SearchConversationActivity.this, "HUIHUALOCALHISTORY", historyBean);
                        } else {
                            // With no stored key the history starts over with just this term,
                            // dropping whatever list still holds.
                            list.clear();
                            list.add(search.getText().toString().trim());
                            HistoryBean historyBean = new HistoryBean();
                            historyBean.setList(list);
                            AppSharePreferenceUtils.setObject(SearchConversationActivity.this, "HUIHUALOCALHISTORY", historyBean);
                        }
                        // The result screen receives the same trimmed term that was saved.
                        Intent intent = new Intent(SearchConversationActivity.this, SearchConversationResultActivity.class);
                        intent.putExtra("key", search.getText().toString().trim());
                        startActivity(intent);
                    }
                }
                // false is returned on every path, including after a search starts.
                return false;
            }
        });
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        delete_history = findViewById(R.id.delete_history);
        delete_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDeleteDialog();
            }
        });
        history = findViewById(R.id.history);
        history_recycle = findViewById(R.id.history_recycle);
    }

    private void initData() {
        // A missing key, as on first use or after deletion, hides the title, the delete icon and
        // the list together.
        if (!AppSharePreferenceUtils.contains(this, "HUIHUALOCALHISTORY")) {
            history.setVisibility(View.GONE);
            delete_history.setVisibility(View.GONE);
            history_recycle.setVisibility(View.GONE);
        } else {
            history.setVisibility(View.VISIBLE);
            delete_history.setVisibility(View.VISIBLE);
            history_recycle.setVisibility(View.VISIBLE);
            list.clear();
            list.addAll(AppSharePreferenceUtils.getObject(this,"HUIHUALOCALHISTORY",HistoryBean.class).getList());
            // The adapter, layout manager and decoration are created only on the first visible
            // load. Later loads just notify the adapter, since list was changed in place, and the
            // decoration is never added twice.
            if(searchCircleAdapter==null) {
                searchCircleAdapter=new SearchCircleAdapter(R.layout.item_search_history,list);
                FlexboxLayoutManager flexboxLayoutManager=new FlexboxLayoutManager(this);
                searchCircleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent=new Intent(SearchConversationActivity.this, SearchConversationResultActivity.class);
                        // position indexes list, which matches what the adapter shows because both
                        // use the same list.
                        intent.putExtra("key",list.get(position));
                        startActivity(intent);
                    }
                });
                history_recycle.addItemDecoration(new RecyclerViewSpacesItemDecoration(stringIntegerHashMap));
                history_recycle.setLayoutManager(flexboxLayoutManager);
                history_recycle.setAdapter(searchCircleAdapter);
            }else{
                searchCircleAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the history each time the screen returns to the front, for example back from the
        // result screen, so the term just saved appears.
        initData();
    }

    private void ShowDeleteDialog() {
        // The dialog is built once and reused; later calls only show it again.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
            View view= LayoutInflater.from(this).inflate(R.layout.dialog_delete_history,null);
            view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing the key and then calling initData hides the history views. list
                    // itself keeps its old entries until the next load.
                    AppSharePreferenceUtils.remove(SearchConversationActivity.this,"HUIHUALOCALHISTORY");
                    dialog.dismiss();
                    initData();
                }
            });
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕尺寸
            float density = d.density;
            // Width is 80% of the screen width: 1080 px gives 864 px, and the cast drops any
            // fraction.
            lp.width = (int) (d.widthPixels*0.8); // 宽度为屏幕宽度的80%
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度根据内容的多少来定（WRAP_CONTENT）
            // An alpha of 0.8 draws the whole dialog window partly transparent.
            lp.alpha = 0.8f; // 透明的范围
            window.setAttributes(lp);
            // Because it is not cancelable, the back key and outside taps do not close it; only
            // the two buttons dismiss it.
            dialog.setCancelable(false);
            dialog.show();
        } else {
            dialog.show();
        }
    }
}
