package com.vivo.pay.bank.issuer;

public class CardListPresenter {
}
