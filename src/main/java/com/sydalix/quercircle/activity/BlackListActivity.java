/*
 * Shows the user's blacklist as a swipeable list and lets each entry be removed with a swipe menu
 * button. onCreate wires the views, then initData fetches the entries over OkHttp and appends them
 * to blackListItems, the list the adapter displays. A tap on the swipe button sends deleteblack
 * and drops the row locally at once; a failed removal calls reload, which clears the list and
 * fetches it again. The network callbacks run off the UI thread, so every adapter refresh and
 * toast is posted through runOnUiThread.
 */
package com.sydalix.quercircle.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.adapter.ExpandedAdapter;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.BlackListItem;
import com.sydalix.quercircle.entity.UserBean;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

@SuppressWarnings("ALL")
public class BlackListActivity extends BaseActivity {

    ////黑名单界面
    private ImageView goback;
    private SwipeRecyclerView recycler;
    private ExpandedAdapter mAdapter;
    /**
     * The adapter is built on this same list, which is only changed in place (addAll, remove,
     * clear) and then followed by a notify call, so the field must not be reassigned.
     */
    private List<BlackListItem> blackListItems = new ArrayList<BlackListItem>();
    /**
     * Written on the OkHttp callback thread and read later inside the posted UI runnables, which
     * is why it is a field rather than a local.
     */
    private BaseResult<List<BlackListItem>> result;
    private BaseResult<List<BlackListItem>> deleteResult;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);
        goback = this.findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition) {

            }
        });

        // Later changes to blackListItems reach the screen only through the notify calls made
        // after each change.
        mAdapter = new ExpandedAdapter(blackListItems);

        // The position argument is ignored, so every row gets the same single right-side item,
        // styled only by its mipmap background.
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                SwipeMenuItem mSwipeMenuItem = new SwipeMenuItem(BlackListActivity.this);
                mSwipeMenuItem.setBackground(R.mipmap.delete_blacklist);
                rightMenu.addMenuItem(mSwipeMenuItem);
            }
        };
        recycler.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                menuBridge.closeMenu();
                showProgressDialog(BlackListActivity.this);
                // The item id is read before the row is removed, while adapterPosition still
                // points at the swiped entry.
                deleteblack(blackListItems.get(adapterPosition).getItem_id());
                // The row leaves the local list at once, without waiting for the server reply. The
                // deleteblack callbacks dismiss the dialog and show the message; a failed removal
                // loads the list again.
                blackListItems.remove(adapterPosition);
                // Must follow the remove so the adapter shifts the rows below up by one instead of
                // redrawing the whole list.
                mAdapter.notifyItemRemoved(adapterPosition);
            }
        });
        // The menu creator is attached before setAdapter, the order SwipeRecyclerView expects.
        recycler.setSwipeMenuCreator(mSwipeMenuCreator);
        recycler.setAdapter(mAdapter);
        // Starts the first load; the list stays empty until the reply arrives.
        initData();
    }
    private void initData() {
        // The stored user object supplies the token sent with each request.
        UserBean userBean = AppSharePreferenceUtils.getObject(BlackListActivity.this, "USER_INFO", UserBean.class);
        final String token = userBean.getToken();
        // The second argument is the constant "2"; this class makes no further paged requests.
        final String page = "2";
        Call call = Okhttp3Utils.GetMyFriends(token, page);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once, on the background thread, before parsing.
                final String res = response.body().string();
                try {
                    // A parse error is swallowed, so result keeps its earlier value, null on the
                    // first load.
                    result = JsonUtils.BlackListResult(res);
                } catch (Exception e) {
                }
                if (result != null) {
                    // Code "1" appends the returned entries; the refresh itself is posted to the
                    // UI thread.
                    if(result.getCode().equals("1")) {
                        blackListItems.addAll(result.getData());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();

                            }
                        });
                    }else if(result.getCode().equals("-1")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(BlackListActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                }
            }
        });
    }

    /**
     * Sends the removal request for one entry. The progress dialog opened by the swipe handler is
     * dismissed when the reply carries code "1" or "-1", cannot be read, or does not come.
     */
    private void deleteblack(String item_id) {
        UserBean userBean = AppSharePreferenceUtils.getObject(BlackListActivity.this, "USER_INFO", UserBean.class);
        final String token = userBean.getToken();
        Call call= Okhttp3Utils.cancelBlankList(token,item_id);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage("网络连接失败");
                reload();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String res = response.body().string();
                try {
                    deleteResult = JsonUtils.BlackListResult(res);
                } catch (Exception e) {
                    // Reset so the else branch runs and a previous delete reply is not reused.
                    deleteResult = null;
                }
                if (deleteResult != null) {
                    if(deleteResult.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(BlackListActivity.this, deleteResult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }else if(deleteResult.getCode().equals("-1")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(BlackListActivity.this, deleteResult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                } else {
                    // An unreadable reply is handled like a network failure: message, then a fresh
                    // load.
                    showMessage("网络连接失败");
                    reload();
                }
            }
        });
    }

    /**
     * From a background thread: the row left the list before its removal failed, so the list is
     * loaded again.
     */
    private void reload() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing first is required because initData appends; for example, with 3 rows
                // left and 4 returned, skipping the clear would show 7.
                blackListItems.clear();
                mAdapter.notifyDataSetChanged();
                initData();
            }
        });
    }
}
