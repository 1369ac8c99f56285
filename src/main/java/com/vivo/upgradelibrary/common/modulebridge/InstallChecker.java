/*
 * Decides whether a downloaded path can be handed to the installer, through one shared instance:
 * the path must be a regular file of at least four bytes whose first four bytes are the zip
 * signature.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import com.vivo.upgradelibrary.common.log.UpgradeLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Checks a downloaded file before installing: it must exist and be an APK (a zip archive). */
public final class InstallChecker {
    private static final InstallChecker INSTANCE = new InstallChecker();

    private InstallChecker() {
    }

    public static InstallChecker getInstance() {
        return INSTANCE;
    }

    public boolean isInstallable(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Directories, missing files and files shorter than the four-byte header fail here before
        // anything is read.
        if (!file.isFile() || file.length() < 4) {
            UpgradeLog.d("InstallChecker", "no file " + path);
            return false;
        }
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            // One read that returns fewer than four bytes counts as not installable.
            if (in.read(head) != 4) {
                return false;
            }
        } catch (IOException e) {
            UpgradeLog.d("InstallChecker", "unreadable " + path + ": " + e.getMessage());
            return false;
        }
        boolean zip = head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
        if (!zip) {
            UpgradeLog.d("InstallChecker", "not an apk " + path);
        }
        return zip;
    }
}
