// Stand-in for JMessage IM (not served by any registry here), a small in-process IM written for this app: one user's conversation with a user, a group or a chat room (kept by ImServer).
package cn.jpush.im.android.api.model;

import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.ImServer;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageStatus;

public class Conversation {
    private final String owner, targetId;
    private final ConversationType type;
    private final long created = System.currentTimeMillis();
    private final List<Message> messages = new ArrayList<>();
    private int unread;

    public Conversation(String owner, ConversationType type, String targetId) {
        this.owner = owner;
        this.type = type;
        this.targetId = targetId;
    }

    public static Conversation createSingleConversation(String username) {
        return ImServer.conversation(ConversationType.single, username, true);
    }

    /**
     * The appKey argument is ignored in this stub, unlike JMessage, which uses it to address a
     * user of another app.
     */
    public static Conversation createSingleConversation(String username, String appKey) {
        return createSingleConversation(username);
    }

    public static Conversation createGroupConversation(long groupId) {
        return ImServer.conversation(ConversationType.group, String.valueOf(groupId), true);
    }

    public String getOwner() { return owner; }
    public ConversationType getType() { return type; }
    public String getTargetId() { return targetId; }
    /**
     * Gives the fixed ImServer.APP_KEY in this stub for every conversation, whereas JMessage
     * reports the app key of the target.
     */
    public String getTargetAppKey() { return ImServer.APP_KEY; }

    /** UserInfo for a single conversation, GroupInfo for a group one, null for a chat room. */
    public Object getTargetInfo() {
        if (type == ConversationType.single) {
            UserInfo u = ImServer.user(targetId);
            return u == null ? null : u.copy();
        }
        return type == ConversationType.group ? ImServer.group(Long.parseLong(targetId)) : null;
    }

    public String getTitle() {
        Object info = getTargetInfo();
        if (info instanceof UserInfo && !TextUtils.isEmpty(((UserInfo) info).getNickname())) return ((UserInfo) info).getNickname();
        if (info instanceof GroupInfo && !TextUtils.isEmpty(((GroupInfo) info).getGroupName())) return ((GroupInfo) info).getGroupName();
        return targetId;
    }

    public List<Message> getAllMessage() {
        synchronized (ImServer.class) { return new ArrayList<>(messages); }
    }

    public Message getLatestMessage() {
        synchronized (ImServer.class) { return messages.isEmpty() ? null : messages.get(messages.size() - 1); }
    }

    public long getLastMsgDate() {
        Message last = getLatestMessage();
        return last == null ? created : last.getCreateTime();
    }

    public int getUnReadMsgCnt() {
        synchronized (ImServer.class) { return unread; }
    }

    public void resetUnreadCount() {
        synchronized (ImServer.class) { unread = 0; }
    }

    /** Adds a message (caller holds the ImServer lock); an incoming one counts as unread. */
    public void add(Message m, boolean incoming) {
        if (messages.contains(m)) return;
        messages.add(m);
        if (incoming) unread++;
    }

    public Message createSendTextMessage(String text) {
        return create(new TextContent(text));
    }

    public Message createSendImageMessage(File file) throws FileNotFoundException {
        return create(new ImageContent(file));
    }

    private Message create(MessageContent content) {
        UserInfo me = ImServer.user(owner);
        return new Message(this, me == null ? null : me.copy(), content, System.currentTimeMillis(), MessageStatus.created);
    }
}
