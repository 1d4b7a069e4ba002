// Stand-in for the ImmersionBar library (com.gyf.barlibrary): colours (or clears) an activity's status bar and sets fitsSystemWindows on its content.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
    private Activity activity;
    private Integer colorRes;       // null: keep the theme's colour
    private boolean transparent;
    private Boolean fits;           // null: leave the layout's own setting

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fits = fits;
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        this.colorRes = colorRes;
        transparent = false;
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        transparent = true;
        return this;
    }

    /** Applies the settings chosen so far to the activity's window. */
    public void init() {
        if (activity == null) return;
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // Below API 21 no colour is applied; ImmersionBar on API 19 colours a view placed under a
        // translucent status bar.
        if ((transparent || colorRes != null) && Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(transparent ? Color.TRANSPARENT : ContextCompat.getColor(activity, colorRes));
            int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            int ui = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(transparent ? ui | layoutFlags : ui & ~layoutFlags);
        }
        ViewGroup content = decor.findViewById(android.R.id.content);
        if (fits != null && content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fits);
            ViewCompat.requestApplyInsets(content.getChildAt(0));
        }
    }

    /** Drops the activity; later calls do nothing. */
    public void destroy() {
        activity = null;
    }
}
