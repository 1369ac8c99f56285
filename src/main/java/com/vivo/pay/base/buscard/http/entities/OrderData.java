package com.vivo.pay.base.buscard.http.entities;

/**
 * The reply that creates an order.
 */
public class OrderData {
    public String orderNo;
}
