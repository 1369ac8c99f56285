package com.vivo.pay.base.mifare.helper;

// SKELETON
public class MifareDetailIconManager {
}
