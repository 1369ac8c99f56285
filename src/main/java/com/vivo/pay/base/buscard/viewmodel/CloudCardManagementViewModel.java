/*
 * Runs the three cloud-card requests through RequestViewModel.request and posts each raw reply to
 * its own LiveData; a failed request arrives as a reply with code "-1". Each request is
 * independent, so observers tell the replies apart only by which LiveData delivers them.
 */
package com.vivo.pay.base.buscard.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.base.buscard.http.api.BusCardHttpRequest;
import com.vivo.pay.base.buscard.http.entities.CloudCardManagementInfo;
import com.vivo.pay.base.buscard.http.entities.OrderInfo;
import com.vivo.pay.base.http.entities.ReturnMsg;

/** The user's cloud transit cards: the list, the order to move one in, and deleting one. */
public class CloudCardManagementViewModel extends RequestViewModel {
    private final MutableLiveData<ReturnMsg<CloudCardManagementInfo>> cloudCardList = new MutableLiveData<>();
    private final MutableLiveData<ReturnMsg<OrderInfo>> shiftInOrder = new MutableLiveData<>();
    private final MutableLiveData<ReturnMsg<Object>> deleteCard = new MutableLiveData<>();

    public CloudCardManagementViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<ReturnMsg<CloudCardManagementInfo>> getCloudCardListLiveData() {
        return cloudCardList;
    }

    public MutableLiveData<ReturnMsg<OrderInfo>> getShiftInOrderLiveData() {
        return shiftInOrder;
    }

    public MutableLiveData<ReturnMsg<Object>> getDeleteCardLiveData() {
        return deleteCard;
    }

    /** type 1 on the first load, 0 on a refresh. */
    public void queryCloudCardList(int type) {
        request(BusCardHttpRequest.queryCloudCardList(type), cloudCardList);
    }

    public void queryShiftInOrderNo(String cardCode) {
        // Same request as BuscardEventHandlerViewModel.requestShiftInOrderNo, posted here to this
        // view model's own LiveData.
        request(BusCardHttpRequest.queryShiftInOrderNo(cardCode), shiftInOrder);
    }

    public void deleteCloudCard(String aid, String cardCode) {
        // Posts the raw reply; observers check RequestViewModel.isSuccess, which is true only for
        // code "0", before treating the card as deleted.
        request(BusCardHttpRequest.deleteCloudCard(aid, cardCode), deleteCard);
    }
}
