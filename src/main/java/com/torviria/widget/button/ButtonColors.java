/*
 * Holds the colour resource id used as the buttons' default theme colour.
 */
package com.torviria.widget.button;

import com.torviria.widget.components.R;

/** Colour resources of the buttons. */
public final class ButtonColors {
    public static final int DEFAULT_THEME_COLOR = R.color.torviria_button_theme_color;

    private ButtonColors() {
    }
}
