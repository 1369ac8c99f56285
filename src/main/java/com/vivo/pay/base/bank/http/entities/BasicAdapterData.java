package com.vivo.pay.base.bank.http.entities;

// SKELETON
public class BasicAdapterData {
}
