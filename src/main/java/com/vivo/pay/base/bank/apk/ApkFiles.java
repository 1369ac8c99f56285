package com.vivo.pay.base.bank.apk;

// SKELETON
public class ApkFiles {
}
