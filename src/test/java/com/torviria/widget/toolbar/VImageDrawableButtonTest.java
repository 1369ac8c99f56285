/*
 * Checks VImageDrawableButton's two display modes, an icon placed by a scale type or plain text,
 * where setting one clears the other. drawMatrix lays the button out and captures the matrix that
 * onDraw concatenates, so the tests can compare it with scale and translate values worked out by
 * hand. A second test checks that each animated text change ends on its own text.
 */
package com.torviria.widget.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VImageDrawableButtonTest {

    /**
     * A solid shape whose setSize gives the intrinsic width and height that the scale types work
     * from.
     */
    private static GradientDrawable icon(int w, int h) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(0xFF2A72FF);
        d.setSize(w, h);
        return d;
    }

    /** Lays the button out in a 200x200 box and returns the matrix its icon is drawn with. */
    private static float[] drawMatrix(VImageDrawableButton button) {
        button.layout(0, 0, 200, 200);
        final float[] values = new float[9];
        // Starts from identity values, so if onDraw never calls concat the result reads as scale 1
        // with no shift.
        new Matrix().getValues(values);
        // Overriding concat records the last matrix onDraw applies and still lets the canvas use
        // it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void concat(Matrix matrix) {
                matrix.getValues(values);
                super.concat(matrix);
            }
        };
        // onDraw is called directly, so only the button's own content drawing runs, without the
        // background or child dispatch that draw adds.
        button.onDraw(canvas);
        return values;
    }

    @Test
    public void iconIsPlacedByScaleTypeAndTextReplacesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VImageDrawableButton button = new VImageDrawableButton(activity);
        // Zero padding makes the content box the full 200x200, which the expected numbers below
        // assume.
        button.setPadding(0, 0, 0, 0);
        activity.setContentView(button, new ViewGroup.LayoutParams(200, 200));

        button.setText("编辑");
        GradientDrawable wide = icon(100, 50);
        button.setImageDrawable(wide);
        // Setting the image empties the text that was set just before.
        assertEquals("", button.getText().toString());
        assertSame(wide, button.getImageDrawable());

        button.setScaleType(VImageDrawableButton.ScaleType.CENTER_CROP);
        float[] m = drawMatrix(button);
        // CENTER_CROP on a 100x50 icon in 200x200: scale is max(200/100, 200/50) = 4, giving
        // 400x200, so x shifts by (200-400)/2 = -100 and y by 0.
        assertEquals(4f, m[Matrix.MSCALE_X], 0.001f);
        assertEquals(-100f, m[Matrix.MTRANS_X], 0.001f);
        assertEquals(0f, m[Matrix.MTRANS_Y], 0.001f);

        button.setImageDrawable(icon(400, 100));
        button.setScaleType(VImageDrawableButton.ScaleType.CENTER_INSIDE);
        m = drawMatrix(button);
        // CENTER_INSIDE on a 400x100 icon: scale is min(200/400, 200/100, 1) = 0.5, giving 200x50,
        // so x shifts by 0 and y by (200-50)/2 = 75.
        assertEquals(0.5f, m[Matrix.MSCALE_X], 0.001f);
        assertEquals(0f, m[Matrix.MTRANS_X], 0.001f);
        assertEquals(75f, m[Matrix.MTRANS_Y], 0.001f);

        // Setting text afterwards drops the image, the reverse of the earlier replacement.
        button.setText("完成");
        assertNull(button.getImageDrawable());
        assertEquals("完成", button.getText().toString());
    }

    @Test
    public void eachAnimatedTextChangeShowsItsOwnText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VImageDrawableButton button = new VImageDrawableButton(activity);
        button.setTextByAnim("编辑");
        // 600 ms on the main looper lets each text animation finish; the second change, made right
        // after, must end on its own text and not on the first one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("编辑", button.getText().toString());
        button.setTextByAnim("完成");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("完成", button.getText().toString());
    }
}
