package com.vivo.pay.base.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.pay.base.bank.tsm.BankLockManager;
import com.vivo.pay.base.core.device.EmbeddedSecureElement;
import com.vivo.pay.base.core.task.OperationCallback;
import com.vivo.pay.base.core.task.OperationError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs card operations one at a time on a worker thread against the secure element, and tells
 * listeners when the cards changed. Results go back to each {@link OperationCallback} on the main
 * thread.
 */
public class CardManager {
    private static final String TAG = "CardManager";
    /** Interval of the card-state polling started by {@link #refreshCards()}. */
    private static final long POLL_INTERVAL_MS = 3000L;
    private static final int MAX_POLLS = 5;

    /** Told when the set of cards may have changed. */
    public interface CardsChangedListener {
        void onCardsChanged();
    }

    private static volatile CardManager instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<CardsChangedListener> listeners = new CopyOnWriteArrayList<>();
    private final EmbeddedSecureElement se = EmbeddedSecureElement.get();
    private OperationCallback registeredCallback;
    private int pollsLeft;
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            syncCards(null);
            if (--pollsLeft > 0) {
                mainHandler.postDelayed(this, POLL_INTERVAL_MS);
            }
        }
    };

    public static CardManager getInstance() {
        if (instance == null) {
            synchronized (CardManager.class) {
                if (instance == null) {
                    instance = new CardManager();
                }
            }
        }
        return instance;
    }

    /** Queues an operation; it runs after those already queued. */
    public void submit(final OperationCallback callback) {
        if (callback == null) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                runOperation(callback);
            }
        });
    }

    public void execute(OperationCallback callback) {
        submit(callback);
    }

    public void executeOperation(OperationCallback callback) {
        submit(callback);
    }

    public void startOperation(OperationCallback callback) {
        submit(callback);
    }

    /** Has the secure element bind the card of callback.hashId (a secure-data operation). */
    public void bindBankCard(OperationCallback callback) {
        submit(callback);
    }

    /** Has the secure element encrypt callback.requestData. */
    public void encryptData(OperationCallback callback) {
        submit(callback);
    }

    /** Registers the callback that gets the outcome of the pending card operation, and runs it. */
    public void setOperationCallback(OperationCallback callback) {
        registeredCallback = callback;
        submit(callback);
    }

    public OperationCallback getOperationCallback() {
        return registeredCallback;
    }

    /** Reads the cards on the secure element; success carries the list of their AIDs. */
    public void syncCards(final OperationCallback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final List<String> aids = se.installedAids();
                notifyCardsChanged();
                if (callback != null) {
                    deliverSuccess(callback, aids);
                }
            }
        });
    }

    /** Syncs the cards now and keeps polling their state for a while. */
    public void refreshCards() {
        mainHandler.removeCallbacks(pollTask);
        pollsLeft = MAX_POLLS;
        mainHandler.post(pollTask);
    }

    /** Stops the card-state polling started by {@link #refreshCards()}. */
    public void cancelPolling() {
        pollsLeft = 0;
        mainHandler.removeCallbacks(pollTask);
    }

    public void addCardsChangedListener(CardsChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeCardsChangedListener(CardsChangedListener listener) {
        listeners.remove(listener);
    }

    public void notifyCardsChanged() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CardsChangedListener l : listeners) {
                    l.onCardsChanged();
                }
            }
        });
    }

    /** The AID the user picked for the next payment (automatic card mode). */
    public String getSelectedAid() {
        return se.getSelectedAid();
    }

    public void setSelectedAid(String aid) {
        se.selectAid(aid);
    }

    /** The AID of the default card. */
    public String getDefaultAid() {
        return se.getDefaultAid();
    }

    public void setDefaultAid(String aid) {
        se.setDefaultAid(aid);
    }

    private void runOperation(OperationCallback callback) {
        try {
            switch (callback.type) {
                case OperationCallback.TYPE_SECURE_DATA: {
                    String input = firstNonEmpty(callback.requestData, callback.hashId, callback.refId,
                            callback.param == null ? null : String.valueOf(callback.param));
                    if (input == null) {
                        deliverError(callback, new OperationError(OperationError.CODE_SYSTEM, "no data for the secure element"));
                        return;
                    }
                    deliverSuccess(callback, se.encrypt(input));
                    return;
                }
                case OperationCallback.TYPE_TSM_SCRIPT:
                    BankLockManager.getInstance().releaseBySsid(callback.ssid);
                    if (se.runScript(callback.ssid, callback.sign)) {
                        deliverSuccess(callback, callback.ssid);
                    } else {
                        deliverError(callback, new OperationError(OperationError.CODE_SYSTEM, "TSM script refused", "ssid=" + callback.ssid));
                    }
                    return;
                case OperationCallback.TYPE_RECORDS:
                    deliverSuccess(callback, se.readRecords(callback.tokenId));
                    return;
                default:
                    callback.execute(callback.param);
                    deliverSuccess(callback, callback.param);
            }
        } catch (Exception e) {
            Log.e(TAG, "operation " + callback.type + " failed", e);
            deliverError(callback, new OperationError(OperationError.CODE_SYSTEM, e.getMessage(), String.valueOf(e)));
        }
    }

    private static String firstNonEmpty(String... values) {
        for (String v : values) {
            if (!TextUtils.isEmpty(v)) {
                return v;
            }
        }
        return null;
    }

    private void deliverSuccess(final OperationCallback callback, final Object result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(100);
                callback.onSuccess(result);
            }
        });
    }

    private void deliverError(final OperationCallback callback, final OperationError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(error);
            }
        });
    }
}
