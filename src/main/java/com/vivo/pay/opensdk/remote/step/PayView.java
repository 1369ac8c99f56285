package com.vivo.pay.opensdk.remote.step;

import androidx.fragment.app.FragmentActivity;

/**
 * The screen a chain of {@link PayStep}s runs on. Hosts name the same few callbacks differently
 * (runNextStep, executeOperation, processNext, startScanCard; showProgress, onStepLoading ...);
 * each name has a default that forwards to its counterpart, so a host overrides one of each pair.
 */
public interface PayView {

    /** The activity the steps start their screens and dialogs from. */
    FragmentActivity getActivity();

    /** Re-runs the chain from its first step. */
    default void runNextStep() {
        executeOperation();
    }

    default void executeOperation() {
        processNext();
    }

    default void processNext() {
        startScanCard();
    }

    /** Last of the ring runNextStep, executeOperation, processNext, startScanCard: a host overrides one. */
    default void startScanCard() {
        runNextStep();
    }

    default void showProgress() {
        onStepLoading();
    }

    default void onStepLoading() {
        onShowLoading();
    }

    default void onShowLoading() {
    }

    default void showProgressWithTitle(String title) {
        onStepMessage(title);
    }

    default void onStepMessage(String message) {
        showMessage(message);
    }

    default void showMessage(String message) {
        showToast(message);
    }

    default void showToast(String message) {
        StepCondition.toast(getActivity(), message);
    }

    default void onHideLoading() {
    }

    default void onCloseLoading() {
        onHideLoading();
    }

    default void onDismissLoading() {
        onHideLoading();
    }

    default void onDeleteFailed() {
    }
}
