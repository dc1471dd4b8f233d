// Stand-in for JMessage IM (not served by any registry here), a small in-process IM written for this app: optional profile given at registration.
package cn.jpush.im.android.api.options;

public class RegisterOptionalUserInfo {
    private String nickname;

    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getNickname() { return nickname; }
}
