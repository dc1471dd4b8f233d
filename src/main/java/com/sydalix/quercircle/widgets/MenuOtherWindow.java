package com.sydalix.quercircle.widgets;

import android.app.Activity;

import com.sydalix.quercircle.R;

/**
 * "…" menu on a post by another user: share targets and report.
 */
public class MenuOtherWindow extends BaseMenuWindow {

    public MenuOtherWindow(Activity activity) {
        super(activity, R.layout.popup_menu_other,
                R.id.share_wechat, R.id.share_pengyouquan, R.id.share_qq, R.id.share_qqzone,
                R.id.share_weibo, R.id.jubao);
    }
}
