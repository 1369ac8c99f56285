/*
 * Routed service that refreshes the cached bank card list. After context and network checks it
 * queries the server on an io thread, and on code "0" stores the returned list in
 * BankCardListHolder. The query type is "1" when TSM is initialized, otherwise "0". init must
 * supply the context; until then requests are dropped.
 */
package com.vivo.pay.bank.service;

import android.app.Application;
import android.content.Context;

import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.http.BankApi;
import com.vivo.pay.base.bank.cache.BankCardListHolder;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.wallet.resources.route.IBankListService;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

@com.alibaba.android.arouter.facade.annotation.Route(path = "/nfc_bankcard/bank_list_service")
public class RequestBankListService implements IBankListService {
    private Context context;


    @Override
    public void requestBankCardList() {
        if (context == null) {
            LogUtil.d("RequestBankListService", "requestBankCardList mContext is null");
            return;
        }
        // Returns without any request when ClickDebouncer.checkNetwork reports false.
        if (!ClickDebouncer.checkNetwork((Application)context.getApplicationContext())) {
            return;
        }
        String type = "0";
        if (VivoNfcPayApplication.getInstance().isTsmInitialized()) {
            type = "1";
        }
        // The returned Disposable is not stored. With no observeOn, both consumers run on the io
        // scheduler.
        BankApi.queryCardById(type)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ReturnMsg<List<NfcBankCardInfo>>>() {
                    @Override
                    public void accept(ReturnMsg<List<NfcBankCardInfo>> returnMsg) throws Exception {
                        LogUtil.i("RequestBankListService", "walletGetBankCardList " + returnMsg);
                        // Any other code leaves the cached list unchanged, and errors are only
                        // logged.
                        if ("0".equals(returnMsg.code) ) {
                            BankCardListHolder.saveBankCardList(returnMsg.data);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.i("RequestBankListService", "walletGetBankCardList Exception: " + throwable.getMessage());
                    }
                });

    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
