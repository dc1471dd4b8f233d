/*
 * Shows one IM conversation and sends text and single-picture messages into it. onCreate registers
 * with EventBus, builds the views, then resolves mConv from the extras. Every later step (a send,
 * an incoming event, a picker result) ends in refresh(), which reloads the whole message list from
 * mConv rather than appending to it. mConv can be null, before the chat-room callback arrives or
 * after entry fails, and each entry point checks for that first. The picture flow runs panel tile,
 * then ImageEvent, then the picker, then onActivityResult, then sendMessage.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.ToastUtil;
import com.sydalix.quercircle.Util.event.ImageEvent;
import com.sydalix.quercircle.adapter.AppsAdapter;
import com.sydalix.quercircle.entity.AppBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Chat screen for one IM conversation. Extras: "targetId"/"targetAppKey" for a single chat,
 * "groupId" (long) for a circle's group, or "conversationType" = ConversationType.chatroom with
 * "chatRoomId" (long) and "chatRoomName" for a topic chat room; "conv_title" is the title.
 */
public class ChatActivity extends BaseActivity {

    private ImageView back, chat_more;
    private TextView title;
    private RecyclerView chat_list;
    private EditText chat_input;
    private Button chat_send;
    private GridView chat_apps;
    private Conversation mConv;
    /**
     * Backing list owned by msgAdapter; refresh() clears and refills it in place so the adapter
     * keeps the same reference.
     */
    private List<Message> messages = new ArrayList<>();
    private BaseQuickAdapter<Message, BaseViewHolder> msgAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // For the ImageEvent of the function panel; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // initView must run before initConversation, which writes into title and calls refresh()
        // on msgAdapter.
        initView();
        initConversation();
    }

    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = findViewById(R.id.title);
        // May be null; initConversation then falls back to the conversation's own title.
        title.setText(getIntent().getStringExtra("conv_title"));
        chat_list = findViewById(R.id.chat_list);
        chat_list.setLayoutManager(new LinearLayoutManager(this));
        msgAdapter = new BaseQuickAdapter<Message, BaseViewHolder>(R.layout.item_chat_message, messages) {
            @Override
            protected void convert(BaseViewHolder helper, Message item) {
                // Sender name takes the nickname first, then the user name; a message without a
                // sender shows an empty name.
                UserInfo from = item.getFromUser();
                String name = from == null ? "" : from.getNickname();
                if (TextUtils.isEmpty(name) && from != null) {
                    name = from.getUserName();
                }
                helper.setText(R.id.msg_name, name);
                // Text and image rows share one layout: only the matching view is shown.
                boolean image = item.getContentType() == ContentType.image;
                helper.setGone(R.id.msg_text, !image);
                helper.setGone(R.id.msg_image, image);
                if (image) {
                    Glide.with(ChatActivity.this).load(new File(((ImageContent) item.getContent()).getLocalPath()))
                            .into((ImageView) helper.getView(R.id.msg_image));
                } else if (item.getContent() instanceof TextContent) {
                    helper.setText(R.id.msg_text, ((TextContent) item.getContent()).getText());
                }
            }
        };
        chat_list.setAdapter(msgAdapter);

        chat_input = findViewById(R.id.chat_input);
        chat_send = findViewById(R.id.chat_send);
        chat_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = chat_input.getText().toString().trim();
                // Blank input, or a conversation not resolved yet (chat room still entering, or
                // entry failed), sends nothing and leaves the typed text in place.
                if (text.equals("") || mConv == null) {
                    return;
                }
                sendMessage(mConv.createSendTextMessage(text));
                // The field is cleared as soon as the message is queued, before the send
                // completes; a failure is reported by the callback in sendMessage.
                chat_input.setText("");
            }
        });

        // Function panel: only the picture entry is offered, the one whose ImageEvent is handled here.
        ArrayList<AppBean> apps = new ArrayList<>();
        apps.add(new AppBean("图片", R.mipmap.add));
        chat_apps = findViewById(R.id.chat_apps);
        chat_apps.setAdapter(new AppsAdapter(this, apps));
        chat_more = findViewById(R.id.chat_more);
        chat_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the panel between shown and GONE, so it takes no layout space when
                // hidden.
                chat_apps.setVisibility(chat_apps.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Finds the conversation named by the extras, creating it when it does not exist yet. A chat
     * room is entered first; its conversation arrives in the callback.
     */
    private void initConversation() {
        Intent intent = getIntent();
        // Identity comparison works because enum constants are singletons; a missing extra gives
        // null and falls through to the group or single path.
        if (intent.getSerializableExtra("conversationType") == ConversationType.chatroom) {
            title.setText(intent.getStringExtra("chatRoomName"));
            // A missing chatRoomId yields 0. mConv is set only when the callback gets code 0;
            // until then the title shows the room name and the list stays empty.
            JMessageClient.enterChatRoom(intent.getLongExtra("chatRoomId", 0), new RequestCallback<Conversation>() {
                @Override
                public void gotResult(int code, String desc, Conversation conversation) {
                    if (code == 0) {
                        mConv = conversation;
                        refresh();
                    } else {
                        Toast.makeText(ChatActivity.this, desc, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Returning here keeps the group and single lookup below from overwriting mConv for a
            // chat room.
            return;
        }
        // 0 is the value for an absent extra, so any nonzero groupId selects a group chat and 0
        // falls through to a single chat with targetId.
        long groupId = intent.getLongExtra("groupId", 0);
        if (groupId != 0) {
            mConv = JMessageClient.getGroupConversation(groupId);
            if (mConv == null) {
                mConv = Conversation.createGroupConversation(groupId);
            }
        } else {
            String targetId = intent.getStringExtra("targetId");
            String appKey = intent.getStringExtra("targetAppKey");
            // An existing local conversation is reused; only when none exists is a new one
            // created.
            mConv = JMessageClient.getSingleConversation(targetId, appKey);
            if (mConv == null) {
                mConv = Conversation.createSingleConversation(targetId, appKey);
            }
        }
        // Guards against both the lookup and the creation returning null.
        if (mConv == null) {
            ToastUtil.shortToast(this, "会话不存在");
            return;
        }
        // The title from the extras wins; the conversation's own title is used only when
        // conv_title was missing or empty.
        if (TextUtils.isEmpty(title.getText())) {
            title.setText(mConv.getTitle());
        }
        refresh();
    }

    /**
     * Shows all messages of the conversation, scrolled to the last one, and marks them read.
     */
    private void refresh() {
        if (mConv == null) {
            return;
        }
        // Full reload: the list is cleared and refilled, so no message is shown twice when
        // refresh() runs twice for one send.
        messages.clear();
        messages.addAll(mConv.getAllMessage());
        msgAdapter.notifyDataSetChanged();
        // Scrolling is skipped on an empty list, where size() - 1 would be -1.
        if (messages.size() > 0) {
            chat_list.scrollToPosition(messages.size() - 1);
        }
        // Showing the list counts as reading it, so each refresh sets the conversation's unread
        // count back to zero.
        mConv.resetUnreadCount();
    }

    private void sendMessage(Message message) {
        // The completion callback is attached before JMessageClient.sendMessage queues the
        // message.
        message.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int code, String desc) {
                if (code != 0) {
                    Toast.makeText(ChatActivity.this, "发送失败：" + desc, Toast.LENGTH_SHORT).show();
                }
                // Refreshes on both success and failure so the row shows the message's final
                // state.
                refresh();
            }
        });
        JMessageClient.sendMessage(message);
        // This immediate refresh shows the outgoing message while it is still sending; the
        // callback refreshes again when the send completes.
        refresh();
    }

    /**
     * IM event (delivered through JMessageClient.registerEventReceiver in BaseActivity): a message
     * for this conversation refreshes the list.
     */
    public void onEventMainThread(MessageEvent event) {
        Message msg = event.getMessage();
        // Both the target type and the target id must match, so events for other conversations are
        // ignored; while mConv is null every event is ignored.
        if (mConv != null && msg.getTargetType() == mConv.getType() && mConv.getTargetId().equals(msg.getTargetID())) {
            refresh();
        }
    }

    /**
     * Function panel entry posted by AppsAdapter: 1 (图片) opens the picker for one picture.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageEvent(ImageEvent event) {
        // Any other flag, for example 2 for camera, only shows a "not supported" toast.
        if (event.getFlag() == 1) {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } else {
            ToastUtil.shortToast(this, "暂不支持该功能");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs mConv; without a conversation the picked picture is dropped without notice.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK && mConv != null) {
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            // Only the first entry is sent; the picker was opened with maxSelectNum(1).
            if (list.size() > 0) {
                try {
                    // The catch handles the FileNotFoundException from createSendImageMessage when
                    // the picked path no longer exists.
                    sendMessage(mConv.createSendImageMessage(new File(list.get(0).getPath())));
                } catch (FileNotFoundException e) {
                    ToastUtil.shortToast(this, "图片不存在");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so EventBus stops delivering to this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
