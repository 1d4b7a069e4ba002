/*
 * Checks whether a running process has the given name.
 */
package com.jallevio.jallevio.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 系统相关。
 */
public class SystemUtils {

    /** 是否有名为 packageName 的进程在运行。 */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list is treated as not running.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Exact match on the process name, so a process whose name has a suffix after the
            // package name does not match it.
            if (packageName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
