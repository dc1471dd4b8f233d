/*
 * Long-press callback that receives only the pressed view.
 */
package com.sydalix.quercircle.listener;

import android.view.View;

public interface OnLongClickListener {
   void OnLongClick(View view);
}
