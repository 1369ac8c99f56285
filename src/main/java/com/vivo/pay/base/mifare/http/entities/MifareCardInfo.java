package com.vivo.pay.base.mifare.http.entities;

// SKELETON
public class MifareCardInfo {
}
