package com.vivo.pay.base.buscard.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.base.buscard.http.api.BusCardHttpRequest;
import com.vivo.pay.base.buscard.http.entities.OrderInfo;
import com.vivo.pay.base.http.entities.ReturnMsg;

/** Requests made on behalf of the transit-card pages' events: the order that moves a card in. */
public class BuscardEventHandlerViewModel extends RequestViewModel {
    private final MutableLiveData<ReturnMsg<OrderInfo>> shiftInOrderNo = new MutableLiveData<>();

    public BuscardEventHandlerViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<ReturnMsg<OrderInfo>> getShiftInOrderNo() {
        return shiftInOrderNo;
    }

    /** Creates the order that moves the card of cardCode onto this phone. */
    public void requestShiftInOrderNo(String cardCode) {
        request(BusCardHttpRequest.queryShiftInOrderNo(cardCode), shiftInOrderNo);
    }
}
