/*
 * Shows one report reason: convert writes the item's report_set_name into report_name of whatever
 * row layout the caller supplies, and no child views are made clickable here.
 */
package com.sydalix.quercircle.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.entity.ReportList;

import java.util.List;

/**
 * One report reason in the report dialog.
 */
public class ReportAdapter extends BaseQuickAdapter<ReportList, BaseViewHolder> {

    public ReportAdapter(int layoutResId, @Nullable List<ReportList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportList item) {
        helper.setText(R.id.report_name, item.getReport_set_name());
    }
}
