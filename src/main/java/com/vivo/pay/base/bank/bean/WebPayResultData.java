package com.vivo.pay.base.bank.bean;

// SKELETON
public class WebPayResultData {
}
