/*
 * Re-exports the widget library's PrivacyComplianceView styleable array and attribute indexes
 * under one local name.
 */
package res;

import com.torviria.widget.components.R;

/** Styleable of the privacy screen. */
public final class StyleableRes {
    public static final int[] PrivacyComplianceView = R.styleable.PrivacyComplianceView;
    /**
     * Each index constant is a position in the array above, valid only for attributes obtained
     * with that array.
     */
    public static final int PrivacyComplianceView_startAnimBottom = R.styleable.PrivacyComplianceView_startAnimBottom;
    public static final int PrivacyComplianceView_observeNavigationBar = R.styleable.PrivacyComplianceView_observeNavigationBar;
    public static final int PrivacyComplianceView_v_keepFontScale = R.styleable.PrivacyComplianceView_v_keepFontScale;

    private StyleableRes() {
    }
}
