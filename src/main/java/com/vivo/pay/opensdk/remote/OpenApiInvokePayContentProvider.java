/*
 * Content provider that recognises one path, getWalletPaySupportStatus, under its authority and
 * answers only through update. A matching URI returns 0 and any other URI returns -1. It logs the
 * pcg entry of the values and the calling package but does not act on them. query, insert and
 * getType return null, and delete returns -1.
 */
package com.vivo.pay.opensdk.remote;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.vivo.pay.base.common.util.LogUtil;

public class OpenApiInvokePayContentProvider extends ContentProvider {
    private static final String TAG = "OpenApiProvider";
    private final UriMatcher uriMatcher;
    private static final String PROVIDER_NAME = "com.vivo.wallet.sdk.nfc.pay.provider";

    // 用于UriMatcher中定义一个唯一值
    private static final int WALLET_PAY_SUPPORT_STATUS_CODE = 1;

    public OpenApiInvokePayContentProvider() {
        // With NO_MATCH as the root code, match returns -1 for unregistered URIs, which no case
        // handles, so retCode stays -1.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        //添加要匹配的URI
        uriMatcher.addURI(PROVIDER_NAME, "/getWalletPaySupportStatus", WALLET_PAY_SUPPORT_STATUS_CODE);
    }

    @Override
    public boolean onCreate() {
        LogUtil.d(TAG, "onCreate");
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        LogUtil.d(TAG, "update: "+uri+" , "+Thread.currentThread().getName());
        int retCode = -1;
        int code = uriMatcher.match(uri);
        // values is dereferenced here, so a null ContentValues throws before the URI is even
        // checked.
        LogUtil.d(TAG, values.getAsString("pcg")+" , "+getCallingPackage());
        switch (code){
            case WALLET_PAY_SUPPORT_STATUS_CODE:
                retCode = 0;
                break;
        }
        return retCode;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return -1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

}
