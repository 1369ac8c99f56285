/*
 * Constant holder that exposes person-center resources from the app's R under nested classes named
 * by resource type, as in R. The private constructor keeps it from being instantiated.
 */
package com.vivo.wallet.person.center;

import com.vivo.wallet.R;

/** Resources of the person center under the names its classes use. */
public final class PersonCenterIds {
    private PersonCenterIds() {
    }

    public static final class string {
        public static final int day_limit_unlimited = R.string.day_limit_unlimited;
        public static final int day_limit_amount = R.string.day_limit_amount;
    }

    /**
     * Colour resource ids, read with a context to get the actual colour value.
     */
    public static final class color {
        public static final int round_image_default_stroke_color = R.color.round_image_default_stroke_color;
        public static final int cpd_item_background = R.color.cpd_item_background;
    }

    public static final class styleable {
        /**
         * The index constants below point into this array: read them from a TypedArray obtained
         * with RoundImageViewWithStroke, not with any other attribute array.
         */
        public static final int[] RoundImageViewWithStroke = R.styleable.RoundImageViewWithStroke;
        public static final int RoundImageViewWithStroke_strokeWidth = R.styleable.RoundImageViewWithStroke_strokeWidth;
        public static final int RoundImageViewWithStroke_strokeColor = R.styleable.RoundImageViewWithStroke_strokeColor;
        public static final int RoundImageViewWithStroke_cornerRadius = R.styleable.RoundImageViewWithStroke_cornerRadius;
    }
}
