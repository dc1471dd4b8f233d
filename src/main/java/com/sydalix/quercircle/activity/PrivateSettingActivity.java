/*
 * Settings screen with two clickable rows; the activity is their click listener, and onClick
 * switches on the view id to close or to open the blacklist screen.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.sydalix.quercircle.R;

/**
 * 隐私设置：黑名单
 */
public class PrivateSettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_setting);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.blacklist).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Other ids match no case and are ignored.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.blacklist:
                startActivity(new Intent(this, BlackListActivity.class));
                break;
        }
    }
}
