package com.vivo.pay.base.bank.error;

// SKELETON
public class BankErrorHandler {
}
