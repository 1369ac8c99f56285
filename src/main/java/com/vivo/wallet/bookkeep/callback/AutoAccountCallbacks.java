package com.vivo.wallet.bookkeep.callback;

/** Callbacks of the automatic-bookkeeping settings. */
public interface AutoAccountCallbacks {

    /** A setting behind the list changed; the list reloads. */
    interface AccountChangeListener {
        void refreshAdapter();
    }
}
