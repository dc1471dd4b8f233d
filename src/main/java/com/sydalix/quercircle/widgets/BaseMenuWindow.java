package com.sydalix.quercircle.widgets;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sydalix.quercircle.R;
import com.sydalix.quercircle.interfaces.ItemClickListener;

/**
 * Full-screen dimmed popup holding a menu panel at the bottom (the "…" and publish menus). init()
 * inflates the layout; a tap on one of the item ids closes the popup and is passed to the listener
 * set with setOnClick. A tap on the dimmed area, on an optional R.id.cancel view or Back only
 * closes it.
 */
public class BaseMenuWindow extends PopupWindow implements View.OnClickListener {
    protected final Activity mActivity;
    private final int mLayoutId;
    private final int[] mItemIds;
    private ItemClickListener mListener;

    public BaseMenuWindow(Activity activity, int layoutId, int... itemIds) {
        super(activity);
        mActivity = activity;
        mLayoutId = layoutId;
        mItemIds = itemIds;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setClippingEnabled(false);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x66000000));
    }

    public void init() {
        View view = LayoutInflater.from(mActivity).inflate(mLayoutId, null);
        view.setOnClickListener(this);
        for (int id : mItemIds) {
            view.findViewById(id).setOnClickListener(this);
        }
        View cancel = view.findViewById(R.id.cancel);
        if (cancel != null) {
            cancel.setOnClickListener(this);
        }
        setContentView(view);
    }

    public void setOnClick(ItemClickListener listener) {
        mListener = listener;
    }

    public void showMenuWindow(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Ids the caller does not switch on (the dimmed area, cancel) fall through its switch.
        if (mListener != null) {
            mListener.onclick(v);
        }
    }
}
