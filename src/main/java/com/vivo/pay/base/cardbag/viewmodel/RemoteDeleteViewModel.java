/*
 * Removes an old phone's card in two server steps that must run in order. initDelete fills the
 * card's deleteData, and reserveDelete needs it. The same UserCloudCardInfo object is updated in
 * place and reposted, so the page keeps passing it from one step to the next. Both requests pair
 * the old phone's cplc and model, read from the card, with this phone's values from
 * NfcInfoRequest.
 */
package com.vivo.pay.base.cardbag.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.base.buscard.http.entities.DeleteData;
import com.vivo.pay.base.buscard.http.entities.UserCloudCardInfo;
import com.vivo.pay.base.buscard.viewmodel.RequestViewModel;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.base.http.json.NfcInfoRequest;
import com.vivo.pay.base.mifare.bean.ReserveDeleteResult;
import com.vivo.pay.base.mifare.http.MifareHttpRequest;
import com.vivo.pay.base.mifare.http.entities.MifareInitResult;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Consumer;

/**
 * Deletes a card of the card bag (campus, door ...) that is still bound to the user's old phone:
 * first the delete is initialized (the card gets deleteState 0 and its deleteData when the server
 * can do it, -1 with the server's reason when not, -12 when the request fails), then reserved, so
 * the old phone deletes the card when it next comes online.
 */
public class RemoteDeleteViewModel extends RequestViewModel {
    /** actionType of the reserve results posted here. */
    public static final int ACTION_RESERVE = 20;

    /**
     * Posts the very card object passed in, updated, not a copy.
     */
    private final MutableLiveData<UserCloudCardInfo> initDeleteResult = new MutableLiveData<>();
    private final MutableLiveData<ReserveDeleteResult> reserveDeleteResult = new MutableLiveData<>();

    public RemoteDeleteViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<UserCloudCardInfo> getInitDeleteResult() {
        return initDeleteResult;
    }

    public MutableLiveData<ReserveDeleteResult> getReserveDeleteResult() {
        return reserveDeleteResult;
    }

    public void initDelete(final UserCloudCardInfo card) {
        // A null card posts null, so observers must handle a null value.
        if (card == null) {
            initDeleteResult.postValue(null);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("moduleType", String.valueOf(card.moduleType));
        params.put("moveType", "5");
        params.put("cplcNew", NfcInfoRequest.getCplc());
        params.put("modelNew", NfcInfoRequest.getModel());
        params.put("cplcOld", card.cplc);
        params.put("modelOld", card.oldModelName);
        params.put("aid", card.aid);
        params.put("bizType", "7");
        params.put("uid", card.cardNo);
        params.put("cardSource", card.cardCode);
        params.put("isEncrypted", card.isEncrypted);
        request(MifareHttpRequest.mifareRemoteDeleteInit(params), new Consumer<ReturnMsg<MifareInitResult>>() {
            @Override
            public void accept(ReturnMsg<MifareInitResult> msg) {
                if (isSuccess(msg) && msg.data != null) {
                    MifareInitResult init = msg.data;
                    // Only isSupportMove == 1 counts as supported; any other value, 0 included,
                    // gives deleteState -1 with the server's reason.
                    if (init.isSupportMove == 1) {
                        DeleteData deleteData = new DeleteData();
                        deleteData.mifareInitResult = init;
                        deleteData.moveId = init.moveId;
                        deleteData.isSupportMove = 1;
                        // Uses the same bizType as the init request, so reserveDelete, which sends
                        // deleteData.bizType, repeats "7".
                        deleteData.bizType = "7";
                        card.isEncrypted = String.valueOf(init.isEncrypted);
                        card.deleteData = deleteData;
                        card.deleteState = 0;
                    } else {
                        card.deleteState = -1;
                        card.errorMsg = init.unSupportMoveMsg;
                    }
                } else {
                    // This branch covers both a failed result and a success with no data; either
                    // way the page sees -12 with the server's code and message.
                    card.errorCode = msg.code;
                    card.errorMsg = msg.msg;
                    card.deleteState = -12;
                }
                initDeleteResult.postValue(card);
            }
        });
    }

    public void reserveDelete(UserCloudCardInfo card) {
        // Without deleteData, whether initDelete was not run or did not succeed, the posted
        // failure has no code or message, only the actionType, so observers can still tell it
        // apart.
        if (card == null || card.deleteData == null) {
            ReserveDeleteResult result = new ReserveDeleteResult(false);
            result.actionType = ACTION_RESERVE;
            reserveDeleteResult.postValue(result);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("moveId", card.deleteData.moveId);
        params.put("bizType", card.deleteData.bizType);
        params.put("aid", card.aid);
        params.put("uid", card.cardNo);
        params.put("cardSource", card.cardCode);
        params.put("cplcOld", card.cplc);
        params.put("modelOld", card.oldModelName);
        params.put("cplcNew", NfcInfoRequest.getCplc());
        params.put("modelNew", NfcInfoRequest.getModel());
        params.put("isEncrypted", card.isEncrypted);
        request(MifareHttpRequest.reserveDelete(params), new Consumer<ReturnMsg<Object>>() {
            @Override
            public void accept(ReturnMsg<Object> msg) {
                // Success comes from isSuccess; the server's code and message are passed through
                // unchanged for the page to show.
                ReserveDeleteResult result = new ReserveDeleteResult(isSuccess(msg));
                result.actionType = ACTION_RESERVE;
                result.code = msg.code;
                result.message = msg.msg;
                reserveDeleteResult.postValue(result);
            }
        });
    }
}
