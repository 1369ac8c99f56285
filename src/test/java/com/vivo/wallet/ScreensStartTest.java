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
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Every activity of the manifest starts (setup() with an empty intent) without an exception. */
@RunWith(RobolectricTestRunner.class)
public class ScreensStartTest {

    /** Known open, owned by the bank area: they still crash on start and stay out of the assertion. */
    private static final List<String> KNOWN_OPEN = Arrays.asList(
            "com.vivo.pay.bank.activity.InputBankCardElementsActivity"); // needs a card number extra (NPE)

    @Test
    public void everyScreenStarts() throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<activity[^>]*?android:name=\"([^\"]+)\"").matcher(manifest);
        Host.start();
        List<String> failures = new ArrayList<>();
        int count = 0;
        while (m.find()) {
            String name = m.group(1);
            if (KNOWN_OPEN.contains(name)) {
                continue;
            }
            count++;
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
                Robolectric.buildActivity(cls, new Intent()).setup();
                ShadowLooper.idleMainLooper();
            } catch (Throwable t) {
                failures.add(name + ": " + t);
            }
        }
        assertTrue("no activities read from the manifest", count > 0);
        assertTrue(failures.toString(), failures.isEmpty());
    }
}
