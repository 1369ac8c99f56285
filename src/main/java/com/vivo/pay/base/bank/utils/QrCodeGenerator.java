package com.vivo.pay.base.bank.utils;

// SKELETON
public class QrCodeGenerator {
}
