/*
 * Click callback that receives the view and an id string.
 */
package com.sydalix.quercircle.interfaces;

import android.view.View;

public interface ItemIdClickListener {
    void onclick(View view, String id);
}
