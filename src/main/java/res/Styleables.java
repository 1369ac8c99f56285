/*
 * Re-exports styleable arrays and attribute indexes from the swing module's R class under shorter
 * names; each index means something only with the array declared just before it.
 */
package res;

import com.vivo.pay.swing.R;

/** Styleables of the swing custom views (ShortCutSettingItem, MaxHeightRecyclerView, MarqueeTextView). */
public final class Styleables {

    private Styleables() {
    }

    public static final int[] ShortCutSettingItem = R.styleable.ShortCutSettingItem;
    /**
     * The short names drop the view prefix, so title, buttonText and dividerVisibility index into
     * ShortCutSettingItem and no other array.
     */
    public static final int title = R.styleable.ShortCutSettingItem_title;
    public static final int buttonText = R.styleable.ShortCutSettingItem_buttonText;
    public static final int dividerVisibility = R.styleable.ShortCutSettingItem_dividerVisibility;
    public static final int[] MaxHeightRecyclerView = R.styleable.MaxHeightRecyclerView;
    public static final int maxHeight = R.styleable.MaxHeightRecyclerView_maxHeight;
    public static final int[] MarqueeTextView = R.styleable.MarqueeTextView;
    public static final int marqueeGap = R.styleable.MarqueeTextView_marqueeGap;
    public static final int marqueeSpeed = R.styleable.MarqueeTextView_marqueeSpeed;
}
