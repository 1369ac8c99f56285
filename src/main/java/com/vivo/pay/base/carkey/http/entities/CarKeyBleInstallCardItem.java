package com.vivo.pay.base.carkey.http.entities;

/**
 * A Bluetooth car key installed on this phone: its name and the art its card face is drawn from.
 */
public class CarKeyBleInstallCardItem {
    public String aid;
    public String cardName;
    public String cardColor;
    public String cardBgcColor;
    public String img;
    public String manufactureLogo;
    public String vehicleBrand;
    public int cardType;

    public int getCardType() {
        return cardType;
    }
}
