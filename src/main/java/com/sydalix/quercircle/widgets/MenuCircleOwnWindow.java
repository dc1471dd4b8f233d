package com.sydalix.quercircle.widgets;

import android.app.Activity;

import com.sydalix.quercircle.R;

/**
 * "…" menu of the user's own circle: share, report, delete, dissolve, group chat.
 */
public class MenuCircleOwnWindow extends BaseMenuWindow {

    public MenuCircleOwnWindow(Activity activity) {
        super(activity, R.layout.popup_menu_circle_own,
                R.id.share_wechat, R.id.share_pengyouquan, R.id.share_qqzone, R.id.share_weibo,
                R.id.jubao, R.id.shanchuquanzi, R.id.jiesan_quanzi, R.id.enter_chat);
    }
}
