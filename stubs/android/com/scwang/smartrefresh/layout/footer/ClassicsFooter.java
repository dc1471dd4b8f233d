// Stand-in for SmartRefreshLayout 1.x (not served by any registry here), written for this app: a footer that shows the load-more state in words.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.ClassicsText;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends ClassicsText implements RefreshFooter {

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String words(int state) {
        switch (state) {
            case SmartRefreshLayout.STATE_RELEASE:
                return "释放立即加载";
            case SmartRefreshLayout.STATE_WORKING:
                return "正在加载...";
            case SmartRefreshLayout.STATE_DONE:
                return "加载完成";
            case SmartRefreshLayout.STATE_NO_MORE:
                return "没有更多数据了";
            default:
                return "上拉加载更多";
        }
    }
}
