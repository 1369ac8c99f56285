package com.vivo.pay.base.bank.keyboard;

/** The secure keyboard listener under its keyboard-package name. */
public interface BankCardListener extends com.vivo.pay.base.bank.listener.BankCardListener {
}
