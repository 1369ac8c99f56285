package com.vivo.wallet;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ScreensStartTest {

    @Test
    public void everyScreenStarts() throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<activity[^>]*?android:name=\"([^\"]+)\"").matcher(manifest);
        List<String> names = new ArrayList<>();
        while (m.find()) {
            names.add(m.group(1));
        }
        Host.start();
        StringBuilder report = new StringBuilder();
        int ok = 0;
        for (String name : names) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
                Activity a = Robolectric.buildActivity(cls, new Intent()).setup().get();
                ShadowLooper.idleMainLooper();
                ok++;
                report.append("OK ").append(name).append(a.isFinishing() ? " (finishing)" : "").append('\n');
            } catch (Throwable t) {
                Throwable root = t;
                while (root.getCause() != null && root.getCause() != root) {
                    root = root.getCause();
                }
                report.append("FAIL ").append(name).append("\n   ").append(root).append("\n   at ").append(appFrame(root)).append("\n   top ").append(appFrame(t)).append('\n');
            }
        }
        report.append("started ").append(ok).append('/').append(names.size()).append('\n');
        System.out.println(report);
        try (FileWriter w = new FileWriter(new File("target/screens-report.txt"))) {
            w.write(report.toString());
        }
    }

    private static String appFrame(Throwable t) {
        for (StackTraceElement e : t.getStackTrace()) {
            String c = e.getClassName();
            if (!(c.startsWith("android.") || c.startsWith("androidx.") || c.startsWith("java.") || c.startsWith("javax.")
                    || c.startsWith("sun.") || c.startsWith("jdk.") || c.startsWith("org.") || c.startsWith("com.google.")
                    || c.startsWith("com.android.") || c.startsWith("libcore.") || c.startsWith("dalvik.") || c.startsWith("kotlin."))) {
                return e.toString();
            }
        }
        return t.getStackTrace().length > 0 ? t.getStackTrace()[0].toString() : "?";
    }
}
