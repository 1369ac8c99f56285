package com.vivo.pay.base.mifare.http;

// SKELETON
public class MifareHttpRequest {
}
