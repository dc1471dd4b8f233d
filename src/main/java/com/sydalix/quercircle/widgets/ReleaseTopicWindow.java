package com.sydalix.quercircle.widgets;

import android.app.Activity;

import com.sydalix.quercircle.R;

/**
 * Publish chooser inside a topic: photo post (send_zhaopian) or video post (send_shipin). The
 * caller handles both through setOnClick and shows the window with showMenuWindow.
 */
public class ReleaseTopicWindow extends BaseMenuWindow {

    public ReleaseTopicWindow(Activity activity) {
        super(activity, R.layout.popup_release_topic, R.id.send_zhaopian, R.id.send_shipin);
    }
}
