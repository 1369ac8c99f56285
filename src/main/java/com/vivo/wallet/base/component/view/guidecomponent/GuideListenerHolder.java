package com.vivo.wallet.base.component.view.guidecomponent;

/** Listener types of the guide overlay. */
public class GuideListenerHolder {
    public interface DismissListener {
        void dismiss();
    }
}
