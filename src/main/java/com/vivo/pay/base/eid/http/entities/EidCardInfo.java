package com.vivo.pay.base.eid.http.entities;

/**
 * An electronic identity card on this phone.
 */
public class EidCardInfo {
    public String aid;
    public String cardName;
    public String cardPicUrl;
    public int cardType;

    public int getCardType() {
        return cardType;
    }
}
