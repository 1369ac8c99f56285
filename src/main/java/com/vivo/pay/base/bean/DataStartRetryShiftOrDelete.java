package com.vivo.pay.base.bean;

/**
 * The reply to a retried move or delete: status 1 when the retry started.
 */
public class DataStartRetryShiftOrDelete {
    public int status;
    public String orderNo;
}
