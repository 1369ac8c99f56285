package com.vivo.wallet.base.component.view.guidecomponent;

/** Settings of a guide overlay. */
public class GuideViewConfig {
    /** Animation played when the overlay leaves; -1 for none. */
    public int mExitAnimationId = -1;
    /** A tap or the back key dismisses the overlay. */
    public boolean mAutoDismiss = true;
}
