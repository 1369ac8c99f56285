/*
 * Holds functionName, an int functionRes and isAvailable, which starts true.
 */
package com.vivo.pay.base.bank.bean;

public class BankFunctionBean {

    public String functionName;

    public int functionRes;

    /**
     * 此功能是否可用
     */
    public boolean isAvailable =true;

}
