/*
 * Holds weak references to activities in one static list, so other code can reach the live ones
 * without keeping them from being collected.
 */
package com.baidu.navi;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityTracker {

    private static List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    public static final void addActivity(Activity activity) {
        WeakReference<Activity> weakReference = new WeakReference<Activity>(activity);
        activities.add(weakReference);
    }

    public static final void removeActivity(Activity activity) {
        for (WeakReference<Activity> weakReference : activities) {
            // Removes only the first entry whose referent is this exact instance, then breaks so
            // the loop never resumes over the modified list.
            if (weakReference.get() == activity) {
                activities.remove(weakReference);
                break;
            }
        }
    }

    public static final List<WeakReference<Activity>> getActivities() {
        return activities;
    }
}
