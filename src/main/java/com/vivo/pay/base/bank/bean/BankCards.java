/*
 * Wraps a list of BankCardItem entries in one field, cards.
 */
package com.vivo.pay.base.bank.bean;

import com.vivo.wallet.resources.bean.BankCardItem;

import java.util.List;

public class BankCards {
    public List<BankCardItem> cards;
}
