// Stand-in for JMessage IM (not served by any registry here), a small in-process IM written for this app: the logged-in user was logged out by the server (see ImServer.kick).
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.UserInfo;

public class LoginStateChangeEvent {
    public enum Reason { user_logout, user_password_change, user_deleted }

    private final Reason reason;
    private final UserInfo myInfo;

    public LoginStateChangeEvent(Reason reason, UserInfo myInfo) {
        this.reason = reason;
        this.myInfo = myInfo;
    }

    public Reason getReason() { return reason; }
    public UserInfo getMyInfo() { return myInfo; }
}
