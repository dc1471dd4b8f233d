package com.sydalix.quercircle.Util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities in the order they were created. BaseActivity adds itself in onCreate
 * and leaves in onDestroy; finishAllActivity closes every one of them (logout, expired token).
 */
public class ActManager {
    private static ActManager instance;
    private final List<Activity> activities = new ArrayList<>();

    private ActManager() {
    }

    public static synchronized ActManager getAppManager() {
        if (instance == null) {
            instance = new ActManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Removes the activity from the stack and finishes it if it is still running (not during a
     * configuration change, when the activity is being recreated).
     */
    public void finishActivity(Activity activity) {
        activities.remove(activity);
        if (!activity.isFinishing() && !activity.isChangingConfigurations()) {
            activity.finish();
        }
    }

    public void finishAllActivity() {
        // A copy, because finishing may call back into finishActivity and change the list.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
