// Server side of the IM stand-in (stand-in for JMessage IM, not served by any registry here; a small in-process IM written for this app): users, groups, chat rooms, conversations and event delivery in static memory, shared by the app and the backend stand-in in one JVM.
// Result codes: 0 success, 871300 not logged in, 871301 invalid argument, 898001 user exists, 898002 user not found,
// 801003 login: no such user, 801004 login: wrong password, 899002 group not found, 899003 not a member.
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

public class ImServer {
    public static final String APP_KEY = "local";
    private static final Map<String, UserInfo> users = new HashMap<>();
    private static final Map<String, String> passwords = new HashMap<>(); // registered users only
    private static final Map<Long, GroupInfo> groups = new HashMap<>();
    private static final Map<Long, Set<String>> rooms = new HashMap<>();
    private static final List<Conversation> conversations = new ArrayList<>(); // of every user
    private static final List<Object> receivers = new CopyOnWriteArrayList<>();
    private static String current;
    private static long nextUid = 100001, nextGid = 10000001;
    private static volatile Context context;

    // ---- backend API (what the real backend does through the IM service's REST API)

    /** Creates a group owned (and joined) by ownerUsername; returns its id. */
    public static synchronized long createGroup(String ownerUsername, String groupName, String desc) {
        GroupInfo g = new GroupInfo(nextGid++, groupName, desc, record(ownerUsername).getUserName());
        g.memberNames().add(ownerUsername);
        groups.put(g.getGroupID(), g);
        return g.getGroupID();
    }

    public static synchronized void addGroupMembers(long gid, List<String> usernames) {
        for (String name : usernames) existing(gid).memberNames().add(record(name).getUserName());
    }

    public static synchronized void removeGroupMembers(long gid, List<String> usernames) {
        existing(gid).memberNames().removeAll(usernames);
    }

    public static synchronized void deleteGroup(long gid) {
        groups.remove(gid);
    }

    // ---- test hooks

    /** The user is logged in elsewhere: logs them out here and fires LoginStateChangeEvent(user_logout). */
    public static void kick(String username) {
        UserInfo info;
        synchronized (ImServer.class) {
            if (current == null || !current.equals(username)) return;
            info = users.get(current).copy();
            current = null;
        }
        post(new LoginStateChangeEvent(LoginStateChangeEvent.Reason.user_logout, info));
    }

    /** Another user sends a text message (to a user name, group id or chat room id). Returns the result code. */
    public static int sendText(String fromUsername, ConversationType type, String target, String text) {
        Message m;
        synchronized (ImServer.class) {
            Conversation c = conversation(fromUsername, type, target, true);
            m = new Message(c, record(fromUsername).copy(), new TextContent(text), System.currentTimeMillis(), MessageStatus.created);
        }
        return send(m);
    }

    /** Delivers an event to the registered receivers: onEvent(X) at once, onEventMainThread(X) on the main thread. */
    public static void post(final Object event) {
        for (final Object receiver : receivers) {
            for (final Method m : receiver.getClass().getMethods()) {
                if (m.getParameterTypes().length != 1 || !m.getParameterTypes()[0].isInstance(event)) continue;
                m.setAccessible(true);
                if (m.getName().equals("onEvent")) {
                    invoke(m, receiver, event);
                } else if (m.getName().equals("onEventMainThread")) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            if (receivers.contains(receiver)) invoke(m, receiver, event);
                        }
                    });
                }
            }
        }
    }

    // ---- used by the rest of the stand-in

    public static Context context() { return context; }

    public static synchronized UserInfo user(String username) { return users.get(username); }

    public static synchronized GroupInfo group(long gid) { return groups.get(gid); }

    /** The logged-in user's conversation with the target, created if asked; null when nobody is logged in. */
    public static synchronized Conversation conversation(ConversationType type, String target, boolean create) {
        return current == null ? null : conversation(current, type, target, create);
    }

    static void setContext(Context c) {
        if (c != null && context == null) context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    /** The app (re)starts: a new process has no event receivers yet. */
    static synchronized void start(Context c) {
        Context app = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        if (app != context) receivers.clear();
        context = app;
    }

    static synchronized String current() { return current; }

    static synchronized int register(String username, String password, String nickname) {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) return 871301;
        if (passwords.containsKey(username)) return 898001;
        passwords.put(username, password);
        if (nickname != null) record(username).setNickname(nickname); else record(username);
        return 0;
    }

    static synchronized int login(String username, String password) {
        String pw = passwords.get(username);
        if (pw == null) return 801003;
        if (!pw.equals(password)) return 801004;
        current = username;
        return 0;
    }

    static synchronized void logout() { current = null; }

    static synchronized List<Long> groupIds() {
        List<Long> ids = new ArrayList<>();
        for (GroupInfo g : groups.values()) if (g.memberNames().contains(current)) ids.add(g.getGroupID());
        Collections.sort(ids);
        return ids;
    }

    static synchronized List<Conversation> conversations() {
        List<Conversation> list = new ArrayList<>();
        for (Conversation c : conversations) if (c.getOwner().equals(current)) list.add(c);
        Collections.sort(list, (a, b) -> Long.compare(b.getLastMsgDate(), a.getLastMsgDate()));
        return list;
    }

    static synchronized Conversation enterRoom(long roomId) {
        Set<String> members = rooms.get(roomId);
        if (members == null) rooms.put(roomId, members = new LinkedHashSet<>());
        members.add(current);
        return conversation(current, ConversationType.chatroom, String.valueOf(roomId), true);
    }

    static void register(Object receiver) {
        if (!receivers.contains(receiver)) receivers.add(receiver);
    }

    static void unregister(Object receiver) { receivers.remove(receiver); }

    /** Stores the message in the sender's conversation, delivers copies to the recipients and calls its send callback. */
    static int send(Message m) {
        int code;
        List<MessageEvent> events = new ArrayList<>();
        synchronized (ImServer.class) {
            Conversation c = m.getConversation();
            String from = c.getOwner();
            Set<String> to = recipients(c);
            code = to == null ? (c.getType() == ConversationType.single ? 898002 : 899002)
                    : !to.contains(from) && c.getType() != ConversationType.single ? 899003 : 0;
            c.add(m, false);
            m.setStatus(code == 0 ? MessageStatus.send_success : MessageStatus.send_fail);
            if (code == 0) {
                for (String r : to) {
                    if (r.equals(from)) continue;
                    Conversation rc = conversation(r, c.getType(), c.getType() == ConversationType.single ? from : c.getTargetId(), true);
                    Message copy = new Message(rc, m.getFromUser(), m.getContent(), m.getCreateTime(), MessageStatus.receive_success);
                    rc.add(copy, true);
                    if (r.equals(current)) events.add(new MessageEvent(copy));
                }
            }
        }
        for (MessageEvent e : events) post(e);
        JMessageClient.done(m.getOnSendCompleteCallback(), code);
        return code;
    }

    static void onMain(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    private static Set<String> recipients(Conversation c) {
        if (c.getType() == ConversationType.single) {
            return users.containsKey(c.getTargetId()) ? Collections.singleton(c.getTargetId()) : null;
        }
        if (c.getType() == ConversationType.group) {
            GroupInfo g = groups.get(Long.parseLong(c.getTargetId()));
            return g == null ? null : new LinkedHashSet<>(g.memberNames());
        }
        Set<String> members = rooms.get(Long.parseLong(c.getTargetId()));
        return members == null ? Collections.<String>emptySet() : new LinkedHashSet<>(members);
    }

    private static Conversation conversation(String owner, ConversationType type, String target, boolean create) {
        for (Conversation c : conversations) {
            if (c.getOwner().equals(owner) && c.getType() == type && c.getTargetId().equals(target)) return c;
        }
        if (!create || target == null) return null;
        Conversation c = new Conversation(owner, type, target);
        conversations.add(c);
        return c;
    }

    private static UserInfo record(String username) {
        UserInfo u = users.get(username);
        if (u == null) users.put(username, u = new UserInfo(nextUid++, username));
        return u;
    }

    private static GroupInfo existing(long gid) {
        GroupInfo g = groups.get(gid);
        if (g == null) throw new IllegalArgumentException("no IM group " + gid);
        return g;
    }

    private static void invoke(Method m, Object receiver, Object event) {
        try {
            m.invoke(receiver, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        }
    }
}
