/*
 * Loads the sources a door card can be made from and exposes them to a page as LiveData, along
 * with loading, error and close signals. loadCardSources fills the list first. loadNotices then
 * copies notice fields onto the sources already in that list, so it only has an effect once a list
 * is present.
 */
package com.vivo.pay.base.mifare.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.base.mifare.http.MifareHttpRequest;
import com.vivo.pay.base.mifare.http.entities.MifareCardSource;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/** The sources a door card can be created from, and their notices. */
public class MifareCardSourceViewModel extends MifareBaseViewModel {
    /**
     * Holds the sources last loaded; loadNotices reads this back and posts it again with the
     * notice fields added.
     */
    private final MutableLiveData<List<MifareCardSource>> cardSources = new MutableLiveData<>();
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    private final MutableLiveData<Boolean> finishEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public MifareCardSourceViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<MifareCardSource>> getCardSources() {
        return cardSources;
    }

    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    /** true when the page should close (no source can be offered). */
    public MutableLiveData<Boolean> getFinishEvent() {
        return finishEvent;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public void loadCardSources() {
        // LiveData.setValue needs the main thread, so this method must be called there; the answer
        // is posted with postValue, which works from any thread.
        loading.setValue(true);
        request(MifareHttpRequest.queryCardSources(), new Consumer<ReturnMsg<List<MifareCardSource>>>() {
            @Override
            public void accept(ReturnMsg<List<MifareCardSource>> msg) {
                loading.postValue(false);
                // There are three outcomes: a successful, non-empty list is shown, a success with
                // no sources closes the page, and a failure shows the server's message.
                if (isSuccess(msg) && msg.data != null && !msg.data.isEmpty()) {
                    cardSources.postValue(msg.data);
                } else if (isSuccess(msg)) {
                    finishEvent.postValue(true);
                } else {
                    errorMessage.postValue(msg.msg);
                }
            }
        });
    }

    /** Adds the notices of the sources (belt title, notice page and status) to the list shown. */
    public void loadNotices() {
        request(MifareHttpRequest.queryCardSourceNotices(), new Consumer<ReturnMsg<List<MifareCardSource>>>() {
            @Override
            public void accept(ReturnMsg<List<MifareCardSource>> msg) {
                List<MifareCardSource> current = cardSources.getValue();
                // Notices are dropped when the request failed or when no source list has been set
                // yet.
                if (!isSuccess(msg) || msg.data == null || current == null) {
                    return;
                }
                // The copy is shallow, so the source objects in cardSources are changed in place.
                // Sources with no matching notice keep their fields, and when several notices
                // share one cardSource the last one wins.
                List<MifareCardSource> merged = new ArrayList<>(current);
                for (MifareCardSource source : merged) {
                    for (MifareCardSource notice : msg.data) {
                        if (TextUtils.equals(source.cardSource, notice.cardSource)) {
                            source.beltTitle = notice.beltTitle;
                            source.noticeHurl = notice.noticeHurl;
                            source.noticeStatus = notice.noticeStatus;
                        }
                    }
                }
                cardSources.postValue(merged);
            }
        });
    }
}
