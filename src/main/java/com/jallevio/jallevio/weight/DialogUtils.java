/*
 * Builds a "loading" dialog in code and shows it only when the context belongs to an Activity that
 * is not finishing. It always returns the dialog, and closeDialog dismisses it only if it is
 * showing, so callers can close it whether or not it appeared.
 */
package com.jallevio.jallevio.weight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallevio.jallevio.MyApplication;

/**
 * 加载中对话框（代码布局，不用 xml）。
 */
public class DialogUtils {

    /**
     * 创建并显示“加载中...”对话框。只有 context 属于一个未关闭的 Activity 时才显示；
     * context 为 null（fragment 尚未 attach）时用 Application 创建，返回的对话框不显示，
     * 调用方照常 dismiss。
     */
    public static Dialog createLoadingDialog(Context context) {
        if (context == null) {
            // Falls back to the application context, which has no Activity, so the dialog is built
            // but not shown.
            context = MyApplication.getContext();
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp in pixels, e.g. density 2.0 gives 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);

        Dialog dialog = new Dialog(context);
        // Back can cancel the dialog, but a touch outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
        Activity activity = findActivity(context);
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /** 正在显示则关闭。 */
    public static void closeDialog(Dialog dialog) {
        // Null-safe, and it does nothing for a dialog that was never shown or is already gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Unwraps ContextWrapper layers until it finds an Activity; it returns null when the chain
     * ends without one.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
