package com.vivo.wallet.base.component.view.guidecomponent;

/** Told when a guide overlay was dismissed. */
public interface GuideCallback {
    void dismiss();
}
