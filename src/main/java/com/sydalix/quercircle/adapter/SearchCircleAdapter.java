/*
 * Shows one search-history keyword. Each String in the list is written as-is into the keyword text
 * view of the caller's row layout, and no click targets are registered.
 */
package com.sydalix.quercircle.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sydalix.quercircle.R;

import java.util.List;

/**
 * One keyword of the search history.
 */
public class SearchCircleAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SearchCircleAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.keyword, item);
    }
}
