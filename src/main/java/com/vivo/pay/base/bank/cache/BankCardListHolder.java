package com.vivo.pay.base.bank.cache;

// SKELETON
public class BankCardListHolder {
}
