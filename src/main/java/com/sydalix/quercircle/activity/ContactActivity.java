/*
 * Shows the user's friends in an alphabetically indexed list, and either returns the chosen friend
 * to the caller or opens their profile. onCreate reads the optional "from" extra, sets up the
 * IndexableLayout and calls initData. initData requests the friend list with the stored token and
 * parses the reply with JsonUtils.FriendListResult. On code "1" the friends are added to mDatas
 * and a CityAdapter is built and attached on the UI thread. On codes "-1" and "20003" the server
 * message is shown as a toast.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.UserBean;
import com.sydalix.quercircle.indexable.AdapterCCS.CityAdapter;
import com.sydalix.quercircle.indexable.IndexableAdapter;
import com.sydalix.quercircle.indexable.IndexableLayout;
import com.sydalix.quercircle.indexable.lianxiren;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ContactActivity extends BaseActivity {
    /**
     * initData runs once, from onCreate, so this list is filled once and only grows.
     */
    private List<lianxiren.PhoneDto> mDatas = new ArrayList<>();
    private IndexableLayout indexableLayout;
    private BaseResult<List<lianxiren.PhoneDto>> result;
    private ImageView goback;
    /**
     * The field starts as "", but getStringExtra returns null when the extra is absent; the
     * null-safe "2".equals(from) check handles both.
     */
    private String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lianxi);
        goback = findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        try {
            from = getIntent().getStringExtra("from");
        } catch (Exception e) {
        }

        indexableLayout = findViewById(R.id.indexableLayout);
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        indexableLayout.setCompareMode(0);
        initData();
    }

    private void initData() {
        String token = AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken();
        Okhttp3Utils.GetMyFriends(token, "1").enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                try {
                    // Parse errors are swallowed, and result then stays null, so nothing is shown.
                    result = JsonUtils.FriendListResult(body);
                } catch (Exception e) {
                }
                if (result != null) {
                    if (result.getCode().equals("1")) {
                        // The rows are added on the background thread, before the runnable hands
                        // mDatas to the adapter.
                        mDatas.addAll(result.getData());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The adapter is created and attached inside runOnUiThread because
                                // views may only be changed on the main thread.
                                CityAdapter adapter = new CityAdapter(ContactActivity.this);
                                adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<lianxiren.PhoneDto>() {
                                    @Override
                                    public void onItemClick(View v, int originalPosition, int currentPosition, lianxiren.PhoneDto entity) {
                                        // With from "2", this screen works as a picker, for
                                        // example when choosing someone to @-mention.
                                        if ("2".equals(from)) {
                                            Intent intent = new Intent();
                                            //把返回数据存入Intent
                                            intent.putExtra("user_name", entity.getUsername());
                                            intent.putExtra("at_uid", entity.getItem_id());
                                            //设置返回数据
                                            setResult(18, intent);
                                            finish();
                                        } else {
                                            // In any other mode, a tap opens the tapped friend's
                                            // profile page, keyed by user_id.
                                            Intent intent = new Intent(ContactActivity.this, OtherHomeActivity.class);
                                            intent.putExtra("user_id", entity.getUser_id());
                                            startActivity(intent);
                                        }
                                    }
                                });
                                indexableLayout.setAdapter(adapter);
                                adapter.setDatas(mDatas);
                                indexableLayout.setOverlayStyle_Center();
                            }
                        });
                    } else if (result.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The message is read from the result field when the runnable runs
                                // on the UI thread.
                                Toast.makeText(ContactActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (result.getCode().equals("20003")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ContactActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }

}
