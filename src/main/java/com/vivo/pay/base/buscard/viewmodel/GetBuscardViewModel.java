/*
 * Fetches the offered card types for a card code, city, device, AID and CPLC, and posts a plain
 * list that hides the reply code from observers.
 */
package com.vivo.pay.base.buscard.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.base.buscard.http.api.BusCardHttpRequest;
import com.vivo.pay.base.buscard.http.entities.CardTypeList;
import com.vivo.pay.base.http.entities.ReturnMsg;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/** The transit card types the server offers this device. */
public class GetBuscardViewModel extends RequestViewModel {
    /**
     * getCardTypeList only ever posts a non-null list here.
     */
    private final MutableLiveData<List<CardTypeList>> cardTypeList = new MutableLiveData<>();

    public GetBuscardViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<CardTypeList>> getCardTypeListLiveData() {
        return cardTypeList;
    }

    /** Posts the card types; an empty list when the request fails. */
    public void getCardTypeList(String cardCode, String cityCode, String deviceId, String aid, String cplc) {
        request(BusCardHttpRequest.queryCardTypeList(cardCode, cityCode, deviceId, aid, cplc), new Consumer<ReturnMsg<List<CardTypeList>>>() {
            @Override
            public void accept(ReturnMsg<List<CardTypeList>> msg) {
                // An empty list stands both for a failed request or any non-"0" code and for a
                // successful reply without data, so observers cannot tell an error from no card
                // types.
                cardTypeList.postValue(isSuccess(msg) && msg.data != null ? msg.data : new ArrayList<CardTypeList>());
            }
        });
    }
}
