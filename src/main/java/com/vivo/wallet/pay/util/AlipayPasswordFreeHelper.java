/*
 * Shows a password-free payment dialog for one pay method and passes the user's choice on to a
 * callback. showPasswordFreeDialog fills the dialog with the pay way's daily count limit and
 * per-payment amount limit, and wires its close, confirm and cancel clicks to the callback.
 * Confirm and cancel then call dismissDialog. The callback field is read only when a click
 * happens, so setCallback may be called before or after the dialog is shown.
 */
package com.vivo.wallet.pay.util;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vivo.robust.ChangeQuickRedirect;
import com.vivo.robust.PatchProxy;
import com.vivo.wallet.base.utils.ActivityStateUtils;
import com.vivo.wallet.pay.bean.response.PayWay;
import com.vivo.wallet.pay.component.AlipayPasswordFreeDialog;

import passwordfree.AlipayPasswordFreeCallback;

public class AlipayPasswordFreeHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds the most recently built dialog; each showPasswordFreeDialog call replaces it, and
     * dismissDialog cancels only this one.
     */
    private AlipayPasswordFreeDialog passwordFreeDialog;
    /**
     * May stay null; every click handler checks it before notifying.
     */
    private AlipayPasswordFreeCallback callback;
    private final FragmentActivity activity;

    public AlipayPasswordFreeHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public void dismissDialog() {
        // When PatchProxy reports the call as supported, the rest of the body is skipped.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17387, new Class[0], void.class).isSupported) {
            return;
        }
        if (!ActivityStateUtils.isActivityAlive(activity)) {
            return;
        }
        // Both may be null, for example before any dialog has been shown, so both are checked
        // before cancel.
        if (passwordFreeDialog != null && passwordFreeDialog.getDialog() != null) {
            passwordFreeDialog.getDialog().cancel();
        }
    }

    public void setCallback(AlipayPasswordFreeCallback callback) {
        this.callback = callback;
    }

    public void showPasswordFreeDialog(PayWay payWay) {
        if (PatchProxy.proxy(new Object[]{payWay}, this, changeQuickRedirect, false, 17386, new Class[]{PayWay.class},
                void.class).isSupported) {
            return;
        }
        // Nothing is shown without a live host or without a pay way to read the limits from.
        if (!ActivityStateUtils.isActivityAlive(activity) || payWay == null) {
            return;
        }
        passwordFreeDialog = new AlipayPasswordFreeDialog(this.activity);
        passwordFreeDialog.setPasswordFreeContent(payWay.getLimitCountOfDay(), payWay.getLimitAmountOfOnce())
                .setCloseImage(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View view) {
                        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 17390,
                                new Class[]{View.class}, void.class).isSupported) {
                            return;
                        }
                        // Close only notifies the callback; unlike confirm and cancel, it does not
                        // call dismissDialog here.
                        if (callback != null) {
                            callback.onClose();
                        }
                    }
                })
                .setPositiveButton(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View view) {
                        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 17389,
                                new Class[]{View.class}, void.class).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onConfirm();
                        }
                        // Runs after the callback, so onConfirm is called while the dialog is
                        // still open.
                        dismissDialog();
                    }
                })
                .setNegativeButton(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View view) {
                        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 17388,
                                new Class[]{View.class}, void.class).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onCancel();
                        }
                        dismissDialog();
                    }
                });
        // Shown through the activity's fragment manager under a fixed tag.
        passwordFreeDialog.show(activity.getSupportFragmentManager(), "AlipayPasswordFreeDialog");
    }
}
