package com.vivo.pay.base.bank.callback;

// SKELETON
public interface CardSelectListener<T> {
}
