/*
 * Wipes the device's card data and reports the outcome as a Boolean in resultLiveData.
 * startWipeOut picks the path. With TSM enabled, it asks the bank server for TSM library data, and
 * once a WIPEOUT event with ssid and sign arrives it hands them to CardManager through
 * sendTsmRequest. Otherwise it calls the delete-card endpoint directly. When the first TSM reply
 * lacks a usable WIPEOUT event, queryTsmLibData polls the server through the main-thread handler
 * until one appears or the retry limit is hit, and onCleared cancels pending polls and open
 * requests.
 */
package com.vivo.pay.bank.model;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.http.BankApi;
import com.vivo.pay.base.bank.http.entities.DeleteResult;
import com.vivo.pay.base.bank.http.entities.GetTSMLibDataResult;
import com.vivo.pay.base.bank.http.entities.NotifyData;
import com.vivo.pay.base.bank.http.entities.TsmLibData;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.core.CardManager;
import com.vivo.pay.base.core.task.OperationCallback;
import com.vivo.pay.base.core.task.OperationError;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.base.util.AppUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 设备状态改变应用层Model
 */

public class DeviceStatusChangeApplyModel extends AndroidViewModel {
    /**
     * Lazily created by getResultLiveData; receives true on a successful wipe and false on any
     * failure, posted from the background or main thread alike.
     */
    private MutableLiveData<Boolean> resultLiveData;
    /**
     * Counts empty replies in queryTsmLibData; reset to 0 by startWipeOut on the TSM path and when
     * the limit is reached, so a new attempt gets the full number of queries.
     */
    private int retryCount=0;
    /**
     * Collects the network subscriptions so onCleared can dispose them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Bound to the main looper; schedules the delayed re-queries, and onCleared empties its queue.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public DeviceStatusChangeApplyModel(Application application) {
        super(application);
    }

    /**
     * @return 返回操作结果
     */
    public MutableLiveData<Boolean> getResultLiveData() {
        // Created on first use, so observers and all callbacks share one instance.
        if (resultLiveData == null) {
            resultLiveData = new MutableLiveData<>();
        }
        return resultLiveData;
    }

    /**
     * 发起抹除
     */
    private void wipeOut() {
        // Runs on the io scheduler with no observeOn, so the consumers run off the main thread,
        // which is why results go through postValue.
        Disposable disposable = BankApi.getTsmLibData("2", AppUtil.getDeviceParam(), AppUtil.getDeviceParam(), "")
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ReturnMsg<DeleteResult>>() {
                    @Override
                    public void accept(ReturnMsg<DeleteResult> result) throws Exception {
                        LogUtil.i("DeviceStatusChangeApply", "wipeOut: " + result);
                        if ("0".equals(result.code)) {
                            DeleteResult deleteResult = result.data;
                            if (deleteResult != null && deleteResult.tsmLibData != null) {
                                TsmLibData tsmLibData = deleteResult.tsmLibData;
                                // A ready WIPEOUT event with both ssid and sign is executed at
                                // once, and any other event falls back to polling; either way
                                // nothing is posted here, because the later step posts the result.
                                if ("WIPEOUT".equals(tsmLibData.mEvent) && !TextUtils.isEmpty(tsmLibData.mSsid)
                                        && !TextUtils.isEmpty(tsmLibData.mSign)) {
                                    sendTsmRequest(tsmLibData.mSsid, tsmLibData.mSign);
                                } else {
                                    queryTsmLibData();
                                }
                                return;
                            }
                            // Without TSM library data, a resultCode of "0000" counts as already
                            // wiped.
                            if (deleteResult != null && "0000".equals(deleteResult.resultCode)) {
                                getResultLiveData().postValue(true);
                                return;
                            }
                        }
                        // Reached when code is not "0", or data is null, or data carries neither
                        // TSM data nor "0000".
                        getResultLiveData().postValue(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e("DeviceStatusChangeApply", "wipeOut error :" + throwable.getMessage());
                        getResultLiveData().postValue(false);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * 发起抹除
     */
    private void wipeOutDevice() {
        // Non-TSM path: a single delete call whose code alone decides the result, with no polling.
        Disposable disposable = BankApi.deleteCard()
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ReturnMsg<Object>>() {
                    @Override
                    public void accept(ReturnMsg<Object> result) throws Exception {
                        LogUtil.i("DeviceStatusChangeApply", "wipeOutDevice: " + result);
                        if ("0".equals(result.code)) {
                            getResultLiveData().postValue(true);
                        } else {
                            getResultLiveData().postValue(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e("DeviceStatusChangeApply", "wipeOutDevice accept error :" + throwable.getMessage());
                        getResultLiveData().postValue(false);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * 开始尝试抹除设备
     */
    public void startWipeOut() {
        // retryCount is reset here before the TSM path, since polling counts from it.
        if(VivoNfcPayApplication.getInstance().isTsmEnabled()){
            retryCount = 0;
            wipeOut();
        } else {
            wipeOutDevice();
        }
    }

    /**
     * 查询Tsml信息
     */
    private void queryTsmLibData() {
        Disposable disposable = BankApi.queryCardById("3", AppUtil.getDeviceParam(), AppUtil.getDeviceParam(), "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReturnMsg<GetTSMLibDataResult>>() {
                    @Override
                    public void accept(ReturnMsg<GetTSMLibDataResult> result) throws Exception {
                        LogUtil.i("DeviceStatusChangeApply", "getTSMLibData: " + result);
                        GetTSMLibDataResult mData = result.data;
                        if (null != mData) {
                            NotifyData mNotifyData = mData.mNotifyData;
                            if (null != mNotifyData) {
                                TsmLibData mTsmLibData = mNotifyData.mTsmLibData;
                                String[] mVirtualCards = mNotifyData.mVirtualCards;
                                // An event counts only when at least one virtual card is listed
                                // alongside the TSM data.
                                if (null != mTsmLibData && null != mVirtualCards && mVirtualCards.length > 0) {
                                    String mSsid = mTsmLibData.mSsid;
                                    String mSign = mTsmLibData.mSign;
                                    String mEvent = mTsmLibData.mEvent;
                                    if (!TextUtils.isEmpty(mSsid) && !TextUtils.isEmpty(mSign) && TextUtils.equals(mEvent, "WIPEOUT")) {
                                        sendTsmRequest(mSsid, mSign);
                                        return;
                                    }
                                }
                            }
                        }
                        // 最多查询15次，每次间隔2秒
                        retryCount++;
                        // Worked count: the first empty reply makes it 1 and schedules a retry;
                        // the fifteenth makes it 15, which stops polling, so 14 two-second gaps
                        // give about 28 seconds of waiting.
                        if (retryCount < 15) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    queryTsmLibData();
                                }
                            }, 2000);
                        } else {
                            // Reset so a later poll starts from zero, then the failure is posted.
                            retryCount = 0;
                            getResultLiveData().postValue(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e("DeviceStatusChangeApply", "getTSMLibData: " + throwable.getMessage());
                        // A request error ends polling at once without a retry.
                        getResultLiveData().postValue(false);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * 向底层发起抹除
     */
    public void sendTsmRequest(String vssid, String sign) {
        // Hands the ssid and sign to CardManager as operation 1007; the callbacks post the final
        // result, so this method returns before the wipe finishes.
        CardManager.getInstance().startOperation(new OperationCallback(1007, vssid, sign) {
            @Override
            public void onSuccess(Object result) {
                LogUtil.i("DeviceStatusChangeApply", "onResult" );
                getResultLiveData().postValue(true);
            }

            @Override
            public void onError(OperationError error) {
                getResultLiveData().postValue(false);
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Drops pending retry runnables first so no new query starts after the model is cleared,
        // then disposes the open requests.
        handler.removeCallbacksAndMessages(null);
        if (null != disposables && (!disposables.isDisposed())) {
            disposables.dispose();
        }
    }
}
