/*
 * Gives other modules, through the NfcInfoService route, the stored bank-card count, NFC request
 * data, and whether the user passed authorization or real-name checks. init must run first, or
 * getDeviceCardCount reports zero cards. release cancels any pending auth check.
 */
package com.vivo.pay.bank.service;

import android.content.Context;

import com.vivo.pay.base.bank.bean.AuthCheckResult;
import com.vivo.pay.base.bank.http.BankApi;
import com.vivo.pay.base.common.util.DeviceSupport;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.db.BankCardDao;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.base.http.json.NfcInfoRequest;
import com.vivo.wallet.resources.route.NfcInfoService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

@com.alibaba.android.arouter.facade.annotation.Route(path = "/nfc_bankcard/nfc_info_service")
public class VivoPayDeviceCardService implements NfcInfoService {

    private CompositeDisposable disposables;

    private BankCardDao database;

    /**
     * Returns -1 on unsupported devices, 0 when init was not called or the DAO failed to load, and
     * otherwise the stored count.
     */
    @Override
    public int getDeviceCardCount() {
        // 不支持判断
        if (!DeviceSupport.isSupported()) {
            LogUtil.i("VivoPayDeviceCardService", "not support");
            return -1;
        }

        if (null != database) {
            int cardCount = database.getCardCount();
            LogUtil.i("VivoPayDeviceCardService", "device card " + cardCount);
            return cardCount;
        }
        return 0;
    }

    @Override
    public String getNfcData() {
        LogUtil.i("VivoPayDeviceCardService", "get Data ");
        return NfcInfoRequest.getNfcInfo(true);
    }

    @Override
    public void checkAuthState(final NfcInfoService.AuthCallback callback) {
        // The query runs on an io thread and the callback fires once on the main thread. It gets
        // true when code is "0" and either authorizationStatus or realNameStatus is "1", and false
        // for any other reply or an error.
        Disposable disposable = BankApi.checkAuthState()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReturnMsg<AuthCheckResult>>() {
                    @Override
                    public void accept(ReturnMsg<AuthCheckResult> result) throws Exception {
                        LogUtil.i("VivoPayDeviceCardService", "checkAuthState: " + result);
                        if ("0".equals(result.code)) {
                            AuthCheckResult authCheckResult = result.data;
                            if (authCheckResult != null
                                    && ("1".equals(authCheckResult.authorizationStatus)
                                    || "1".equals(authCheckResult.realNameStatus))) {
                                callback.onResult(true);
                                return;
                            }
                        }
                        callback.onResult(false);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.i("VivoPayDeviceCardService", "checkAuthState: "+throwable.getMessage());
                        callback.onResult(false);
                    }
                });

        // Created lazily, so calls made after release start a fresh container.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    public void release() {
        if (null != disposables) {
            // Disposing cancels pending checks, whose callbacks then never fire.
            disposables.dispose();
            disposables = null;
        }
    }

    @Override
    public void init(Context context) {
        initDatabase();
    }

    private void initDatabase() {
        try {
            // A failure leaves database null, which getDeviceCardCount reports as 0 cards.
            database = BankCardDao.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("VivoPayDeviceCardService", "onCreate: DB Exception" + e.getMessage());
        }
    }

}
