package com.vivo.pay.base.dcep.http.entities;

/**
 * A digital currency wallet card on this phone.
 */
public class DpCardItem {
    public String walletId;
    public String walletName;
    public String cardPicUrl;
    public int cardType;

    public int getCardType() {
        return cardType;
    }
}
