package com.vivo.pay.base.mifare.service;

// SKELETON
public class MifareService {
}
