package com.vivo.pay.base.bank.manager;

// SKELETON
public class BankLockManager {
}
