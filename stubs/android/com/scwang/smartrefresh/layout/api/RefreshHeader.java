// Stand-in for SmartRefreshLayout 1.x (not served by any registry here), written for this app: the view shown above the content while pulling / refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();

    /** state is one of the SmartRefreshLayout.STATE_* values. */
    void onStateChanged(int state);
}
