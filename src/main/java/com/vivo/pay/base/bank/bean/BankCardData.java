package com.vivo.pay.base.bank.bean;

import java.util.List;

/**
 * A row of the bank card page: the card pager, a cloud card or a banner. The row's view type is
 * the layout it is shown with; the card pager row also carries the cards and the page that is open.
 */
public abstract class BankCardData {
    private int openIndex;

    /** The layout this row is shown with; 0 for the banner row. */
    public int getItemViewType() {
        return 0;
    }

    /** The cards of the row; none for rows that are not the card pager. */
    public List<NfcBankCardInfo> getBankCardList() {
        return null;
    }

    public int getOpenIndex() {
        return openIndex;
    }

    public void setOpenIndex(int openIndex) {
        this.openIndex = openIndex;
    }
}
