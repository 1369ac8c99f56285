/*
 * Process-wide singleton that registers a broadcast receiver for package added and removed events
 * on the first usable init call and forwards each package name to its listeners. Listeners sit in
 * a copy-on-write list, so the receiver can iterate while others are added or removed.
 */
package com.vivo.aisdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Watches packages being installed and removed and tells its listeners. */
public final class PackageManager {
    private static final PackageManager INSTANCE = new PackageManager();

    /** Hears package installs and removals. */
    public interface IPackageListener {
        void onPackageAdded(String pkg);

        void onPackageRemoved(String pkg);
    }

    private final List<IPackageListener> listeners = new CopyOnWriteArrayList<>();
    private boolean registered;

    private PackageManager() {
    }

    public static PackageManager getInstance() {
        return INSTANCE;
    }

    /** Starts watching (once). */
    public synchronized void init(Context context) {
        // The registered flag keeps a second receiver from being added, which would deliver each
        // event twice; a null context leaves watching off so a later call can still start it.
        if (registered || context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry data of the form package:<name>, so without this scheme the
        // filter would match none of them.
        filter.addDataScheme("package");
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Uri data = intent.getData();
                // The scheme-specific part of that uri is the bare package name.
                String pkg = data == null ? null : data.getSchemeSpecificPart();
                if (pkg == null) {
                    return;
                }
                boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                for (IPackageListener l : listeners) {
                    if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                        l.onPackageAdded(pkg);
                    } else if (!replacing) {
                        l.onPackageRemoved(pkg);
                    }
                }
            }
        }, filter);
        registered = true;
    }

    public void addPackageListener(IPackageListener listener) {
        // Duplicates (by equals) are skipped so a listener is not called twice per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePackageListener(IPackageListener listener) {
        listeners.remove(listener);
    }
}
