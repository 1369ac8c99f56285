package com.vivo.pay.base.bank.helper;

// SKELETON
public class BankStatistics {
}
