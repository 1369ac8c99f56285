package com.vivo.pay.base.bank.listener;

// SKELETON
public interface BankCardListener {
}
