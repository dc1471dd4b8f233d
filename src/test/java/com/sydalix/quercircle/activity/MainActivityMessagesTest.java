/*
 * Robolectric tests for the 消息 tab of MainActivity, which clicking rl_gift opens: conversations,
 * circle groups, contacts, people and conversation search, notice lists, the unread dot and
 * friend-invitation records. Each test first builds its data on the test backend and IM through
 * login, Okhttp3Utils calls and ImServer. It logs in the viewing user last, after the other party.
 * Screens are then driven through helpers: withText finds a shown text, tap climbs to the nearest
 * clickable ancestor, and notices and reopen switch the pages of the notify_tabs TabLayout. On
 * those pages 1 holds mentions, 2 likes and 3 replies.
 */
package com.sydalix.quercircle.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydalix.quercircle.AppTest;
import android.support.design.widget.TabLayout;
import com.sydalix.quercircle.MyApplication;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.SharePreferenceManager;
import com.sydalix.quercircle.database.FriendEntry;
import com.sydalix.quercircle.database.FriendRecommendEntry;
import com.sydalix.quercircle.database.UserEntry;
import com.sydalix.quercircle.entity.FriendInvitation;
import com.sydalix.quercircle.entity.SendCommentBean;
import com.sydalix.quercircle.entity.SendCommunityBean;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.ContactNotifyEvent;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.entity.UserBean;

import com.sydalix.quercircle.server.Backend;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.im.android.api.ImServer;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 消息 tab of MainActivity: conversations, circle groups, contacts, people search, notices. */
public class MainActivityMessagesTest extends AppTest {

    /**
     * Grants the runtime permissions the screens ask for. Unlike the login tests, no location fix
     * is planted.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    static String im(UserBean u) {
        // The IM user name for a user, the same prefix-plus-uid form the login tests assert.
        return "querquanquaner" + u.getUid();
    }

    /** The shown view with this text, or null. */
    static View withText(View v, String text) {
        // Depth-first search in child order. A TextView matches only if its whole text is equal
        // and it and its ancestors are visible (isShown), so hidden copies of a text are passed
        // over. The first match found wins.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row (the nearest clickable view) that shows this text. */
    static void tap(Activity a, String text) {
        // The text is the assertion message, so a missing row names what was sought.
        View v = withText(a.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    static MainActivity messagesTab() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rl_gift);
        return main;
    }

    @Test
    public void conversationListShowsAnIncomingChatAndOpensIt() throws Exception {
        UserBean b = login("小乙", "2");
        UserBean a = login("小甲", "1");
        ImServer.sendText(im(b), ConversationType.single, im(a), "你好呀");
        // The conversation with the unknown user is still listed, under its raw IM name, beside
        // the one from the known sender.
        Conversation.createSingleConversation("querquanquaner0"); // a user the IM does not know
        MainActivity main = messagesTab();
        waitUntil(() -> withText(main.getWindow().getDecorView(), "你好呀") != null);
        assertNotNull(withText(main.getWindow().getDecorView(), "querquanquaner0"));
        assertNotNull(withText(main.getWindow().getDecorView(), im(b)));
        assertNotNull(withText(main.getWindow().getDecorView(), "1"));
        tap(main, "你好呀");
        // Tapping the message row starts the chat screen with the sender's IM name as targetId.
        assertEquals(im(b), started(main).getStringExtra("targetId"));
    }

    /** The value of a numeric field in a JSON answer. */
    static String field(String json, String name) {
        // The greedy leading .* makes the capture take the last "name":"digits" pair in the text.
        // For example, {"cid":"5","x":{"cid":"12"}} gives "12". With no match, the whole text
        // comes back unchanged. Only digit values in quotes are found.
        return json.replaceAll(".*\"" + name + "\":\"(\\d+)\".*", "$1");
    }

    /** Publishes a circle (with its IM group) as this user; returns the answer. */
    static String circle(UserBean u, String title) throws Exception {
        // Start and end times far apart keep the circle open. The answer carries the cid and gid
        // that the tests read with field.
        return Okhttp3Utils.ReleaseCircle(u.getToken(), title, "1", "1", "2020-01-01 10:00", "2099-01-01 10:00",
                "操场", "无", "", "", "10", "", "", "", "1", "", "", "").execute().body().string();
    }

    @Test
    public void circleTabListsMyOwnAndJoinedGroups() throws Exception {
        UserBean b = login("小乙", "2");
        circle(b, "周末爬山");
        UserBean a = login("小甲", "1");
        circle(a, "篮球局");
        Okhttp3Utils.EnterCircle(field(circle(b, "读书会"), "cid"), a.getToken()).execute().close();
        MainActivity main = messagesTab();
        click(main, R.id.circle);
        // The joined list gets its adapter once its lookups finish, and that is taken as the point
        // when both lists are filled.
        waitUntil(() -> ((ListView) main.findViewById(R.id.group_list_byjoin)).getAdapter() != null);
        ListView mine = main.findViewById(R.id.group_list_byme), joined = main.findViewById(R.id.group_list_byjoin);
        assertEquals(1, mine.getCount());
        assertEquals("篮球局", ((GroupInfo) mine.getItemAtPosition(0)).getGroupName());
        assertEquals(1, joined.getCount());
        assertNotNull(withText(main.getWindow().getDecorView(), "读书会"));
    }

    @Test
    public void circleTabListsTheGroupsLeftWhenOneLookupFails() throws Exception {
        UserBean a = login("小甲", "1");
        circle(a, "篮球局");
        String gone = field(circle(a, "读书会"), "gid");
        MainActivity main = messagesTab();
        // The fragment transaction is run at once, so the circle tab exists before the second
        // group is deleted from the IM.
        main.findViewById(R.id.circle).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // The group's gid is used to delete it. The own list must still show the one group left
        // instead of staying empty.
        ImServer.deleteGroup(Long.parseLong(gone));
        waitUntil(() -> ((ListView) main.findViewById(R.id.group_list_byme)).getAdapter() != null);
        assertEquals(1, ((ListView) main.findViewById(R.id.group_list_byme)).getCount());
    }

    @Test
    public void contactIconShowsFriendsByLetterAndOpensTheirPage() throws Exception {
        UserBean b = login("Bob", "2");
        UserBean a = login("安娜", "1");
        // Following each other makes the two users contacts. The list then puts "Bob" under a
        // letter header "B".
        Okhttp3Utils.Guanzhu(a.getToken(), b.getUid()).execute().close();
        Okhttp3Utils.Guanzhu(b.getToken(), a.getUid()).execute().close();
        MainActivity main = messagesTab();
        click(main, R.id.contact);
        ContactActivity contacts = open(ContactActivity.class, started(main));
        waitUntil(() -> withText(contacts.getWindow().getDecorView(), "Bob") != null);
        assertNotNull(withText(contacts.getWindow().getDecorView(), "B"));
        tap(contacts, "Bob");
        assertEquals(b.getUid(), started(contacts).getStringExtra("user_id"));
    }

    @Test
    public void addContactFindsPeopleByKeywordAndFollowsThem() throws Exception {
        UserBean b = login("寻人小乙", "2");
        UserBean a = login("小甲", "1");
        MainActivity main = messagesTab();
        click(main, R.id.add_contact);
        AddContactActivity add = open(AddContactActivity.class, started(main));
        ((EditText) add.findViewById(R.id.search_edit)).setText("寻人");
        click(add, R.id.search_btn);
        SearchPeopleResultActivity result = open(SearchPeopleResultActivity.class, started(add));
        waitUntil(() -> withText(result.getWindow().getDecorView(), "寻人小乙") != null);
        tap(result, "+关注");
        waitUntil(() -> "关注成功".equals(toast()));
        assertNotNull(withText(result.getWindow().getDecorView(), "已关注"));
        // The server confirms the follow: the user info now has "iffans":"1".
        assertTrue(Okhttp3Utils.GetUserInfo(a.getToken(), b.getUid()).execute().body().string().contains("\"iffans\":\"1\""));
    }

    @Test
    public void emptyPeopleSearchesFindNothing() throws Exception {
        login("小甲", "1");
        AddContactActivity add = open(AddContactActivity.class);
        // An empty keyword gives a toast and starts no screen.
        click(add, R.id.search_btn);
        assertEquals("请输入搜索内容", toast());
        assertNull(started(add));
        SearchPeopleResultActivity result = open(SearchPeopleResultActivity.class,
                new Intent(add, SearchPeopleResultActivity.class).putExtra("key", "无此人"));
        RecyclerView list = result.findViewById(R.id.recyclerView);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Once the loading dialog closes, a keyword that matches no one leaves the list empty.
        assertEquals(0, list.getAdapter().getItemCount());
        EditText search = result.findViewById(R.id.search);
        // A keyword of only a space is refused like an empty one.
        search.setText(" ");
        shadowOf(search).getOnEditorActionListener().onEditorAction(search, EditorInfo.IME_ACTION_SEARCH,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("请输入搜索内容", toast());
    }

    @Test
    public void peopleSearchFromTheKeyboardAndItsFailures() throws Exception {
        login("键盘小丙", "2");
        login("小甲", "1");
        SearchPeopleResultActivity result = open(SearchPeopleResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchPeopleResultActivity.class).putExtra("key", "无此人"));
        RecyclerView list = result.findViewById(R.id.recyclerView);
        EditText search = result.findViewById(R.id.search);
        search.setText("键盘");
        // the keyboard's search button comes without a key event; the rows change on the main thread
        shadowOf(search).getOnEditorActionListener().onEditorAction(search, EditorInfo.IME_ACTION_SEARCH, null);
        FansActivityTest.answered();
        // Right after the answer the rows are not yet changed on the main thread, so the count is
        // still 0 before it becomes 1.
        assertEquals(0, list.getAdapter().getItemCount());
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // A failed follow shows "网络连接失败", closes the dialog and leaves the button at "+关注". After
        // heal the same tap succeeds.
        backend.fail("api/user/follow", 0, null);
        tap(result, "+关注");
        waitUntil(() -> "网络连接失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(withText(result.getWindow().getDecorView(), "+关注"));
        backend.heal();
        tap(result, "+关注");
        waitUntil(() -> "关注成功".equals(toast()));
        // A failed unfollow leaves the button at "已关注".
        backend.fail("api/user/cancelfollow", 0, null);
        tap(result, "已关注");
        waitUntil(() -> "网络连接失败".equals(toast()));
        assertNotNull(withText(result.getWindow().getDecorView(), "已关注"));
        // An answer of code "-1" shows the server's msg as the toast; a transport failure shows
        // the network toast. In both cases the dialog closes.
        backend.fail("api/user/searchuser", 200, "{\"code\":\"-1\",\"msg\":\"搜索出错\",\"data\":null}");
        search(result, "键盘");
        waitUntil(() -> "搜索出错".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        backend.fail("api/user/searchuser", 0, null);
        search(result, "键盘");
        waitUntil(() -> "网络连接失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    static void search(Activity a, String text) {
        // The default form sends an Enter key-down event, as a hardware key would.
        search(a, text, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** The keyboard's search key sends a null event. */
    static void search(Activity a, String text, KeyEvent event) {
        EditText search = a.findViewById(R.id.search);
        search.setText(text);
        // The editor listener is called directly with IME_ACTION_SEARCH; idle then lets the screen
        // act on the search.
        shadowOf(search).getOnEditorActionListener().onEditorAction(search, EditorInfo.IME_ACTION_SEARCH, event);
        idle();
    }

    @Test
    public void conversationSearchFindsAChatByTitleOrSaysNothingFound() throws Exception {
        UserBean b = login("小乙", "2");
        UserBean a = login("小甲", "1");
        ImServer.sendText(im(b), ConversationType.single, im(a), "在吗");
        MainActivity main = messagesTab();
        click(main, R.id.search_conversation);
        SearchConversationActivity find = open(SearchConversationActivity.class, started(main));
        // The other user's uid is part of that user's IM name, which is the conversation's title,
        // so searching by it finds the chat.
        search(find, b.getUid());
        SearchConversationResultActivity result = open(SearchConversationResultActivity.class, started(find));
        // A search from the keyboard, with a null event, also starts the results screen, with the
        // text in the "key" extra.
        search(find, "小乙", null);
        assertEquals("小乙", started(find).getStringExtra("key"));
        tap(result, im(b));
        assertEquals(im(b), started(result).getStringExtra("targetId"));
        // A text that matches no title shows "未搜索到内容" and clears the rows. A later search by uid
        // brings the row back.
        search(result, "没有这个人");
        assertEquals("未搜索到内容", toast());
        assertNull(withText(result.getWindow().getDecorView(), im(b)));
        search(result, b.getUid(), null);
        assertNotNull(withText(result.getWindow().getDecorView(), im(b)));
    }

    @Test
    public void messagesDotShowsUnreadNoticesUntilTheirListIsRead() throws Exception {
        UserBean b = login("小乙", "2");
        UserBean a = login("小甲", "1");
        // Built through a controller so the screen can later be paused and resumed.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        click(main, R.id.rl_gift);
        View dot = main.findViewById(R.id.redpoint_message);
        // The stored "REDPOINT" value shows the first notice count has been saved; with no notices
        // yet, the dot stays hidden.
        waitUntil(() -> AppSharePreferenceUtils.contains(main, "REDPOINT"));
        assertEquals(View.GONE, dot.getVisibility());
        Okhttp3Utils.DoZan(post(a), b.getToken()).execute().close();
        // Switching to the circle tab and back to people makes the tab count notices again, which
        // shows the dot after the like.
        click(main, R.id.circle);
        click(main, R.id.people);
        waitUntil(() -> dot.getVisibility() == View.VISIBLE);
        // without an answer the IM count (0) comes alone: the stored notice count shows the dot
        backend.fail("api/user/msgList", 0, null);
        // The dot is hidden by hand so that only the recount can show it again.
        dot.setVisibility(View.GONE);
        click(main, R.id.circle);
        click(main, R.id.people);
        waitUntil(() -> dot.getVisibility() == View.VISIBLE);
        backend.heal();
        ((TabLayout) main.findViewById(R.id.notify_tabs)).getTabAt(2).select();
        waitUntil(() -> withText(main.getWindow().getDecorView(), "赞了你的动态") != null);
        tap(main, "赞了你的动态");
        open(CommunityDetailActivity.class, started(main));
        // Opening the liked post alone leaves the dot shown. Only a pause and resume of the main
        // screen clears it, once the notice list has been read.
        assertEquals(View.VISIBLE, dot.getVisibility());
        screen.pause().resume();
        waitUntil(() -> dot.getVisibility() == View.GONE);
    }

    @Test
    public void contactNotificationsKeepTheInvitationRecords() throws Exception {
        UserBean b = login("小乙", "2");
        login("小甲", "1");
        messagesTab();
        String from = im(b), key = ImServer.APP_KEY;
        // A received invitation saves its reason and raises the cached new-friend count to 1.
        ImServer.post(new ContactNotifyEvent(ContactNotifyEvent.Type.invite_received, from, key, "加个好友"));
        idle();
        UserEntry me = MyApplication.getUserEntry();
        assertEquals("加个好友", FriendRecommendEntry.getEntry(me, from, key).reason);
        assertEquals(1, SharePreferenceManager.getCachedNewFriendNum());
        // Acceptance marks the record ACCEPTED, adds the friend and creates a single conversation
        // with them.
        ImServer.post(new ContactNotifyEvent(ContactNotifyEvent.Type.invite_accepted, from, key, ""));
        idle();
        assertEquals(FriendInvitation.ACCEPTED.getValue(), FriendRecommendEntry.getEntry(me, from, key).state);
        assertEquals(from, FriendEntry.getFriend(me, from, key).username);
        assertNotNull(JMessageClient.getSingleConversation(from));
        // A decline changes the record to BE_REFUSED; a deletion removes the friend entry.
        ImServer.post(new ContactNotifyEvent(ContactNotifyEvent.Type.invite_declined, from, key, "算了"));
        assertEquals(FriendInvitation.BE_REFUSED.getValue(), FriendRecommendEntry.getEntry(me, from, key).state);
        ImServer.post(new ContactNotifyEvent(ContactNotifyEvent.Type.contact_deleted, from, key, ""));
        assertNull(FriendEntry.getFriend(me, from, key));
        // A second deletion for a friend already gone is posted with no assertion after it.
        ImServer.post(new ContactNotifyEvent(ContactNotifyEvent.Type.contact_deleted, from, key, ""));
    }

    /** A posts a dynamic; returns its id. */
    static String post(UserBean a) throws Exception {
        // The post has content "今天天气好" and type "1". Its id is the last dynamic_id in the user's
        // first page of posts.
        SendCommunityBean post = new SendCommunityBean();
        post.setToken(a.getToken());
        post.setDynamic_content("今天天气好");
        post.setDynamic_type("1");
        Okhttp3Utils.SendCommunity(post).execute().close();
        return field(Okhttp3Utils.GetCommunity(a.getToken(), "1", "", "", "1", "").execute().body().string(), "dynamic_id");
    }

    /** A posts a dynamic; B likes it and comments on it with an @mention of A. Returns the dynamic id. */
    static String interactions(UserBean a, UserBean b) throws Exception {
        String did = post(a);
        // The other user likes the post and comments "同感" with an @mention of the author. These
        // show as "@我:同感" on page 1 and "回复我的：同感" on page 3.
        Okhttp3Utils.DoZan(did, b.getToken()).execute().close();
        SendCommentBean comment = new SendCommentBean();
        comment.setToken(b.getToken());
        comment.setDid(did);
        comment.setContent("同感");
        comment.setAt_uid(a.getUid());
        comment.setPosition("0");
        Okhttp3Utils.SendComment(comment).execute().close();
        return did;
    }

    /** U comments on the post, under comment pid if not null, with an @mention of the user at if not null. */
    static void comment(UserBean u, String did, String pid, String content, UserBean at) throws Exception {
        SendCommentBean comment = new SendCommentBean();
        comment.setToken(u.getToken());
        comment.setDid(did);
        // A null pid makes a top-level comment; a null at sends no at_uid.
        comment.setPid(pid);
        comment.setContent(content);
        comment.setAt_uid(at == null ? null : at.getUid());
        comment.setPosition("0");
        Okhttp3Utils.SendComment(comment).execute().close();
    }

    /** Leaves the notice page for the likes and comes back to it; waits for the row with this text. */
    static void reopen(MainActivity main, int page, String row) throws Exception {
        TabLayout tabs = main.findViewById(R.id.notify_tabs);
        // Selecting page 2 first and then the target page makes that page load again. Callers pass
        // only pages 1 and 3.
        tabs.getTabAt(2).select();
        tabs.getTabAt(page).select();
        waitUntil(() -> withText(main.getWindow().getDecorView(), row) != null);
    }

    /** The visibility of the post block in the notice row with this text. */
    static int postBlock(MainActivity main, String row) {
        View v = withText(main.getWindow().getDecorView(), row);
        while (v.getId() != R.id.mItemClick) v = (View) v.getParent();
        return v.findViewById(R.id.cl_View).getVisibility();
    }

    @Test
    public void noticeRowsOfAnswersToMyCommentsShowNoPostBlock() throws Exception {
        UserBean b = login("小乙", "2");
        UserBean a = login("小甲", "1");
        String did = interactions(a, b);
        comment(a, did, null, "我的话", null);
        // field takes the last cid in the topic detail, which is the one used as parent for the
        // replies below.
        String cid = field(Okhttp3Utils.GetTopicDetailResult(a.getToken(), did).execute().body().string(), "cid");
        MainActivity main = notices(1, "@我:同感");
        // A reply to the comment with an @mention shows on the mention page; a reply without one
        // shows only on the replies page. Both rows must hide the post block.
        comment(b, did, cid, "好的", a);
        reopen(main, 1, "@我:好的");
        assertEquals(View.GONE, postBlock(main, "@我:好的"));
        reopen(main, 3, "回复我的：好的");
        comment(b, did, cid, "再见", null);
        reopen(main, 3, "回复我的：再见");
        assertEquals(View.GONE, postBlock(main, "回复我的：好的"));
    }

    @Test
    public void noticeAnswersAfterTheScreenClosedCrashNothing() throws Exception {
        login("小甲", "1");
        List<Throwable> crashes = new ArrayList<>();
        // The old handler is kept and put back before the assertion. In between, every uncaught
        // exception is collected instead of ending the run.
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        // Backend's private store is read by reflection so its monitor can be held.
        Field store = Backend.class.getDeclaredField("store");
        store.setAccessible(true);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        synchronized (store.get(backend)) { // the notice pages' answers wait until the screen is gone
            screen.get().findViewById(R.id.rl_gift).performClick();
            // Only the main looper is idled here, so the page loads start but the backend cannot
            // answer while the lock is held.
            shadowOf(Looper.getMainLooper()).idle();
            ((TabLayout) screen.get().findViewById(R.id.notify_tabs)).getTabAt(2).select();
            shadowOf(Looper.getMainLooper()).idle();
            screen.pause().stop().destroy();
        }
        // After the lock is released the delayed answers reach the destroyed screen. The crash
        // list must stay empty.
        idle();
        Thread.setDefaultUncaughtExceptionHandler(was);
        assertEquals("[]", crashes.toString());
    }

    /** Opens the notice page of the 消息 tab and waits for the row with this text. */
    static MainActivity notices(int page, String row) throws Exception {
        // Opens the messages tab, selects the notice page and waits until the given row is shown.
        MainActivity main = messagesTab();
        ((TabLayout) main.findViewById(R.id.notify_tabs)).getTabAt(page).select();
        waitUntil(() -> withText(main.getWindow().getDecorView(), row) != null);
        return main;
    }

    @Test
    public void atMeListShowsTheMentionAndOpensPostAndProfile() throws Exception {
        UserBean b = login("小乙", "2");
        UserBean a = login("小甲", "1");
        String did = interactions(a, b);
        MainActivity main = notices(1, "@我:同感");
        // The mention row also shows the text of the post it refers to.
        assertNotNull(withText(main.getWindow().getDecorView(), "今天天气好"));
        tap(main, "@我:同感");
        assertEquals(did, started(main).getStringExtra("dynamic_id"));
        View row = withText(main.getWindow().getDecorView(), "@我:同感");
        while (row.getId() != R.id.mItemClick) row = (View) row.getParent();
        // The row's head portrait opens the commenter's profile, with their uid in "user_id".
        row.findViewById(R.id.iv_Headportrait).performClick();
        assertEquals(b.getUid(), started(main).getStringExtra("user_id"));
    }

    @Test
    public void likesListShowsWhoLikedMyPost() throws Exception {
        UserBean b = login("小乙", "2");
        UserBean a = login("小甲", "1");
        String did = interactions(a, b);
        MainActivity main = notices(2, "赞了你的动态");
        // Tapping the like row opens the liked post by its dynamic_id.
        tap(main, "赞了你的动态");
        assertEquals(did, started(main).getStringExtra("dynamic_id"));
    }

    @Test
    public void repliesListShowsTheCommentOnMyPost() throws Exception {
        UserBean b = login("小乙", "2");
        UserBean a = login("小甲", "1");
        String did = interactions(a, b);
        MainActivity main = notices(3, "回复我的：同感");
        // Tapping the reply row opens the post that was commented on.
        tap(main, "回复我的：同感");
        assertEquals(did, started(main).getStringExtra("dynamic_id"));
    }
}
