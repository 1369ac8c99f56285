/*
 * Singleton registry that holds each activity once through a weak reference, so the list never
 * keeps a destroyed activity alive; register and unregister both lock on the single instance.
 */
package com.vivo.pay.base.common.base;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the open pay activities (weakly), in the order they were created.
 */
public final class ActivityManager {
    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Activity activity) {
        if (activity == null) {
            return;
        }
        // Compares by identity, so registering the same activity twice still keeps one entry.
        for (WeakReference<Activity> ref : activities) {
            if (ref.get() == activity) {
                return;
            }
        }
        activities.add(new WeakReference<>(activity));
    }

    public synchronized void unregister(Activity activity) {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            // Also drops entries whose activity was already collected, so every unregister prunes
            // the list.
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }
}
