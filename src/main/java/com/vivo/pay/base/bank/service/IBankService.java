/*
 * Service contract, fetched through ARouter, that processes one TSM data entry for a card number
 * and type.
 */
package com.vivo.pay.base.bank.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.vivo.pay.base.bank.http.entities.TsmLibData;

public interface IBankService extends IProvider {

    void handleTsmLibData(TsmLibData tsmLibData, String pan, String cardType);
}
