package com.sydalix.quercircle.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import org.greenrobot.eventbus.NoSubscriberEvent;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of the tab fragments: mActivity is the host activity and mWidth the screen width in pixels,
 * both set when the fragment is attached.
 */
public class BaseFragment extends Fragment {
    protected Activity mActivity;
    protected int mWidth;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
        mWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Does nothing. EventBus.register throws for a class with no @Subscribe method in its chain,
     * and MineFragment registers without declaring one; this gives every fragment one.
     */
    @Subscribe
    public void onNoSubscriberEvent(NoSubscriberEvent event) {
    }
}
