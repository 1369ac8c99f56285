package com.vivo.pay.base.bank.bean;

/**
 * Basic configuration values of the wallet server.
 */
public class BasicConfig {
    public String vivoPayQRPayDesc;
}
