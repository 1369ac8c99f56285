/*
 * Checks that VCircularProgress feeds progress divided by max into an attached
 * CircularProgressDrawable, both when the drawable is set and on later setProgress calls. It also
 * checks that getProgressDrawable returns only such a ring and not a drawable of another type.
 */
package com.torviria.widget.smartrefresh.circularprogress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VCircularProgressTest {

    @Test
    public void ringDrawableFollowsTheProgressFraction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VCircularProgress progress = new VCircularProgress(activity);
        progress.setMax(100);
        progress.setProgress(30);

        CircularProgressDrawable ring = CircularProgressDrawable.create(activity, progress.getCircularProgressSpec());
        progress.setProgressDrawable(ring);
        // 30 of max 100 gives 0.3 as soon as the ring is attached; the later 75 gives 0.75 through
        // the same ring.
        assertEquals(0.3f, ring.getProgressFraction(), 0.001f);

        progress.setProgress(75);
        assertEquals(0.75f, progress.getProgressDrawable().getProgressFraction(), 0.001f);

        progress.setProgressDrawable(new ColorDrawable(0xFF00FF00));
        // A ColorDrawable is accepted by setProgressDrawable but reads back as null.
        assertNull(progress.getProgressDrawable());
    }
}
