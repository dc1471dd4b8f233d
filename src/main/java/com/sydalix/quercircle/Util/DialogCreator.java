package com.sydalix.quercircle.Util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydalix.quercircle.R;

/**
 * IM dialogs. The two-button dialogs are built in code; their buttons carry the ids
 * R.id.jmui_cancel_btn and R.id.jmui_commit_btn that the callers switch on.
 */
public class DialogCreator {

    /**
     * A non-cancelable spinner with the message; the caller shows and dismisses it.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Shown when the account was logged in elsewhere: "退出" (jmui_cancel_btn) or "重新登录"
     * (jmui_commit_btn). The caller sizes and shows it.
     */
    public static Dialog createLogoutStatusDialog(Context context, String msg, View.OnClickListener listener) {
        return createButtonDialog(context, msg, "退出", "重新登录", listener);
    }

    /**
     * Logout confirmation: "取消" (jmui_cancel_btn) or "确定" (jmui_commit_btn). Returned unshown.
     */
    public static Dialog createLogoutDialog(Context context, View.OnClickListener listener) {
        return createButtonDialog(context, "确定要退出登录吗？", "取消", "确定", listener);
    }

    private static Dialog createButtonDialog(Context context, String msg, String cancelText, String commitText,
                                             final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(context);
        message.setText(msg);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, 0, 0, padding);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        root.addView(buttons);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        };
        int[] ids = {R.id.jmui_cancel_btn, R.id.jmui_commit_btn};
        String[] texts = {cancelText, commitText};
        for (int i = 0; i < ids.length; i++) {
            Button button = new Button(context);
            button.setId(ids[i]);
            button.setText(texts[i]);
            button.setOnClickListener(click);
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        dialog.setContentView(root);
        return dialog;
    }
}
