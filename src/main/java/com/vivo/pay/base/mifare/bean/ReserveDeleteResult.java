package com.vivo.pay.base.mifare.bean;

/**
 * The outcome of reserving or ordering a remote delete.
 */
public class ReserveDeleteResult {
    public boolean result;
    public int actionType;
    public String code;
    public String message;
    public String orderNo;

    public ReserveDeleteResult(boolean result) {
        this.result = result;
    }
}
