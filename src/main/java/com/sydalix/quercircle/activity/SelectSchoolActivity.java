/*
 * Shows the activity_search_school layout only; no views are looked up and no listeners are
 * attached.
 */
package com.sydalix.quercircle.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.sydalix.quercircle.R;

public class SelectSchoolActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_school);

    }
}
