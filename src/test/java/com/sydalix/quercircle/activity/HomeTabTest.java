/*
 * Exercises the main screen's home tab and the category screens it leads to: the circle list by
 * city, paging on scroll, pull-to-refresh, the sort menu, the banner, the category icons and the
 * failure paths. Circles are seeded on the backend through circle() with a user's token, and the
 * located city is set with locate before the screen opens. Every list check polls with waitUntil
 * because loading runs off the main thread. city() values also serve as titles, and a second call
 * gives a separate city, which keeps other tests' circles and out-of-town ones off the list.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sydalix.quercircle.R;
import com.sydalix.quercircle.adapter.CircleAdapter;
import com.sydalix.quercircle.entity.UserBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

public class HomeTabTest extends CircleCase {

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Reads titles from the adapter's data rather than from views, so positions outside the screen
     * can be checked too.
     */
    private static String title(RecyclerView list, int position) {
        return ((CircleAdapter) list.getAdapter()).getData().get(position).getTitle();
    }

    @Test
    public void homeShowsTheCirclesOfMyCityWithBannerAndCategoriesAndPages() throws Exception {
        UserBean me = login("小明", "1");
        String other = backend.createUser(phone(), "小红", "2");
        String city = city();
        circle(me.getToken(), "我的羽毛球", city);
        // Ten circles by another user plus one of mine make more than a page; newest come first,
        // so 圈10 leads the 10-row first page and my earlier circle is at index 10 on the next
        // page.
        for (int i = 1; i <= 10; i++) circle(other, "圈" + i, city);
        circle(other, "外地圈", city());
        // The location carries a 市 suffix, while the city field shows the name without it.
        locate(city + "市");
        MainActivity main = open(MainActivity.class);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.circle_recyclerview);
        waitUntil(() -> count(list) == 10);
        assertEquals(city, text(main, R.id.select_city));
        assertEquals("圈10", title(list, 0));
        assertEquals("运动", text(main, R.id.tv_jingang1));
        assertEquals("游戏", text(main, R.id.tv_jingang4));
        // Scrolling to the end loads the next page.
        NestedScrollView scroll = (NestedScrollView) main.findViewById(R.id.scrollView);
        // A huge offset reaches the bottom whatever the content height, which triggers the next
        // page.
        scroll.scrollTo(0, 100000);
        waitUntil(() -> count(list) > 10);
        assertEquals("我的羽毛球", title(list, 10));
        // Pulling down reloads the first page.
        circle(other, "新圈", city);
        scroll.scrollTo(0, 0);
        // Scrolling back to the top first lets the refresh layout take the drag; the reload must
        // then give a first page of exactly 10 rows headed by the new circle.
        drag(main.findViewById(R.id.refresh), 600);
        waitUntil(() -> count(list) == 10 && title(list, 0).equals("新圈"));
    }

    @Test
    public void pickingAnotherCityReloadsTheListAndCancellingToasts() throws Exception {
        login("小明", "1");
        circle(backend.createUser(phone(), "小红", "2"), "兰州徒步", "兰州");
        MainActivity main = open(MainActivity.class);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.circle_recyclerview);
        // Without locate the screen starts on 天津.
        assertEquals("天津", text(main, R.id.select_city));
        click(main, R.id.select_city);
        ListView cities = picker();
        int row = 0;
        while (!"兰州".equals(cities.getAdapter().getItem(row))) row++;
        cities.performItemClick(null, row, row);
        waitUntil(() -> shows(list, "兰州徒步"));
        assertEquals("兰州", text(main, R.id.select_city));
        click(main, R.id.select_city);
        // Cancelling the dialog instead of choosing must give the 取消选择 toast; idle lets the cancel
        // listener run.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertEquals("取消选择", toast());
    }

    private static ListView picker() {
        View root = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        java.util.ArrayDeque<View> queue = new java.util.ArrayDeque<>(Collections.singleton(root));
        // Breadth-first search from the dialog's content view, stopping once the head of the queue
        // is a ListView, which is then returned.
        while (!(queue.peek() instanceof ListView)) {
            View v = queue.poll();
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) queue.add(((ViewGroup) v).getChildAt(i));
        }
        return (ListView) queue.peek();
    }

    @Test
    public void sortOptionsReorderTheList() throws Exception {
        login("小明", "1");
        String other = backend.createUser(phone(), "小红", "2");
        String city = city();
        // The last argument is the image count, as the detail test shows; both circles lie in the
        // future, with 早场 a month before 晚场. The default order puts 晚场 first, time sort puts 早场
        // first, and distance sort puts 晚场 first again.
        circle(other, "早场", city, "2099-02-01 08:00", 1);
        circle(other, "晚场", city, "2099-03-01 08:00", 1);
        locate(city);
        MainActivity main = open(MainActivity.class);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.circle_recyclerview);
        waitUntil(() -> shows(list, "晚场") && index(list, "晚场") < index(list, "早场"));
        click(main, R.id.sort);
        assertEquals(View.VISIBLE, main.findViewById(R.id.group).getVisibility());
        click(main, R.id.sort2);
        waitUntil(() -> shows(list, "晚场") && index(list, "早场") < index(list, "晚场"));
        assertEquals("时间排序", text(main, R.id.sort));
        assertEquals(View.GONE, main.findViewById(R.id.group).getVisibility());
        click(main, R.id.sort);
        // After a choice, the chosen option sort2 is drawn in colorSort and sort1 is not.
        int highlight = main.getResources().getColor(R.color.colorSort);
        assertEquals(highlight, ((TextView) main.findViewById(R.id.sort2)).getCurrentTextColor());
        assertNotEquals(highlight, ((TextView) main.findViewById(R.id.sort1)).getCurrentTextColor());
        click(main, R.id.sort3);
        waitUntil(() -> shows(list, "早场") && index(list, "晚场") < index(list, "早场"));
        assertEquals("距离排序", text(main, R.id.sort));
    }

    @Test
    public void aBannerWithJumpOneOpensItsPageAndOthersDoNothing() throws Exception {
        login("小明", "1");
        MainActivity main = open(MainActivity.class);
        // The banner's first child is its ViewPager; the wait needs both banner pages attached.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
        pager.getChildAt(1).performClick();
        // Going by the test name, only the banner with jump 1 opens a page: the second banner
        // starts nothing, while the first opens the web screen with its banner id in the URL.
        assertNull(started(main));
        pager.getChildAt(0).performClick();
        Intent web = started(main);
        assertEquals(WebViewWithBarActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "web/activity_one.html?banner_id=1", web.getStringExtra("url"));
    }

    @Test
    public void aCategoryIconOpensItsTabsAndATabFiltersTheCircles() throws Exception {
        login("小明", "1");
        String other = backend.createUser(phone(), "小红", "2");
        String ball = city(), run = city();
        // Two circles under category ids 11 and 12, each titled and located with its own city()
        // value, so tabs can be told apart by title.
        circle(other, ball, "11", ball, "2099-01-01 08:00", 1);
        circle(other, run, "12", run, "2099-01-01 08:00", 1);
        MainActivity main = open(MainActivity.class);
        waitUntil(() -> "运动".equals(text(main, R.id.tv_jingang1)));
        click(main, R.id.jigang1);
        Intent intent = started(main);
        assertEquals("1", intent.getStringExtra("diamond_id"));
        LabelMoreActivity label = open(LabelMoreActivity.class, intent);
        TabLayout tabs = (TabLayout) label.findViewById(R.id.tabLayout);
        RecyclerView list = (RecyclerView) label.findViewById(R.id.circle_recyclerview);
        waitUntil(() -> shows(list, ball) && shows(list, run));
        // Before a tab is picked both circles show, and the first one appears exactly once.
        assertEquals(1, ((CircleAdapter) list.getAdapter()).getData().stream().filter(c -> c.getTitle().equals(ball)).count());
        assertEquals("运动", ((TextView) label.findViewById(R.id.title)).getText().toString());
        // Three tabs, with 跑步 at index 2; selecting it must leave only the second circle.
        assertEquals(3, tabs.getTabCount());
        assertEquals("跑步", tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(2).select();
        waitUntil(() -> shows(list, run) && !shows(list, ball));
    }

    @Test
    public void moreShowsAllCategoriesAndATapOpensOne() throws Exception {
        login("小明", "1");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.more);
        LabelMoreOneActivity more = open(LabelMoreOneActivity.class, started(main));
        RecyclerView grid = (RecyclerView) more.findViewById(R.id.recycle);
        // Five categories fill the grid; clickRow with 0 taps the whole row, and row 4, the fifth,
        // carries diamond id 5 and the title 旅行.
        waitUntil(() -> count(grid) == 5);
        clickRow(grid, 4, 0);
        Intent intent = started(more);
        assertEquals(LabelMoreActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("5", intent.getStringExtra("diamond_id"));
        assertEquals("旅行", intent.getStringExtra("title"));
    }

    @Test
    public void aRowOpensTheDetailScreenItsImgTypeChooses() throws Exception {
        login("小明", "1");
        String other = backend.createUser(phone(), "小红", "2");
        String city = city();
        String[] cids = new String[4];
        // cids is indexed by image count from 1 to 3, with index 0 unused.
        for (int images = 1; images <= 3; images++) cids[images] = circle(other, "图" + images, city, "2099-01-01 08:00", images);
        locate(city);
        MainActivity main = open(MainActivity.class);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.circle_recyclerview);
        waitUntil(() -> shows(list, "图1") && shows(list, "图3"));
        Class<?>[] screens = {null, CircleSingleDetailActivity.class, CircleImgsDetailActivity.class, CircleImgsDetailActivity.class};
        for (int images = 1; images <= 3; images++) {
            // One image opens the single-image detail screen and two or three images open the
            // multi-image one; for two, the tap goes to the row's detail view instead of the row
            // itself.
            clickRow(list, index(list, "图" + images), images == 2 ? R.id.detail : 0);
            Intent intent = started(main);
            assertEquals(screens[images].getName(), intent.getComponent().getClassName());
            assertEquals(cids[images], intent.getStringExtra("cid"));
        }
        // The avatar on a row opens the owner's home page instead of the detail screen.
        clickRow(list, index(list, "图3"), R.id.photo);
        Intent intent = started(main);
        assertEquals(OtherHomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("" + backend.uidOf(other), intent.getStringExtra("user_id"));
    }

    @Test
    public void aFailedHomeLoadSaysSoAndTheDiamondsAndTheNextPageStillWork() throws Exception {
        login("小明", "1");
        String other = backend.createUser(phone(), "小红", "2");
        String city = city();
        // Eleven circles, so a second page exists.
        for (int i = 1; i <= 11; i++) circle(other, "圈" + i, city);
        locate(city);
        // With both the home and circle endpoints failing, a failure toast appears, and the
        // category icon starts nothing while the home data is missing.
        backend.fail("api/home/index", 0, null);
        backend.fail("api/circle/index", 0, null);
        MainActivity main = open(MainActivity.class);
        waitUntil(() -> "网络连接失败".equals(toast()));
        click(main, R.id.jigang1);
        assertNull(started(main));
        backend.heal();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.circle_recyclerview);
        drag(main.findViewById(R.id.refresh), 600);
        waitUntil(() -> count(list) == 10);
        backend.fail("api/circle/index", 0, null);
        // Toasts are cleared so the next wait sees only the paging failure.
        ShadowToast.reset();
        NestedScrollView scroll = (NestedScrollView) main.findViewById(R.id.scrollView);
        scroll.scrollTo(0, 100000);
        waitUntil(() -> "网络连接失败".equals(toast()));
        backend.heal();
        scroll.scrollTo(0, 0);
        // After healing, scrolling up and back down retries paging; the retried page must still
        // start with 圈1 at index 10, so the failed attempt did not move the page number on.
        scroll.scrollTo(0, 100000);
        waitUntil(() -> count(list) > 10);
        assertEquals("圈1", title(list, 10));
    }

    @Test
    public void aFailedLabelRefreshLeavesNoStaleRows() throws Exception {
        login("小明", "1");
        String ball = city();
        circle(backend.createUser(phone(), "小红", "2"), ball, "11", ball, "2099-01-01 08:00", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LabelMoreActivity.class).putExtra("diamond_id", "1");
        LabelMoreActivity label = open(LabelMoreActivity.class, intent);
        RecyclerView list = (RecyclerView) label.findViewById(R.id.circle_recyclerview);
        waitUntil(() -> shows(list, ball));
        backend.fail("api/circle/index", 0, null);
        drag(label.findViewById(R.id.refreshLayout), 600);
        waitUntil(() -> "网络连接失败".equals(toast()));
        // Measuring and laying out by hand at 480 wide makes the RecyclerView lay out what its
        // adapter holds now; zero children shows the failed refresh left none of the earlier rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        assertEquals(0, list.getChildCount());
    }
}
