/*
 * Aliases the tab selector's resource ids under R2 names. The styleable entries are the
 * TabSelector attribute array and the indexes into it.
 */
package com.vivo.wallet.bookkeep;

/** Resource ids of the tab selector under the names it uses. */
public final class R2 {
    /**
     * The private constructor keeps this constant holder from being created.
     */
    private R2() {
    }

    public static final class attr {
        public static final int tabSelectorStyleAttr = R.attr.tabSelectorStyleAttr;
    }

    public static final class dimen {
        /**
         * These alias names differ from the resource names, for example defaultTabPadding is
         * bookkeep_default_tab_padding, so a rename has to be followed through the value side.
         */
        public static final int defaultTabPadding = R.dimen.bookkeep_default_tab_padding;
        public static final int tabPaddingAlt = R.dimen.bookkeep_tab_padding_alt;
    }

    public static final class drawable {
        public static final int tabSelectedDrawable = R.drawable.bookkeep_tab_selected;
        public static final int tabUnselectedDrawable = R.drawable.bookkeep_tab_unselected;
    }

    public static final class style {
        public static final int tabSelectorStyle = R.style.tabSelectorStyle;
    }

    /**
     * TabSelector is the array passed to obtainStyledAttributes. Each int below is an index into
     * the TypedArray it returns and means something only with that array.
     */
    public static final class styleable {
        public static final int[] TabSelector = R.styleable.TabSelector;
        public static final int tabWidth = R.styleable.TabSelector_tabWidth;
        public static final int tabBackgroundLeft = R.styleable.TabSelector_tabBackgroundLeft;
        public static final int tabBackgroundCenter = R.styleable.TabSelector_tabBackgroundCenter;
        public static final int tabBackgroundRight = R.styleable.TabSelector_tabBackgroundRight;
        public static final int tabTextColor = R.styleable.TabSelector_tabTextColor;
        public static final int tabPadding = R.styleable.TabSelector_tabPadding;
    }
}
