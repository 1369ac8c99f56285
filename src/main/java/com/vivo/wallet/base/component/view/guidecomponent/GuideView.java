package com.vivo.wallet.base.component.view.guidecomponent;

import android.content.Context;
import android.widget.FrameLayout;

/** The overlay that holds a guide's views above a page. */
public class GuideView extends FrameLayout {
    public GuideView(Context context) {
        super(context);
    }
}
