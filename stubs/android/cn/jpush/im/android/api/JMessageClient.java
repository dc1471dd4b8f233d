// Stand-in for JMessage IM (not served by any registry here), a small in-process IM written for this app: the client API; state lives in ImServer, callbacks arrive on the main thread.
package cn.jpush.im.android.api;

import android.content.Context;

import java.io.File;
import java.util.List;

import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    public static void init(Context context) { ImServer.start(context); }

    /**
     * The msgRoaming flag is ignored in this stub, unlike JMessage, which uses it to switch
     * message roaming on or off.
     */
    public static void init(Context context, boolean msgRoaming) { init(context); }

    public static void register(String username, String password, RegisterOptionalUserInfo info, BasicCallback callback) {
        done(callback, ImServer.register(username, password, info == null ? null : info.getNickname()));
    }

    public static void login(String username, String password, BasicCallback callback) {
        done(callback, ImServer.login(username, password));
    }

    public static void logout() { ImServer.logout(); }

    /** A copy of the logged-in user's profile, or null. */
    public static UserInfo getMyInfo() {
        UserInfo me = ImServer.user(ImServer.current());
        return me == null ? null : me.copy();
    }

    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        int code;
        synchronized (ImServer.class) {
            UserInfo me = ImServer.user(ImServer.current());
            code = me == null ? 871300 : info == null || field == null ? 871301 : 0;
            if (code == 0) me.update(field, info);
        }
        done(callback, code);
    }

    public static void updateUserAvatar(File avatar, BasicCallback callback) {
        int code;
        synchronized (ImServer.class) {
            UserInfo me = ImServer.user(ImServer.current());
            code = me == null ? 871300 : avatar == null || !avatar.isFile() ? 871301 : 0;
            if (code == 0) me.setAvatarFile(avatar);
        }
        done(callback, code);
    }

    public static void getUserInfo(String username, final GetUserInfoCallback callback) {
        final UserInfo u = ImServer.user(username);
        final UserInfo copy = u == null ? null : u.copy();
        final int code = u == null ? 898002 : 0;
        ImServer.onMain(new Runnable() {
            @Override
            public void run() { callback.gotResult(code, desc(code), copy); }
        });
    }

    /**
     * The appKey argument is ignored in this stub, so only users of the in-process server are
     * found, unlike JMessage, which uses the key to look up a user of another app.
     */
    public static void getUserInfo(String username, String appKey, GetUserInfoCallback callback) {
        getUserInfo(username, callback);
    }

    public static void getGroupIDList(final GetGroupIDListCallback callback) {
        final List<Long> ids = ImServer.current() == null ? null : ImServer.groupIds();
        final int code = ids == null ? 871300 : 0;
        ImServer.onMain(new Runnable() {
            @Override
            public void run() { callback.gotResult(code, desc(code), ids); }
        });
    }

    public static void getGroupInfo(long groupId, final GetGroupInfoCallback callback) {
        final GroupInfo g = ImServer.group(groupId);
        final int code = g == null ? 899002 : 0;
        ImServer.onMain(new Runnable() {
            @Override
            public void run() { callback.gotResult(code, desc(code), g); }
        });
    }

    /** The logged-in user's conversations, latest first; null when nobody is logged in. */
    public static List<Conversation> getConversationList() {
        return ImServer.current() == null ? null : ImServer.conversations();
    }

    public static Conversation getSingleConversation(String username) {
        return ImServer.conversation(ConversationType.single, username, false);
    }

    /**
     * The appKey argument is ignored in this stub, unlike JMessage, which uses it to find a
     * conversation with a user of another app.
     */
    public static Conversation getSingleConversation(String username, String appKey) {
        return getSingleConversation(username);
    }

    public static Conversation getGroupConversation(long groupId) {
        return ImServer.conversation(ConversationType.group, String.valueOf(groupId), false);
    }

    /** Joins the chat room (created on first entry) and returns its conversation. */
    public static void enterChatRoom(long roomId, final RequestCallback<Conversation> callback) {
        final Conversation c = ImServer.current() == null ? null : ImServer.enterRoom(roomId);
        final int code = c == null ? 871300 : 0;
        ImServer.onMain(new Runnable() {
            @Override
            public void run() { callback.gotResult(code, desc(code), c); }
        });
    }

    public static int getAllUnReadMsgCount() {
        int n = 0;
        List<Conversation> list = getConversationList();
        if (list != null) for (Conversation c : list) n += c.getUnReadMsgCnt();
        return n;
    }

    /** Sends a message created by a conversation of the logged-in user; its send callback gets the result. */
    public static void sendMessage(Message message) {
        String owner = message.getConversation().getOwner();
        if (!owner.equals(ImServer.current())) done(message.getOnSendCompleteCallback(), 871300);
        else ImServer.send(message);
    }

    public static void registerEventReceiver(Object receiver) {
        if (receiver instanceof Context) ImServer.setContext((Context) receiver);
        ImServer.register(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) { ImServer.unregister(receiver); }

    static void done(final BasicCallback callback, final int code) {
        if (callback == null) return;
        ImServer.onMain(new Runnable() {
            @Override
            public void run() { callback.gotResult(code, desc(code)); }
        });
    }

    static String desc(int code) {
        switch (code) {
            case 0: return "Success";
            case 871300: return "user not logged in";
            case 871301: return "invalid argument";
            case 898001: return "user exists";
            case 898002: case 801003: return "user not found";
            case 801004: return "invalid password";
            case 899002: return "group not found";
            case 899003: return "not a member";
            default: return "error " + code;
        }
    }
}
