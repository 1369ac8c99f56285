/*
 * Runs as one Robolectric test that opens a single activity chosen by system properties. launch
 * checks -Dactivity and turns -Dextras into typed intent extras through putExtra. It starts Host
 * before building the activity, and repeats sleep-then-settle rounds so answers to the page's
 * requests reach it before drawing. Finally print walks the visible part of the decor view's tree
 * to standard output, and the same view is drawn into a PNG.
 */
package com.vivo.wallet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): Robolectric is the host. It creates the Application, starts the
 * wallet backend's stand-in (stubs/, seed file -Dseed=FILE) and the activity named by -Dactivity with the extras of -Dextras (k=v,k2=v2; v is a string, or an int/long/
 * boolean when it reads as one), prints the shown view tree and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        String name = System.getProperty("activity");
        // A value that still starts with "${" is treated like a missing property.
        if (name == null || name.isEmpty() || name.startsWith("${")) {
            throw new IllegalArgumentException("give the activity: -Dactivity=<class name of the manifest>");
        }
        Intent intent = new Intent();
        // The package is fixed, so -Dactivity must be the fully qualified class name. The same
        // string is loaded with Class.forName below.
        intent.setClassName("com.vivo.wallet", name);
        String extras = System.getProperty("extras", "");
        if (!extras.startsWith("${")) {
            // Splits on commas only, so a value cannot contain one. Pairs with no '=' or an empty
            // key (eq ≤ 0) are skipped: "id=42,,on=true" gives int id=42 and boolean on=true.
            for (String pair : extras.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    putExtra(intent, pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // Must run before buildActivity so requests made during setup get answers.
        Host.start();
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // Three rounds of 300 ms give background answers time to land, and settle processes them.
        for (int i = 0; i < 3; i++) { // the answers of the requests the page sent, as a user sees them a moment later
            Thread.sleep(300);
            Host.settle();
        }
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // and drawn
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + (activity.isFinishing() ? " (finishing)" : ""));
        print(root, 0);
        // A zero width or height means no layout happened. In that case a fixed 1080×1920 size
        // keeps createBitmap's arguments positive.
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // This path is relative to the working directory; the target directory must already exist,
        // or FileOutputStream throws.
        File out = new File("target/screen.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("== screenshot: " + out.getAbsolutePath());
    }

    private static void putExtra(Intent intent, String key, String value) {
        // Chooses the narrowest type. Only exact "true" or "false" become booleans. One to nine
        // digits always fit an int, as in "123456789". Ten to eighteen digits go to a long,
        // because ten digits can exceed Integer.MAX_VALUE while eighteen always fit a long.
        // Anything else stays a string, such as "TRUE", "1.5", "+3" or nineteen digits.
        if (value.equals("true") || value.equals("false")) {
            intent.putExtra(key, Boolean.parseBoolean(value));
        } else if (value.matches("-?\\d{1,9}")) {
            intent.putExtra(key, Integer.parseInt(value));
        } else if (value.matches("-?\\d{10,18}")) {
            intent.putExtra(key, Long.parseLong(value));
        } else {
            intent.putExtra(key, value);
        }
    }

    private static void print(View view, int depth) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        // Two spaces of indent for each level of depth.
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // getResourceEntryName throws for ids with no resource entry; the raw number is
            // printed instead.
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        line.append(" [").append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        // Only non-empty texts are quoted, so empty labels don't clutter the dump.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }
}
