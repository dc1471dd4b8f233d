package com.sydalix.quercircle.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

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
}
