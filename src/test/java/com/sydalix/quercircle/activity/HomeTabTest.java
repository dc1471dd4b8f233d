package com.sydalix.quercircle.activity;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sydalix.quercircle.R;
import com.sydalix.quercircle.adapter.CircleAdapter;
import com.sydalix.quercircle.entity.UserBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HomeTabTest extends CircleCase {

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String title(RecyclerView list, int position) {
        return ((CircleAdapter) list.getAdapter()).getData().get(position).getTitle();
    }

    @Test
    public void homeShowsTheCirclesOfMyCityWithBannerAndCategoriesAndPages() throws Exception {
        UserBean me = login("小明", "1");
        String other = backend.createUser(phone(), "小红", "2");
        String city = city();
        circle(me.getToken(), "我的羽毛球", city);
        for (int i = 1; i <= 10; i++) circle(other, "圈" + i, city);
        circle(other, "外地圈", city());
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
        scroll.scrollTo(0, 100000);
        waitUntil(() -> count(list) == 11);
        assertEquals("我的羽毛球", title(list, 10));
        // Pulling down reloads the first page.
        circle(other, "新圈", city);
        scroll.scrollTo(0, 0);
        drag(main.findViewById(R.id.refresh), 600);
        waitUntil(() -> count(list) == 10 && title(list, 0).equals("新圈"));
    }
}
