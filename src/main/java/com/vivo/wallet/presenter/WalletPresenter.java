/*
 * Presenter for a WalletView that adds nothing to BasePresenter beyond passing its view to the
 * superclass constructor.
 */
package com.vivo.wallet.presenter;

import com.vivo.robust.ChangeQuickRedirect;

import mvp.BasePresenter;
import mvp.WalletView;

public class WalletPresenter extends BasePresenter<WalletView> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public WalletPresenter(WalletView view) {
        super(view);
    }
}
