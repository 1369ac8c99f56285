/*
 * Routed bank service that passes TSM operation data for one card (data, cardId, aid) to a
 * DeleteBankCardListViewModel created in init. Calls made before init are logged and dropped.
 */
package com.vivo.pay.bank.service;

import android.app.Application;
import android.content.Context;

import com.vivo.pay.bank.model.DeleteBankCardListViewModel;
import com.vivo.pay.base.bank.http.entities.TsmLibData;
import com.vivo.pay.base.bank.service.IBankService;
import com.vivo.pay.base.common.util.LogUtil;

@com.alibaba.android.arouter.facade.annotation.Route(path = "/nfc_bankcard/bank_open_service")
public class BankOpenService implements IBankService {
    private DeleteBankCardListViewModel viewModel = null;

    @Override
    public void handleTsmLibData(TsmLibData data, String cardId, String aid) {
        LogUtil.i("BankOpenService", "deleteBankCard");
        // The view model exists only after init, so this check turns early calls into no-ops
        // instead of failures.
        if (viewModel != null) {
            viewModel.runTsmOperation(data, cardId, aid);

        }


    }

    @Override
    public void init(Context context) {


        // The cast requires getApplicationContext to return an Application, because the view model
        // constructor takes one.
        viewModel = new DeleteBankCardListViewModel((Application)context.getApplicationContext());
    }
}
