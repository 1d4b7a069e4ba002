/*
 * Singleton that records activities in a set backed by a WeakHashMap, so an entry does not keep
 * its activity from being collected.
 */
package com.jallevio.jallevio.utils;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 记录打开的 Activity（弱引用，关闭后自动释放）。
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    /**
     * Adding the same activity twice keeps a single entry.
     */
    private final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }
}
