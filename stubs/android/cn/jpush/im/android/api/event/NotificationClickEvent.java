// Stand-in for JMessage IM (not served by any registry here), a small in-process IM written for this app: the user tapped the notification of a message; fired through ImServer.post.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class NotificationClickEvent {
    private final Message message;

    public NotificationClickEvent(Message message) { this.message = message; }

    public Message getMessage() { return message; }
}
