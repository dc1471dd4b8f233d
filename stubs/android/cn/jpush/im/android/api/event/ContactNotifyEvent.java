// Stand-in for JMessage IM (not served by any registry here), a small in-process IM written for this app: a contact (friend) notification; fired through ImServer.post.
package cn.jpush.im.android.api.event;

public class ContactNotifyEvent {
    public enum Type { invite_received, invite_accepted, invite_declined, contact_deleted }

    private final Type type;
    private final String fromUsername, fromAppKey, reason;

    public ContactNotifyEvent(Type type, String fromUsername, String fromAppKey, String reason) {
        this.type = type;
        this.fromUsername = fromUsername;
        this.fromAppKey = fromAppKey;
        this.reason = reason;
    }

    public Type getType() { return type; }
    public String getFromUsername() { return fromUsername; }
    public String getfromUserAppKey() { return fromAppKey; }
    public String getReason() { return reason; }
}
