/*
 * Groups resource ids used by VAnimRelativeLayout into nested holder classes: its default style,
 * the platform interpolators for press and release, and its styleable array with the index of each
 * attribute. The styleable ints are positions within that array. They only mean something when
 * read from a TypedArray obtained with the same array, not as resource ids.
 */
package com.torviria.widget.button;

import com.torviria.widget.components.R;

/** Resources of VAnimRelativeLayout. */
public final class ButtonRes {
    private ButtonRes() {
    }

    public static final class StyleIds {
        /**
         * Default style resource, meant to be passed as the defStyleRes when the layout's
         * attributes are read.
         */
        public static final int DEFAULT_STYLE = R.style.Torviria_VAnimRelativeLayout;

        private StyleIds() {
        }
    }

    public static final class InterpolatorIds {
        /**
         * Framework interpolator resources: fast-out-slow-in when pressing and linear-out-slow-in
         * when releasing.
         */
        public static final int PRESS = android.R.interpolator.fast_out_slow_in;
        public static final int RELEASE = android.R.interpolator.linear_out_slow_in;

        private InterpolatorIds() {
        }
    }

    public static final class StyleableIds {
        /**
         * The attribute array to pass to obtainStyledAttributes. Every int below is an index into
         * the TypedArray that call returns.
         */
        public static final int[] VAnimRelativeLayout = R.styleable.VAnimRelativeLayout;
        public static final int pressDurationAttr = R.styleable.VAnimRelativeLayout_vPressDuration;
        public static final int releaseDurationAttr = R.styleable.VAnimRelativeLayout_vReleaseDuration;
        public static final int pressInterpolatorAttr = R.styleable.VAnimRelativeLayout_vPressInterpolator;
        public static final int releaseInterpolatorAttr = R.styleable.VAnimRelativeLayout_vReleaseInterpolator;
        public static final int pressScaleXAttr = R.styleable.VAnimRelativeLayout_vPressScaleX;
        public static final int pressScaleYAttr = R.styleable.VAnimRelativeLayout_vPressScaleY;
        public static final int animEnabledAttr = R.styleable.VAnimRelativeLayout_vAnimEnabled;
        public static final int pressAlphaAttr = R.styleable.VAnimRelativeLayout_vPressAlpha;
        public static final int pressColorAttr = R.styleable.VAnimRelativeLayout_vPressColor;
        public static final int animTypeAttr = R.styleable.VAnimRelativeLayout_vAnimType;
        /**
         * Stroke width at the start and at the end of the animation, read through these two
         * indexes.
         */
        public static final int strokeWidthStartAttr = R.styleable.VAnimRelativeLayout_vStrokeWidthStart;
        public static final int strokeWidthEndAttr = R.styleable.VAnimRelativeLayout_vStrokeWidthEnd;
        public static final int strokeEnabledAttr = R.styleable.VAnimRelativeLayout_vStrokeEnabled;
        public static final int strokeAnimEnabledAttr = R.styleable.VAnimRelativeLayout_vStrokeAnimEnabled;
        public static final int cornerRadiusAttr = R.styleable.VAnimRelativeLayout_vCornerRadius;
        public static final int autoAnimEnabledAttr = R.styleable.VAnimRelativeLayout_vAutoAnimEnabled;
        public static final int animDelayAttr = R.styleable.VAnimRelativeLayout_vAnimDelay;
        public static final int strokeColorAttr = R.styleable.VAnimRelativeLayout_vStrokeColor;

        private StyleableIds() {
        }
    }
}
