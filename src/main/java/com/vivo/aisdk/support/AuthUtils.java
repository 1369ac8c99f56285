/*
 * Produces tokens through the native library loaded in the static block. verifySdk runs the native
 * check and records success, and the token methods return null until both the library has loaded
 * and that check has passed. getFileToken and getContentToken join the device values from
 * HttpParamsUtils with an MD5 hex digest of a file or byte array and pass the joined string to
 * nativeEncrypt, while getToken passes a cache key through directly. The MD5 helpers return a
 * lowercase hex digest, or an empty string when hashing fails.
 */
package com.vivo.aisdk.support;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthUtils {
    /**
     * Stays false when the native library fails to load, so the public methods return false or
     * null instead of calling a native method.
     */
    private static boolean isInit = false;

    static {
        try {
            System.loadLibrary("aisdk");
            isInit = true;
        } catch (UnsatisfiedLinkError e) {
            LogUtils.e("load auth so error ", e.getMessage());
            isInit = false;
        }
    }

    private static final int SUCCESS = 1;

    private static final String DEFAULT_ENCODING = "UTF-8";

    private static final String TAG = "AuthUtils";

    private static native int nativeVerify(Object context);

    private static native String nativeEncrypt(String content);

    /**
     * Set only by a successful verifySdk and never cleared, so one success enables the token
     * methods for the rest of the process.
     */
    private static final AtomicBoolean sHasPermission = new AtomicBoolean(false);

    public static boolean verifySdk(Context ctx) {
        if (!isInit) {
            return false;
        }
        try {
            int result = nativeVerify(ctx);
            // Only a native result of 1 counts; any other value or an exception leaves the
            // permission flag unchanged.
            if (result == SUCCESS) {
                synchronized (sHasPermission) {
                    sHasPermission.set(true);
                }
                return true;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "nativeVerify Exception :" + e.toString());
        }
        return false;
    }

    public static String getFileToken(File file) {
        if (!isInit) {
            return null;
        }
        synchronized (sHasPermission) {
            if (!sHasPermission.get()) {
                return null;
            }
        }
        String imei = HttpParamsUtils.getImei();
        String emmcId = HttpParamsUtils.getEmmcId();
        // md5 returns an empty string when the file cannot be opened, mapped or hashed.
        String md5 = md5(file);
        if (TextUtils.isEmpty(md5)) {
            return null;
        }
        // The input is joined as imei_emmcId_md5. A failed hash returns null instead of a
        // token.
        String whitIt = imei + "_" + emmcId + "_" + md5;
        return nativeEncrypt(whitIt);
    }

    public static String getToken(String cacheKey) {
        if (!isInit) {
            return null;
        }
        synchronized (sHasPermission) {
            if (!sHasPermission.get()) {
                return null;
            }
        }
        // An empty or null key yields null rather than a native call.
        return TextUtils.isEmpty(cacheKey) ? null : nativeEncrypt(cacheKey);
    }

    public static String getContentToken(byte[] data) {
        if (!isInit) {
            return null;
        }
        synchronized (sHasPermission) {
            if (!sHasPermission.get()) {
                return null;
            }
        }
        String imei = HttpParamsUtils.getImei();
        String emmcId = HttpParamsUtils.getEmmcId();
        String md5 = md5(data);
        String whitIt = imei + "_" + emmcId + "_" + md5;
        return nativeEncrypt(whitIt);
    }

    private static String md5(File file) {
        StringBuilder sb = new StringBuilder();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // Maps the whole file read-only, from offset 0 for file.length() bytes, and feeds the
            // mapping to the digest.
            MappedByteBuffer byteBuffer = fis.getChannel()
                    .map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(byteBuffer);
            byte[] bytes = digest.digest();
            for (byte aByte : bytes) {
                // Masking with 0xFF keeps negative bytes in 0 to 255, and a single digit gets a
                // leading zero so each byte becomes two characters: byte 0x0A gives 0a, byte -1
                // gives ff, and the 16-byte digest gives 32 characters.
                String str = Integer.toHexString(0xFF & aByte);
                if (str.length() == 1) {
                    sb.append("0");
                }
                sb.append(str);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "MD5 error " + e.getMessage());
        } finally {
            // Runs on both success and failure, so the stream is closed either way.
            IOUtils.closeQuietly(fis);
        }
        // After an exception, sb is still empty because digits are only appended once the digest
        // is complete.
        return sb.toString();
    }

    /**
     * Same hex encoding as the file version, applied to an in-memory array; a failure also yields
     * an empty string.
     */
    private static String md5(byte[] data) {
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            byte[] bytes = digest.digest();
            for (byte aByte : bytes) {
                String str = Integer.toHexString(0xFF & aByte);
                if (str.length() == 1) {
                    sb.append("0");
                }
                sb.append(str);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "MD5 error " + e.getMessage());
        }
        return sb.toString();
    }

    private static String hmacSha1(String secret, String token) {
        if (TextUtils.isEmpty(secret) || TextUtils.isEmpty(token)) {
            return token;
        }
        byte[] results = hmacSha(secret, token, "HmacSHA1");
        return results == null ? token : base64ToString(results);
    }

    private static String hmacSha256(String secret, String token) {
        if (TextUtils.isEmpty(secret) || TextUtils.isEmpty(token)) {
            return token;
        }
        byte[] results = hmacSha(secret, token, "HmacSHA256");
        return results == null ? token : base64ToString(results);
    }

    private static byte[] hmacSha(String secret, String token, String alg) {
        if (TextUtils.isEmpty(secret) || TextUtils.isEmpty(token)) {
            return null;
        }
        try {
            SecretKeySpec secretKey = new SecretKeySpec(secret.getBytes(DEFAULT_ENCODING), alg);
            Mac mac = Mac.getInstance(alg);
            mac.init(secretKey);
            return mac.doFinal(token.getBytes(DEFAULT_ENCODING));
        } catch (Exception e) {
            LogUtils.e(TAG, alg + " cipher error");
            return null;
        }
    }

    private static String base64ToString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            String base64 = new String(Base64.encode(bytes, Base64.DEFAULT), DEFAULT_ENCODING);
            return base64.replaceAll("\n", "");
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG, "base64ToString error " + e.getMessage());
            return null;
        }
    }
}
