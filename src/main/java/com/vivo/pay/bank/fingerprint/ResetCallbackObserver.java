/*
 * Calls reset() on a weakly held FingerprintViewModel when the observed lifecycle owner is
 * destroyed.
 */
package com.vivo.pay.bank.fingerprint;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.lang.ref.WeakReference;

public class ResetCallbackObserver implements LifecycleObserver {
    private WeakReference<FingerprintViewModel> viewModelRef;

    public ResetCallbackObserver() {
    }

    public ResetCallbackObserver(FingerprintViewModel viewModel) {
        viewModelRef = new WeakReference<>(viewModel);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void resetCallback() {
        // An observer created with the no-argument constructor has no reference, so it does
        // nothing.
        if (viewModelRef == null) {
            return;
        }
        FingerprintViewModel viewModel = viewModelRef.get();
        if (viewModel != null) {
            viewModel.reset();
        }
    }
}
