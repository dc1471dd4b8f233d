/*
 * Shows the signed-in user's reply notifications as a vertical list, loaded from the server with
 * the stored user token. onCreateView builds the list and its adapter and starts the first
 * request, and setUserVisibleHint requests again each time the fragment becomes visible and
 * empties the list when it is hidden. The OkHttp callback parses the reply into the shared result
 * field on a background thread. It then posts to the UI thread to refill the shared data list,
 * show a toast, or send the user to login, depending on the reply code. The inner adapter reads
 * that same data list, so each change to it is followed by notifyDataSetChanged or by hiding the
 * list.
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
import com.sydalix.quercircle.entity.RemakeBean;
import com.sydalix.quercircle.entity.UserBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class NotifyRemakeFragment extends BaseFragment{
    private RecyclerView rv_commentList;
    /**
     * Backing list shared by the callback and the adapter; it is cleared and refilled in place, so
     * the adapter keeps reading the same object.
     */
    private List<RemakeBean> data = new ArrayList<>();
    private RemakeAdapter remakeAdapter;
    /**
     * Holds the last parsed reply; if parsing throws, the catch leaves the previous reply here,
     * and that one is acted on again.
     */
    private BaseResult<List<RemakeBean>> result;
    private Context mcontext;
    private ClickInterface clickInterface;
    /**
     * Placeholder image that takes the list's place when a successful reply has no rows.
     */
    private ImageView null_remake;
    //初始化控件
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_* attributes on the layout's root are not
        // applied.
        final View view = inflater.inflate(R.layout.fragment_notifyremake,null);
        rv_commentList = view.findViewById(R.id.rv_commentList);
        null_remake = view.findViewById(R.id.null_remake);
         // 2、设置布局管理器
        rv_commentList.setLayoutManager(new LinearLayoutManager(getContext()));
        //3、设置适配器
        remakeAdapter = new RemakeAdapter();
        rv_commentList.setAdapter(remakeAdapter);
        remakeAdapter.notifyDataSetChanged();
        // A request also starts from setUserVisibleHint(true), so both paths can each send one.
        initData();
        return view;
    }
    /**
     * Set once onCreate has run; read at the end of setUserVisibleHint.
     */
    protected boolean isCreated=false;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }
    //数据请求
    private void initData() {
        // The token comes from the user object saved under "USER_INFO"; enqueue runs the call
        // asynchronously, so the callbacks below arrive off the UI thread.
        Call call = Okhttp3Utils.GetUserComment(AppSharePreferenceUtils.getObject(MyApplication.context,"USER_INFO", UserBean.class).getToken());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {//请求失败方法
                // A failed request is only logged; the list keeps whatever it showed before.
                Log.d("123456", "onFailure: "+e.getMessage());
            }
            // 请求成功回调的方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is read into a string before parsing.
                String json = response.body().string();
                try {
                    // The anonymous TypeToken carries the full generic type, so Gson builds
                    // RemakeBean items rather than plain maps.
                    result = new Gson().fromJson(json,new TypeToken<BaseResult<List<RemakeBean>>>() {
                    }.getType());
                }catch (Exception e){
                    Log.d("", "onResponse:报错了 ");
                }
                // A fragment left before the answer has no activity to show it in.
                if(result!=null && getActivity()!=null){
                    // Code "1" means success: the rows from the reply replace the current list.
                    if(result.getCode().equals("1")){
                    // Views may only be changed on the UI thread, so the update is posted there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            data.clear();
                            data.addAll(result.getData());
                            // An empty reply hides the list and shows the placeholder without
                            // notifying the adapter, since the hidden list is not drawn.
                            if(data.size()>0){
                                rv_commentList.setVisibility(View.VISIBLE);
                                null_remake.setVisibility(View.GONE);
                                remakeAdapter.notifyDataSetChanged();
                            }else{
                                rv_commentList.setVisibility(View.GONE);
                                null_remake.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                        }else if(result.getCode().equals("-1")){
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.shortToast(getActivity(),result.getMsg());
                                    }
                                });
                        }else if(result.getCode().equals("20003")){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppSharePreferenceUtils.remove(getActivity(),"USER_INFO");
                                    Intent intent = new Intent(getActivity(), LoginTelActivity.class);
                                    startActivity(intent);
                                    ActManager.getAppManager().finishAllActivity();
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible reloads from the server; the adapter may still be null if this runs
        // before onCreateView.
        if (isVisibleToUser) {//相当于Fragment的onResume
            initData();
            if(remakeAdapter!=null){
                remakeAdapter.notifyDataSetChanged();
            }
        } else {//相当于Fragment的onPause
            // Hiding empties the list, so the next time it is shown it holds only the fresh reply.
            data.clear();
            if(remakeAdapter!=null){
                remakeAdapter.notifyDataSetChanged();
            }
        }
        if(!isCreated){
            return;
        }
    }

    /**
     * Callback that takes the position of a tapped item.
     */
    public interface ClickInterface{
        void  itemRemakeOnclick(int position);
    }
    //自定义适配器类
    public class RemakeAdapter extends RecyclerView.Adapter<RemakeAdapter.RemakeView> {

        @NonNull
        @Override
        public RemakeView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so RecyclerView can add the row
            // itself with the parent's layout params.
            return new RemakeView(LayoutInflater.from(getContext()).inflate(R.layout.comment_item,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull final RemakeView holder, final int position) {
            // The avatar path from the item is appended to the UrlString.head_img base to form the
            // image URL.
            Glide.with(getContext()).load(UrlString.head_img+data.get(position).getAvatar()).into(holder.ivHeadportrait);
            holder.tvName.setText(data.get(position).getUsername());
            holder.tvAnswer.setText("回复我的："+data.get(position).getContent());
            holder.tvTime.setText(data.get(position).getCreatetime());
            // A pid of "0" shows the parent card with its image and text; any other pid shows a
            // single "我的评论：" line instead. Both visibilities are set every time because rows are
            // recycled.
            if (data.get(position).getPid().equals("0")){
                holder.clView.setVisibility(View.VISIBLE);
                holder.tvContent.setVisibility(View.GONE);
                Glide.with(getContext()).load(UrlString.head_img+data.get(position).getParent_img()).into(holder.ivImage);
                holder.tvContext.setText(data.get(position).getParent_content());
            }else{
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.clView.setVisibility(View.GONE);
                holder.tvContent.setText("我的评论："+data.get(position).getParent_content());
            }
            // Tapping the avatar opens OtherHomeActivity for at_uid, passed as a string, but only
            // when dynamic_type is not null.
            holder.ivHeadportrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(data.get(position).getDynamic_type()!=null){
                        Intent intent = new Intent(getActivity(), OtherHomeActivity.class);
                        intent.putExtra("user_id", data.get(position).getAt_uid()+"");
                        getActivity().startActivity(intent);
                    }
                }
            });
            // Tapping the row opens the video detail for dynamic_type "0" and
            // CommunityDetailActivity for "1", each given did as "dynamic_id"; other values do
            // nothing.
            holder.mItemClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(data.get(position).getDynamic_type()!=null){
                        if(data.get(position).getDynamic_type().equals("0")){
                            Intent intent = new Intent(getActivity(), CommunityDetailVideoActivity.class);
                            intent.putExtra("dynamic_id",""+data.get(position).getDid());
                            getActivity().startActivity(intent);
                        }else if(data.get(position).getDynamic_type().equals("1")){
                            Intent intent = new Intent(getActivity(), CommunityDetailActivity.class);
                            intent.putExtra("dynamic_id",""+data.get(position).getDid());
                            getActivity().startActivity(intent);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Caches the row's child views once, when the holder is created, so binding does no
         * lookups.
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
                tvContent =itemView.findViewById(R.id.tv_content);
                tvName =itemView.findViewById(R.id.tv_name);
                tvTime =itemView.findViewById(R.id.tv_time);
                tvAnswer =itemView.findViewById(R.id.tv_Answer);
                clView =itemView.findViewById(R.id.cl_View);
                ivImage =itemView.findViewById(R.id.iv_image);
                tvContext =itemView.findViewById(R.id.tv_context);
                ivHeadportrait = itemView.findViewById(R.id.iv_Headportrait);
                mItemClick=itemView.findViewById(R.id.mItemClick);
            }
        }

    }
}
