package com.vivo.pay.base.buscard.http.entities;

import java.util.ArrayList;

/**
 * An order that issues a transit card (card fee and top-up, in fen) with the pay channels that can
 * pay it; the pay request answers with the same order and its UnionPay transaction number (tn).
 */
public class OpenCardOrder {
    public String orderNo;
    public long payAmount;
    public long cardFee;
    public long topupFee;
    public ArrayList<PayCatalogs> payCatalogs;
    public String tn;
}
