package com.vivo.pay.base.bank.http;

// SKELETON
public class BankApi {
}
