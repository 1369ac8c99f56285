package com.vivo.pay.base.bank.http.entities;

/**
 * The reply to a delete or wipe request: result code and the TSM script to run.
 */
public class DeleteResult {
    public String resultCode;
    public TsmLibData tsmLibData;
}
