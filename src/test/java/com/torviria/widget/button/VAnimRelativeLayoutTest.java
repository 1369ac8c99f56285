/*
 * Tests the press feedback of an animated layout. Touch events are dispatched directly, and the
 * main looper is advanced by fixed times so the animations finish before scale and alpha are read.
 * It also checks which anim type or state suppresses the animation, and that a stroke is drawn
 * when the view has no background.
 */
package com.torviria.widget.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VAnimRelativeLayoutTest {

    private static void touch(VAnimRelativeLayout view, int action) {
        long now = SystemClock.uptimeMillis();
        // Every event is at 10,10 and uses the current uptime as both down time and event time.
        // The event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock and runs the animation frames that fall due
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void pressScalesAndFadesAndReleaseSpringsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VAnimRelativeLayout card = new VAnimRelativeLayout(activity);
        activity.setContentView(card);
        card.setAnimEnable(true);
        // Type 5 is expected to scale to 0.95 and fade to 0.3 on press, then return both to 1
        // within 300 ms of release.
        card.setAnimType(5);

        touch(card, MotionEvent.ACTION_DOWN);
        idle(300);
        assertEquals(0.95f, card.getScaleX(), 0.001f);
        assertEquals(0.95f, card.getScaleY(), 0.001f);
        assertEquals(0.3f, card.getAlpha(), 0.001f);

        touch(card, MotionEvent.ACTION_UP);
        idle(300);
        assertEquals(1f, card.getScaleX(), 0.001f);
        assertEquals(1f, card.getAlpha(), 0.001f);
    }

    @Test
    public void colourOnlyMaskOrDisabledViewDoesNotAnimate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VAnimRelativeLayout card = new VAnimRelativeLayout(activity);
        activity.setContentView(card);
        card.setAnimEnable(true);
        // With type 1 and the view disabled, a press is expected not to scale it, even though
        // animation is enabled.
        card.setAnimType(1);
        card.setEnabled(false);
        touch(card, MotionEvent.ACTION_DOWN);
        idle(300);
        assertEquals(1f, card.getScaleX(), 0.001f);

        card.setEnabled(true);
        // With type 2 on an enabled view, a press is expected to change neither scale nor alpha.
        card.setAnimType(2);
        touch(card, MotionEvent.ACTION_DOWN);
        idle(300);
        assertEquals(1f, card.getScaleX(), 0.001f);
        assertEquals(1f, card.getAlpha(), 0.001f);
    }

    @Test
    public void strokeIsDrawnWithoutABackground() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        VAnimRelativeLayout card = new VAnimRelativeLayout(activity);
        card.setStrokeEnable(true);
        parent.addView(card, new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(parent);
        // Running the looper with no delay lets the pending layout pass run, so the card has its
        // 200 by 100 size before it is drawn.
        idle(0);

        final boolean[] stroked = {false};
        // This bare canvas overrides drawRoundRect and flags any call whose paint has STROKE
        // style. Drawing the parent reaches the child card.
        parent.draw(new Canvas() {
            @Override
            public void drawRoundRect(float left, float top, float right, float bottom, float rx, float ry, Paint paint) {
                stroked[0] |= paint.getStyle() == Paint.Style.STROKE;
            }
        });
        assertTrue(stroked[0]);
    }
}
