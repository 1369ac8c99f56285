package com.vivo.pay.base.carkey.http.entities;

/**
 * A remote key function of a car key (lock, unlock, trunk ...) and its state; nextClickAction 0 means a tap sends it.
 */
public class CarKeyRkeItem {
    public int fuctionId;
    public String fuctionName;
    public int status;
    public int nextClickAction;
}
