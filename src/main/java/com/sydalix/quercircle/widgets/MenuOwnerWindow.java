package com.sydalix.quercircle.widgets;

import android.app.Activity;

import com.sydalix.quercircle.R;

/**
 * "…" menu on the user's own post: share targets and delete.
 */
public class MenuOwnerWindow extends BaseMenuWindow {

    public MenuOwnerWindow(Activity activity) {
        super(activity, R.layout.popup_menu_owner,
                R.id.share_wechat, R.id.share_pengyouquan, R.id.share_qq, R.id.share_qqzone,
                R.id.share_weibo, R.id.shanchuquanzi);
    }
}
