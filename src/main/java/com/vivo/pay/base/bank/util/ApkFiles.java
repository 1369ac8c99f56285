package com.vivo.pay.base.bank.util;

// SKELETON
public class ApkFiles {
}
