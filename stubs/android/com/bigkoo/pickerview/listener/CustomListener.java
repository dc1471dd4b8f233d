// Stand-in for Android-PickerView 4.x (not served by any registry here), written for this app: lets the caller wire its own picker layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
