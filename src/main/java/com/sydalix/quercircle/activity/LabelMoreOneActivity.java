/*
 * Shows every category in a five-column grid and opens LabelMoreActivity for the tapped one.
 * onCreate builds the grid around the empty list, then initData fetches the categories once. On
 * success, the items are appended to list and the adapter is notified on the UI thread. A tap
 * passes the item's id and name as the "diamond_id" and "title" extras, the names
 * LabelMoreActivity reads.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.adapter.LabelMoreOneAdapter;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.DiamondItem;
import com.sydalix.quercircle.widgets.RecyclerViewSpacesItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class LabelMoreOneActivity extends BaseActivity{
    private RecyclerView recycle;
    private LabelMoreOneAdapter labelMoreOneAdapter;
    private List<DiamondItem> list = new ArrayList<>();
    private BaseResult<List<DiamondItem>> result;
    private HashMap<String,Integer> stringIntegerHashMap = new HashMap<>();
    private ImageView goback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_more_one);

        initView();
        initData();
    }

    private void initView() {
        recycle = findViewById(R.id.recycle);
        goback = findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The adapter is given the same list object that initData fills, so notifying it is enough
        // to show new items.
        labelMoreOneAdapter = new LabelMoreOneAdapter(R.layout.item_label_more_one,list);
        labelMoreOneAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(LabelMoreOneActivity.this,LabelMoreActivity.class);
                // These extra names must match the keys LabelMoreActivity reads in its onCreate.
                intent.putExtra("diamond_id",list.get(position).getDiamond_id());
                intent.putExtra("title",list.get(position).getDiamond_name());
                startActivity(intent);
            }
        });
        // Five items fill each row.
        recycle.setLayoutManager(new GridLayoutManager(this, 5));
        stringIntegerHashMap.put("bottom_decoration",8);
        recycle.addItemDecoration(new RecyclerViewSpacesItemDecoration(stringIntegerHashMap));
        recycle.setAdapter(labelMoreOneAdapter);
    }

    private void initData() {
        Okhttp3Utils.GetJinGang().enqueue(new Callback() {
            // A network failure is ignored, so the grid simply stays empty.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                try {
                    // A parse error is swallowed and leaves result null, so nothing is shown.
                    result = JsonUtils.GetJinGangResult(json);
                } catch (Exception e) {
                }
                if (result != null) {
                    // 请求成功
                    if (result.getCode().equals("1")) {
                        // The items are added here on the network thread, and only the adapter
                        // notification is posted to the UI thread.
                        list.addAll(result.getData());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                labelMoreOneAdapter.notifyDataSetChanged();
                            }
                        });
                    } else if (result.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LabelMoreOneActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }
}
