/*
 * Hosts the message screen: two tab labels switch one frame between a contacts child fragment and
 * a circle child fragment by hiding and showing them. Two icons open the contact list and the
 * add-contact screens. From onCreateView until onDestroy the fragment is registered with
 * JMessageClient, and onEvent turns contact notifications into local data. Accepted, declined,
 * received and deleted invitations update FriendEntry and FriendRecommendEntry rows and the shared
 * MyApplication.forAddFriend collection of requesters. A received invitation also raises a
 * new-friend counter in preferences, and an accepted one can post an EventBus event for a new
 * conversation.
 */
package com.sydalix.quercircle.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.event.ContactNotifyEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.sydalix.quercircle.MyApplication;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.SharePreferenceManager;
import com.sydalix.quercircle.activity.AddContactActivity;
import com.sydalix.quercircle.activity.ContactActivity;
import com.sydalix.quercircle.database.FriendEntry;
import com.sydalix.quercircle.database.FriendRecommendEntry;
import com.sydalix.quercircle.database.UserEntry;
import com.sydalix.quercircle.entity.Event;
import com.sydalix.quercircle.entity.EventType;
import com.sydalix.quercircle.entity.FriendInvitation;

import org.greenrobot.eventbus.EventBus;

import java.util.Iterator;

public class MessageFragment extends BaseFragment {


    /**
     * Starts as a blank Fragment that is never added, so the first switch has something to hide;
     * afterwards it always holds the fragment last passed to switchFragment.
     */
    private Fragment currentFragment = new Fragment();
    private View people_line, quanzi_line;
    private TextView people, circle;
    private ImageView add_contact, contact;
    /**
     * Both child fragments are created once with this fragment and reused on each tab click, so
     * their state survives switching.
     */
    private MessagePeopleFragment peopleFragment = new MessagePeopleFragment();
    private MessageCircleFragment circleFragment = new MessageCircleFragment();

    /**
     * targetFragment is the fragment to show. The caller must commit the returned transaction.
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        // The transaction uses the activity's fragment manager, so the children are added to
        // R.id.message_frameLayout in the activity's fragment list.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        //先判断是否被add过
        if (!targetFragment.isAdded()) {
            //隐藏当前的fragment，add下一个到Activity中
            if (this.currentFragment != null) {
                transaction.hide(this.currentFragment);
            }
            // The first visit to a fragment adds it, tagged with its class name; later visits only
            // toggle visibility.
            transaction.add(R.id.message_frameLayout, targetFragment, targetFragment.getClass().getName());
        } else {  //隐藏当前的fragment，显示下一个
            // Clicking the tab that is already shown leaves the transaction empty, so committing
            // it changes nothing.
            if (this.currentFragment != targetFragment)
                transaction.hide(this.currentFragment)
                        .show(targetFragment);
        }
        this.currentFragment = targetFragment;
        return transaction;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, null);
        //初始化控件
        initView(view);
        //加载联系人
        switchFragment(peopleFragment).commit();
        // Contact notifications reach onEvent below only while registered.
        JMessageClient.registerEventReceiver(this);

        return view;
    }

    /**
     * Unregistering here pairs with the registration in onCreateView, so events stop once the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        JMessageClient.unRegisterEventReceiver(this);
    }

    private void initView(View view) {
        //联系人与圈子自定义选项卡下划线
        people_line = view.findViewById(R.id.lianxiren_line);
        quanzi_line = view.findViewById(R.id.quanzi_line);
        //联系人
        people = view.findViewById(R.id.people);
        // The selected tab gets its underline, 21sp text and black; the other tab loses its
        // underline and drops to 16sp gray.
        people.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                people_line.setVisibility(View.VISIBLE);
                quanzi_line.setVisibility(View.GONE);
                circle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                circle.setTextColor(getActivity().getResources().getColor(R.color.colorGray));
                people.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                people.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
                //加载联系人
                switchFragment(peopleFragment).commit();
            }
        });

        //圈子
        circle = view.findViewById(R.id.circle);
        circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                people_line.setVisibility(View.GONE);
                quanzi_line.setVisibility(View.VISIBLE);
                circle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                circle.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
                people.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                people.setTextColor(getActivity().getResources().getColor(R.color.colorGray));

                //加载圈子
                switchFragment(circleFragment).commit();
            }
        });

        //通讯录
        contact = view.findViewById(R.id.contact);
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ContactActivity.class);
                intent.putExtra("from", "1");
                startActivity(intent);
            }
        });
        //添加联系人
        add_contact = view.findViewById(R.id.add_contact);
        add_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AddContactActivity.class));
            }
        });
    }

    /**
     * Receives contact notifications from JMessageClient while registered and branches on the
     * event type; notifications of other types are ignored.
     */
    public void onEvent(final ContactNotifyEvent event) {
        final UserEntry user = MyApplication.getUserEntry();
        final String reason = event.getReason();
        final String fromUsername = event.getFromUsername();
        final String fromUserAppKey = event.getfromUserAppKey();
        // Invite accepted: the FriendEntry row is written later, inside the user info callback and
        // only if no row exists yet for this user and app key. The recommendation state and
        // conversation are updated immediately.
        if (event.getType() == ContactNotifyEvent.Type.invite_accepted) {
//            对方发来同意添加好友
            JMessageClient.getUserInfo(fromUsername, fromUserAppKey, new GetUserInfoCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage, UserInfo userInfo) {
                    if (responseCode == 0) {
                        String nickName = userInfo.getNickname();
                        if (TextUtils.isEmpty(nickName)) {
                            nickName = userInfo.getUserName();
                        }
                        if (FriendEntry.getFriend(user, fromUsername, fromUserAppKey) == null) {
                            // The display-name argument is nickName, which falls back to the
                            // username when the nickname is empty, while the nickname argument
                            // stays the raw value.
                            FriendEntry entry = new FriendEntry(userInfo.getUserID(), fromUsername, userInfo.getNotename(), userInfo.getNickname(),
                                    fromUserAppKey, userInfo.getAvatar(), nickName, "", user);
                            entry.save();

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });

                        }
                    }
                }
            });

//            获取该请求对应的FriendRecommend对象
            FriendRecommendEntry entry = FriendRecommendEntry.getEntry(user, fromUsername, fromUserAppKey);
//            设置对象的状态为已同意
            entry.state = FriendInvitation.ACCEPTED.getValue();
//            更新数据库
            entry.save();

//            创建会话并在会话列表中显示
            if (null == JMessageClient.getSingleConversation(fromUsername)) {
                Conversation conversation = Conversation.createSingleConversation(fromUsername);
                EventBus.getDefault().post(new Event.Builder()
                        .setType(EventType.createConversation).setConversation(conversation)
                        .build());
            }
        } else if (event.getType() == ContactNotifyEvent.Type.invite_declined) {
//            对方发送了拒绝好友请求

            MyApplication.forAddFriend.remove(fromUsername);

//            获取该请求对应的FriendRecommend对象
            FriendRecommendEntry entry = FriendRecommendEntry.getEntry(user, fromUsername, fromUserAppKey);
//            设置对象的状态为对方已拒绝
            entry.state = FriendInvitation.BE_REFUSED.getValue();
//            设置对方拒绝理由
            entry.reason = reason;
//            更新数据库
            entry.save();
        } else if (event.getType() == ContactNotifyEvent.Type.invite_received) {
//            收到对方的好友邀请

            if (MyApplication.forAddFriend.size() > 0) {
                Iterator it = MyApplication.forAddFriend.iterator();
                while (it.hasNext()) {
                    if (it.next().toString().equals(fromUsername)) {
                        return;
                    }
                }
                MyApplication.forAddFriend.add(fromUsername);
            } else {
                MyApplication.forAddFriend.add(fromUsername);
            }

            JMessageClient.getUserInfo(fromUsername, fromUserAppKey, new GetUserInfoCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage, UserInfo userInfo) {
                    if (responseCode == 0) {
                        FriendRecommendEntry entry;
                        String nickName = userInfo.getNickname();
                        if (TextUtils.isEmpty(nickName)) {
                            nickName = userInfo.getUserName();
                        }
//            首先在数据库中查询是否有该邀请对来源对象
                        entry = FriendRecommendEntry.getEntry(user,
                                fromUsername, fromUserAppKey);
                        if (null == entry) {
//            如果没有，创建新的FriendRecommend对象
                            if (userInfo.getAvatar() != null) {
                                String filePath = userInfo.getAvatarFile().getPath();
                                entry = new FriendRecommendEntry(userInfo.getUserID(), fromUsername, userInfo.getNotename(), userInfo.getNickname(),
                                        fromUserAppKey, filePath, nickName, reason,
                                        FriendInvitation.INVITED.getValue(), user, 0);
                            } else {
                                entry = new FriendRecommendEntry(userInfo.getUserID(), fromUsername, userInfo.getNotename(), userInfo.getNickname(),
                                        fromUserAppKey, null, fromUsername, reason,
                                        FriendInvitation.INVITED.getValue(), user, 0);
                            }
                        } else {
//            如果已经有该对象，设置状态为已邀请
                            entry.state = FriendInvitation.INVITED.getValue();
//            设置对方的附带信息（verification message）
                            entry.reason = reason;
                        }
//            更新数据库
                        entry.save();

//            新好友邀请数加一
                        SharePreferenceManager.setCachedNewFriendNum(SharePreferenceManager
                                .getCachedNewFriendNum() + 1);

                    }
                }
            });


        } else if (event.getType() == ContactNotifyEvent.Type.contact_deleted) {
//            对方删除了好友

            MyApplication.forAddFriend.remove(fromUsername);

            // Deletes the local friend row, if there is one, for the user who removed this contact.
            FriendEntry entry = FriendEntry.getFriend(user, fromUsername, fromUserAppKey);
//            更新数据库
            if (entry != null) {
                entry.delete();
            }
        }
    }
}
