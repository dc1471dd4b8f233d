/*
 * Builds the chat side of the message page: a search entry and a four-tab ViewPager whose first
 * page shows the IM conversation list. The RecyclerView and its adapter are owned by this
 * fragment, and the inner ChatPage only lends that view to the pager. refresh reloads the
 * conversations from JMessageClient and then fetches the server's notice total. It runs on resume,
 * when the fragment is shown again, and on every IM MessageEvent, so the list and the unread badge
 * are updated together.
 */
package com.sydalix.quercircle.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.activity.ChatActivity;
import com.sydalix.quercircle.activity.SearchConversationActivity;
import com.sydalix.quercircle.adapter.ConversationAdapter;
import com.sydalix.quercircle.adapter.ViewPagerAdapter;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.MessageCount;
import com.sydalix.quercircle.entity.Redpoint;
import com.sydalix.quercircle.entity.UserBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * The 联系人 tab of the message page: a search row and the pages 聊天 (IM conversations), @我, 赞
 * and 评论. Each refresh also posts the unread count (IM plus the server's notices) as
 * MessageCount and stores the server part under "REDPOINT".
 */
public class MessagePeopleFragment extends BaseFragment {

    /**
     * Titles are set by index after setupWithViewPager, so their order must match the order the
     * pages are added.
     */
    private static final String[] TITLES = {"聊天", "@我", "赞", "评论"};
    private RecyclerView conversation_list;
    private ConversationAdapter conversationAdapter;
    /**
     * The adapter holds this same list object; refresh clears and refills it in place so the
     * adapter sees the new items.
     */
    private List<Conversation> conversations = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // IM events (new messages) reach onEventMainThread below.
        JMessageClient.registerEventReceiver(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_people, null);
        view.findViewById(R.id.search_conversation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchConversationActivity.class));
            }
        });

        // The list is built in code and kept on the parent, so ChatPage can attach it again
        // whenever the pager re-creates that page.
        conversation_list = new RecyclerView(getActivity());
        conversation_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        conversationAdapter = new ConversationAdapter(R.layout.item_conversation, conversations);
        conversationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                // pos indexes the shared conversations list, which matches the adapter's data.
                Conversation conv = conversations.get(pos);
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("conv_title", conv.getTitle());
                // Group and chatroom ids are parsed from the target id string as long; single
                // chats pass the target id and app key as strings.
                if (conv.getType() == ConversationType.group) {
                    intent.putExtra("groupId", Long.parseLong(conv.getTargetId()));
                } else if (conv.getType() == ConversationType.chatroom) {
                    intent.putExtra("conversationType", ConversationType.chatroom);
                    intent.putExtra("chatRoomId", Long.parseLong(conv.getTargetId()));
                    intent.putExtra("chatRoomName", conv.getTitle());
                } else {
                    intent.putExtra("targetId", conv.getTargetId());
                    intent.putExtra("targetAppKey", conv.getTargetAppKey());
                }
                startActivity(intent);
            }
        });
        conversation_list.setAdapter(conversationAdapter);

        List<Fragment> pages = new ArrayList<>();
        pages.add(new ChatPage());
        pages.add(new NotifyAiteFragment());
        pages.add(new NotifyGoodFragment());
        pages.add(new NotifyRemakeFragment());
        ViewPager pager = view.findViewById(R.id.notify_pager);
        // The child fragment manager makes each page a child of this fragment, which is what lets
        // ChatPage reach this instance through getParentFragment.
        pager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), pages));
        TabLayout tabs = view.findViewById(R.id.notify_tabs);
        tabs.setupWithViewPager(pager);
        // Four pages and four titles, so each index has a tab.
        for (int i = 0; i < TITLES.length; i++) {
            tabs.getTabAt(i).setText(TITLES[i]);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume covers returning from ChatActivity or the search screen.
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing this fragment again after a hide/show switch refreshes it; hiding does nothing.
        if (!hidden) {
            refresh();
        }
    }

    /**
     * IM event: a new message updates the list and the unread count.
     */
    public void onEventMainThread(MessageEvent event) {
        // Called for the receiver registered in onCreate; every incoming message reloads the whole
        // list.
        refresh();
    }

    private void refresh() {
        // The adapter is null until onCreateView runs, so an early resume or IM event returns
        // without touching the list.
        if (conversationAdapter == null) {
            return;
        }
        // A null conversation list is treated as empty.
        List<Conversation> all = JMessageClient.getConversationList();
        conversations.clear();
        if (all != null) {
            conversations.addAll(all);
        }
        conversationAdapter.notifyDataSetChanged();
        // The count request follows every list reload.
        loadUnreadCount();
    }

    /**
     * Asks the server for its unread notices (data.total_num of user/msgList), stores that number
     * under "REDPOINT" and posts MessageCount with the IM unread count added. Without an answer
     * only the IM count is posted.
     */
    private void loadUnreadCount() {
        // With no stored user, no request is made and no MessageCount is posted.
        UserBean user = AppSharePreferenceUtils.getObject(mActivity, "USER_INFO", UserBean.class);
        if (user == null) {
            return;
        }
        Okhttp3Utils.MsgList(user.getToken()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // If the request fails, the IM unread count is still posted on its own.
                EventBus.getDefault().post(new MessageCount(JMessageClient.getAllUnReadMsgCount()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                // num stays 0 unless the code is "1" and total_num parses; for example total_num
                // "3" with 5 unread IM messages posts MessageCount(8).
                int num = 0;
                try {
                    BaseResult<Map<String, String>> result = new Gson().fromJson(body,
                            new TypeToken<BaseResult<Map<String, String>>>() {
                            }.getType());
                    if (result.getCode().equals("1")) {
                        num = Integer.parseInt(result.getData().get("total_num"));
                    }
                } catch (Exception e) {
                }
                Redpoint redpoint = new Redpoint();
                redpoint.setNum(num);
                // Stored even when it is 0, which overwrites any earlier value.
                AppSharePreferenceUtils.setObject(mActivity, "REDPOINT", redpoint);
                EventBus.getDefault().post(new MessageCount(JMessageClient.getAllUnReadMsgCount() + num));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JMessageClient.unRegisterEventReceiver(this);
    }

    /**
     * First page: shows the parent's conversation list (taken out of its old page view when the
     * page is re-created).
     */
    public static class ChatPage extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The cast relies on the pager using the child fragment manager; a view can have only
            // one parent, so the list is detached from an old page first.
            RecyclerView list = ((MessagePeopleFragment) getParentFragment()).conversation_list;
            if (list.getParent() != null) {
                ((ViewGroup) list.getParent()).removeView(list);
            }
            return list;
        }
    }
}
