// Stand-in for the maker's security-key SDK cipher (com.vivo.seckeysdk.SecurityKeyCipher), whose keys
// live in the device's secure hardware and are provisioned by the maker's key server. This host has
// no such key: Base64 decoding works, decryption plainly fails (callers fall back to fetching data).
package com.vivo.seckeysdk;

import android.content.Context;
import android.util.Base64;

import java.security.GeneralSecurityException;

public class SecurityKeyCipher {

    private final String keyToken;

    private SecurityKeyCipher(String keyToken) {
        this.keyToken = keyToken;
    }

    public static SecurityKeyCipher getInstance(Context context, String keyToken) {
        return new SecurityKeyCipher(keyToken);
    }

    public byte[] vivoBase64Decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public byte[] aesDecryptString(String data) throws GeneralSecurityException {
        throw new GeneralSecurityException("no secure key for token " + keyToken + " on this device");
    }
}
