// Stand-in for JMessage IM (not served by any registry here), a small in-process IM written for this app: an IM user's profile (ImServer keeps one record per user; callers get copies).
package cn.jpush.im.android.api.model;

import java.io.File;

import cn.jpush.im.android.api.ImServer;

public class UserInfo {
    public enum Gender { male, female, unknown }

    public enum Field { nickname, birthday, gender, all }

    private final long userID;
    private final String userName;
    private String nickname = "", notename = "", avatarPath;
    private Gender gender = Gender.unknown;
    private long birthday;

    public UserInfo(long userID, String userName) {
        this.userID = userID;
        this.userName = userName;
    }

    public UserInfo copy() {
        UserInfo c = new UserInfo(userID, userName);
        c.update(Field.all, this);
        c.notename = notename;
        c.avatarPath = avatarPath;
        return c;
    }

    /** Copies the given field(s) from another profile. */
    public void update(Field field, UserInfo from) {
        if (field == Field.nickname || field == Field.all) nickname = from.nickname;
        if (field == Field.birthday || field == Field.all) birthday = from.birthday;
        if (field == Field.gender || field == Field.all) gender = from.gender;
    }

    public long getUserID() { return userID; }
    public String getUserName() { return userName; }
    public String getAppKey() { return ImServer.APP_KEY; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname == null ? "" : nickname; }
    public String getNotename() { return notename; }
    public Gender getGender() { return gender; }
    public void setGender(Gender gender) { this.gender = gender; }
    public long getBirthday() { return birthday; }
    public void setBirthday(long birthday) { this.birthday = birthday; }
    /** Path of the avatar file, or null when none was set. */
    public String getAvatar() { return avatarPath; }
    public File getAvatarFile() { return avatarPath == null ? null : new File(avatarPath); }
    public void setAvatarFile(File file) { avatarPath = file.getAbsolutePath(); }
}
