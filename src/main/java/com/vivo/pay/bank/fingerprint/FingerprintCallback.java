package com.vivo.pay.bank.fingerprint;

public interface FingerprintCallback {
}
