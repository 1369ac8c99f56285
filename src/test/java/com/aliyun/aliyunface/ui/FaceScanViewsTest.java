/*
 * Robolectric tests with native graphics for two face-scan views. A recording canvas captures what
 * the round loading bar draws. The circular mask's hole is checked pixel by pixel, both with the
 * default layout and when sized from XML attributes.
 */
package com.aliyun.aliyunface.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.aliyun.aliyunface.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceScanViewsTest {

    /** Draws the bar and returns its text and the start angles of its arcs. */
    private static List<String> draw(RoundLoadingBar bar) {
        // The overridden canvas records text as it is and each arc as "arc" + start + "+" + sweep,
        // with angles truncated to int. One draw therefore becomes a list that can be compared as
        // a string.
        final List<String> out = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.add(text);
            }

            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                out.add("arc" + (int) start + "+" + (int) sweep);
            }
        };
        bar.draw(canvas);
        return out;
    }

    @Test
    public void loadingRingShowsPercentAndTurnsItsArcs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoundLoadingBar bar = new RoundLoadingBar(activity);
        bar.layout(0, 0, 200, 200);
        bar.setMax(50);
        bar.setProgress(37);
        // 37 of max 50 is 74 percent. The expected drawing is the label, a full 360-degree ring,
        // and two 50-degree arcs half a turn apart at 0 and 180.
        assertEquals("[74%, arc0+360, arc0+50, arc180+50]", draw(bar).toString());

        // Progress 80 over max 50 is expected to show 100%, so the label is capped. 170 ms of
        // main-looper time with the animation running turns both arcs by 15 degrees, to 15 and
        // 195.
        bar.setProgress(80);
        bar.beginProgressAnimation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(170));
        bar.stopProgressAnimation();
        assertEquals("[100%, arc0+360, arc15+50, arc195+50]", draw(bar).toString());

        assertThrows(IllegalArgumentException.class, () -> bar.setProgress(-1));
        assertThrows(IllegalArgumentException.class, () -> bar.setMax(-1));
    }

    @Test
    public void maskCutsACircleAsWideAsTheViewCentredVertically() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CircleHoleView mask = new CircleHoleView(activity);
        mask.setImageDrawable(new ColorDrawable(0xFF202020));
        mask.layout(0, 0, 400, 600);
        Bitmap frame = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        mask.draw(new Canvas(frame));

        // In a 400 by 600 view the hole is expected to be a circle as wide as the view, centred at
        // 200,300. Point 200,110 is 190 from the centre and lies inside. Points 200,90 and 200,510
        // are 210 away and lie outside. Point 20,120 is about 255 away and also lies outside.
        assertEquals(0, Color.alpha(frame.getPixel(200, 300)));
        assertEquals(0, Color.alpha(frame.getPixel(200, 110)));
        assertEquals(0xFF202020, frame.getPixel(200, 90));
        assertEquals(0xFF202020, frame.getPixel(200, 510));
        assertEquals(0xFF202020, frame.getPixel(20, 120));
    }

    @Test
    public void xmlHoleIsCentredHorizontally() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CircleHoleView mask = new CircleHoleView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.centerHorizontally, "true")
                .addAttribute(R.attr.holeWidth, "300px")
                .addAttribute(R.attr.holeHeight, "300px").build());
        mask.layout(0, 0, 400, 600);
        Bitmap hole = mask.createHoleBitmap();
        // The hole bitmap is opaque inside the hole and transparent outside. A 300 px wide hole
        // centred in 400 spans x 50 to 350, so x 55 is inside and x 45 is outside. y 310 lies
        // beyond the 300 px height.
        assertEquals(255, Color.alpha(hole.getPixel(200, 150)));
        assertEquals(255, Color.alpha(hole.getPixel(55, 150)));
        assertEquals(0, Color.alpha(hole.getPixel(45, 150)));
        assertEquals(0, Color.alpha(hole.getPixel(200, 310)));
    }
}
