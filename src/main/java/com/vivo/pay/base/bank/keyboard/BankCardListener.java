package com.vivo.pay.base.bank.keyboard;

// SKELETON
public interface BankCardListener {
}
