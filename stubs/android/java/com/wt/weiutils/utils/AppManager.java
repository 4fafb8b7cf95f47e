// Stands in for the private library com.wt.weiutils: the stack of open activities (the app's base activity
// adds itself in onCreate and removes itself in onDestroy).
package com.wt.weiutils.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AppManager {
    private static AppManager instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized AppManager getInstance() {
        if (instance == null) instance = new AppManager();
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every open activity of exactly this class. */
    public void finishActivity(Class<?> cls) {
        for (Activity a : new ArrayList<>(activities)) {
            if (a.getClass().equals(cls)) {
                activities.remove(a);
                a.finish();
            }
        }
    }

    public void finishAllActivity() {
        List<Activity> all = new ArrayList<>(activities);
        activities.clear();
        for (Activity a : all) {
            if (!a.isFinishing()) a.finish();
        }
    }
}
