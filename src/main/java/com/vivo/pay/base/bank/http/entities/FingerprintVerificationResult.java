/*
 * Gson target pairing a certificate id with a signature from a fingerprint verification reply.
 */
package com.vivo.pay.base.bank.http.entities;

import com.google.gson.annotations.SerializedName;

public class FingerprintVerificationResult {
    @SerializedName("certId")
    public String mCertId;

    @SerializedName("sign")
    public String mSign;
}
