/*
 * Gathers the generated NestedScrollLayout styleable array and its attribute indexes as constants
 * in one holder.
 */
package attrs;

import com.vivo.wallet.R;

/** XML attributes of the nested-scroll layout. */
public final class NestedScrollAttrs {
    public static final int[] STYLEABLE = R.styleable.NestedScrollLayout;
    /**
     * Each index is valid only on a TypedArray obtained with the STYLEABLE array above.
     */
    public static final int DISALLOW_INTERCEPT = R.styleable.NestedScrollLayout_disallowIntercept;
    public static final int TOUCH_ENABLE = R.styleable.NestedScrollLayout_touchEnable;
    public static final int NESTED_CHILD_ENABLE = R.styleable.NestedScrollLayout_nestedChildEnable;

    private NestedScrollAttrs() {
    }
}
