package com.vivo.pay.base.buscard.http.entities;

/**
 * A card order (also a doubtful order kept locally).
 */
public class OrderInfo {
    public String aid;
    public String orderNo;
    public String cupsOrderNo;
    public String cardCode;
    public String orderStatus;
}
