// Stand-in for SmartRefreshLayout 1.x (not served by any registry here), written for this app: a header that shows the refresh state in words.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.ClassicsText;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class ClassicsHeader extends ClassicsText implements RefreshHeader {

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String words(int state) {
        switch (state) {
            case SmartRefreshLayout.STATE_RELEASE:
                return "释放立即刷新";
            case SmartRefreshLayout.STATE_WORKING:
                return "正在刷新...";
            case SmartRefreshLayout.STATE_DONE:
                return "刷新完成";
            default:
                return "下拉可以刷新";
        }
    }
}
