/*
 * Shows a searchable list of schools and opens the topic screen filtered by the school the user
 * taps. onCreate reads the topic id and label from the launching intent, builds the views, then
 * calls initData. initData posts the signed-in user's token and the search box text to the server.
 * Its OkHttp callback parses the reply into School objects and, when the code is "1", swaps them
 * into the shared data list on the UI thread. The adapter reads that list to draw and launch each
 * row.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.SelectSchoolBean;
import com.sydalix.quercircle.entity.UserBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

//表白墙
public class ConfessionwallActivity extends BaseActivity implements View.OnClickListener {
    private EditText etContext;
    /**
     * The callback writes this list only inside runOnUiThread, and the adapter reads it for
     * counting and binding, so both stay on the main thread.
     */
    private List<School> data = new ArrayList<>();
    private ConfessionwallAdapter confessionwallAdapter;
    private RecyclerView rySchoollist;
    private ImageView goback;
    /**
     * Each response overwrites this field; if parsing throws, the value from an earlier response
     * is kept and checked below.
     */
    private BaseResult<List<School>> result;
    private TextView textView2_btn;
    /**
     * Both values are only passed on to CommunityTopicActivity; they stay null when the launching
     * intent lacks the extras, since getStringExtra returns null then.
     */
    private String topic_id, dynamic_label;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //话题ID
        try {
            topic_id = getIntent().getStringExtra("topic_id");
            dynamic_label = getIntent().getStringExtra("dynamic_label");
        } catch (Exception e) {
        }
        setContentView(R.layout.activity_confessionwall);

        // initview must run before initData, because initData reads etContext and notifies
        // confessionwallAdapter.
        initview();
        initData();
    }

    /**
     * Called once from onCreate and again on every search tap; the school filter sent is whatever
     * etContext holds at that moment.
     */
    private void initData() {
        //请求网络
        SelectSchoolBean selectSchoolBean = new SelectSchoolBean();
        // The token comes from the UserBean stored under "USER_INFO" in preferences.
        selectSchoolBean.setToken(AppSharePreferenceUtils.getObject(ConfessionwallActivity.this, "USER_INFO", UserBean.class).getToken());
        selectSchoolBean.setSchool(etContext.getText().toString());
        Okhttp3Utils.GetSchool(selectSchoolBean).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("123456", "onFailure: " + e.getMessage().toString());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse runs on an OkHttp background thread, and the body can be read only
                // once, so it is kept as a string.
                String body = response.body().string();
                try {
                    // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                    // School objects rather than plain maps.
                    result = new Gson().fromJson(body, new TypeToken<BaseResult<List<School>>>() {
                    }.getType());
                } catch (Exception e) {
                    Log.d("", "onResponse:报错了 ");
                }
                if (result != null) {
                    // Only code "1" changes the list; other codes and network failures leave the
                    // current rows as they are.
                    if (result.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing before addAll replaces the rows, so repeated searches
                                // do not pile up earlier results.
                                data.clear();
                                data.addAll(result.getData());
                                confessionwallAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });
    }

    private void initview() {
        goback = findViewById(R.id.imageView2);
        goback.setOnClickListener(this);
        etContext = findViewById(R.id.et_context);
        textView2_btn = findViewById(R.id.textView2_btn);
        textView2_btn.setOnClickListener(this);
        rySchoollist = findViewById(R.id.ry_School_list);
        rySchoollist.setLayoutManager(new LinearLayoutManager(this));
        confessionwallAdapter = new ConfessionwallAdapter();
        rySchoollist.setAdapter(confessionwallAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageView2) {
            finish();
        }
        // Each search tap sends a new request with whatever text is in etContext now.
        if (v.getId() == R.id.textView2_btn) {//搜索
            initData();
        }
    }

    public class ConfessionwallAdapter extends RecyclerView.Adapter<ConfessionwallAdapter.RemakeView> {
        @NonNull
        @Override
        public RemakeView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params and leaves attaching to RecyclerView.
            return new RemakeView(LayoutInflater.from(ConfessionwallActivity.this).inflate(R.layout.school_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RemakeView holder, int position) {
            holder.tvSchoolStr.setText(data.get(position).school_name);
            // Each bind sets a new listener, which replaces the one left on a recycled holder.
            holder.tvSchoolStr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到话题页面，按学校筛选
                    Intent intent = new Intent(ConfessionwallActivity.this, CommunityTopicActivity.class);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("dynamic_label", dynamic_label);//话题名字
                    // "from" is set to "2" so CommunityTopicActivity receives a marker for
                    // launches from this screen.
                    intent.putExtra("from", "2");
                    // Concatenation turns the int id into a string extra, e.g. id 7 becomes "7".
                    intent.putExtra("school_id", data.get(position).getId() + "");
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }


        public class RemakeView extends RecyclerView.ViewHolder {
            private final TextView tvSchoolStr;
            private final ImageView image;

            public RemakeView(@NonNull View itemView) {
                super(itemView);
                tvSchoolStr = itemView.findViewById(R.id.tv_schoolStr);
                image = itemView.findViewById(R.id.image_cn);
            }
        }
    }

    /**
     * Gson fills id and school_name by matching JSON keys to these field names.
     */
    public class School {
        //学校ID
        private int id;
        //学校名字
        private String school_name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSchool_name() {
            return school_name;
        }

        public void setSchool_name(String school_name) {
            this.school_name = school_name;
        }
    }
}
