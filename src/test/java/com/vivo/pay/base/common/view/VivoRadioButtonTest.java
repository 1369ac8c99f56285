/*
 * Checks when VivoRadioButton swaps its button drawable for an AnimatedVectorDrawable and when it
 * keeps a static one.
 */
package com.vivo.pay.base.common.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.widget.CompoundButtonCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The radio button animates a real state change only. */
@RunWith(RobolectricTestRunner.class)
public class VivoRadioButtonTest {

    @Test
    public void realChangeAnimatesSameStateKeepsDrawableUnanimatedChangeIsStatic() {
        VivoRadioButton button = new VivoRadioButton(RuntimeEnvironment.getApplication());
        assertFalse(CompoundButtonCompat.getButtonDrawable(button) instanceof AnimatedVectorDrawable);
        button.setChecked(true);
        Drawable animated = CompoundButtonCompat.getButtonDrawable(button);
        assertTrue(animated instanceof AnimatedVectorDrawable);
        // Setting the same checked state again keeps the exact drawable instance rather than
        // building another.
        button.setChecked(true);
        assertSame(animated, CompoundButtonCompat.getButtonDrawable(button));
        // setCheckedAnimated(false, false) unchecks the button and leaves a drawable that is not
        // animated.
        button.setCheckedAnimated(false, false);
        assertFalse(button.isChecked());
        assertFalse(CompoundButtonCompat.getButtonDrawable(button) instanceof AnimatedVectorDrawable);
    }
}
