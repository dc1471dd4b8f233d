package com.sydalix.quercircle.widgets;

import android.app.Activity;

import com.sydalix.quercircle.R;

/**
 * "…" menu of a circle the user does not own: share, report, leave, group chat.
 */
public class MenuCircleOtherWindow extends BaseMenuWindow {

    public MenuCircleOtherWindow(Activity activity) {
        super(activity, R.layout.popup_menu_circle_other,
                R.id.share_wechat, R.id.share_pengyouquan, R.id.share_qq, R.id.share_qqzone,
                R.id.share_weibo, R.id.jubao, R.id.eixt_quanzi, R.id.enter_chat);
    }
}
