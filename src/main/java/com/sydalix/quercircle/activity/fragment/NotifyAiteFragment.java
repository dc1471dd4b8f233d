/*
 * Shows the list of "@" mentions for the signed-in user, fetched from the server, with an
 * empty-state image when the list is empty. initData reads the cached user's token and sends it
 * through Okhttp3Utils.GetUserAite. The callback parses the JSON with Gson into a BaseResult and,
 * on the UI thread, refills the shared data list that RemakeAdapter reads by position. A fetch
 * starts when the view is created and again whenever the fragment becomes visible, and becoming
 * hidden empties the list. Tapping a row's avatar or body opens another screen, keyed by the row's
 * ids.
 */
package com.sydalix.quercircle.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydalix.quercircle.MyApplication;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.Util.UrlString;
import com.sydalix.quercircle.activity.CommunityDetailActivity;
import com.sydalix.quercircle.activity.CommunityDetailVideoActivity;
import com.sydalix.quercircle.activity.OtherHomeActivity;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.RemakeBean;
import com.sydalix.quercircle.entity.UserBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class NotifyAiteFragment extends BaseFragment {

    /**
     * The adapter's only source. It is cleared and refilled in place rather than replaced, so the
     * adapter keeps reading the same list object.
     */
    private List<RemakeBean> data = new ArrayList<>();
    private RecyclerView rvAiteList;
    private RemakeAdapter remakeAdapter;
    /**
     * Kept as a field so the Runnables posted to the UI thread can read it. A response that fails
     * to parse leaves the earlier value here.
     */
    private BaseResult<List<RemakeBean>> result;
    private Context mcontext;
    protected boolean isCreated = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root layout params of the XML are not resolved against the
        // container.
        View inflate = inflater.inflate(R.layout.fragment_notifyaite, null);
        rvAiteList = inflate.findViewById(R.id.rv_AiteList);
        null_aite = inflate.findViewById(R.id.null_aite);
        rvAiteList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The request is asynchronous. Its result is posted to the main thread, which is busy in
        // this method, so remakeAdapter is already assigned when the posted Runnable runs.
        initData(); //数据请求
        remakeAdapter = new RemakeAdapter();
        rvAiteList.setAdapter(remakeAdapter); //设置adapter
        return inflate;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isCreated = true;
    }

    private ImageView null_aite;

    /**
     * 数据请求
     */
    private void initData() {

        // The token comes from the login info cached under "USER_INFO" in shared preferences.
        String token = AppSharePreferenceUtils.getObject(MyApplication.context, "USER_INFO", UserBean.class).getToken();

        // enqueue returns at once, and OkHttp calls onFailure or onResponse later on a background
        // thread.
        Okhttp3Utils.GetUserAite(token).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged, and the list and views keep their current
                // state.
                Log.d("123456", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The whole body is read into memory. An IOException here propagates out of
                // onResponse.
                String res = response.body().string();
                try {
                    // The anonymous TypeToken keeps the generic type, so Gson builds RemakeBean
                    // elements rather than plain maps.
                    result = new Gson().fromJson(res, new TypeToken<BaseResult<List<RemakeBean>>>() {
                    }.getType());
                } catch (Exception e) {
                    Log.d("", "onResponse:报错了 ");
                }

                // A fragment left before the answer has no activity to show it in.
                if (result != null && getActivity() != null) {
                    // Code "1" replaces the list, and "-1" shows the server's message. Any other
                    // code is ignored.
                    if (result.getCode().equals("1")) {
                        // Views and the adapter's list may only be touched on the main thread, and
                        // this callback runs on a background thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing and refilling inside one UI-thread Runnable means no
                                // layout pass sees the list half-updated.
                                data.clear();
                                data.addAll(result.getData());
                                // With no items, the list is hidden and null_aite is shown
                                // instead. Example: an empty data array gives a size of 0, so the
                                // else branch runs.
                                if (data.size() > 0) {
                                    rvAiteList.setVisibility(View.VISIBLE);
                                    null_aite.setVisibility(View.GONE);
                                    remakeAdapter.notifyDataSetChanged();
                                } else {
                                    rvAiteList.setVisibility(View.GONE);
                                    null_aite.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                    } else if (result.getCode().equals("-1")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_LONG).show();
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
     * The host calls this when the page is shown or hidden, possibly before onCreateView has run.
     * That is why remakeAdapter is null-checked. Showing the page starts a fresh fetch; the notify
     * right after it redraws whatever is currently in data until the response arrives.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            initData();
            if (remakeAdapter != null) {
                remakeAdapter.notifyDataSetChanged();
            }
        } else {
            // Hiding empties the list, so on the next show the page starts blank until the new
            // response fills it.
            data.clear();
            if (remakeAdapter != null) {
                remakeAdapter.notifyDataSetChanged();
            }
        }

        if (!isCreated) {
            return;
        }
    }

    /**
     * Binds each RemakeBean to a comment_item row, reading the outer fragment's data list by
     * position.
     */
    public class RemakeAdapter extends RecyclerView.Adapter<RemakeAdapter.RemakeView> {

        @NonNull
        @Override
        public RemakeView onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            return new RemakeView(LayoutInflater.from(getContext()).inflate(R.layout.comment_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RemakeView remakeView, final int position) {

            // The avatar URL is UrlString.head_img with the item's relative avatar path appended.
            Glide.with(getContext()).load(UrlString.head_img + data.get(position).getAvatar()).into(remakeView.ivHeadportrait);
            remakeView.tvName.setText(data.get(position).getUsername());


            // The three-character prefix "@我:" is written first, so the colour span over indices 0
            // to 3 covers exactly that prefix. Example: content "hi" becomes "@我:hi", and only the
            // first three characters take the colour.
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("@我:");
            ssb.append(data.get(position).getContent());
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5076b4")), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            remakeView.tvAnswer.setText(ssb);
            remakeView.tvTime.setText(data.get(position).getCreatetime());


            // When pid is "0", the row shows the clView block with the parent image and text.
            // Otherwise it shows only tvContent with the parent text. Both branches set both
            // visibilities because recycled holders keep their state from an earlier binding.
            if (data.get(position).getPid().equals("0")) {
                remakeView.clView.setVisibility(View.VISIBLE);
                remakeView.tvContent.setVisibility(View.GONE);
                Glide.with(getContext()).load(UrlString.head_img + data.get(position).getParent_img()).into(remakeView.ivImage);
                remakeView.tvContext.setText(""+data.get(position).getParent_content());

            } else {
                remakeView.tvContent.setVisibility(View.VISIBLE);
                remakeView.clView.setVisibility(View.GONE);
                remakeView.tvContent.setText(data.get(position).getParent_content());

            }


            // The listener captures the position from bind time and indexes data with it. It opens
            // OtherHomeActivity with at_uid only when dynamic_type is set.
            remakeView.ivHeadportrait.setOnClickListener(new View.OnClickListener() {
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
            // screen, both passing did as "dynamic_id". Any other value does nothing.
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
            // Tied to the shared list, so clearing data and notifying empties the RecyclerView.
            return data.size();
        }

        /**
         * Looks up each child view once per inflated row, so binding does not repeat findViewById.
         */
        public class RemakeView extends RecyclerView.ViewHolder {

            private final TextView tvContent;
            private final TextView tvName;
            private final TextView tvTime;
            private final TextView tvAnswer;
            private final ConstraintLayout clView;
            private final ImageView ivImage;
            private final TextView tvContext;
            private final ImageView ivHeadportrait;
            private final ConstraintLayout mItemClick;

            public RemakeView(@NonNull View itemView) {
                super(itemView);
                tvContent = itemView.findViewById(R.id.tv_content);
                tvName = itemView.findViewById(R.id.tv_name);
                tvTime = itemView.findViewById(R.id.tv_time);
                tvAnswer = itemView.findViewById(R.id.tv_Answer);
                clView = itemView.findViewById(R.id.cl_View);
                ivImage = itemView.findViewById(R.id.iv_image);
                tvContext = itemView.findViewById(R.id.tv_context);
                ivHeadportrait = itemView.findViewById(R.id.iv_Headportrait);
                mItemClick = itemView.findViewById(R.id.mItemClick);
            }
        }
    }


}
