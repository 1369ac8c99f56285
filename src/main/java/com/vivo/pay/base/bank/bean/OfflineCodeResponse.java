/*
 * Holds an offline code string and an int rate.
 */
package com.vivo.pay.base.bank.bean;

public class OfflineCodeResponse {
    /**
     *{
     "offlineCode": "100047",
     "rate": 10
     }
     */
    public String offlineCode;
    public int rate;
}
