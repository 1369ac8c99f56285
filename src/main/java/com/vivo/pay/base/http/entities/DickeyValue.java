package com.vivo.pay.base.http.entities;

/**
 * One entry of the server's dictionary (a configured text): key and value.
 */
public class DickeyValue {
    public String dictKey;
    public String dictValue;
}
