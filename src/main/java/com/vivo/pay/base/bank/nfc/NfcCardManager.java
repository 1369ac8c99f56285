package com.vivo.pay.base.bank.nfc;

// SKELETON
public class NfcCardManager {
}
