package com.vivo.pay.base.bank.fingerprint;

// SKELETON
public class FingerprintPayHelper {
}
