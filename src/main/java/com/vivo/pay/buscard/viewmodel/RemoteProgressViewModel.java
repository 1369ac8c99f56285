/*
 * Base view model holding three observables created on first use: progress data, a retry success
 * flag, and a one-shot reserve result shared with RemoteDeleteViewModel. queryProgress fetches
 * progress for an order. retryProgress asks the server to retry, then re-queries progress with the
 * same parameters. reserveDeleteFromProgress reserves a delete for a card. None of these switch
 * back to the main thread, so every result is delivered with postValue from an IO thread.
 */
package com.vivo.pay.buscard.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.base.bank.event.SingleLiveEvent;
import com.vivo.pay.base.bean.DataStartRetryShiftOrDelete;
import com.vivo.pay.base.bean.ShiftProgressWrapperData;
import com.vivo.pay.base.buscard.http.api.BusCardHttpRequest;
import com.vivo.pay.base.buscard.http.entities.UserCloudCardInfo;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.base.mifare.bean.ReserveDeleteResult;
import com.vivo.pay.buscard.R;
import com.vivo.wallet.base.toast.ToastUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

public class RemoteProgressViewModel extends AndroidViewModel {

    /**
     * Holds null after a failed query and the latest progress after a successful query or retry.
     */
    private MutableLiveData<ShiftProgressWrapperData> progressLiveData = null;
    private MutableLiveData<Boolean> successLiveData = null;

    /**
     * The subclass posts here as well. actionType is 50 for results from this class, 30 for
     * createDeleteOrder, and left unassigned by reserveDelete.
     */
    private SingleLiveEvent<ReserveDeleteResult> reserveResultEvent = null;

    public RemoteProgressViewModel(Application application) {
        super(application);
    }


    public MutableLiveData<ShiftProgressWrapperData> getProgressLiveData() {
        if (progressLiveData == null) {
            progressLiveData = new MutableLiveData<>();
        }
        return progressLiveData;
    }

    public MutableLiveData<Boolean> getSuccessLiveData() {
        if (successLiveData == null) {
            successLiveData = new MutableLiveData<>();
        }
        return successLiveData;
    }

    public SingleLiveEvent<ReserveDeleteResult> getReserveResultEvent() {
        if (reserveResultEvent == null) {
            reserveResultEvent = new SingleLiveEvent<>();
        }
        return reserveResultEvent;
    }

    /*查询迁移进度*/
    public void queryProgress(String orderNo, String otherModelName) {
        // Posts null instead of skipping on a non-"0" code, null data or error, so observers are
        // still notified of a failure and must handle null.
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        params.put("otherModelName", otherModelName);
        BusCardHttpRequest.queryShiftProgress(params).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ReturnMsg<ShiftProgressWrapperData>>() {
                    @Override
                    public void accept(ReturnMsg<ShiftProgressWrapperData> s) throws Exception {
                        LogUtil.d("RemoteProgressModel", "query progress: " + s);
                        ShiftProgressWrapperData data = s.data;
                        if (!"0".equals(s.code) || data == null) {
                            getProgressLiveData().postValue(null);
                        } else {
                            getProgressLiveData().postValue(data);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.d("RemoteProgressModel", "query progress exception: " + throwable);
                        getProgressLiveData().postValue(null);
                    }
                });
    }

    /*重试*/
    public void retryProgress(String orderNo, String otherModelName) {
        // Declared final because the flatMap function captures it to re-query progress with the
        // same orderNo and otherModelName.
        final Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        params.put("otherModelName", otherModelName);
        BusCardHttpRequest.retryShiftOrDelete(params)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<ReturnMsg<DataStartRetryShiftOrDelete>,
                        ObservableSource<ReturnMsg<ShiftProgressWrapperData>>>() {

                    @Override
                    public ObservableSource<ReturnMsg<ShiftProgressWrapperData>> apply(ReturnMsg<DataStartRetryShiftOrDelete> s) throws Exception {
                        LogUtil.d("RemoteProgressModel", "retry progress: " + s);
                        DataStartRetryShiftOrDelete data = s.data;
                        // Only a "0" code with non-null data and status 1 continues to the
                        // progress query. Otherwise an empty ReturnMsg is emitted so the chain
                        // still reaches the subscriber, which reports failure whenever code isn't
                        // "0" or data is null.
                        if (!"0".equals(s.code) || data == null || data.status != 1) {
                            return Observable.just(new ReturnMsg<ShiftProgressWrapperData>());
                        }
                        return BusCardHttpRequest.queryShiftProgress(params);
                    }
                })
                .subscribe(new Consumer<ReturnMsg<ShiftProgressWrapperData>>() {
                    @Override
                    public void accept(ReturnMsg<ShiftProgressWrapperData> s) throws Exception {
                        LogUtil.d("RemoteProgressModel", "retry progress: " + s);
                        ShiftProgressWrapperData data = s.data;
                        // On failure the success flag becomes false and a toast shows the server
                        // msg, or unknown_error when msg is empty. On success, true is posted
                        // before the progress data.
                        if (!"0".equals(s.code) || data == null) {
                            getSuccessLiveData().postValue(false);
                            if (!TextUtils.isEmpty(s.msg)) {
                                ToastUtils.showToast(s.msg);
                            } else {
                                ToastUtils.showToast(R.string.unknown_error);
                            }
                        } else {
                            getSuccessLiveData().postValue(true);
                            getProgressLiveData().postValue(data);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.d("RemoteProgressModel", "retry exception: " + throwable);
                        // An error in either request ends here with false and the generic
                        // unknown_error toast, never the server message.
                        getSuccessLiveData().postValue(false);
                        ToastUtils.showToast(R.string.unknown_error);
                    }
                });
    }

    /*预约删除*/
    public void reserveDeleteFromProgress(UserCloudCardInfo info) {
        // A null info returns without posting, so no reserve result arrives.
        if (info == null) return;
        // Sends only cardCode and cplc, through BusCardHttpRequest. The subclass's reserveDelete
        // instead goes through MifareHttpRequest with a full parameter map.
        BusCardHttpRequest.reserveDelete(info.cardCode, info.cplc)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ReturnMsg<Object>>() {
                    @Override
                    public void accept(ReturnMsg<Object> s) throws Exception {
                        LogUtil.d("RemoteProgressModel", "reserve delete: " + s);
                        // Uses the same message rule as the subclass: a failure with an empty msg
                        // gets unknown_error, otherwise the server msg. actionType 50 marks this
                        // source.
                        ReserveDeleteResult result = new ReserveDeleteResult("0".equals(s.code));
                        if (!result.result && TextUtils.isEmpty(s.msg)) {
                            result.message = getApplication().getString(R.string.unknown_error);
                        } else {
                            result.message = s.msg;
                        }
                        result.actionType = 50;
                        result.code = s.code;
                        getReserveResultEvent().postValue(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.d("RemoteProgressModel", "reserve delete exception: " + throwable);
                        // Errors carry the bcc_network_error string and actionType 50, but no
                        // code.
                        ReserveDeleteResult result = new ReserveDeleteResult(false);
                        result.message = getApplication().getString(R.string.bcc_network_error);
                        result.actionType = 50;
                        getReserveResultEvent().postValue(result);
                    }
                });
    }

}
