package com.vivo.pay.base.core;

// SKELETON
public class NfcBankCardManager {
}
