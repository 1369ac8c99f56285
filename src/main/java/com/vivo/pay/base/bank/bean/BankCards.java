package com.vivo.pay.base.bank.bean;

import com.vivo.wallet.resources.bean.O00000o0;

import java.util.List;

public class BankCards {
    /**
     * Null rather than an empty list when the response carries no cards key.
     */
    public List<O00000o0> cards;
}
