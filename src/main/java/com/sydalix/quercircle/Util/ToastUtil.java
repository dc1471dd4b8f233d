/*
 * Shows a short-duration Android Toast with the given text through one static helper.
 */
package com.sydalix.quercircle.Util;

import android.content.Context;
import android.widget.Toast;

//用来弹吐司的方法
public class ToastUtil {
    /**
     * 显示短Toast消息
     * @param message
     */
    public static void shortToast(Context context,String message) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }


}
