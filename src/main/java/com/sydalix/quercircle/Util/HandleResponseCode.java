package com.sydalix.quercircle.Util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows a failed IM call's status code to the user.
 */
public class HandleResponseCode {

    /**
     * Toasts the status code; isCenter puts the toast in the middle of the screen.
     */
    public static void onHandle(Context context, int status, boolean isCenter) {
        Toast toast = Toast.makeText(context, "操作失败，错误码：" + status, Toast.LENGTH_SHORT);
        if (isCenter) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
