package com.vivo.pay.base.bean;

/**
 * The reply that starts a remote delete.
 */
public class RemoteInitDataCard {
    public String moveId;
    public String orderNo;
    public int status;
}
