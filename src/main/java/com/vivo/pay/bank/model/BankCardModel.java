package com.vivo.pay.bank.model;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.base.bank.bean.BankCardData;
import com.vivo.pay.base.bank.bean.BankCloudCardModuleVos;
import com.vivo.pay.base.bank.bean.MaintenanceMessage;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** The card-pager row of the bank card page: the cards, the cloud-card modules and a notice. */
public class BankCardModel extends BankCardData {

    public List<NfcBankCardInfo> bankCardList;
    /** Cards set by the list page; used when {@link #bankCardList} is not set. */
    public List<NfcBankCardInfo> cardInfoList;
    /** The cloud cards of the list (dataType 1) as module rows, read from the cards when used. */
    public List<BankCloudCardModuleVos> cloudModules = new AbstractList<BankCloudCardModuleVos>() {
        @Override
        public BankCloudCardModuleVos get(int index) {
            NfcBankCardInfo card = cloudCards().get(index);
            BankCloudCardModuleVos module = new BankCloudCardModuleVos();
            module.virtualCardRefId = card.virtualCardRefId;
            module.oldDeviceIdentifier = card.oldDeviceIdentifier;
            module.cardName = card.bankName;
            module.cardNo = card.cardNo;
            module.cardPicUrl = card.cardArt;
            return module;
        }

        @Override
        public int size() {
            return cloudCards().size();
        }
    };
    public MaintenanceMessage maintenance;

    @Override
    public int getItemViewType() {
        return BankResources.LayoutRes.BANK_CARD;
    }

    @Override
    public List<NfcBankCardInfo> getBankCardList() {
        return bankCardList != null ? bankCardList : cardInfoList;
    }

    private List<NfcBankCardInfo> cloudCards() {
        List<NfcBankCardInfo> cloud = new ArrayList<>();
        List<NfcBankCardInfo> cards = getBankCardList();
        if (cards != null) {
            for (NfcBankCardInfo card : cards) {
                if (card != null && card.dataType == NfcBankCardInfo.DATA_TYPE_CLOUD) {
                    cloud.add(card);
                }
            }
        }
        return cloud;
    }
}
