// Stand-in for the UnionPay TSM service's pay-code request for an NFC bank card (the payment
// network): this host has no payment network, so every request answers without a code (null).
package com.unionpay.tsmservice;

import android.content.Context;

public class PayCodeService {
    public static String requestPayCode(Context context, String cardId) {
        return null;
    }
}
