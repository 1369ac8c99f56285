/*
 * Checks ReLinker.loadLibrary's fallback, where a library is found in the APK's lib/<abi> entries,
 * copied into the app's lib directory and loaded. The test builds a small zip as the APK, points
 * the application info at it and gives the lib directory reported disk space. It then compares the
 * copy with the packed bytes, and checks that an absent or empty name fails.
 */
package com.vivo.patch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ReLinkerTest {

    @Test
    public void libraryTheSystemLoaderMissesIsExtractedFromTheApkAndLoaded() throws Exception {
        // a real shared library of this host stands for the one packed in the APK
        String arch = "aarch64".equals(System.getProperty("os.arch")) ? "aarch64" : "x86_64";
        // The path follows the multiarch layout of common Linux hosts, so the test needs a host
        // with that file.
        File hostLib = new File("/lib/" + arch + "-linux-gnu/libz.so.1");
        byte[] so = Files.readAllBytes(hostLib.toPath());
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "base.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The entry sits under the first supported ABI, which is where the extraction finds
            // it.
            zip.putNextEntry(new ZipEntry("lib/" + Build.SUPPORTED_ABIS[0] + "/libwalletdemo.so"));
            zip.write(so);
            zip.closeEntry();
        }
        // Pointing sourceDir at the zip makes it the APK that the extraction reads.
        app.getApplicationInfo().sourceDir = apk.getPath();
        File libDir = app.getDir("lib", 0);
        // Registers total, free and available block counts for the lib directory, so StatFs
        // queries there report space.
        ShadowStatFs.registerStats(libDir, 100000, 100000, 100000);

        assertTrue(ReLinker.loadLibrary(app, "walletdemo"));
        // The copy is named by mapLibraryName, which gives libwalletdemo.so on Linux, and it must
        // match the packed bytes exactly.
        assertArrayEquals(so, Files.readAllBytes(new File(libDir, System.mapLibraryName("walletdemo")).toPath()));

        // a library the APK lacks, or no name, is a plain failure
        assertFalse(ReLinker.loadLibrary(app, "absentlib"));
        // An empty name returns false instead of throwing.
        assertFalse(ReLinker.loadLibrary(app, ""));
    }
}
