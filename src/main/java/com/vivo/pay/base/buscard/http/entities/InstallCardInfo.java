package com.vivo.pay.base.buscard.http.entities;

/**
 * A bus card installed on this phone.
 */
public class InstallCardInfo {
    public String aid;
    public String cardId;
    public String cardNo;
    public String cardCode;
    public String cardName;
    public String cardPicUrl;
    public String balance;
    public String status;
    public int cardType;

    public String getAid() {
        return aid;
    }

    public int getCardType() {
        return cardType;
    }
}
