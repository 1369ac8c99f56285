package com.vivo.wallet.service.ocr.tencent.bankocr;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.vivo.ic.BaseLib;
import com.vivo.wallet.R;
import com.vivo.wallet.base.utils.LogUtils;

/**
 * Bank-card scanning. It needs the camera permission (asked here, request code 2001) and the
 * card-recognition SDK, which this build does not carry: with the permission granted the scan
 * reports that recognition is unavailable, so the user types the number instead.
 */
public class TencentBankOcrSDKHelper {
    private static final String TAG = "TencentBankOcrSDKHelper";
    private static final int REQUEST_CAMERA = 2001;
    private static final TencentBankOcrSDKHelper INSTANCE = new TencentBankOcrSDKHelper();
    private Activity pendingActivity;
    private String pendingType;
    private OcrCallback pendingCallback;

    public static TencentBankOcrSDKHelper getInstance() {
        return INSTANCE;
    }

    /** @param type scan type ("1" bank card number) */
    public void startScan(Activity activity, String type, OcrCallback callback) {
        if (activity == null || callback == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            pendingActivity = activity;
            pendingType = type;
            pendingCallback = callback;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        scan(type, callback);
    }

    private void scan(String type, OcrCallback callback) {
        LogUtils.i(TAG, "scan type " + type + ": card recognition SDK not available");
        callback.onFail("-2", BaseLib.getContext().getString(R.string.ocr_scan_unavailable));
    }

    /** Continues a scan that waited for the camera permission. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA || pendingCallback == null) {
            return;
        }
        OcrCallback callback = pendingCallback;
        String type = pendingType;
        pendingActivity = null;
        pendingCallback = null;
        boolean granted = grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            scan(type, callback);
        } else {
            callback.onFail("-1", "");
        }
    }

    public void release() {
        pendingActivity = null;
        pendingCallback = null;
        pendingType = null;
    }
}
