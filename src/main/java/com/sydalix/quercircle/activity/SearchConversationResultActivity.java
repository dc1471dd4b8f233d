/*
 * Lists the user's JMessage conversations whose titles contain a search term and opens the chosen
 * one in ChatActivity. The term arrives as the "key" intent extra, and onCreate builds the views
 * before initData runs the first filter. Each new term entered through the keyboard's search
 * action is merged into a deduplicated history stored in shared preferences under
 * "HUIHUALOCALHISTORY", and then initData filters again. The conversation snapshot is fetched into
 * result and reused, while list is the adapter's own backing list, so filtering rewrites it in
 * place.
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

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.ToastUtil;
import com.sydalix.quercircle.adapter.ConversationAdapter;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.CircleItem;
import com.sydalix.quercircle.entity.HistoryBean;
import com.sydalix.quercircle.widgets.RecyclerViewSpacesItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchConversationResultActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ImageView back;
    private EditText search;

    /**
     * Search term, matched as a substring of conversation titles; because contains("") is true, an
     * empty term keeps every conversation.
     */
    private String key = "";
    /**
     * Kept for the life of this activity, so each save adds the stored entries on top of earlier
     * ones and relies on the deduplication pass to collapse them.
     */
    private List<String> history = new ArrayList<>();

    /**
     * Same instance the adapter was built with; initData clears and refills it, and item clicks
     * index into it by adapter position.
     */
    private List<Conversation> list = new ArrayList<>();
    private ConversationAdapter conversationAdapter;

    private BaseResult<List<CircleItem>> circleItemResult;

    /**
     * Conversation snapshot that is fetched only while it is null, so later searches filter the
     * same snapshot and conversations created in the meantime do not appear until the activity is
     * recreated.
     */
    private List<Conversation> result = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // Read before setContentView so that initView can fill the search box with it.
            key = getIntent().getStringExtra("key");
        }catch (Exception e){

        }
        setContentView(R.layout.activity_search_people_result);
        initView();
        initData();
    }

    private void initView() {
        search = findViewById(R.id.search);
        Drawable drawable = getResources().getDrawable(R.mipmap.search);
        int dimension = (int) getResources().getDimension(R.dimen.dp_11);
        drawable.setBounds(0, 0, dimension, dimension);
        search.setCompoundDrawables(drawable, null, null, null);
        search.setText(key);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                if (actionId == EditorInfo.IME_NULL
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard's search action arrives without a KeyEvent; an Enter key
                    // searches on its press.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {

                        // Blank input (after trimming) shows a toast and hides the keyboard
                        // without touching the history or the results.
                        if (search.getText().toString().trim().equals("")) {
                            ToastUtil.shortToast(SearchConversationResultActivity.this, "请输入搜索内容");
                            hideKeyBoard(search);
                            return false;
                        }
                        if (AppSharePreferenceUtils.contains(SearchConversationResultActivity.this, "HUIHUALOCALHISTORY")) {
                            HistoryBean historyBean = AppSharePreferenceUtils.getObject(SearchConversationResultActivity.this, "HUIHUALOCALHISTORY", HistoryBean.class);
                            history.addAll(historyBean.getList());
                            history.add(search.getText().toString().trim());
                            // Keeps the first occurrence of each term and removes later copies,
                            // scanning from the end so removals don't shift indexes still to be
                            // checked. For example, [a,b,a,c,b] becomes [a,b,c,b] at i=0 and
                            // [a,b,c] at i=1, so a repeated term stays in its earlier position
                            // instead of moving to the end.
                            for (int i = 0; i < history.size(); i++) {
                                for (int j = history.size() - 1; j > i; j--) {
                                    if (history.get(j).equals(history.get(i))) {
                                        history.remove(j);
                                    }
                                }
                            }
                            historyBean.setList(history);
                            AppSharePreferenceUtils.setObject(SearchConversationResultActivity.this, "HUIHUALOCALHISTORY", historyBean);

                        } else {
                            // No stored history exists yet, so a new HistoryBean is created around
                            // the in-memory list.
                            history.add(search.getText().toString().trim());
                            HistoryBean historyBean = new HistoryBean();
                            historyBean.setList(history);
                            AppSharePreferenceUtils.setObject(SearchConversationResultActivity.this, "HUIHUALOCALHISTORY", historyBean);
                        }
                        // key changes only after the history is saved, and initData then filters
                        // the cached snapshot with the new key.
                        key = search.getText().toString().trim();
                        hideKeyBoard(search);
                        initData();
                    }
                }
                // false is returned on every path, so the event is never reported as consumed.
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

        conversationAdapter = new ConversationAdapter(R.layout.item_search_conv, list);
        conversationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                Intent intent = new Intent();
                // Group chats pass groupId, single chats pass the user name and app key, and any
                // other conversation type opens ChatActivity with only the title.
                if (pos >= 0) {
                    Conversation conv = list.get(pos);
                    //向intent中传递会话标题
                    intent.putExtra("conv_title", conv.getTitle());
                    if (conv.getType() == ConversationType.group) {
                        intent.putExtra("groupId", ((GroupInfo) conv.getTargetInfo()).getGroupID());
                        intent.setClass(SearchConversationResultActivity.this, ChatActivity.class);
                        startActivity(intent);
                    } else {
                        if (conv.getType() == ConversationType.single) {
                            intent.putExtra("targetId", ((UserInfo) conv.getTargetInfo()).getUserName());
                            intent.putExtra("targetAppKey", conv.getTargetAppKey());
                        }
                        intent.setClass(SearchConversationResultActivity.this, ChatActivity.class);
                        startActivity(intent);
                    }


                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        HashMap<String, Integer> spaceValues = new HashMap<>();
        spaceValues.put("top_decoration", 2);
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(spaceValues));

        recyclerView.setAdapter(conversationAdapter);

    }

    private void initData() {
        showProgressDialog(this);
        list.clear();
        // A null snapshot is fetched again on the next search.
        if (result == null) {
            result = JMessageClient.getConversationList();
        }
        Log.e("搜索","" + (result == null ? 0 : result.size()));
        if (result != null && result.size() > 0) {
            for (Conversation conversation : result) {
                // Case-sensitive substring match: for example, the key "ab" keeps a title "Lab
                // team" but not "AB team".
                if (conversation.getTitle().contains(key)) {
                    list.add(conversation);
                }
            }
            // Notifying the adapter after the loop redraws the view from the rewritten list; the
            // progress dialog shown at the start is dismissed on both branches.
            conversationAdapter.notifyDataSetChanged();
            dismissProgressDialog();
            // An empty filtered list gets the same no-results toast as a null or empty snapshot.
            if (list.size() == 0) {
                ToastUtil.shortToast(SearchConversationResultActivity.this, "未搜索到内容");
            }
            Log.e("搜索2","" + result.size());
        } else {
            dismissProgressDialog();
            ToastUtil.shortToast(SearchConversationResultActivity.this, "未搜索到内容");
        }
    }
}
