package com.vivo.pay.bank.model.data;

/** Body of the bank "bypass PIN" authorisation request, sent as JSON to the bank page. */
public class BypassPinRequest {

    public String msgType;
    public String requestId;
    public String encryptedData;
    public String tokenProdType;
    /** "1" debit, "2" credit. */
    public String cardType;
    public String returnUrl;
    public MerchantInfo merchantInfo;
    public IdentityInfo identityInfo;
}
