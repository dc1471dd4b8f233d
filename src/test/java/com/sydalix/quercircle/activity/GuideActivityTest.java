/*
 * Checks the first-run guide. On first start, a three-page pager shows the start button only on
 * its last page; tapping the button stores an IsFirst with "1" under FIRSTSTART, opens the login
 * screen and finishes the guide. When that flag is already stored, the guide goes straight to the
 * main screen and finishes.
 */
package com.sydalix.quercircle.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.sydalix.quercircle.AppTest;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.entity.IsFirst;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GuideActivityTest extends AppTest {

    @Test
    public void firstStartShowsThreePagesAndTheLastOneOpensLogin() {
        GuideActivity guide = open(GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.mViewPager);
        View button = guide.findViewById(R.id.lijitiyan);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, button.getVisibility());
        // Index 2 is the third and last page; idle lets the page-change callback make the button
        // visible.
        pager.setCurrentItem(2);
        idle();
        assertEquals(View.VISIBLE, button.getVisibility());
        click(guide, R.id.lijitiyan);
        assertEquals("1", AppSharePreferenceUtils.getObject(guide, "FIRSTSTART", IsFirst.class).getIsfirst());
        assertEquals(LoginTelActivity.class.getName(), started(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterStartSkipsTheGuide() {
        IsFirst isFirst = new IsFirst();
        isFirst.setIsfirst("1");
        // The flag must be stored before the activity opens, because the guide decides at start
        // whether to skip.
        AppSharePreferenceUtils.setObject(org.robolectric.RuntimeEnvironment.getApplication(), "FIRSTSTART", isFirst);
        GuideActivity guide = open(GuideActivity.class);
        assertEquals(MainActivity.class.getName(), started(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
