package com.vivo.pay.base.bean;

/**
 * The state of a remote delete or move: 1 running, 2 done, 8 failed.
 */
public class RemoteShiftStatusData {
    public int status;
    public String errorCode;
    public String errorMsg;
}
