package com.vivo.pay.base.mifare.bean;

// SKELETON
public class MifareBean {
}
