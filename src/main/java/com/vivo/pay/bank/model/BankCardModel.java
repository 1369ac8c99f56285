package com.vivo.pay.bank.model;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.base.bank.bean.BankCardData;
import com.vivo.pay.base.bank.bean.BankCloudCardModuleVos;
import com.vivo.pay.base.bank.bean.MaintenanceMessage;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;

import java.util.List;

/** The card-pager row of the bank card page: the cards, the cloud-card modules and a notice. */
public class BankCardModel extends BankCardData {

    public List<NfcBankCardInfo> bankCardList;
    /** Cards set by the list page; used when {@link #bankCardList} is not set. */
    public List<NfcBankCardInfo> cardInfoList;
    public List<BankCloudCardModuleVos> cloudModules;
    public MaintenanceMessage maintenance;

    @Override
    public int getItemViewType() {
        return BankResources.LayoutRes.BANK_CARD;
    }

    @Override
    public List<NfcBankCardInfo> getBankCardList() {
        return bankCardList != null ? bankCardList : cardInfoList;
    }
}
