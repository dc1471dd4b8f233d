package com.sydalix.quercircle.interfaces;

import android.view.View;

/**
 * Callback that receives only the view that was clicked.
 */
public interface ItemClickListener {
    void onclick(View view);
}
