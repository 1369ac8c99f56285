/*
 * Keeps a process-wide registry of observer objects that components add and later remove. All
 * access is synchronized on the list.
 */
package com.vivo.wallet.base.observer;

import java.util.ArrayList;
import java.util.List;

/** Holds observers registered by the app's components until they unregister (on destroy). */
public class ObserverUtil {
    private static final List<Object> OBSERVERS = new ArrayList<>();

    public static void register(Object observer) {
        synchronized (OBSERVERS) {
            // Null and already registered observers are ignored, so each observer appears at most
            // once.
            if (observer != null && !OBSERVERS.contains(observer)) {
                OBSERVERS.add(observer);
            }
        }
    }

    public static void unregister(Object observer) {
        synchronized (OBSERVERS) {
            // Matching uses equals; removing an observer that is not registered does nothing.
            OBSERVERS.remove(observer);
        }
    }

    public static boolean isRegistered(Object observer) {
        synchronized (OBSERVERS) {
            return OBSERVERS.contains(observer);
        }
    }
}
