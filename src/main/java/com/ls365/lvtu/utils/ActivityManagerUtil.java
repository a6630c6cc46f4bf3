package com.ls365.lvtu.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities in order of last use; BaseApplication reports them.
 */
public class ActivityManagerUtil {
    private static final List<Activity> activities = new ArrayList<>();

    public static class RunActivity {
        private final Activity activity;

        RunActivity(Activity activity) {
            this.activity = activity;
        }

        public Activity getActivity() {
            return activity;
        }

        public String getName() {
            return activity.getClass().getName();
        }
    }

    /**
     * Adds the activity, or moves it to the end when it is already known.
     */
    public static synchronized void add(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public static synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The most recently resumed live activity, or null when none is left.
     */
    public static synchronized RunActivity getCurrRunActivity() {
        return activities.isEmpty() ? null : new RunActivity(activities.get(activities.size() - 1));
    }

    /**
     * Finishes every activity except those of the named class.
     */
    public static synchronized void destroyOtherActivity(String className) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.getClass().getName().equals(className)) {
                activity.finish();
            }
        }
    }

    static synchronized boolean has(String className) {
        for (Activity activity : activities) {
            if (activity.getClass().getName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
