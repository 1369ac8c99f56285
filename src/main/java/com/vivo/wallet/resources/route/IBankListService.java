package com.vivo.wallet.resources.route;

import com.alibaba.android.arouter.facade.template.IProvider;

/** Refreshes the list of bank cards on the device. */
public interface IBankListService extends IProvider {
    void requestBankCardList();
}
