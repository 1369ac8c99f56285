package com.vivo.pay.bank.callback;

import com.vivo.pay.base.bank.http.entities.QRCodeResult;
import com.vivo.pay.base.http.entities.ReturnMsg;

/** Reply of a pay-code (QR) request. */
public interface QRCodeCallback {

    void onQRCodeResult(ReturnMsg<QRCodeResult> returnMsg);
}
