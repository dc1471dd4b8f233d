/*
 * Shows a three-page swipe guide on first launch, or skips straight to MainActivity once the
 * "FIRSTSTART" key exists in shared preferences. On a first launch, setupViewPager fills
 * fragmentList and the pager. The page listener shows the button only on the last page. Tapping
 * the button stores an IsFirst marker under "FIRSTSTART" and opens LoginTelActivity, so every
 * later launch takes the early exit at the top of onCreate.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.activity.fragment.GuideOneFragment;
import com.sydalix.quercircle.activity.fragment.GuideThreeFragment;
import com.sydalix.quercircle.activity.fragment.GuideTwoFragment;
import com.sydalix.quercircle.adapter.ViewPagerAdapter;
import com.sydalix.quercircle.entity.IsFirst;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends AppCompatActivity {
    private ViewPager mViewPager;
    private List<Fragment> fragmentList = new ArrayList<>();
    private ImageView lijitiyan;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the key's presence is tested, not the stored value, and the test runs before
        // setContentView, so a returning user never inflates the guide layout. The return stops
        // the rest of onCreate from touching views that were never created.
        if (AppSharePreferenceUtils.contains(this, "FIRSTSTART")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_guidepage);
        lijitiyan = findViewById(R.id.lijitiyan);
        lijitiyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IsFirst isFirst = new IsFirst();
                isFirst.setIsfirst("1");
                // Writing this key is what makes the contains check at the start of onCreate true
                // on the next launch.
                AppSharePreferenceUtils.setObject(GuideActivity.this,"FIRSTSTART", isFirst);
                startActivity(new Intent(GuideActivity.this,LoginTelActivity.class));
                // Finishing removes the guide from the back stack, so Back from the login screen
                // does not return here.
                finish();
            }
        });
        mViewPager = findViewById(R.id.mViewPager);
        // This must run before the page listener is set, because onPageSelected uses
        // fragmentList.size() to find the last page.
        setupViewPager(mViewPager);
        //缓存两侧页面，否则如果超过缓存数，最远边的页面会重建
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //滑动到最后一页时显示按钮，点击后跳转
                if (position == fragmentList.size() - 1) {
                    // With three fragments the last position is 2, so the button appears only
                    // there and hides again on positions 0 and 1.
                    lijitiyan.setVisibility(View.VISIBLE);
                } else {
                    lijitiyan.setVisibility(View.GONE);
                }
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                //state 1:开始滑动;2:滑动停止;0:无动作
                System.out.println("state:" + state);
            }
        });
    }


    //初始化ViewPager 并设置适配器
    private void setupViewPager(ViewPager viewPager) {
        GuideOneFragment guideOneFragment = new GuideOneFragment();
        GuideTwoFragment guideTwoFragment = new GuideTwoFragment();
        GuideThreeFragment guideThreeFragment = new GuideThreeFragment();
        // The order of these adds is the page order shown in the pager.
        fragmentList.add(guideOneFragment);
        fragmentList.add(guideTwoFragment);
        fragmentList.add(guideThreeFragment);
        ViewPagerAdapter adapter =
                new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
    }
}
