/*
 * Shows the list of likes the signed-in user has received, fetched from the server, with an
 * empty-state image when nothing comes back. initData sends the cached user's token through
 * Okhttp3Utils.GetUserZan and parses the reply with Gson into a BaseResult of GoodBean. Response
 * handling depends on the code: "1" refills the shared data list on the UI thread for GoodAdapter,
 * and "-1" shows the server's message. "20003" wipes the stored preferences and sends the user to
 * the phone login screen. The list is fetched when the view is created and each time the page
 * becomes visible, and it is emptied when the page is hidden.
 */
package com.sydalix.quercircle.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydalix.quercircle.MyApplication;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.ActManager;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.Util.ToastUtil;
import com.sydalix.quercircle.Util.UrlString;
import com.sydalix.quercircle.activity.CommunityDetailActivity;
import com.sydalix.quercircle.activity.CommunityDetailVideoActivity;
import com.sydalix.quercircle.activity.LoginTelActivity;
import com.sydalix.quercircle.activity.OtherHomeActivity;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.GoodBean;
import com.sydalix.quercircle.entity.UserBean;
import com.sydalix.quercircle.widgets.RoundImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class NotifyGoodFragment extends BaseFragment {

    /**
     * Shared by the network callback and GoodAdapter. It is only cleared and refilled, never
     * replaced, so the adapter keeps the same reference.
     */
    private List<GoodBean> data = new ArrayList<>();
    private RecyclerView rvGoodList;
    private GoodAdapter goodAdapter;
    /**
     * A field so the posted Runnables can read it. A failed parse leaves the previous response
     * here.
     */
    private BaseResult<List<GoodBean>> results;
    private Context mcontext;
    protected boolean isCreated = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_notifygood, null);
        rvGoodList = inflate.findViewById(R.id.rv_goodList);
        null_good=inflate.findViewById(R.id.null_good);
        rvGoodList.setLayoutManager(new LinearLayoutManager(getContext()));


        // The adapter is attached before the request starts, so the posted update always finds
        // goodAdapter set.
        goodAdapter = new GoodAdapter();
        rvGoodList.setAdapter(goodAdapter);
        initData(); //数据请求
        return inflate;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isCreated = true;
    }

    private ImageView null_good;
    /**
     * 数据请求
     */
    private void initData() {

        // The token is read from the login info cached under "USER_INFO" in shared preferences.
        String token = AppSharePreferenceUtils.getObject(MyApplication.context, "USER_INFO", UserBean.class).getToken();
        Okhttp3Utils.GetUserZan(token).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures are only logged, and the list and views keep their current
                // state.
                Log.d("123456", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {


                String res = response.body().string();

                try {
                    // The TypeToken keeps the generic type so each element becomes a GoodBean.
                    // Parse errors are swallowed by the empty catch.
                    results = new Gson().fromJson(res, new TypeToken<BaseResult<List<GoodBean>>>() {
                    }.getType());
                } catch (Exception e) {

                }

                if (results != null) {
                    if (results.getCode().equals("1")) {
                        // getActivity() is null once the fragment is detached, and then the answer
                        // is dropped.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    data.clear();
                                    data.addAll(results.getData());
                                    // An empty array hides the list and shows null_good. Example:
                                    // a size of 0 takes the else branch, and no notify is needed
                                    // because the list is hidden.
                                    if (data.size() > 0) {
                                        rvGoodList.setVisibility(View.VISIBLE);
                                        null_good.setVisibility(View.GONE);
                                        goodAdapter.notifyDataSetChanged();
                                    } else {
                                        rvGoodList.setVisibility(View.GONE);
                                        null_good.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    } else if (results.getCode().equals("-1") && getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Code "-1" shows the server's message as a short toast.
                                ToastUtil.shortToast(getActivity(), results.getMsg());
                            }
                        });
                    } else if (results.getCode().equals("20003") && getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // All stored preferences, including the token, are cleared before
                                // the login screen starts. Then every activity tracked by
                                // ActManager is finished, leaving the new login screen.
                                AppSharePreferenceUtils.clear(getActivity());
                                Intent Login = new Intent(getActivity(), LoginTelActivity.class);
                                startActivity(Login);
                                ActManager.getAppManager().finishAllActivity();
                                Toast.makeText(getActivity(), results.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });


    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The host may call this before onCreateView, when goodAdapter is still null, so each notify
     * is guarded. Showing the page refetches, and hiding it empties data.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            initData();
            if (goodAdapter != null) {
                goodAdapter.notifyDataSetChanged();
            }
        } else {
            // The page starts blank on its next show until the fresh response fills it.
            data.clear();
            if (goodAdapter != null) {
                goodAdapter.notifyDataSetChanged();
            }
        }

        if (!isCreated) {
            return;
        }
    }

    /**
     * Binds each GoodBean to a fabulous_item row from the outer data list.
     */
    public class GoodAdapter extends RecyclerView.Adapter<GoodAdapter.RemakeView> {

        @NonNull
        @Override
        public GoodAdapter.RemakeView onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            return new GoodAdapter.RemakeView(LayoutInflater.from(getContext()).inflate(R.layout.fabulous_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GoodAdapter.RemakeView remakeView, final int position) {


            // DiskCacheStrategy.ALL keeps both the downloaded avatar and its decoded form on disk,
            // so rebinding a row can skip the network.
            Glide.with(getContext()).load(UrlString.head_img + data.get(position).getAvatar()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(remakeView.imageView);
            remakeView.tvTextname.setText(data.get(position).getUsername());
            remakeView.tvContexts.setText(data.get(position).getParent_content());
            remakeView.tvTime.setText(data.get(position).getCreatetime());
            // A type of 1 labels the row as a like on the user's post. Any other value labels it
            // as a like on a comment.
            if(data.get(position).getType()==1){
                remakeView.type.setText("赞了你的动态");
            }else{
                remakeView.type.setText("赞了你的评论");
            }


            // The position is captured at bind time. The profile screen opens with at_uid only
            // when dynamic_type is set.
            remakeView.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (data.get(position).getDynamic_type() != null) {

                        Intent otherHome = new Intent(getActivity(), OtherHomeActivity.class);
                        otherHome.putExtra("user_id", "" + data.get(position).getAt_uid());
                        getActivity().startActivity(otherHome);
                    }
                }
            });


            // A dynamic_type of "0" opens the video detail screen and "1" opens the image detail
            // screen, each passing did as "dynamic_id". Any other value does nothing.
            remakeView.mItemClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (data.get(position).getDynamic_type() != null) {

                        if (data.get(position).getDynamic_type().equals("0")) {
                            Intent video = new Intent(getActivity(), CommunityDetailVideoActivity.class);
                            video.putExtra("dynamic_id", "" + data.get(position).getDid());
                            getActivity().startActivity(video);
                        } else if (data.get(position).getDynamic_type().equals("1")) {
                            Intent img = new Intent(getActivity(), CommunityDetailActivity.class);
                            img.putExtra("dynamic_id", "" + data.get(position).getDid());
                            getActivity().startActivity(img);


                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Follows the shared list, so clearing data and notifying empties the view.
            return data.size();
        }

        /**
         * Caches the row's child views once per inflation, so each bind avoids repeated lookups.
         */
        public class RemakeView extends RecyclerView.ViewHolder {

            private final RoundImageView imageView;
            private final TextView type;
            private final TextView tvTextname;
            private final TextView tvContexts;
            private final TextView tvTime;
            private final ConstraintLayout mItemClick;

            public RemakeView(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
                type = itemView.findViewById(R.id.type);
                tvTextname = itemView.findViewById(R.id.tv_textname);
                tvContexts = itemView.findViewById(R.id.tv_contexts);
                tvTime = itemView.findViewById(R.id.tv_time);
                mItemClick = itemView.findViewById(R.id.mItemClick);
            }
        }
    }
}
