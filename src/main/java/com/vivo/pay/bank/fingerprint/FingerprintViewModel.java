/*
 * Holds the state of one authentication so that it outlives the fragment: the client callback and
 * executor, the awaitingClient and confirmingCredential flags, and three LiveData channels for
 * success, error and credential requests. Helpers report through ModelCallback. It posts into
 * those channels only while awaitingClient is true, and FingerprintFragment observes each channel
 * and resets it after use. postToLiveData picks setValue or postValue depending on the calling
 * thread. ResetCallbackObserver calls reset() to drop the callbacks.
 */
package com.vivo.pay.bank.fingerprint;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

/**
 * A {@code ViewModel} for {@link FingerprintFragment}
 *
 */
public class FingerprintViewModel extends ViewModel {

    private Executor executor;
    private FingerprintCallback callback;
    private ModelCallback modelCallback;
    /**
     * True from the start of a prompt until a success or error is handed to the client; both
     * ModelCallback and the fragment's send methods check it.
     */
    private boolean awaitingClient;

    private MutableLiveData<Object> successLiveData;
    private MutableLiveData<FingerprintResult> errorLiveData;
    private MutableLiveData<Boolean> confirmLiveData;

    /**
     * Set only below API R while the credential screen is open; sendErrorToClient drops errors
     * while it is true.
     */
    private boolean confirmingCredential;

    /**
     * Returns the callback's executor, or a {@link MainThreadExecutor} if no executor was provided.
     *
     * @return The callback's executor.
     */
    Executor getExecutor() {
        // With no executor set, each call makes a new MainThreadExecutor, which posts to the main
        // looper.
        return executor == null ? new MainThreadExecutor() : executor;
    }

    /**
     * Returns the bridge between the view and ViewModel for managing state across configuration
     * changes.
     *
     * @return A bridge/callback from the view to the ViewModel
     */
    ModelCallback getModelCallback() {
        // Created once and cached, so every helper reports into the same bridge until reset()
        // clears it.
        if (modelCallback == null) {
            modelCallback = new ModelCallback(this);
        }
        return modelCallback;
    }

    void setCallback(FingerprintCallback callback) {
        this.callback = callback;
    }

    void reset() {
        // Only the callbacks are cleared; the flags and LiveData channels keep their values.
        callback = null;
        modelCallback = null;
    }

    boolean isAwaitingClient() {
        return awaitingClient;
    }

    void setAwaitingClient(boolean awaiting) {
        awaitingClient = awaiting;
    }

    FingerprintCallback getCallback() {
        if (callback == null) {
            // An empty anonymous subclass stands in after reset, so callers get its default
            // methods instead of a null.
            callback = new FingerprintCallback() {
            };
        }
        return callback;
    }

    LiveData<Object> getSuccessLiveData() {
        if (successLiveData == null) {
            successLiveData = new MutableLiveData<>();
        }
        return successLiveData;
    }

    void postSuccess(Object result) {
        if (successLiveData == null) {
            successLiveData = new MutableLiveData<>();
        }
        postToLiveData(successLiveData, result);
    }

    MutableLiveData<FingerprintResult> getErrorLiveData() {
        if (errorLiveData == null) {
            errorLiveData = new MutableLiveData<>();
        }
        return errorLiveData;
    }

    void postResult(FingerprintResult result) {
        if (errorLiveData == null) {
            errorLiveData = new MutableLiveData<>();
        }
        postToLiveData(errorLiveData, result);
    }

    LiveData<Boolean> getConfirmLiveData() {
        if (confirmLiveData == null) {
            confirmLiveData = new MutableLiveData<>();
        }
        return confirmLiveData;
    }

    void postConfirm(boolean result) {
        if (confirmLiveData == null) {
            confirmLiveData = new MutableLiveData<>();
        }
        postToLiveData(confirmLiveData, result);
    }

    boolean isConfirmingCredential() {
        return confirmingCredential;
    }

    void setConfirmingCredential(boolean confirmingCredential) {
        this.confirmingCredential = confirmingCredential;
    }

    /**
     * setValue must run on the main thread and dispatches at once; postValue hands off to the main
     * thread, and if it is called several times before dispatch, only the last value is delivered.
     */
    private static <T> void postToLiveData(MutableLiveData<T> liveData, T value) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }

    /**
     * A bridge between the view and ViewModel for managing state across configuration changes.
     */
    public static final class ModelCallback {

        /**
         * Held weakly, so a helper that keeps this callback does not keep the view model alive
         * after it is cleared.
         */
        private final WeakReference<FingerprintViewModel> modelRef;

        ModelCallback(FingerprintViewModel model) {
            modelRef = new WeakReference<>(model);
        }

        void onSuccess() {
            FingerprintViewModel model = modelRef.get();
            if (model != null) {
                if (!model.isAwaitingClient()) {
                    return;
                }
                // A new Object is posted because null is the reset value that the fragment's
                // observer ignores.
                model.postSuccess(new Object());
            }
        }

        void onError(int errorCode, CharSequence errorMessage) {
            if (modelRef.get() != null) {
                if (!modelRef.get().isAwaitingClient()) {
                    return;
                }
                // The code and message are wrapped in a FingerprintResult, which the fragment
                // unpacks in its error observer.
                modelRef.get().postResult(new FingerprintResult(errorCode, errorMessage));
            }
        }

        void onCredentialRequested() {
            if (modelRef.get() != null) {
                if (!modelRef.get().isAwaitingClient()) {
                    return;
                }
                modelRef.get().postConfirm(true);
            }
        }
    }

    /**
     * The default executor: it posts each callback to the main looper.
     */
    private static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable r) {
            handler.post(r);
        }
    }
}
