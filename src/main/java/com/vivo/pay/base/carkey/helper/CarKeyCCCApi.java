package com.vivo.pay.base.carkey.helper;

// SKELETON
public class CarKeyCCCApi {
}
