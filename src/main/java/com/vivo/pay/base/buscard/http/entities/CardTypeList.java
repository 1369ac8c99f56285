/*
 * Holds one offered card type as public fields; GetBuscardViewModel posts lists of them, and an
 * empty list when the request fails.
 */
package com.vivo.pay.base.buscard.http.entities;

/**
 * A bus card type the server offers.
 */
public class CardTypeList {
    public String aid;
    public String cardCode;
    public String cardName;
    public String cardType;
    public String cardPicUrl;
    public String cardStatus;
    public long balanceLimit;
    public long balanceMin;
    public String isAllowedShift;
    public int isAllowedDel;
    public int stationShowSwitch;
}
