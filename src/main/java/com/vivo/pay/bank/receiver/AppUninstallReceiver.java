package com.vivo.pay.bank.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

/**
 * Hears package installs (and removals) while the UnionPay TSM app is being installed, and posts
 * an {@link PackageChangedEvent} with the package name and whether it is now installed.
 */
public class AppUninstallReceiver extends BroadcastReceiver {

    /** Package installed (true) or removed (false). */
    public static class PackageChangedEvent {
        public final String packageName;
        public final boolean installed;

        public PackageChangedEvent(String packageName, boolean installed) {
            this.packageName = packageName;
            this.installed = installed;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Uri data = intent.getData();
        String pkg = data == null ? null : data.getSchemeSpecificPart();
        boolean installed = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction());
        if (!installed && !Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            return;
        }
        Log.i("AppUninstallReceiver", intent.getAction() + " " + pkg);
        EventBus.getDefault().post(new PackageChangedEvent(pkg, installed));
    }
}
