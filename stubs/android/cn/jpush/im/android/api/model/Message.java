// Stand-in for JMessage IM (not served by any registry here), a small in-process IM written for this app: one message as held in one user's conversation (each recipient gets its own copy).
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.ImServer;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

public class Message {
    private final Conversation conversation;
    private final UserInfo from;
    private final MessageContent content;
    private final long createTime;
    private MessageStatus status;
    private BasicCallback onSendComplete;

    public Message(Conversation conversation, UserInfo from, MessageContent content, long createTime, MessageStatus status) {
        this.conversation = conversation;
        this.from = from;
        this.content = content;
        this.createTime = createTime;
        this.status = status;
    }

    public Conversation getConversation() { return conversation; }
    public MessageContent getContent() { return content; }
    public ContentType getContentType() { return content.getContentType(); }
    /** The sender (a copy taken when the message was created). */
    public UserInfo getFromUser() { return from; }
    public String getFromAppKey() { return ImServer.APP_KEY; }
    public long getCreateTime() { return createTime; }
    /** The target of the conversation this message is in: a user name, group id or chat room id. */
    public String getTargetID() { return conversation.getTargetId(); }
    public ConversationType getTargetType() { return conversation.getType(); }
    public void setStatus(MessageStatus status) { this.status = status; }
    public void setOnSendCompleteCallback(BasicCallback callback) { onSendComplete = callback; }
    public BasicCallback getOnSendCompleteCallback() { return onSendComplete; }
}
