package com.vivo.pay.base.bank.lock;

// SKELETON
public class BankLockManager {
}
