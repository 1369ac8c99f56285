/*
 * Queries the door cards on this phone into one of two LiveData lists and loads location tips.
 * Both lists go through one query method, each with its own counter, so only the answer to the
 * newest query of a list is posted. The tips are kept in a locked copy that any thread can read,
 * and are also posted for observers.
 */
package com.vivo.pay.base.mifare.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.base.mifare.http.MifareHttpRequest;
import com.vivo.pay.base.mifare.http.entities.MifareCardInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.functions.Consumer;

/** The door cards on this phone and the location tips shown with them. */
public class QueryMifareInfoViewModel extends MifareBaseViewModel {
    private final MutableLiveData<List<MifareCardInfo>> installCards = new MutableLiveData<>();
    private final MutableLiveData<List<MifareCardInfo>> mifareCardList = new MutableLiveData<>();
    private final MutableLiveData<List<String>> showLocationTips = new MutableLiveData<>();
    private final List<String> locationTips = new ArrayList<>();
    /** The number of the last query sent for each list: an older query answered later is dropped. */
    private final AtomicInteger installQueries = new AtomicInteger();
    /**
     * Kept apart from installQueries, so a query of one list never cancels an answer for the
     * other.
     */
    private final AtomicInteger listQueries = new AtomicInteger();

    public QueryMifareInfoViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<MifareCardInfo>> getInstallCardLiveData() {
        return installCards;
    }

    public MutableLiveData<List<MifareCardInfo>> getMifareCardListData() {
        return mifareCardList;
    }

    public MutableLiveData<List<String>> getShowLocationTipsList() {
        return showLocationTips;
    }

    /** The location tips last loaded. */
    public synchronized List<String> getLocationTips() {
        // Returns a copy, so callers never see the list change while the tips are refreshed.
        return new ArrayList<>(locationTips);
    }

    public List<String> getLocationTipsList() {
        return getLocationTips();
    }

    public void queryInstalledCards(String aid, String cardStatus) {
        query(aid, cardStatus, installCards, installQueries);
    }

    public void queryMifareCardList(String aid, String cardStatus) {
        query(aid, cardStatus, mifareCardList, listQueries);
    }

    private void query(String aid, String cardStatus, final MutableLiveData<List<MifareCardInfo>> target,
            final AtomicInteger sent) {
        // Example: queries 1 and 2 are sent. If the answer to 1 arrives after 2 was sent, sent
        // holds 2 and that answer is dropped.
        final int number = sent.incrementAndGet();
        request(MifareHttpRequest.queryCardList(aid, cardStatus), new Consumer<ReturnMsg<List<MifareCardInfo>>>() {
            @Override
            public void accept(ReturnMsg<List<MifareCardInfo>> msg) {
                if (number != sent.get()) {
                    return;
                }
                // A failure or a null list posts an empty list, so observers see the same result
                // as when there are no cards.
                target.postValue(isSuccess(msg) && msg.data != null ? msg.data : new ArrayList<MifareCardInfo>());
            }
        });
    }

    public void refreshLocationTips() {
        request(MifareHttpRequest.queryLocationTips(), new Consumer<ReturnMsg<List<String>>>() {
            @Override
            public void accept(ReturnMsg<List<String>> msg) {
                // On failure the old tips stay and nothing is posted; a null list clears them.
                if (!isSuccess(msg)) {
                    return;
                }
                List<String> tips = msg.data == null ? new ArrayList<String>() : msg.data;
                // Locks the same monitor as the synchronized getLocationTips, so a reader sees
                // either all of the old tips or all of the new ones.
                synchronized (QueryMifareInfoViewModel.this) {
                    locationTips.clear();
                    locationTips.addAll(tips);
                }
                showLocationTips.postValue(tips);
            }
        });
    }
}
