/*
 * Shows the bottom bar's publish choices as a popup and turns a tap into the matching screen
 * launch.
 */
package com.sydalix.quercircle.widgets;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sydalix.quercircle.R;
import com.sydalix.quercircle.activity.ReleaseCircleActivity;
import com.sydalix.quercircle.activity.ReleasePicActivity;

/**
 * The bottom bar's publish chooser: "发布圈子" opens ReleaseCircleActivity, "发布动态" opens
 * ReleasePicActivity as a plain post (from "0"), release_cancel closes.
 */
public class ReleaseWindow extends BaseMenuWindow {

    public ReleaseWindow(Activity activity) {
        super(activity, R.layout.popup_release, R.id.release_circle, R.id.release_pic, R.id.release_cancel);
    }

    @Override
    public void onClick(View v) {
        // Runs before the id checks, so every tap closes the popup; release_cancel matches neither
        // branch, so it only closes it.
        dismiss();
        if (v.getId() == R.id.release_circle) {
            mActivity.startActivity(new Intent(mActivity, ReleaseCircleActivity.class));
        } else if (v.getId() == R.id.release_pic) {
            // The "from" extra is put as the String "0", not as an int.
            mActivity.startActivity(new Intent(mActivity, ReleasePicActivity.class).putExtra("from", "0"));
        }
    }
}
