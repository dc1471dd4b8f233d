/*
 * Shows the feed of posts for one topic label, and lets the user like, share, report or delete
 * posts, open a topic chat room and start a new post. onCreate reads the intent extras and then
 * starts three asynchronous OkHttp requests: the first page of posts, the topic's chat rooms and
 * the report reasons. Their callbacks run off the UI thread and hand list changes back through
 * runOnUiThread. communityItemList is the one list behind the feed adapter: paging appends to it,
 * pull-to-refresh clears it, and like, share, report and delete all address it by index. A
 * CommunityUpdate event on EventBus triggers a full refresh, so the activity registers in onCreate
 * and unregisters in onDestroy.
 */
package com.sydalix.quercircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.enums.ConversationType;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.ActManager;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.adapter.CommunityAdapter;
import com.sydalix.quercircle.adapter.DialogChatRoomAdapter;
import com.sydalix.quercircle.adapter.ReportAdapter;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.ChatRoomBean;
import com.sydalix.quercircle.entity.ChatRoomItem;
import com.sydalix.quercircle.entity.CommunityItem;
import com.sydalix.quercircle.entity.CommunityUpdate;
import com.sydalix.quercircle.entity.ReportBean;
import com.sydalix.quercircle.entity.ReportList;
import com.sydalix.quercircle.entity.UserBean;
import com.sydalix.quercircle.interfaces.ItemClickListener;
import com.sydalix.quercircle.widgets.MenuOtherWindow;
import com.sydalix.quercircle.widgets.MenuOwnerWindow;
import com.sydalix.quercircle.widgets.ReleaseTopicWindow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunityTopicActivity extends BaseActivity {

    private ImageView goback, to_release,community_dialog;
    private RefreshLayout refresh;
    private RecyclerView recycle_community;
    private RecyclerView chat_room_list;
    private CommunityAdapter communityAdapter;
    private DialogChatRoomAdapter chatRoomAdapter;
    private TextView title;
    private Dialog dialog;
    private MenuOwnerWindow menuOwnerWindow;
    private MenuOtherWindow menuOtherWindow;
    private ReleaseTopicWindow releaseWindow;
    private Dialog jubaodialog;
    private Dialog chatRoomdialog;


    /**
     * Index in communityItemList of the post whose overflow menu was opened most recently. The
     * menu windows and dialogs are built once and keep their first listeners, so those listeners
     * read this field when a choice is made instead of capturing a position.
     */
    private int positionitem;
    private List<CommunityItem> communityItemList = new ArrayList<CommunityItem>();
    /**
     * One-based page number sent to GetCommunity. onLoadMore increments it before requesting and
     * onRefresh sets it back to 1.
     */
    private int page=1;
    private String dynamic_label="";
    private String topic_id="";
    private String from="";
    private  String school_id="";
    /**
     * Parsed responses are kept in fields so that the runnables posted to the UI thread can read
     * getMsg after the callback has returned.
     */
    private BaseResult<List<CommunityItem>> communityresult;
    private BaseResult<List<String>> reportResult;
    private BaseResult<List<ChatRoomItem>> result;
    private ReportAdapter reportAdapter;
    private RecyclerView recyclerReport;
    private BaseResult<List<ReportList>> report_list_result;
    /**
     * Chat rooms for topic_id. The chat room dialog adapter gets this same list object, so rooms
     * appended here show up in the dialog without building a new adapter.
     */
    private List<ChatRoomItem> list = new ArrayList<ChatRoomItem>();
    /**
     * Index of the room tapped in the chat room dialog. The sure button opens a chat only when
     * this differs from its starting value 10010, which means a room has been tapped.
     */
    private int chatroom_position = 10010;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
               super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_topic);
        // Registered before any request starts, so a CommunityUpdate posted while this screen
        // exists reaches onMessageEvent.
        EventBus.getDefault().register(this);

        // Any exception while reading the extras is swallowed, and the fields not yet read keep
        // their empty-string defaults. For example, if getStringExtra returns null for from, the
        // equals call throws and neither dynamic_label nor topic_id is read.
        try {
            from=getIntent().getStringExtra("from");
            // school_id is read only when from is "2". showpopwindow forwards it under the same
            // condition.
            if(from.equals("2")){
                school_id=getIntent().getStringExtra("school_id");
            }
            dynamic_label=getIntent().getStringExtra("dynamic_label");
            topic_id=getIntent().getStringExtra("topic_id");
        }catch (Exception e){
        }


        // The extras must be read first because initView puts dynamic_label into the title, and
        // initView must run before initData because initData's callback notifies communityAdapter.
        // The requests started here are independent, so their answers can arrive in any order.
        initView();
        initData();
        initChatRoomList();
        initReportList();
    }

    /** Loads the reasons showJuBaoDialog lists, as CommunityFragment does. */
    private void initReportList() {
        // On a failure or a parse error report_list_result stays null. It is written on the OkHttp
        // thread and read later on the UI thread when a report dialog is opened.
        Okhttp3Utils.GetReportList().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    report_list_result = JsonUtils.ReportList(response.body().string());
                } catch (Exception e) {
                }
            }
        });
    }

    private void initView() {
        goback = findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        refresh = findViewById(R.id.refresh);
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The page advances and finishLoadMore runs at once, before the request answers.
                // The new rows are appended whenever the callback arrives.
                page++;
                initData();
                refresh.finishLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // The list is cleared and the adapter notified before the request, so old rows
                // disappear at once. initData then appends page 1.
                page=1;
                communityItemList.clear();
                communityAdapter .notifyDataSetChanged();
                initData();
                refresh.finishRefresh();
            }
        });
        community_dialog=findViewById(R.id.community_dialog);
        community_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowChatRoomDialog();
            }
        });
        title=findViewById(R.id.title);
        title.setText(dynamic_label);
        to_release = findViewById(R.id.to_release);
        to_release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showpopwindow(view);
            }
        });
        recycle_community = findViewById(R.id.recycle_community);
        // Nested scrolling is turned off, so the list does not pass its scroll on to the refresh
        // container.
        recycle_community.setNestedScrollingEnabled(false);
        communityAdapter = new CommunityAdapter(communityItemList);
        communityAdapter .setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // dynamic_type picks the detail screen: 0 opens the video detail, 1 the single
                // detail and 2 the general detail, and any other value does nothing. initData has
                // already changed type 1 to 2 for posts whose img_list does not hold exactly one
                // image, so only one-image posts reach the single screen.
                if (communityItemList.get(position).getDynamic_type() ==0) {
                    Intent intent=new Intent(CommunityTopicActivity.this, CommunityDetailVideoActivity.class);
                    intent.putExtra("dynamic_id",communityItemList.get(position).getDynamic_id());
                    startActivity(intent);
                }else if(communityItemList.get(position).getDynamic_type() ==1){
                    Intent intent=new Intent(CommunityTopicActivity.this, CommunityDetailSingleActivity.class);
                    intent.putExtra("dynamic_id",communityItemList.get(position).getDynamic_id());
                    startActivity(intent);
                }else if(communityItemList.get(position).getDynamic_type() ==2){
                    Intent intent=new Intent(CommunityTopicActivity.this, CommunityDetailActivity.class);
                    intent.putExtra("dynamic_id",communityItemList.get(position).getDynamic_id());
                    startActivity(intent);
                }
            }
        });
        communityAdapter .setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.photo:
                        Intent in=new Intent(CommunityTopicActivity.this,OtherHomeActivity.class);
                        in.putExtra("user_id",communityItemList.get(position).getUser_id());
                        startActivity(in);
                        break;
                    case R.id.zan:

                        // Both branches send the same Zan request and then change the item locally
                        // without waiting for the server. With ifzan "2" and zan "7", the item
                        // becomes ifzan "1" and zan "8", and a second tap returns it to "2" and
                        // "7". Any other ifzan value leaves the item unchanged, but the row is
                        // still redrawn.
                        if(communityItemList.get(position).getIfzan().equals("2")){
                            Zan(communityItemList.get(position).getDynamic_id());
                            communityItemList.get(position).setIfzan("1");
                            communityItemList.get(position).setZan(""+(Integer.valueOf(communityItemList.get(position).getZan())+1));

                        }else if(communityItemList.get(position).getIfzan().equals("1")){
                            Zan(communityItemList.get(position).getDynamic_id());
                            communityItemList.get(position).setIfzan("2");
                            communityItemList.get(position).setZan(""+(Integer.valueOf(communityItemList.get(position).getZan())-1));
                        }
                        communityAdapter .notifyItemChanged(position);
                        break;
                    default:
                        break;
                }
            }
        });
        communityAdapter .setPointClick(new CommunityAdapter.PointClick() {
            @Override
            public void click(int position) {
                Log.e("位置1",position+"");
                positionitem=position;
                // own "0" opens the menu that offers share and report, and any other value opens
                // the menu that offers share and delete. Each window is created and given its
                // listener only on the first use of that kind.
                if(communityItemList.get(position).getOwn().equals("0")){
                    if (menuOtherWindow == null) {
                        menuOtherWindow = new MenuOtherWindow(CommunityTopicActivity.this);
                        menuOtherWindow.init();
                        menuOtherWindow.setClippingEnabled(false);
                        menuOtherWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                        menuOtherWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                        menuOtherWindow.setOnClick(new ItemClickListener() {
                            @Override
                            public void onclick(View v) {
                                switch (v.getId()){
                                    case R.id.share_weibo:
                                        share(positionitem,SHARE_MEDIA.SINA);
                                        break;
                                    case R.id.share_pengyouquan:
                                        share(positionitem,SHARE_MEDIA.WEIXIN_CIRCLE);
                                        break;
                                    case R.id.share_qqzone:
                                        share(positionitem,SHARE_MEDIA.QZONE);
                                        break;
                                    case R.id.share_wechat:
                                        share(positionitem,SHARE_MEDIA.WEIXIN);break;
                                    case R.id.share_qq:
                                        share(positionitem,SHARE_MEDIA.QQ);
                                        break;
                                    case R.id.jubao:
                                        showJuBaoDialog(positionitem);
                                        break;
                                }
                            }
                        });
                        // Both menus are anchored to the back button view; their height was set to
                        // MATCH_PARENT above.
                        menuOtherWindow.showMenuWindow(goback);
                    }else {
                        menuOtherWindow.showMenuWindow(goback);
                    }
                }else {
                    if (menuOwnerWindow == null) {
                        menuOwnerWindow = new MenuOwnerWindow(CommunityTopicActivity.this);
                        menuOwnerWindow.init();
                        menuOwnerWindow.setClippingEnabled(false);
                        menuOwnerWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                        menuOwnerWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                        menuOwnerWindow.setOnClick(new ItemClickListener() {
                            @Override
                            public void onclick(View v) {
                                switch (v.getId()){
                                    case R.id.share_weibo:
                                        share(positionitem,SHARE_MEDIA.SINA);
                                        break;
                                    case R.id.share_pengyouquan:
                                        share(positionitem,SHARE_MEDIA.WEIXIN_CIRCLE);
                                        break;
                                    case R.id.share_qqzone:
                                        share(positionitem,SHARE_MEDIA.QZONE);
                                        break;
                                    case R.id.share_wechat:
                                        share(positionitem,SHARE_MEDIA.WEIXIN);break;
                                    case R.id.share_qq:
                                        share(positionitem,SHARE_MEDIA.QQ);
                                        break;
                                    case R.id.shanchuquanzi:
                                        Log.e("位置2",positionitem+"");

                                        ShowDeleteDialog(positionitem);
                                        break;
                                }
                            }
                        });
                        menuOwnerWindow.showMenuWindow(goback);
                    }else {
                        menuOwnerWindow.showMenuWindow(goback);
                    }
                }
            }
        });

        // notifyDataSetChanged here draws whatever the list holds; in practice it is empty until
        // the first initData callback.
        recycle_community.setLayoutManager(new LinearLayoutManager(this));
        recycle_community.setAdapter(communityAdapter);
        communityAdapter .notifyDataSetChanged();
    }





    /**
     * The release window is built on first use and then reused. Both choices pass on from,
     * dynamic_label (as label) and, when from is "2", school_id, so the new post goes to the same
     * label and school this screen shows.
     */
    private void showpopwindow(View view) {
        if (releaseWindow == null) {
            releaseWindow = new ReleaseTopicWindow(this);
            releaseWindow.init();
            releaseWindow.setClippingEnabled(false);
            releaseWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            releaseWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            releaseWindow.setOnClick(new ItemClickListener() {
                @Override
                public void onclick(View v) {
                    switch (v.getId()) {
                        case R.id.send_zhaopian :
                            Intent intent1 =new Intent(CommunityTopicActivity.this, ReleasePicActivity.class);
                            intent1.putExtra("from",from);
                            if(from.equals("2")){
                                intent1.putExtra("school_id",school_id);
                            }
                            intent1.putExtra("label",dynamic_label);

                            startActivity(intent1);
                            break;
                        case R.id.send_shipin :
                            Intent intent =new Intent(CommunityTopicActivity.this, ReleaseVideoActivity.class);
                            intent.putExtra("from",from);
                            if(from.equals("2")){
                                intent.putExtra("school_id",school_id);
                            }
                            intent.putExtra("label",dynamic_label);

                            startActivity(intent);
                            break;
                    }
                }
            });
        }
        releaseWindow.showMenuWindow(view);
    }


    /**
     * Requests page `page` of posts for dynamic_label and school_id, and appends the results to
     * communityItemList. The callback runs on the OkHttp thread, so the items are appended and the
     * adapter notified on the UI thread. Network failures are ignored.
     */
    private void initData() {
        // The token is read from the stored USER_INFO object on each call. The page is sent as a
        // string, and the fifth and sixth arguments are always "0" and "".
        Okhttp3Utils.GetCommunity(AppSharePreferenceUtils.getObject(this,"USER_INFO", UserBean.class).getToken(), page+"",dynamic_label,school_id,"0","").enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read once on the callback thread. If parsing throws, communityresult
                // becomes null and nothing is shown.
                String string = response.body().string();
                try {
                    communityresult = JsonUtils.GetCommunityResult(string);
                } catch (Exception e) {
                    communityresult = null;
                }
                if(communityresult!=null) {
                    if (communityresult.getCode().equals("1")) {

                        // Normalises types before the UI sees them. A type-1 post keeps type 1
                        // only when it has exactly one image; with zero images or with three, it
                        // becomes type 2.
                        for (int i = 0; i < communityresult.getData().size(); i++) {
                            if (communityresult.getData().get(i).getDynamic_type() ==1) {
                                if(communityresult.getData().get(i).getImg_list().size()==0||communityresult.getData().get(i).getImg_list().size()>1){
                                    communityresult.getData().get(i).setDynamic_type(2);
                                }
                            }
                        }
                        // The data is held in a final local, so the runnable appends this
                        // response's items even if a later callback has replaced communityresult
                        // by the time it runs.
                        final List<CommunityItem> data = communityresult.getData();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                communityItemList.addAll(data);
                                communityAdapter .notifyDataSetChanged();
                            }
                        });
                    } else if (communityresult.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Toast.makeText(CommunityTopicActivity.this, communityresult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                }
            }
        });

    }

    /**
     * The same request serves both like and unlike. Only code "-1" has a visible effect, a toast,
     * and the local count the caller changed is left as it is.
     */
    private void Zan(final String did) {
        Okhttp3Utils.DoZan(did, AppSharePreferenceUtils.getObject(this,"USER_INFO", UserBean.class).getToken()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call,final  Response response) throws IOException {
                String string = response.body().string();

                final BaseResult result=JsonUtils.EditResult(string);
                if(result!=null){
                    if(result.getCode().equals("1")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }else if(result.getCode().equals("-1")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CommunityTopicActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * Loads the chat rooms for topic_id into list, which the chat room dialog adapter shares by
     * reference. The progress dialog is dismissed on codes "1" and "-1" and on a network failure.
     */
    private void initChatRoomList() {
        // The progress dialog is shown before the request is queued, so it covers the wait for the
        // room list.
        showProgressDialog(this);
        ChatRoomBean bean = new ChatRoomBean();
        bean.setTopic_id(topic_id);
        bean.setToken(AppSharePreferenceUtils.getObject(this,"USER_INFO", UserBean.class).getToken());
        Okhttp3Utils.GetChatRoomList(bean).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage("网络连接失败");
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String string = response.body().string();
                try {
                    result = JsonUtils.GetChatRoomResult(string);
                } catch (Exception e) {
                }
                if(result!=null) {
                    if (result.getCode().equals("1")) {
                        if (result.getData() != null) {
                            // Rooms are appended to the shared list rather than replacing it. A
                            // dialog that is already built picks them up when it is next opened,
                            // because that path calls notifyDataSetChanged.
                            list.addAll(result.getData());
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                            }
                        });
                    } else if (result.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CommunityTopicActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                }
            }
        });
    }
    /**
     * The dialog and adapter are built on the first tap. Later taps show the same dialog again and
     * redraw it, so rooms or selections that changed in between appear.
     */
    private void ShowChatRoomDialog() {
        if (null == chatRoomdialog) {
            chatRoomAdapter = new DialogChatRoomAdapter(R.layout.item_topic_chat_room, list);
            chatRoomdialog = new Dialog(this, R.style.ActionSheetDialogStyle);
            final View view = LayoutInflater.from(this).inflate(R.layout.dialog_chat_room_list, null);
            chatRoomdialog.setContentView(view);
            chat_room_list = view.findViewById(R.id.chat_room_list);

            chatRoomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Every room is cleared before the tapped one is marked, so at most one room
                    // has isSelect "1". chatroom_position keeps that index for the sure button.
                    for (int j=0;j<list.size();j++){
                        list.get(j).setIsSelect("0");
                    }
                    list.get(position).setIsSelect("1");
                    chatroom_position = position;
                    chatRoomAdapter.notifyDataSetChanged();
                }
            });

            TextView title = view.findViewById(R.id.title);
            title.setText(dynamic_label);
            view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chatRoomdialog.dismiss();
                    // The dialog is closed first, then a chat opens only if a room was picked.
                    // im_chatroom_id goes through Long.parseLong, so an id that is not numeric
                    // throws NumberFormatException here.
                    if (chatroom_position!=10010) {
                        Intent intent = new Intent(CommunityTopicActivity.this, ChatActivity.class);
                        intent.putExtra("conversationType", ConversationType.chatroom);
                        intent.putExtra("chatRoomId", Long.parseLong(list.get(chatroom_position).getIm_chatroom_id()));
                        intent.putExtra("chatRoomName", list.get(chatroom_position).getChatroom_name());
                        startActivity(intent);
                    }
                }
            });
            // Rooms are laid out three to a row.
            chat_room_list.setLayoutManager(new GridLayoutManager(this, 3));
            chat_room_list.setAdapter(chatRoomAdapter);

            Window window = chatRoomdialog.getWindow();
            // If the dialog has no window, the method returns before show. The dialog stays built
            // but is not displayed on this tap, and the next tap takes the reshow branch.
            if (window == null) {
                return;
            }
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);

            chatRoomdialog.setCanceledOnTouchOutside(true);
            chatRoomdialog.show();
        } else {
            chatRoomdialog.show();
            chatRoomAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Runs on the main thread because of the subscription mode. autoRefresh triggers the onRefresh
     * listener, which resets to page 1, clears the list and reloads it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommunityUpdate info){
        refresh.autoRefresh();
    }
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * One listener shared by every share call. On success it also sends the sign request before
     * the toast, and the error toast appends the throwable's message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            sign();
            Toast.makeText(CommunityTopicActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(CommunityTopicActivity.this, "分享失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(CommunityTopicActivity.this, "分享取消", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Shares a web link built from the post id at position, with the packaged share_logo image as
     * thumbnail and a fixed title and description. The outcome is reported through shareListener.
     */
    private void share(int position,SHARE_MEDIA share_media){
        UMImage image = new UMImage(this, R.mipmap.share_logo);//资源文件
        UMWeb web = new UMWeb("http://app.circle-share.example/web/dynamicDetails.html?did="+communityItemList.get(position).getDynamic_id());
        web.setTitle("QUER圈圈儿");//标题
        web.setThumb(image);  //缩略图
        web.setDescription("QUER圈圈儿");//描述
        new ShareAction(this).withMedia(web)
                .setPlatform(share_media)
                .setCallback(shareListener)
                .share();
    }
    /**
     * Both the request and the later removal act on positionitem, the post whose menu was opened
     * last, and read its value at the moment each step runs.
     */
    public void deleteDynamic(int position){
        Log.e("位置4",position+"");

        Okhttp3Utils.DeleteDynamic(communityItemList.get(positionitem).getDynamic_id(), AppSharePreferenceUtils.getObject(this,"USER_INFO",com.sydalix.quercircle.entity.UserBean.class).getToken()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                String string = response.body().string();
                final BaseResult result= JsonUtils.EditResult(string);

                if(result!=null){
                    if(result.getCode().equals("1")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("位置5",positionitem+"");

                                // The removal is announced, the entry is taken out, and then every
                                // remaining row from index 0 is rebound so each row shows the item
                                // now at its index.
                                communityAdapter.notifyItemRemoved(positionitem);
                                communityItemList.remove(positionitem);
                                communityAdapter.notifyItemRangeChanged(0,communityItemList.size());
                            }
                        });
                    }else if(result.getCode().equals("-1")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CommunityTopicActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }else if(result.getCode().equals("20003")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppSharePreferenceUtils.clear(CommunityTopicActivity.this);
                                Intent intent=new Intent(CommunityTopicActivity.this, LoginTelActivity.class);
                                startActivity(intent);
                                ActManager.getAppManager().finishAllActivity();
                                Toast.makeText(CommunityTopicActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * Built once. The sure button reads positionitem when it is clicked, so opening the dialog
     * again for another post deletes that post, even though the listener was attached the first
     * time.
     */
    private void ShowDeleteDialog(final int position) {

        if (null == dialog) {
            dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
            final View view = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_delete_history, null);
            view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    deleteDynamic(positionitem);
                    Log.e("位置3",positionitem+"");
                }
            });
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            TextView text = view.findViewById(R.id.title);
            text.setText("确认删除吗?");
            dialog.setContentView(view);

            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }

            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            // The width is 80% of the screen width; a 1080 px wide screen gives 864 px. An alpha
            // of 0.8 makes the whole dialog window slightly see-through.
            DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕尺寸,密度等信息
            layoutParams.width =(int)(d.widthPixels * 0.8);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.alpha = 0.8f;

            window.setAttributes(layoutParams);

            // Not cancelable, so the back key does not close it; only the sure and cancel buttons
            // do.
            dialog.setCancelable(false);
            dialog.show();
        } else {
            dialog.show();
        }
    }
    /**
     * Sends the token with the fixed type "6" and does not use the answer. The body is read only
     * to consume it, which also closes it.
     */
    private void sign(){
        Okhttp3Utils.Sign(AppSharePreferenceUtils.getObject(this,"USER_INFO",com.sydalix.quercircle.entity.UserBean.class).getToken(),"6").enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                response.body().string();
            }
        });
    }
    /**
     * Built once and reused. Choosing a reason closes the dialog and submits a report on the post
     * at positionitem (the menu opened last), carrying that reason's name.
     */
    private void showJuBaoDialog(final int index) {
        // Until initReportList has a parsed answer there are no reasons to offer.
        if (report_list_result == null) {
            Toast.makeText(this, "网络连接失败", Toast.LENGTH_LONG).show();
            return;
        }
        if (null==jubaodialog) {
            jubaodialog = new Dialog(this, R.style.ActionSheetDialogStyle);
            // The adapter keeps the data list from the report_list_result present when the dialog
            // is first opened.
            reportAdapter = new ReportAdapter(R.layout.item_report, report_list_result.getData());
            final View view = LayoutInflater.from(this).inflate(R.layout.dialog_jubao, null);
            recyclerReport=view.findViewById(R.id.recycle);
            reportAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    jubaodialog.dismiss();
                    // The report has type "2", the tapped reason's name, the post owner's uid as
                    // reportee and the post id as rid. Both the owner and the post are taken from
                    // positionitem.
                    ReportBean bean=new ReportBean();
                    bean.setToken(AppSharePreferenceUtils.getObject(CommunityTopicActivity.this, "USER_INFO", UserBean.class).getToken());
                    bean.setType("2");
                    bean.setReason(report_list_result.getData().get(position).getReport_set_name());
                    bean.setReportee_uid(communityItemList.get(positionitem).getUid());
                    bean.setRid(communityItemList.get(positionitem).getDynamic_id());
                    JuBao(bean);
                }
            });
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jubaodialog.dismiss();
                }
            });
            recyclerReport.setLayoutManager(new LinearLayoutManager(this));
            recyclerReport.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            recyclerReport.setAdapter(reportAdapter);
            jubaodialog.setContentView(view);

            Window window = jubaodialog.getWindow();
            if (window == null) {
                return;
            }

            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            jubaodialog.setCanceledOnTouchOutside(true);
            jubaodialog.show();
        } else {
            jubaodialog.show();
        }
    }
    /**
     * Codes "1" and "-1" both show the server message. Code 20003 removes only USER_INFO
     * (deleteDynamic clears every preference), sends the user to phone login, calls
     * finishAllActivity and shows a fixed message.
     */
    private void JuBao(ReportBean bean) {
        Okhttp3Utils.Report(bean).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String string = response.body().string();
                try {
                    // A body that fails to parse sets reportResult to null, so no toast appears.
                    reportResult = JsonUtils.EditResult(string);
                } catch (Exception e) {
                    reportResult = null;
                }
                if(reportResult!=null) {
                    if (reportResult.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CommunityTopicActivity.this, reportResult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (reportResult.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CommunityTopicActivity.this, reportResult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }  else if (reportResult.getCode().equals("20003")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppSharePreferenceUtils.remove(CommunityTopicActivity.this, "USER_INFO");
                                Intent intent = new Intent(CommunityTopicActivity.this, LoginTelActivity.class);
                                startActivity(intent);
                                ActManager.getAppManager().finishAllActivity();
                                Toast.makeText(CommunityTopicActivity.this, "登陆过期，请重新登录", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }


}
