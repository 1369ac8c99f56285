package com.vivo.pay.base.buscard.viewmodel;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.base.core.device.EmbeddedSecureElement;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Checks whether the secure element has room for one more card before a card is opened or moved
 * in. Results: "0" room enough, "1" not enough, "2" the check failed.
 */
public class QueryBaseConfigsViewModel extends RequestViewModel {
    public static final String SPACE_ENOUGH = "0";
    public static final String SPACE_NOT_ENOUGH = "1";
    public static final String CHECK_FAILED = "2";

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private final MutableLiveData<String> configResult = new MutableLiveData<>();
    private final MutableLiveData<String> eseSpace = new MutableLiveData<>();

    public QueryBaseConfigsViewModel(@NonNull Application application) {
        super(application);
    }

    /** The outcome of {@link #loadConfigs} and {@link #queryConfigs}. */
    public MutableLiveData<String> getConfigResult() {
        return configResult;
    }

    /** The outcome of {@link #checkEseSpace}. */
    public MutableLiveData<String> getEseSpaceLiveData() {
        return eseSpace;
    }

    public MutableLiveData<String> getEseSpaceResult() {
        return eseSpace;
    }

    /** Checks the space for a card of cardType (4 bank card, 2 transit card ...). */
    public void loadConfigs(String cardType, String aid) {
        check(cardType, aid, 1, configResult);
    }

    /**
     * As {@link #loadConfigs}; a first card (the user has none) always fits, and without a cloud
     * card to bring in only the new card is counted, else the cloud card too.
     */
    public void queryConfigs(String cardType, String aid, boolean noCloudCard, boolean firstCard) {
        if (firstCard) {
            configResult.postValue(SPACE_ENOUGH);
            return;
        }
        check(cardType, aid, noCloudCard ? 1 : 2, configResult);
    }

    public void checkEseSpace(String cardType, String aid) {
        check(cardType, aid, 1, eseSpace);
    }

    private void check(final String cardType, final String aid, final int cards, final MutableLiveData<String> target) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    result = EmbeddedSecureElement.get().hasSpaceFor(cardType, aid, cards) ? SPACE_ENOUGH : SPACE_NOT_ENOUGH;
                } catch (Exception e) {
                    Log.w("QueryBaseConfigs", "space check failed", e);
                    result = CHECK_FAILED;
                }
                target.postValue(result);
            }
        });
    }
}
