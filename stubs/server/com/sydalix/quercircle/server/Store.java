// Stand-in for the app's backend server (test use only): the in-memory state and the API
// endpoints (users, codes, circles, dynamics, comments, likes, follows, notices, tasks ...).
// Callers hold the Store's monitor (Backend synchronizes every call on it).
package com.sydalix.quercircle.server;

import cn.jpush.im.android.api.ImServer;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

class Store {
    static final String IM = "querquanquaner";
    private static final int PAGE = 10;

    static class User {
        long uid;
        boolean gone;
        String token, phone = "", username = "", avatar = "", icon = "", sex = "0", birth = "", area = "",
                school = "", province = "", regId = "", userType = "1", userReview = "0", shopReview = "0",
                shopImg = "", fansNew = "0", noticeZan = "1", noticeComment = "1", noticeFollow = "1",
                emergency = "", wechat = "0", qq = "0", weibo = "0";
        int exp, signDays;
        final Map<Integer, String> tasks = new HashMap<>();
        final Map<String, String> cert = new LinkedHashMap<>();
        final List<String> thirdKeys = new ArrayList<>();
    }

    static class Circle {
        long cid, owner, gid, created;
        int imgType;
        String title, classificationId, payType, start, end, address, requirement, manNum, womanNum, totalNum,
                img1, img2, img3, lat, lng, city;
        final Map<Long, Long> members = new LinkedHashMap<>();
    }

    static class Dyn {
        long id, uid, created;
        int type;
        String content, time, address, lat, lng, label, school;
        List<String> imgs = new ArrayList<>();
        final Set<Long> likes = new LinkedHashSet<>();
    }

    static class Comment {
        long cid, did, uid, pid, created;
        String content, img, atUid, position;
        final Set<Long> likes = new LinkedHashSet<>();
    }

    static class Notice {
        long to, from, did, cid, created;
        String kind; // comment, at, zan
        int zanType;
        String pid, content, parentContent, parentImg;
        boolean read; // shown to its receiver by the list of its kind
    }

    interface Fn {
        Object run(Backend.Req r, User me);
    }

    interface ImCall {
        void run() throws Exception;
    }

    private final String base;
    private final File dir;
    private final JsonObject data;
    int versionCode;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, Long> third = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String[]> sms = new HashMap<>();
    private final Map<Long, Map<Long, Long>> follows = new HashMap<>();
    private final Map<Long, Map<Long, Long>> blocks = new HashMap<>();
    private final Map<Long, Circle> circles = new LinkedHashMap<>();
    private final Map<Long, Dyn> dyns = new LinkedHashMap<>();
    private final Map<Long, Comment> comments = new LinkedHashMap<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    private final Map<String, Fn> open = new HashMap<>(), authed = new HashMap<>();
    private final Random random = new Random();
    private long seqUser = 10000, seqCircle, seqDyn, seqComment;

    Store(String base, File dir, JsonObject data) {
        this.base = base;
        this.dir = dir;
        this.data = (JsonObject) absolute(data);
        this.versionCode = data.getAsJsonObject("version").get("versionCode").getAsInt();
        for (JsonElement s : data.getAsJsonArray("support")) {
            RegisterOptionalUserInfo info = new RegisterOptionalUserInfo();
            info.setNickname(s.getAsJsonObject().get("nickname").getAsString());
            JMessageClient.register(s.getAsJsonObject().get("username").getAsString(), "support", info, null);
        }
        open.put("api/common/getimgcode", this::imgCode);
        open.put("api/common/sendmsg", this::sendMsg);
        open.put("api/auth/login", this::login);
        open.put("api/auth/wxlogin", (r, me) -> thirdLogin(r, "wechat"));
        open.put("api/auth/wblogin", (r, me) -> thirdLogin(r, "weibo"));
        open.put("api/auth/qqlogin", (r, me) -> thirdLogin(r, "qq"));
        open.put("api/common/getversion", this::version);
        open.put("api/home/getdiamondtwo", this::diamondTwo);
        open.put("api/home/more", (r, me) -> ok("获取成功", diamonds(false)));
        open.put("api/circle/classification", (r, me) -> ok("获取成功", diamonds(true)));
        open.put("api/home/reportreason", (r, me) -> ok("获取成功", data.get("reportReasons")));
        authed.put("api/auth/bindphone", this::bindPhone);
        authed.put("api/user/userinfo", this::userInfo);
        authed.put("api/user/edit", this::edit);
        authed.put("api/user/addemergencycontact", this::emergency);
        authed.put("api/user/shopcert", this::shopCert);
        authed.put("api/user/usercert", this::userCert);
        authed.put("api/user/gettasklist", this::taskList);
        authed.put("api/user/task", this::sign);
        authed.put("api/user/closejpush", this::closeJpush);
        authed.put("api/user/follow", this::follow);
        authed.put("api/user/cancelfollow", this::cancelFollow);
        authed.put("api/user/fans", this::fans);
        authed.put("api/user/otherfans", this::otherFans);
        authed.put("api/user/myfriends", this::myFriends);
        authed.put("api/user/addblanklist", this::addBlack);
        authed.put("api/user/cancelblanklist", this::cancelBlack);
        authed.put("api/user/searchuser", this::searchUser);
        authed.put("api/user/mycircle", this::myCircle);
        authed.put("api/user/comment", (r, me) -> ok("获取成功", remarks(me, "comment")));
        authed.put("api/user/myat", (r, me) -> ok("获取成功", remarks(me, "at")));
        authed.put("api/user/zan", this::zanNotices);
        authed.put("api/user/msglist", this::msgList);
        authed.put("api/home/index", this::home);
        authed.put("api/home/report", this::report);
        authed.put("api/circle/index", this::circleIndex);
        authed.put("api/circle/detail", this::circleDetail);
        authed.put("api/circle/publish", this::publishCircle);
        authed.put("api/circle/enter", this::enter);
        authed.put("api/circle/exitcircle", this::exitCircle);
        authed.put("api/circle/del", this::deleteCircle);
        authed.put("api/circle/remove", this::removeMember);
        authed.put("api/dynamic/topic", (r, me) -> ok("获取成功", data.get("topics")));
        authed.put("api/dynamic/index", this::dynIndex);
        authed.put("api/dynamic/detail", this::dynDetail);
        authed.put("api/dynamic/publish", this::publishDyn);
        authed.put("api/dynamic/comment", this::comment);
        authed.put("api/dynamic/zan", this::zan);
        authed.put("api/dynamic/zancomment", this::zanComment);
        authed.put("api/dynamic/delcomment", this::deleteComment);
        authed.put("api/dynamic/del", this::deleteDyn);
        authed.put("api/dynamic/getchatroom", this::chatRooms);
        authed.put("api/dynamic/searchschool", this::schools);
    }

    /** Answers one API path (lower case); null for an unknown path. */
    Object call(String path, Backend.Req r) {
        Fn f = open.get(path);
        if (f != null) return f.run(r, null);
        f = authed.get(path);
        if (f == null) return null;
        Long uid = tokens.get(r.p("token"));
        if (uid == null) return env("20003", "登陆过期，请重新登录", null);
        return f.run(r, users.get(uid));
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> env(String code, String msg, Object data) {
        Map<String, Object> m = m("code", code, "msg", msg);
        if (data != null) m.put("data", data);
        return m;
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return env("1", msg, data);
    }

    /** An empty data list (a fresh ArrayList: Gson 2.8.5 cannot write Collections.emptyList on newer JDKs). */
    private static List<String> none() {
        return new ArrayList<>();
    }

    private static Map<String, Object> fail(String msg) {
        return env("-1", msg, null);
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Wall-clock time (java.util.Date, so a test host's fake System clock does not apply). */
    private static long now() {
        return new java.util.Date().getTime();
    }

    private static String fmt(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(now());
    }

    private static <T> List<T> page(List<T> all, String page) {
        if (page.isEmpty()) return all;
        int from = (int) Math.max(0, (Math.max(1, num(page)) - 1) * PAGE);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    private static <T> List<T> reversed(Iterable<T> items) {
        List<T> l = new ArrayList<>();
        for (T t : items) l.add(t);
        Collections.reverse(l);
        return l;
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    /** Turns "static/..." strings of the data file into absolute URLs of generated images. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) x.setValue(absolute(x.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("static/")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    private void im(String what, ImCall call) {
        try {
            call.run();
        } catch (Exception e) {
            System.err.println("[backend] IM " + what + " failed: " + e);
        }
    }

    private User user(String ref) {
        User u = users.get(num(ref));
        return u == null || u.gone ? null : u;
    }

    private static String id(User u) {
        return String.valueOf(u.uid);
    }

    private User newUser() {
        User u = new User();
        u.uid = ++seqUser;
        u.username = "用户" + u.uid;
        u.token = UUID.randomUUID().toString().replace("-", "");
        users.put(u.uid, u);
        tokens.put(u.token, u.uid);
        return u;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (!u.gone && u.phone.equals(phone)) return u;
        return null;
    }

    String createUser(String phone, String name, String sex) {
        User u = byPhone(phone);
        if (u == null) {
            u = newUser();
            u.phone = phone;
        }
        if (name != null) u.username = name;
        if (sex != null) u.sex = sex;
        return u.token;
    }

    private static String age(String birth) {
        try {
            Calendar b = Calendar.getInstance(), now = Calendar.getInstance();
            b.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birth));
            int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) age--;
            return String.valueOf(Math.max(0, age));
        } catch (ParseException e) {
            return "";
        }
    }

    private int[] level(int exp) {
        JsonArray levels = data.getAsJsonArray("levels");
        int lv = 1;
        for (int i = 1; i < levels.size(); i++) if (exp >= levels.get(i).getAsInt()) lv = i + 1;
        int next = levels.get(Math.min(lv, levels.size() - 1)).getAsInt();
        return new int[]{lv, Math.max(next, exp)};
    }

    private JsonObject taskDef(int id) {
        for (JsonElement t : data.getAsJsonArray("tasks")) {
            if (t.getAsJsonObject().get("id").getAsInt() == id) return t.getAsJsonObject();
        }
        return null;
    }

    private boolean done(User u, int id) {
        String mark = u.tasks.get(id);
        return mark != null && (mark.equals("once") || mark.equals(today()));
    }

    /** Completes a task: adds its experience once (per day for daily tasks). */
    private void task(User u, int id) {
        JsonObject t = taskDef(id);
        if (t == null || done(u, id)) return;
        u.tasks.put(id, t.get("daily").getAsBoolean() ? today() : "once");
        u.exp += t.get("num").getAsInt();
        if (id == 1) u.signDays++;
    }

    private boolean isFollow(long a, long b) {
        Map<Long, Long> m = follows.get(a);
        return m != null && m.containsKey(b);
    }

    private static Map<Long, Long> edges(Map<Long, Map<Long, Long>> graph, long from) {
        Map<Long, Long> m = graph.get(from);
        if (m == null) graph.put(from, m = new LinkedHashMap<>());
        return m;
    }

    /** Users following uid, newest edge first. */
    private List<User> followers(long uid) {
        List<Map.Entry<Long, Long>> l = new ArrayList<>();
        for (Map.Entry<Long, Map<Long, Long>> e : follows.entrySet()) {
            Long t = e.getValue().get(uid);
            if (t != null) l.add(new java.util.AbstractMap.SimpleEntry<>(e.getKey(), t));
        }
        l.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<User> out = new ArrayList<>();
        for (Map.Entry<Long, Long> e : l) out.add(users.get(e.getKey()));
        return out;
    }

    /** Users uid follows, newest edge first. */
    private List<User> followees(long uid) {
        List<User> out = new ArrayList<>();
        for (Long id : reversed(edges(follows, uid).keySet())) out.add(users.get(id));
        return out;
    }

    private int zanReceived(User u) {
        int n = 0;
        for (Dyn d : dyns.values()) if (d.uid == u.uid) n += d.likes.size();
        for (Comment c : comments.values()) if (c.uid == u.uid) n += c.likes.size();
        return n;
    }

    /** The small user card that list rows embed. */
    private Map<String, Object> card(User u) {
        return m("uid", id(u), "user_id", id(u), "username", u.username, "avatar", u.avatar, "icon", u.icon,
                "sex", u.sex, "age", age(u.birth), "school", u.school);
    }

    /** UserBean; mobile and emergency contact only for the user themself. */
    private Map<String, Object> userBean(User u, User viewer, boolean login) {
        boolean self = viewer == null || viewer == u;
        int circleCount = 0;
        for (Circle c : circles.values()) if (c.owner == u.uid || c.members.containsKey(u.uid)) circleCount++;
        Map<String, Object> b = card(u);
        b.putAll(m("mobile", self ? u.phone : "", "birth", u.birth, "area", u.area, "user_type", u.userType,
                "user_review", u.userReview, "shop_review", u.shopReview, "shop_img", u.shopImg,
                "lv", String.valueOf(level(u.exp)[0]), "follow", String.valueOf(edges(follows, u.uid).size()),
                "fans", String.valueOf(followers(u.uid).size()), "zan", String.valueOf(zanReceived(u)),
                "circle", String.valueOf(circleCount), "fans_new", u.fansNew, "notice_zan", u.noticeZan,
                "notice_comment", u.noticeComment, "notice_follow", u.noticeFollow,
                "emergency_contact", self ? u.emergency : "", "wechat", u.wechat, "qq", u.qq, "weibo", u.weibo,
                "iffans", !self && isFollow(viewer.uid, u.uid) ? "1" : "0"));
        if (login) {
            b.put("token", u.token);
            b.put("code", u.phone.isEmpty() ? "2" : "1");
        }
        return b;
    }

    // ---------------------------------------------------------------- auth

    private Object imgCode(Backend.Req r, User me) {
        String phone = r.p("phone");
        if (phone.isEmpty()) return fail("请输入手机号");
        String c = digits(4);
        captchas.put(phone, c);
        return ok("获取成功", m("code", digits(2) + c + digits(2)));
    }

    private Object sendMsg(Backend.Req r, User me) {
        String phone = r.p("phone");
        if (phone.isEmpty()) return fail("请输入手机号");
        String c = captchas.remove(phone);
        if (c == null || !c.equals(r.p("img_code"))) return fail("图形验证码不正确");
        String code = digits(4);
        sms.put(phone, new String[]{code, String.valueOf(now() + 10 * 60 * 1000)});
        lastSms.put(phone, code);
        System.err.println("[backend] SMS code for " + phone + ": " + code);
        return ok("发送成功", null);
    }

    private boolean checkSms(String phone, String code) {
        String[] s = sms.get(phone);
        if (s == null || !s[0].equals(code) || now() > Long.parseLong(s[1])) return false;
        sms.remove(phone);
        return true;
    }

    private void device(User u, Backend.Req r) {
        if (!r.p("province").isEmpty()) u.province = r.p("province");
        if (!r.p("registration_id").isEmpty()) u.regId = r.p("registration_id");
    }

    private Object login(Backend.Req r, User me) {
        String phone = r.p("phone");
        if (phone.isEmpty() || !checkSms(phone, r.p("code"))) return fail("验证码不正确");
        User u = byPhone(phone);
        if (u == null) {
            u = newUser();
            u.phone = phone;
        }
        device(u, r);
        return ok("登录成功", userBean(u, u, true));
    }

    private static void setProvider(User u, String provider) {
        if (provider.equals("wechat")) u.wechat = "1";
        else if (provider.equals("weibo")) u.weibo = "1";
        else u.qq = "1";
    }

    /** Third-party login: data.code "1" for an account with a phone, "2" while it still needs one. */
    private Object thirdLogin(Backend.Req r, String provider) {
        String openid = provider.equals("wechat") ? r.p("openid") : r.p("uid");
        if (openid.isEmpty()) return env("-1", "授权失败", m("code", "-1"));
        String key = provider + ":" + openid;
        User u = users.get(third.get(key) == null ? -1L : third.get(key));
        if (u == null || u.gone) {
            u = newUser();
            if (!r.p("name").isEmpty()) u.username = r.p("name");
            u.avatar = r.p("iconurl");
            u.thirdKeys.add(key);
            setProvider(u, provider);
            third.put(key, u.uid);
        }
        device(u, r);
        return ok(u.phone.isEmpty() ? "请绑定手机号" : "登录成功", userBean(u, u, true));
    }

    /** Attaches a phone to a third-party account, or moves its third-party ids onto the phone's account. */
    private Object bindPhone(Backend.Req r, User me) {
        String phone = r.p("phone");
        if (phone.isEmpty() || !checkSms(phone, r.p("code"))) return fail("验证码不正确");
        User other = byPhone(phone);
        if (other != null && other != me) {
            for (String key : me.thirdKeys) {
                third.put(key, other.uid);
                other.thirdKeys.add(key);
                setProvider(other, key.substring(0, key.indexOf(':')));
            }
            if (other.avatar.isEmpty()) other.avatar = me.avatar;
            me.gone = true;
            tokens.remove(me.token);
            me = other;
        } else {
            me.phone = phone;
        }
        device(me, r);
        return ok("绑定成功", userBean(me, me, true));
    }

    // ---------------------------------------------------------------- user, profile, tasks

    private Object userInfo(Backend.Req r, User me) {
        String ref = r.p("user_id");
        User u = ref.isEmpty() ? me : user(ref);
        if (u == null) return fail("用户不存在");
        return ok("获取成功", userBean(u, me, false));
    }

    private Object edit(Backend.Req r, User me) {
        if (!r.p("username").isEmpty()) me.username = r.p("username");
        if (!r.p("school").isEmpty()) me.school = r.p("school");
        if (!r.p("avatar").isEmpty()) me.avatar = r.p("avatar");
        if (!r.p("area").isEmpty()) me.area = r.p("area");
        if (!r.p("birth").isEmpty()) me.birth = r.p("birth");
        String sex = r.p("sex");
        if (me.sex.equals("0") && (sex.equals("1") || sex.equals("2"))) me.sex = sex;
        if (!me.username.isEmpty() && !me.avatar.isEmpty() && !me.sex.equals("0") && !me.birth.isEmpty()
                && !me.area.isEmpty() && !me.school.isEmpty()) task(me, 7);
        return ok("修改成功", none());
    }

    private Object emergency(Backend.Req r, User me) {
        String phone = r.p("emergency_contact");
        if (phone.isEmpty()) return fail("请输入紧急联系人手机号");
        me.emergency = phone;
        task(me, 8);
        return ok("绑定成功", none());
    }

    private Object shopCert(Backend.Req r, User me) {
        String img = r.p("shopCert");
        if (img.isEmpty()) return fail("请上传营业执照");
        me.shopImg = img;
        me.shopReview = "1";
        return ok("提交成功，请等待审核", none());
    }

    private Object userCert(Backend.Req r, User me) {
        for (Map.Entry<String, List<String>> e : r.params.entrySet()) {
            if (!e.getKey().equals("token")) me.cert.put(e.getKey(), r.p(e.getKey()));
        }
        me.userReview = "1";
        task(me, 9);
        return ok("提交成功，请等待审核", none());
    }

    private Object taskList(Backend.Req r, User me) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            int id = t.get("id").getAsInt();
            list.add(m("id", String.valueOf(id), "name", t.get("name").getAsString(), "num", t.get("num").getAsString(),
                    "status", id == 1 ? String.valueOf(me.signDays) : done(me, id) ? "1" : "0"));
        }
        int[] lv = level(me.exp);
        return ok("获取成功", m("lv", String.valueOf(lv[0]), "next", String.valueOf(lv[1]),
                "experience_num", String.valueOf(me.exp), "list", list));
    }

    /** Sign-in (type 1, once a day) and share (type 6). */
    private Object sign(Backend.Req r, User me) {
        String type = r.p("type");
        if (!type.equals("1") && !type.equals("6")) return fail("任务类型错误");
        int id = Integer.parseInt(type);
        boolean already = done(me, id);
        task(me, id);
        return ok(already ? "今日已完成" : id == 1 ? "签到成功" : "分享成功", none());
    }

    private Object closeJpush(Backend.Req r, User me) {
        String type = r.p("type"), state = r.p("state");
        if (!state.equals("1") && !state.equals("2")) return fail("参数错误");
        if (type.equals("1")) me.noticeZan = state;
        else if (type.equals("2")) me.noticeComment = state;
        else if (type.equals("3")) me.noticeFollow = state;
        else return fail("参数错误");
        return ok("设置成功", none());
    }

    // ---------------------------------------------------------------- follows, friends, blacklist, search

    private Object follow(Backend.Req r, User me) {
        User t = user(r.p("user_id"));
        if (t == null) return fail("用户不存在");
        if (t == me) return fail("不能关注自己");
        if (!isFollow(me.uid, t.uid)) {
            edges(follows, me.uid).put(t.uid, now());
            t.fansNew = "1";
            task(me, 4);
        }
        return ok("关注成功", none());
    }

    private Object cancelFollow(Backend.Req r, User me) {
        User t = user(r.p("user_id"));
        if (t == null) return fail("用户不存在");
        edges(follows, me.uid).remove(t.uid);
        return ok("取消关注成功", none());
    }

    /** FansItem rows: type "1" whom `of` follows, "2" who follows `of`; each = mutual with the viewer. */
    private List<Object> fansRows(User of, String type, User viewer) {
        List<Object> out = new ArrayList<>();
        for (User u : type.equals("2") ? followers(of.uid) : followees(of.uid)) {
            Map<String, Object> row = card(u);
            row.put("each", isFollow(viewer.uid, u.uid) && isFollow(u.uid, viewer.uid) ? "1" : "0");
            out.add(row);
        }
        return out;
    }

    private Object fans(Backend.Req r, User me) {
        if (r.p("type").equals("2")) me.fansNew = "0";
        return ok("获取成功", page(fansRows(me, r.p("type"), me), r.p("page")));
    }

    private Object otherFans(Backend.Req r, User me) {
        User u = user(r.p("uid"));
        if (u == null) return fail("用户不存在");
        return ok("获取成功", page(fansRows(u, r.p("type"), me), r.p("page")));
    }

    private Object myFriends(Backend.Req r, User me) {
        List<Object> out = new ArrayList<>();
        if (r.p("type").equals("2")) {
            for (Long id : reversed(edges(blocks, me.uid).keySet())) {
                Map<String, Object> row = card(users.get(id));
                row.put("item_id", String.valueOf(id));
                out.add(row);
            }
        } else {
            for (User u : followees(me.uid)) {
                if (!isFollow(u.uid, me.uid) || edges(blocks, me.uid).containsKey(u.uid)) continue;
                Map<String, Object> row = card(u);
                row.put("item_id", id(u));
                out.add(row);
            }
        }
        return ok("获取成功", out);
    }

    private Object addBlack(Backend.Req r, User me) {
        User t = user(r.p("item_id"));
        if (t == null) return fail("用户不存在");
        if (t == me) return fail("不能拉黑自己");
        edges(blocks, me.uid).put(t.uid, now());
        return ok("已加入黑名单", none());
    }

    private Object cancelBlack(Backend.Req r, User me) {
        if (edges(blocks, me.uid).remove(num(r.p("item_id"))) == null) return fail("该用户不在黑名单中");
        return ok("已移出黑名单", none());
    }

    private Object searchUser(Backend.Req r, User me) {
        String kw = r.p("keyword").trim();
        List<Object> out = new ArrayList<>();
        if (kw.isEmpty()) return ok("获取成功", out);
        for (User u : users.values()) {
            if (u == me || u.gone || !(u.username.contains(kw) || id(u).equals(kw))) continue;
            boolean mine = isFollow(me.uid, u.uid), theirs = isFollow(u.uid, me.uid);
            Map<String, Object> row = card(u);
            row.put("each", mine && theirs ? "1" : mine ? "3" : "2");
            out.add(row);
        }
        return ok("获取成功", out);
    }

    // ---------------------------------------------------------------- home, reference data, reports

    private Object version(Backend.Req r, User me) {
        JsonObject v = data.getAsJsonObject("version");
        return ok("获取成功", m("versionCode", versionCode, "versionName", v.get("versionName").getAsString(),
                "download_url", v.get("download_url").getAsString(), "content", v.get("content").getAsString()));
    }

    /** Top-level categories; with children (classification tree) or without (diamond shortcuts). */
    private List<Object> diamonds(boolean tree) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("diamonds")) {
            JsonObject d = e.getAsJsonObject();
            Map<String, Object> row = m("diamond_id", d.get("diamond_id").getAsString(),
                    "diamond_name", d.get("diamond_name").getAsString(), "diamond_path", d.get("diamond_path").getAsString());
            if (tree) {
                List<Object> child = new ArrayList<>();
                for (JsonElement c : d.getAsJsonArray("child")) {
                    child.add(m("select", "0", "diamond_id", c.getAsJsonObject().get("diamond_id").getAsString(),
                            "diamond_name", c.getAsJsonObject().get("diamond_name").getAsString()));
                }
                row.put("select", "0");
                row.put("child", child);
            }
            out.add(row);
        }
        return out;
    }

    private Object diamondTwo(Backend.Req r, User me) {
        String id = r.p("diamond_id");
        for (JsonElement e : data.getAsJsonArray("diamonds")) {
            if (e.getAsJsonObject().get("diamond_id").getAsString().equals(id)) {
                return ok("获取成功", e.getAsJsonObject().get("child"));
            }
        }
        return fail("分类不存在");
    }

    /** The top-level category of a (sub-)category id. */
    private String parentCategory(String id) {
        for (JsonElement e : data.getAsJsonArray("diamonds")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("child")) {
                if (c.getAsJsonObject().get("diamond_id").getAsString().equals(id)) {
                    return e.getAsJsonObject().get("diamond_id").getAsString();
                }
            }
        }
        return id;
    }

    private Object home(Backend.Req r, User me) {
        return ok("获取成功", m("banner", data.get("banners"), "diamond", diamonds(false)));
    }

    private Object report(Backend.Req r, User me) {
        if (r.p("reason").isEmpty()) return fail("请选择举报原因");
        reports.add(m("uid", id(me), "type", r.p("type"), "reason", r.p("reason"), "reportee_uid", r.p("reportee_uid"),
                "rid", r.p("rid"), "time", fmt(now())));
        return ok("举报成功", none());
    }

    private Object chatRooms(Backend.Req r, User me) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("chatrooms")) {
            String topic = r.p("topic_id");
            if (topic.isEmpty() || e.getAsJsonObject().get("topic_id").getAsString().equals(topic)) out.add(e);
        }
        return ok("获取成功", out);
    }

    private Object schools(Backend.Req r, User me) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("schools")) {
            if (e.getAsJsonObject().get("school_name").getAsString().contains(r.p("school"))) out.add(e);
        }
        return ok("获取成功", out);
    }

    // ---------------------------------------------------------------- circles

    private static String status(Circle c) {
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat df = new SimpleDateFormat(f);
                df.setLenient(false);
                long end = df.parse(c.end).getTime();
                if (f.equals("yyyy-MM-dd")) end += 24L * 3600 * 1000;
                return end < now() ? "2" : "1";
            } catch (ParseException ignored) {
                // try the next format
            }
        }
        return "1";
    }

    private static boolean bySex(Circle c) {
        return num(c.manNum) > 0 || num(c.womanNum) > 0;
    }

    private Map<String, Object> circleItem(Circle c) {
        Map<String, Object> b = card(users.get(c.owner));
        b.putAll(m("cid", String.valueOf(c.cid), "title", c.title, "address", c.address, "start_time", c.start,
                "end_time", c.end, "payment_type", c.payType, "status", status(c), "img1", c.img1, "img2", c.img2,
                "img3", c.img3, "img_type", c.imgType, "requirement", c.requirement, "city", c.city,
                "classification_id", c.classificationId, "number", c.totalNum, "male_num", c.manNum,
                "female_num", c.womanNum, "sex_type", bySex(c) ? "1" : "2", "createtime", fmt(c.created)));
        return b;
    }

    private Object circleIndex(Backend.Req r, User me) {
        String type = r.p("type"), city = r.p("city").replace("市", ""), kw = r.p("keyword");
        List<Object> out = new ArrayList<>();
        for (Circle c : reversed(circles.values())) {
            String cc = c.city.replace("市", "");
            if (!type.isEmpty() && !type.equals(c.classificationId) && !type.equals(parentCategory(c.classificationId))) continue;
            if (!city.isEmpty() && !cc.isEmpty() && !cc.contains(city) && !city.contains(cc)) continue;
            if (!kw.isEmpty() && !c.title.contains(kw) && !c.address.contains(kw) && !c.requirement.contains(kw)) continue;
            out.add(circleItem(c));
        }
        // sort "1" (时间排序): soonest start first; "", "0" and "2" (no coordinates are sent): newest first.
        if (r.p("sort").equals("1")) {
            Collections.sort(out, (a, b) -> String.valueOf(((Map<?, ?>) a).get("start_time"))
                    .compareTo(String.valueOf(((Map<?, ?>) b).get("start_time"))));
        }
        return ok("获取成功", page(out, r.p("page")));
    }

    private Object myCircle(Backend.Req r, User me) {
        User u = r.p("user_id").isEmpty() ? me : user(r.p("user_id"));
        if (u == null) return fail("用户不存在");
        boolean created = r.p("type").equals("2");
        List<Object> out = new ArrayList<>();
        for (Circle c : reversed(circles.values())) {
            if (created ? c.owner == u.uid : c.members.containsKey(u.uid)) out.add(circleItem(c));
        }
        return ok("获取成功", page(out, r.p("page")));
    }

    private Circle circle(Backend.Req r) {
        return circles.get(num(r.p("cid")));
    }

    private Object circleDetail(Backend.Req r, User me) {
        Circle c = circle(r);
        if (c == null) return fail("圈子不存在或已删除");
        Map<String, Object> b = circleItem(c);
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Long, Long> e : c.members.entrySet()) {
            Map<String, Object> row = card(users.get(e.getKey()));
            row.put("createtime", fmt(e.getValue()));
            list.add(row);
        }
        b.putAll(m("gid", String.valueOf(c.gid), "img_type", String.valueOf(c.imgType),
                "enter", c.owner == me.uid || c.members.containsKey(me.uid) ? "1" : "0",
                "own", c.owner == me.uid ? "1" : "0", "list", list));
        return ok("获取成功", b);
    }

    private Object publishCircle(Backend.Req r, User me) {
        if (r.p("title").isEmpty()) return fail("请输入标题");
        final Circle c = new Circle();
        c.cid = ++seqCircle;
        c.owner = me.uid;
        c.created = now();
        c.title = r.p("title");
        c.classificationId = r.p("diamond_id");
        c.payType = r.p("payment_type");
        c.start = r.p("start_time");
        c.end = r.p("end_time");
        c.address = r.p("address");
        c.requirement = r.p("requirement");
        c.manNum = r.p("male_num");
        c.womanNum = r.p("female_num");
        c.totalNum = r.p("number");
        if (c.totalNum.isEmpty() && bySex(c)) c.totalNum = String.valueOf(Math.max(0, num(c.manNum)) + Math.max(0, num(c.womanNum)));
        c.img1 = r.p("img1");
        c.img2 = r.p("img2");
        c.img3 = r.p("img3");
        c.lat = r.p("latitude");
        c.lng = r.p("longitude");
        c.city = r.p("city");
        int images = (c.img1.isEmpty() ? 0 : 1) + (c.img2.isEmpty() ? 0 : 1) + (c.img3.isEmpty() ? 0 : 1);
        long t = num(r.p("img_type"));
        c.imgType = t >= 1 && t <= 3 ? (int) t : Math.max(1, images);
        im("createGroup", () -> c.gid = ImServer.createGroup(IM + me.uid, c.title, c.requirement));
        circles.put(c.cid, c);
        task(me, 2);
        return ok("发布成功", m("cid", String.valueOf(c.cid), "gid", String.valueOf(c.gid)));
    }

    private Object enter(Backend.Req r, User me) {
        Circle c = circle(r);
        if (c == null) return fail("圈子不存在或已删除");
        if (c.owner == me.uid || c.members.containsKey(me.uid)) return ok("你已在圈子中", none());
        if (!status(c).equals("1")) return fail("活动已结束");
        int male = 0, female = 0;
        for (Long id : c.members.keySet()) {
            if (users.get(id).sex.equals("1")) male++;
            else if (users.get(id).sex.equals("2")) female++;
        }
        if (bySex(c) && me.sex.equals("1") && male >= num(c.manNum)) return fail("男生名额已满");
        if (bySex(c) && me.sex.equals("2") && female >= num(c.womanNum)) return fail("女生名额已满");
        long cap = num(c.totalNum);
        if (cap >= 0 && c.members.size() >= cap) return fail("人数已满");
        c.members.put(me.uid, now());
        if (c.gid > 0) im("addGroupMembers", () -> ImServer.addGroupMembers(c.gid, Collections.singletonList(IM + me.uid)));
        task(me, 3);
        return ok("加入成功", none());
    }

    private void leave(final Circle c, final long uid) {
        c.members.remove(uid);
        if (c.gid > 0) im("removeGroupMembers", () -> ImServer.removeGroupMembers(c.gid, Collections.singletonList(IM + uid)));
    }

    private Object exitCircle(Backend.Req r, User me) {
        Circle c = circle(r);
        if (c == null) return fail("圈子不存在或已删除");
        if (c.owner == me.uid) return fail("圈主不能退出圈子");
        if (!c.members.containsKey(me.uid)) return fail("你还没有加入该圈子");
        leave(c, me.uid);
        return ok("退出成功", none());
    }

    private Object deleteCircle(Backend.Req r, User me) {
        final Circle c = circle(r);
        if (c == null) return fail("圈子不存在或已删除");
        if (c.owner != me.uid) return fail("无权删除");
        circles.remove(c.cid);
        if (c.gid > 0) im("deleteGroup", () -> ImServer.deleteGroup(c.gid));
        return ok("删除成功", none());
    }

    private Object removeMember(Backend.Req r, User me) {
        Circle c = circle(r);
        if (c == null) return fail("圈子不存在或已删除");
        if (c.owner != me.uid) return fail("无权操作");
        long uid = num(r.p("uid"));
        if (!c.members.containsKey(uid)) return fail("该成员不在圈子中");
        leave(c, uid);
        return ok("移除成功", none());
    }

    // ---------------------------------------------------------------- dynamics, comments, likes

    private static List<Object> paths(List<String> urls) {
        List<Object> out = new ArrayList<>();
        for (String u : urls) out.add(m("dynamic_path", u));
        return out;
    }

    private int commentCount(Dyn d) {
        int n = 0;
        for (Comment c : comments.values()) if (c.did == d.id) n++;
        return n;
    }

    private Map<String, Object> dynHead(Dyn d, User me) {
        User a = users.get(d.uid);
        Map<String, Object> b = card(a);
        b.putAll(m("dynamic_id", String.valueOf(d.id), "dynamic_uid", id(a), "dynamic_content", d.content,
                "dynamic_address", d.address, "latitude", d.lat, "longitude", d.lng, "dynamic_label", d.label,
                "school_id", d.school, "zan", String.valueOf(d.likes.size()), "comment", String.valueOf(commentCount(d)),
                "time", d.time, "ifzan", d.likes.contains(me.uid) ? "1" : "2", "own", d.uid == me.uid ? "1" : "0",
                "dynamic_type", d.type));
        return b;
    }

    private Object dynIndex(Backend.Req r, User me) {
        String my = r.p("my"), label = r.p("dynamic_label"), school = r.p("school_id");
        User who = my.equals("1") ? me : my.equals("2") ? user(r.p("user_id")) : null;
        if (my.equals("2") && who == null) return fail("用户不存在");
        List<Object> out = new ArrayList<>();
        for (Dyn d : reversed(dyns.values())) {
            if (who != null && d.uid != who.uid) continue;
            if (!label.isEmpty() && !label.equals(d.label)) continue;
            if (!school.isEmpty() && !school.equals(d.school)) continue;
            Map<String, Object> row = dynHead(d, me);
            row.put("img_list", paths(d.imgs));
            out.add(row);
        }
        return ok("获取成功", page(out, r.p("page")));
    }

    private Dyn dyn(Backend.Req r) {
        return dyns.get(num(r.p("dynamic_id", "did")));
    }

    private String atName(String atUid) {
        User u = atUid.isEmpty() ? null : users.get(num(atUid));
        return u == null ? "" : u.username;
    }

    private Map<String, Object> commentBean(Comment c, User me) {
        Map<String, Object> b = card(users.get(c.uid));
        b.putAll(m("cid", String.valueOf(c.cid), "cuid", String.valueOf(c.uid), "pid", String.valueOf(c.pid),
                "time", fmt(c.created), "content", c.content, "img", c.img, "position", c.position,
                "at_uid", c.atUid, "at_username", atName(c.atUid), "ifzan", c.likes.contains(me.uid) ? "1" : "2",
                "zan", String.valueOf(c.likes.size())));
        return b;
    }

    private Object dynDetail(Backend.Req r, User me) {
        Dyn d = dyn(r);
        if (d == null) return fail("动态不存在或已删除");
        Map<String, Object> b = dynHead(d, me);
        List<String> play = new ArrayList<>();
        for (String s : d.imgs) play.add(d.type == 0 ? s.replace("png", "mp4") : s);
        b.put("image_list", paths(d.imgs));
        b.put("img_list", paths(play));
        b.put("follow", isFollow(me.uid, d.uid) ? "1" : "0");
        List<Object> list = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.did != d.id || c.pid != 0) continue;
            List<Object> replies = new ArrayList<>();
            for (Comment x : comments.values()) if (x.pid == c.cid) replies.add(commentBean(x, me));
            Map<String, Object> row = commentBean(c, me);
            row.put("replyList", replies);
            row.put("sublist", replies);
            list.add(row);
        }
        b.put("list", list);
        return ok("获取成功", b);
    }

    private File local(String url) {
        String prefix = base + "files/";
        return url.startsWith(prefix) ? new File(dir, url.substring(prefix.length())) : null;
    }

    /** A video dynamic keeps a .png cover; its .mp4 is served at the same name (cover.replace png->mp4). */
    private List<String> videoFiles(List<String> urls) {
        String video = null, cover = null;
        for (String u : urls) {
            if (u.endsWith(".mp4")) video = video == null ? u : video;
            else if (cover == null) cover = u;
        }
        try {
            if (video != null && cover == null) {
                cover = video.substring(0, video.length() - 4) + ".png";
                File f = local(cover);
                if (f != null && !f.exists()) Files.write(f.toPath(), Backend.png(cover.hashCode()));
            } else if (video != null) {
                File from = local(video), to = local(cover.replace("png", "mp4"));
                if (from != null && to != null && from.isFile() && !to.exists()) Files.copy(from.toPath(), to.toPath());
            }
        } catch (java.io.IOException e) {
            System.err.println("[backend] video files: " + e);
        }
        List<String> out = new ArrayList<>();
        if (cover != null) out.add(cover);
        return out;
    }

    private Object publishDyn(Backend.Req r, User me) {
        List<String> imgs = r.list("img_list");
        if (r.p("dynamic_content").isEmpty() && imgs.isEmpty()) return fail("请输入内容");
        Dyn d = new Dyn();
        d.id = ++seqDyn;
        d.uid = me.uid;
        d.created = now();
        d.content = r.p("dynamic_content");
        d.time = r.p("dynamic_time").isEmpty() ? fmt(d.created) : r.p("dynamic_time");
        d.address = r.p("dynamic_address");
        d.lat = r.p("latitude");
        d.lng = r.p("longitude");
        d.label = r.p("dynamic_label");
        d.school = r.p("school_id");
        d.type = r.p("dynamic_type").equals("0") ? 0 : 1;
        d.imgs = d.type == 0 ? videoFiles(imgs) : imgs;
        dyns.put(d.id, d);
        task(me, 5);
        return ok("发布成功", none());
    }

    private String firstImg(Dyn d) {
        return d.imgs.isEmpty() ? "" : d.imgs.get(0);
    }

    private void notice(long to, User from, String kind, int zanType, Dyn d, long cid, String pid, String content,
                        String parentContent, String parentImg) {
        if (to == from.uid) return;
        Notice n = new Notice();
        n.to = to;
        n.from = from.uid;
        n.kind = kind;
        n.zanType = zanType;
        n.did = d.id;
        n.cid = cid;
        n.pid = pid;
        n.content = content;
        n.parentContent = parentContent;
        n.parentImg = parentImg;
        n.created = now();
        notices.add(n);
    }

    private Object comment(Backend.Req r, User me) {
        Dyn d = dyn(r);
        if (d == null) return fail("动态不存在或已删除");
        String content = r.p("content"), img = r.p("img");
        User at = user(r.p("at_uid"));
        if (content.isEmpty() && img.isEmpty() && at == null) return fail("请输入评论内容");
        Comment parent = null;
        String pid = r.p("pid");
        if (!pid.isEmpty() && !pid.equals("0")) {
            parent = comments.get(num(pid));
            if (parent == null || parent.did != d.id) return fail("评论不存在或已删除");
        }
        Comment c = new Comment();
        c.cid = ++seqComment;
        c.did = d.id;
        c.uid = me.uid;
        c.created = now();
        c.pid = parent == null ? 0 : parent.pid == 0 ? parent.cid : parent.pid;
        c.content = content;
        c.img = img;
        c.atUid = at == null ? "" : id(at);
        long pos = num(r.p("position"));
        c.position = at == null ? "-1" : String.valueOf(pos < 0 || pos > content.length() ? content.length() : pos);
        comments.put(c.cid, c);
        String notePid = parent == null ? "0" : String.valueOf(parent.cid);
        String parentContent = parent == null ? d.content : parent.content;
        String parentImg = parent == null ? firstImg(d) : "";
        notice(parent == null ? d.uid : parent.uid, me, "comment", 0, d, c.cid, notePid, content, parentContent, parentImg);
        if (at != null) notice(at.uid, me, "at", 0, d, c.cid, notePid, content, parentContent, parentImg);
        return ok("评论成功", none());
    }

    private Object zan(Backend.Req r, User me) {
        final Dyn d = dyn(r);
        if (d == null) return fail("动态不存在或已删除");
        if (d.likes.remove(me.uid)) {
            notices.removeIf(n -> n.kind.equals("zan") && n.zanType == 1 && n.from == me.uid && n.did == d.id);
            return ok("取消点赞", none());
        }
        d.likes.add(me.uid);
        notice(d.uid, me, "zan", 1, d, 0, "0", "", d.content, firstImg(d));
        return ok("点赞成功", none());
    }

    private Object zanComment(Backend.Req r, User me) {
        final Comment c = comments.get(num(r.p("comment_id")));
        if (c == null) return fail("评论不存在或已删除");
        if (c.likes.remove(me.uid)) {
            notices.removeIf(n -> n.kind.equals("zan") && n.zanType == 2 && n.from == me.uid && n.cid == c.cid);
            return ok("取消点赞", none());
        }
        c.likes.add(me.uid);
        notice(c.uid, me, "zan", 2, dyns.get(c.did), c.cid, String.valueOf(c.pid), "", c.content, "");
        return ok("点赞成功", none());
    }

    private Object deleteComment(Backend.Req r, User me) {
        Comment c = comments.get(num(r.p("comment_id")));
        if (c == null) return fail("评论不存在或已删除");
        Dyn d = dyns.get(c.did);
        if (c.uid != me.uid && (d == null || d.uid != me.uid)) return fail("无权删除");
        final Set<Long> gone = new HashSet<>();
        gone.add(c.cid);
        for (Comment x : comments.values()) if (x.pid == c.cid) gone.add(x.cid);
        comments.keySet().removeAll(gone);
        notices.removeIf(n -> gone.contains(n.cid));
        return ok("删除成功", none());
    }

    private Object deleteDyn(Backend.Req r, User me) {
        final Dyn d = dyn(r);
        if (d == null) return fail("动态不存在或已删除");
        if (d.uid != me.uid) return fail("无权删除");
        dyns.remove(d.id);
        comments.values().removeIf(c -> c.did == d.id);
        notices.removeIf(n -> n.did == d.id);
        return ok("删除成功", none());
    }

    // ---------------------------------------------------------------- notifications and messages

    private List<Notice> inbox(User me, String kind) {
        List<Notice> out = new ArrayList<>();
        for (Notice n : reversed(notices)) if (n.to == me.uid && n.kind.equals(kind)) out.add(n);
        return out;
    }

    private Map<String, Object> noticeRow(Notice n) {
        User a = users.get(n.from);
        Dyn d = dyns.get(n.did);
        return m("avatar", a.avatar, "username", a.username, "uid", id(a), "at_uid", id(a), "did", String.valueOf(n.did),
                "dynamic_type", d == null ? null : String.valueOf(d.type), "content", n.content,
                "parent_content", n.parentContent, "parent_img", n.parentImg, "createtime", fmt(n.created));
    }

    private List<Object> remarks(User me, String kind) {
        List<Object> out = new ArrayList<>();
        for (Notice n : inbox(me, kind)) {
            n.read = true;
            Map<String, Object> row = noticeRow(n);
            row.put("pid", n.pid);
            out.add(row);
        }
        return out;
    }

    private Object zanNotices(Backend.Req r, User me) {
        List<Object> out = new ArrayList<>();
        for (Notice n : inbox(me, "zan")) {
            n.read = true;
            Map<String, Object> row = noticeRow(n);
            row.put("type", n.zanType);
            out.add(row);
        }
        return ok("获取成功", out);
    }

    private int unread(User me, String kind) {
        int n = 0;
        for (Notice x : inbox(me, kind)) if (!x.read) n++;
        return n;
    }

    /** Message-tab summary: per kind, the notices not yet fetched in that kind's list. */
    private Object msgList(Backend.Req r, User me) {
        int zan = unread(me, "zan"), comment = unread(me, "comment"), at = unread(me, "at");
        return ok("获取成功", m("zan_num", String.valueOf(zan), "comment_num", String.valueOf(comment),
                "at_num", String.valueOf(at), "fans_new", me.fansNew, "total_num", String.valueOf(zan + comment + at)));
    }
}
