package com.vivo.pay.base.carkey.http.entities;

/**
 * A car key installed on this phone.
 */
public class CarKeyInstallCardItem {
    public String aid;
    public String cardName;
    public String cardPicUrl;
    public String vehicleBrand;
    public int cardType;

    public int getCardType() {
        return cardType;
    }
}
