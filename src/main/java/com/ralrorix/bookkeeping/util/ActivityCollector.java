package com.ralrorix.bookkeeping.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The live screens, in the order they were created. The current one is the last set; when it goes,
 * the newest remaining screen takes its place.
 */
public class ActivityCollector {

    private static final List<Activity> activities = new ArrayList<>();
    private static Activity currentActivity;

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void reomveActivity(Activity activity) {
        activities.remove(activity);
        if (currentActivity == activity) {
            currentActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }
}
