package com.vivo.pay.bank.model.data;

/** Merchant part of the bypass-PIN request. */
public class MerchantInfo {

    public String merchantId;
    public String merchantName;
}
