package com.torviria.widget.button;

import com.torviria.widget.components.R;

/** Style resources of {@link VButton}: filled (default, 0), light fill (1), outline (3), text only (4). */
public final class ButtonStyles {
    public static final int STYLE_DEFAULT = R.style.Torviria_VButton;
    public static final int STYLE_TYPE_0 = R.style.Torviria_VButton_Type0;
    public static final int STYLE_TYPE_1 = R.style.Torviria_VButton_Type1;
    public static final int STYLE_TYPE_3 = R.style.Torviria_VButton_Type3;
    public static final int STYLE_TYPE_4 = R.style.Torviria_VButton_Type4;

    private ButtonStyles() {
    }
}
