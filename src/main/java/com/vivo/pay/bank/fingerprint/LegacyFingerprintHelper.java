package com.vivo.pay.bank.fingerprint;

public class LegacyFingerprintHelper {
}
