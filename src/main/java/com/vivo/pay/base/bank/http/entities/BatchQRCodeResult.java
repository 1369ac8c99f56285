package com.vivo.pay.base.bank.http.entities;

import java.util.List;

/**
 * A batch of pay codes for a card token.
 */
public class BatchQRCodeResult {
    public String qrTokenId;
    public String qrOrderNo;
    public String qrValidTime;
    public List<String> qrNoList;
}
