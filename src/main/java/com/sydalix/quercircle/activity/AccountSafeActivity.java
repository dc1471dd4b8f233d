/*
 * Settings screen with three clickable rows. The activity is the click listener for all of them,
 * and onClick picks the action by view id: it either closes this screen or opens another one.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.sydalix.quercircle.R;

/**
 * 账号与安全：第三方账号绑定、商家认证
 */
public class AccountSafeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.bind_three).setOnClickListener(this);
        findViewById(R.id.certification).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here match no case and have no effect.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bind_three:
                startActivity(new Intent(this, ThreeNumBindActivity.class));
                break;
            case R.id.certification:
                startActivity(new Intent(this, CertificationActivity.class));
                break;
        }
    }
}
