/*
 * Covers circle search. SearchCircleActivity takes a keyword from the search box's editor action,
 * rejects blank input, and opens SearchCircleResultActivity with a "key" extra. The result screen
 * lists matching circles, re-sorts them, can search again, and stores history under
 * CIRCLELOCALHISTORY. The search screen shows that history as chips and can clear it. The other
 * tests cover the keyboard action versus a hardware Enter, and failures of the circle index
 * request.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.entity.HistoryBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SearchCircleActivityTest extends CircleCase {

    /** Types the text and presses the search key (the action comes with its KeyEvent). */
    private static void search(TextView box, String text) {
        box.setText(text);
        // Calls the box's listener directly with the action and its event, then idles so any
        // resulting work finishes.
        shadowOf(box).getOnEditorActionListener().onEditorAction(box, EditorInfo.IME_ACTION_SEARCH,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    @Test
    public void searchingKeepsHistoryAndShowsTheMatchingCircles() throws Exception {
        login("小明", "1");
        // The circles belong to a second user created on the backend.
        String other = backend.createUser(phone(), "小红", "2");
        // key prefixes both circle titles and is the search term, so the list below holds exactly
        // these two.
        String key = city();
        // The start dates are February and March 2099. The default order puts the March circle
        // first, and sort2 puts the February one first.
        circle(other, key + "早场", city(), "2099-02-01 08:00", 1);
        circle(other, key + "晚场", city(), "2099-03-01 08:00", 1);
        MainActivity main = open(MainActivity.class);
        click(main, R.id.search);
        SearchCircleActivity search = open(SearchCircleActivity.class, started(main));
        TextView box = (TextView) search.findViewById(R.id.search);
        // Before any search there is no history, so the chips are hidden.
        assertEquals(View.GONE, search.findViewById(R.id.history_recycle).getVisibility());
        // Two spaces count as no input: a toast appears and nothing is started.
        search(box, "  ");
        assertEquals("请输入搜索内容", toast());
        assertNull(started(search));
        search(box, key);
        Intent intent = started(search);
        assertEquals(key, intent.getStringExtra("key"));

        SearchCircleResultActivity result = open(SearchCircleResultActivity.class, intent);
        RecyclerView list = (RecyclerView) result.findViewById(R.id.recyclerView);
        waitUntil(() -> count(list) == 2);
        assertEquals(0, index(list, key + "晚场"));
        click(result, R.id.sort);
        click(result, R.id.sort2);
        waitUntil(() -> index(list, key + "早场") == 0);
        clickRow(list, 0, R.id.detail);
        assertEquals(CircleSingleDetailActivity.class.getName(), started(result).getComponent().getClassName());
        search((TextView) result.findViewById(R.id.search), "没有这个圈" + key);
        waitUntil(() -> count(list) == 0);
        search((TextView) result.findViewById(R.id.search), key);
        // The searches ran key, then the no-match key, then key again, and the stored list is
        // [key, no-match]. So the newest search comes first, and a repeated term moves up instead
        // of appearing twice.
        assertEquals(Arrays.asList(key, "没有这个圈" + key),
                AppSharePreferenceUtils.getObject(result, "CIRCLELOCALHISTORY", HistoryBean.class).getList());

        search = open(SearchCircleActivity.class);
        RecyclerView chips = (RecyclerView) search.findViewById(R.id.history_recycle);
        assertEquals(2, count(chips));
        // Chip 1 is the older entry, and tapping it searches that text.
        clickRow(chips, 1, 0);
        assertEquals("没有这个圈" + key, started(search).getStringExtra("key"));
        click(search, R.id.delete_history);
        // Clearing asks for confirmation. After sure, the chips are hidden and the preference key
        // is removed.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals(View.GONE, chips.getVisibility());
        assertFalse(AppSharePreferenceUtils.contains(search, "CIRCLELOCALHISTORY"));
    }

    @Test
    public void theKeyboardsSearchKeySearchesAndAHardwareEnterSearchesOnce() throws Exception {
        login("小明", "1");
        SearchCircleActivity search = open(SearchCircleActivity.class);
        TextView box = (TextView) search.findViewById(R.id.search);
        box.setText("羽毛球");
        // The IME search action with no key event still starts a search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("羽毛球", started(search).getStringExtra("key"));
        // A hardware Enter sent as down then up must start exactly one search: one intent is
        // queued, and then none is left.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertNotNull(started(search));
        assertNull(started(search));
    }

    @Test
    public void aFailedSearchClosesTheDialogAndSaysWhy() throws Exception {
        login("小明", "1");
        String key = city();
        circle(backend.createUser(phone(), "小红", "2"), key, city());
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchCircleResultActivity.class);
        SearchCircleResultActivity result = open(SearchCircleResultActivity.class, intent.putExtra("key", key));
        RecyclerView list = (RecyclerView) result.findViewById(R.id.recyclerView);
        waitUntil(() -> count(list) == 1);
        // Each answer is {status, body, expected toast}. Status 0 and a 500 page give the network
        // toast, while a JSON error with code -1 shows its msg "x".
        String[][] answers = {{"0", null, "网络连接失败"}, {"500", "<html>oops</html>", "网络连接失败"},
                {"200", "{\"code\":\"-1\",\"msg\":\"x\",\"data\":null}", "x"}};
        for (String[] answer : answers) {
            backend.fail("api/circle/index", Integer.parseInt(answer[0]), answer[1]);
            // Clears earlier toasts so the wait below only sees this round's message.
            ShadowToast.reset();
            ((TextView) result.findViewById(R.id.search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitUntil(() -> toast() != null);
            assertEquals(answer[2], toast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // After the failed searches the earlier result is gone and the list is empty.
        assertEquals(0, count(list));
    }
}
