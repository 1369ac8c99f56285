package com.vivo.pay.bank.presenter;

public class UnionPayPresenter {
}
