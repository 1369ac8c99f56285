/*
 * Hashes bytes with SHA-256 and writes bytes as single-line Base64.
 */
package com.vivo.pay.bank.network;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** SHA-256 digests and their Base64 text. */
public final class ByteCodec {

    private ByteCodec() {
    }

    public static byte[] digest(byte[] data) {
        try {
            // A null input is hashed as an empty array, which gives the 32-byte digest of no data.
            return MessageDigest.getInstance("SHA-256").digest(data == null ? new byte[0] : data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 not available", e);
        }
    }

    /** Base64 without line breaks. */
    public static String encode(byte[] data) {
        // A null input gives an empty string.
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
