/*
 * Tells single taps from double taps by counting ACTION_DOWN events within a short delay window.
 * When the first delayed check fires, it reports one or two taps to the callback, then clears the
 * counter.
 */
package com.sydalix.quercircle.interfaces;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class DoubleClickListener implements View.OnTouchListener {

    /**
     * This is the window in milliseconds after the first press, within which a second press counts
     * as a double tap.
     */
    private static int timeout = 185;

    private MyClickCallBack myClickCallBack;
    private int clickCount = 0;
    /**
     * This handler is created in the constructor, so the delayed checks run on that thread's
     * looper.
     */
    private Handler handler;

    public DoubleClickListener(MyClickCallBack myClickCallBack) {
        this.myClickCallBack = myClickCallBack;
        this.handler = new Handler();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            clickCount++;//记录点击次数
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only counts of exactly 1 and 2 reach the callback.
                    if (clickCount == 1){
                        myClickCallBack.oneClick();
                    }else if(clickCount == 2){
                        myClickCallBack.doubleClick();
                    }
                    // Removing every pending check stops checks posted by later presses from
                    // reporting again after the count is reset.
                    handler.removeCallbacksAndMessages(null);//清空handler
                    clickCount = 0;//重置点击次数

                }
            },timeout);

        }
        // Returning true consumes every touch event.
        return true;
    }

    public interface MyClickCallBack{
        void oneClick();
        void doubleClick();
    }
}
