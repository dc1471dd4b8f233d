// Stand-in for SmartRefreshLayout 1.x (not served by any registry here), written for this app: the part the classic header and footer share, a line of text that shows the state in words.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class ClassicsText extends RelativeLayout {
    private final TextView title;

    protected ClassicsText(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        title.setPadding(0, pad, 0, pad);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(title, lp);
        onStateChanged(SmartRefreshLayout.STATE_NONE);
    }

    /** The words for a SmartRefreshLayout.STATE_* value. */
    protected abstract String words(int state);

    public View getView() {
        return this;
    }

    public void onStateChanged(int state) {
        title.setText(words(state));
    }
}
