package com.vivo.pay.base.campus.http.entities;

/**
 * A campus card installed on this phone.
 */
public class CampusCardInfo {
    public String aid;
    public String cardId;
    public String schoolId;
    public String schoolName;
    public String cardPicUrl;
    public String balance;
    public int cardType;

    public int getCardType() {
        return cardType;
    }
}
