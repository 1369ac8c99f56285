package com.vivo.pay.opensdk.remote.step;

/**
 * A host (fragment or activity) that runs a step chain and also serves the bind flow's requests.
 */
public interface StepHost extends PayView {

    default void onCustomerServiceRequest() {
    }

    default void onFaceStatusChanged(String message) {
    }
}
