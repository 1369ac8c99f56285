/*
 * Builds blank-page views under Robolectric. One test assembles a page with a title and one
 * operate button through the builder, then checks the button's text, colours, line limit and
 * click. The other checks that a blank text view switches to its night colour after a
 * configuration change.
 */
package com.torviria.widget.blank;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.widget.button.VButton;
import com.torviria.widget.components.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class BlankPageTest {

    @Test
    public void blankPageOperateButtonTakesItsStyleAndTheThemeColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A Material light theme supplies colorAccent, which the button's text colour is expected
        // to match.
        Context themed = new ContextThemeWrapper(activity, android.R.style.Theme_Material_Light);
        VBlankView blank = new VBlankView(themed);
        final AtomicInteger clicks = new AtomicInteger();
        // clear resets the builder before the title, one button label with its click listener, and
        // button style 3 are set. showContent then makes the button row visible.
        new VBlankView.Builder(blank).clear().setTitle("暂无数据")
                .setOperateButtons("重试", null, v -> clicks.incrementAndGet(), null)
                .setButtonStyle(3).build().showContent();

        // The button row is expected to be the last child of the blank view.
        ViewGroup row = (ViewGroup) blank.getChildAt(blank.getChildCount() - 1);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(1, row.getChildCount());
        VButton button = (VButton) row.getChildAt(0);
        assertEquals("重试", button.getText().toString());
        TypedArray theme = themed.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int accent = theme.getColor(0, 0);
        theme.recycle();
        assertEquals(accent, button.getCurrentTextColor());
        // The background's fill colour is 0, so this style shows accent-coloured text on a
        // transparent fill.
        assertEquals(0, ((GradientDrawable) button.getBackground()).getColor().getDefaultColor());
        assertEquals(1, button.getMaxLines());
        button.performClick();
        assertEquals(1, clicks.get());
    }

    @Test
    public void blankTextTakesTheNightColourWhenDarkModeIsSwitchedOn() {
        Context app = RuntimeEnvironment.getApplication();
        VBlankTextView text = new VBlankTextView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.textColor, "@color/torviria_blank_text_color").build());
        // The colour is set once from resources. After the night qualifier is applied and the
        // configuration change is dispatched, the view is expected to re-resolve its XML colour:
        // 0xFF333333 by day, 0xFFCCCCCC at night.
        text.setTextColor(app.getColor(R.color.torviria_blank_text_color));
        assertEquals(0xFF333333, text.getCurrentTextColor());

        RuntimeEnvironment.setQualifiers("+night");
        text.dispatchConfigurationChanged(app.getResources().getConfiguration());
        assertEquals(0xFFCCCCCC, text.getCurrentTextColor());
    }
}
