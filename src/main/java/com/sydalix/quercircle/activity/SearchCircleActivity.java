/*
 * Lets the user search circles by keyword and keeps a deduplicated search history in shared
 * preferences under one key, shown as a flexbox list of tappable tags. A search action from the
 * editor validates the text, merges it into the stored HistoryBean and opens
 * SearchCircleResultActivity with the term as the "key" extra; tapping a history tag opens the
 * same screen with that term. onResume reloads the history through initData each time the screen
 * returns, and the delete dialog removes the stored key and calls initData again to hide the
 * section. The list field is shared: the adapter displays it and the search handler builds the
 * saved history in it.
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
import android.view.ViewGroup;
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

public class SearchCircleActivity extends BaseActivity {

    private EditText search;
    private TextView cancel;
    private ImageView delete_history;
    private TextView history;
    private RecyclerView history_recycle;
    /**
     * Backs both the adapter and the history written on search; initData refills it from storage
     * each time the history section is shown.
     */
    private List<String> list = new ArrayList<>();
    private SearchCircleAdapter searchCircleAdapter;
    /**
     * Spacing values for the history item decoration; filled in onCreate, which runs before
     * onResume calls initData, where the decoration is built.
     */
    private HashMap<String, Integer> stringIntegerHashMap = new HashMap<>();
    /**
     * Built on the first delete tap and reused afterwards.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_already);
        initView();
        stringIntegerHashMap.put("right_decoration", 35);
        stringIntegerHashMap.put("bottom_decoration", 30);
    }

    private void initView() {
        search = findViewById(R.id.search);
        Drawable drawable_search = getResources().getDrawable(R.mipmap.search);
        // setCompoundDrawables draws a drawable only within bounds already set on it, so the icon
        // is sized here to a square of the dp_11 dimension in pixels.
        int dimensionPixelSize = (int) getResources().getDimension(R.dimen.dp_11);
        drawable_search.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
        search.setCompoundDrawables(drawable_search, null, null, null);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                switch (actionId) {
                    case EditorInfo.IME_NULL:
                    case EditorInfo.IME_ACTION_SEARCH:
                        // A soft-keyboard search comes without a KeyEvent, a hardware Enter with its
                        // key-down; the key-up ends here so one press searches once.
                        if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                            return false;
                        }
                        // A blank or spaces-only entry shows a toast and returns true, so nothing
                        // is stored and no result screen opens.
                        if (search.getText().toString().trim().equals("")) {
                            ToastUtil.shortToast(SearchCircleActivity.this, "请输入搜索内容");
                            return true;
                        }
                        //判断是否已经有本地缓存搜索
                        if (AppSharePreferenceUtils.contains(SearchCircleActivity.this, "CIRCLELOCALHISTORY")) {
                            //如果有
                            HistoryBean historyBean = AppSharePreferenceUtils.getObject(SearchCircleActivity.this,"CIRCLELOCALHISTORY",HistoryBean.class);
                            // list already holds the history loaded by initData, so appending the
                            // stored list again creates copies that the loop below removes.
                            list.addAll(historyBean.getList());
                            //如果本地有搜索，则将当前输入内容添加
                            list.add(search.getText().toString().trim());
                            //检查是否有重复
                            for(int j=0;j<list.size();j++){
                                for(int k=list.size()-1;k>j;k--){
                                    if(list.get(k).equals(list.get(j))){
                                        list.remove(k);
                                    }
                                }
                            }
                            historyBean.setList(list);
                            AppSharePreferenceUtils.setObject(SearchCircleActivity.this,"CIRCLELOCALHISTORY",historyBean);
                        } else {
                            //如果没有，则将当前输入内容缓存
                            list.clear();
                            list.add(search.getText().toString().trim());
                            HistoryBean historyBean = new HistoryBean();
                            historyBean.setList(list);
                            AppSharePreferenceUtils.setObject(SearchCircleActivity.this, "CIRCLELOCALHISTORY", historyBean);
                        }
                        // The trimmed text is passed, so leading and trailing spaces never reach
                        // the result screen or the history.
                        Intent intent = new Intent(SearchCircleActivity.this, SearchCircleResultActivity.class);
                        intent.putExtra("key", search.getText().toString().trim());
                        startActivity(intent);
                        // Handled: the editor sends no Enter key events after it.
                        return true;
                }
                return false;
            }
        });
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the search screen without saving anything.
                finish();
            }
        });
        delete_history = findViewById(R.id.delete_history);
        delete_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDeleteDialog();
            }
        });
        history = findViewById(R.id.history);
        history_recycle = findViewById(R.id.history_recycle);
    }

    private void initData() {
        //查看是否有本地缓存，如有显示列表，如没有则隐藏
        if (!AppSharePreferenceUtils.contains(SearchCircleActivity.this, "CIRCLELOCALHISTORY")) {
            history.setVisibility(View.GONE);
            delete_history.setVisibility(View.GONE);
            history_recycle.setVisibility(View.GONE);
        } else {
            history.setVisibility(View.VISIBLE);
            delete_history.setVisibility(View.VISIBLE);
            history_recycle.setVisibility(View.VISIBLE);
            // Cleared before refilling so reloading on each resume doesn't duplicate entries.
            list.clear();
            HistoryBean historyBean = AppSharePreferenceUtils.getObject(SearchCircleActivity.this, "CIRCLELOCALHISTORY", HistoryBean.class);
            list.addAll(historyBean.getList());
            // The adapter, layout manager and decoration are attached once, since each
            // addItemDecoration call adds another decoration; later calls only notify the adapter
            // that list changed.
            if (searchCircleAdapter == null) {
                searchCircleAdapter = new SearchCircleAdapter(R.layout.item_search_history, list);
                FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
                searchCircleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                        Intent intent = new Intent(SearchCircleActivity.this, SearchCircleResultActivity.class);
                        // The position matches list because the adapter was created over this same
                        // list.
                        intent.putExtra("key", list.get(position));
                        startActivity(intent);
                    }
                });
                history_recycle.addItemDecoration(new RecyclerViewSpacesItemDecoration(stringIntegerHashMap));
                history_recycle.setLayoutManager(flexboxLayoutManager);
                history_recycle.setAdapter(searchCircleAdapter);
            } else {
                searchCircleAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Builds the confirmation dialog on the first call and only shows the cached one afterwards.
     */
    private void ShowDeleteDialog() {
        if (null == dialog) {
            dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
            View dialog_view = LayoutInflater.from(this).inflate(R.layout.dialog_delete_history, null);
            dialog_view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //删除SharedPreference中的搜索记录
                    AppSharePreferenceUtils.remove(SearchCircleActivity.this, "CIRCLELOCALHISTORY");
                    dialog.dismiss();
                    initData();
                }
            });
            dialog_view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(dialog_view);
            Window dialogWindow = dialog.getWindow();
            if (null == dialogWindow) {
                return;
            }
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            // The dialog takes 80% of the screen width, e.g. a 1080 px wide screen gives 864 px;
            // its height follows the content.
            attributes.width = (int) (screenWidth * 0.8);
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Makes the whole dialog window 80% opaque.
            attributes.alpha = 0.8f;
            dialogWindow.setAttributes(attributes);
            // Not cancelable, so the back key and outside touches leave it open; only the sure and
            // cancel buttons dismiss it.
            dialog.setCancelable(false);
            dialog.show();
        } else {
            dialog.show();
        }
    }
}
