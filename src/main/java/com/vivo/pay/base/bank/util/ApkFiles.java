package com.vivo.pay.base.bank.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.util.FileUtils;

import java.io.File;

/**
 * Downloaded apk files (the UnionPay TSM service): where they are kept, their md5, whether the app
 * is installed and the intent that installs one.
 */
public final class ApkFiles {
    private static final String APK_DIR = "apk";

    private ApkFiles() {
    }

    /** The directory the apks are downloaded to. */
    public static String getDir() {
        Context context = VivoNfcPayApplication.getInstance().getContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, APK_DIR).getAbsolutePath();
    }

    /** Deletes the downloaded apk of that name; true when no such file is left. */
    public static boolean deleteApk(String name) {
        File file = new File(getDir(), name);
        return !file.exists() || file.delete();
    }

    /** Whether a package is installed; the app's other isAppInstalled checks ask here. */
    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The md5 of the file as lower-case hex; "" when it can't be read. */
    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try {
            return FileUtils.hexDigest(file, "MD5");
        } catch (Exception e) {
            return "";
        }
    }

    /** The intent that asks the system to install the apk file, shared through the app's file provider. */
    public static Intent createInstallIntent(Application application, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(VivoNfcPayApplication.getInstance().getContext(),
                "com.vivo.pay.swipe.fileProvider", file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
