package com.vivo.pay.base.bank.callback;

// SKELETON
public interface Callback<T> {
}
