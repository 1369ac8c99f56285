package com.vivo.pay.base.bank.tsm;

// SKELETON
public class TsmServiceManager {
}
