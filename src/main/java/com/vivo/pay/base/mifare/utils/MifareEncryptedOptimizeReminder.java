package com.vivo.pay.base.mifare.utils;

// SKELETON
public class MifareEncryptedOptimizeReminder {
}
