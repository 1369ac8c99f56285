package com.vivo.pay.base.bank.constant;

// SKELETON
public class BankConstant {
}
