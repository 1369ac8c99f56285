package com.vivo.wallet;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every activity of the manifest starts (setup() with an empty intent, or with the extras that every
 * caller of it passes) without an exception.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensStartTest {

    /** Screens that every caller starts with an extra they need (the card-number page: its number). */
    private static Intent intentFor(String name) {
        Intent intent = new Intent();
        if (name.endsWith(".InputBankCardElementsActivity")) {
            intent.putExtra("EXTRA_BANK_CARD_NUM", "6222021234567890");
        }
        return intent;
    }

    @Test
    public void everyScreenStarts() throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<activity[^>]*?android:name=\"([^\"]+)\"").matcher(manifest);
        Host.start();
        List<String> failures = new ArrayList<>();
        int count = 0;
        while (m.find()) {
            String name = m.group(1);
            count++;
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
                Robolectric.buildActivity(cls, intentFor(name)).setup();
                ShadowLooper.idleMainLooper();
            } catch (Throwable t) {
                failures.add(name + ": " + t);
            }
        }
        assertTrue("no activities read from the manifest", count > 0);
        assertTrue(failures.toString(), failures.isEmpty());
    }
}
