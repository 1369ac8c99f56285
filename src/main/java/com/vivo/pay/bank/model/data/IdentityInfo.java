package com.vivo.pay.bank.model.data;

/** Identity part of the bypass-PIN request: id type ("01" id card) and the encoded id value. */
public class IdentityInfo {

    public String idType;
    public String idValue;
}
