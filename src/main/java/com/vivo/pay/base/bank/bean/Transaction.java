/*
 * Holds the fields of a pay-code transaction push as parsed from the server's JSON, with getters
 * for the identifying fields and the QR transaction detail.
 */
package com.vivo.pay.base.bank.bean;

import com.vivo.pay.base.http.entities.CreditData;

/**
 * A pay-code transaction pushed by the server (JSON).
 */
public class Transaction {
    public String pushTp;
    public String pushChnl;
    public String tokenId;
    public String transactionIdentifier;
    public VivoTransactionDetail qrTransDetail;
    /**
     * Credit data carried along with the push.
     */
    public CreditData task;

    public String getPushTp() {
        return pushTp;
    }

    public String getPushChnl() {
        return pushChnl;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getTransactionIdentifier() {
        return transactionIdentifier;
    }

    public VivoTransactionDetail getQRTransDetail() {
        return qrTransDetail;
    }
}
