/*
 * Keeps a process-wide list of activities that register themselves, so a caller can finish every
 * registered activity of one class or all of them at once. The list is a plain ArrayList without
 * synchronization.
 */
package com.cyretix.anybox.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activities that registered themselves, so a flow can close them together.
 */
public class ActivityManagerUtils {
    private final List<Activity> mActivities = new ArrayList<>();

    /**
     * The JVM creates the instance once, the first time getInstance touches the holder class.
     */
    private static class SingletonHolder {
        private static final ActivityManagerUtils instance = new ActivityManagerUtils();
    }

    public static ActivityManagerUtils getInstance() {
        return SingletonHolder.instance;
    }

    private ActivityManagerUtils() {
    }

    public void addActivity(Activity activity) {
        // Duplicates are ignored, so a single removeActivity always drops an activity completely.
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes the registered activities of class cls.
     */
    public void finishActivityclass(Class<?> cls) {
        Iterator<Activity> iterator = mActivities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.getClass().equals(cls)) {
                // Only the exact class matches, not subclasses; removing through the iterator is
                // what allows dropping entries while walking the list.
                iterator.remove();
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        // Finishing a copy after clearing means any removeActivity call that follows finds nothing
        // left, and activities already finishing are skipped.
        List<Activity> activities = new ArrayList<>(mActivities);
        mActivities.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
