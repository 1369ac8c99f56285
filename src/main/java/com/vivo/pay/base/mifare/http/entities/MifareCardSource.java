package com.vivo.pay.base.mifare.http.entities;

/**
 * A source a door card can be created from (a blank card, a building ...).
 */
public class MifareCardSource {
    public String cardSource;
    public String cardParent;
    public String cardName;
    public String cardTypeImgUrl;
    public String copywriter;
    public String hCopywriter;
    public String hUrl;
    public String beltTitle;
    public String noticeHurl;
    public String noticeStatus;
    public String sortNo;
}
