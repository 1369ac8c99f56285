package com.vivo.pay.base.bank.card;

// SKELETON
public class BankCardListHolder {
}
