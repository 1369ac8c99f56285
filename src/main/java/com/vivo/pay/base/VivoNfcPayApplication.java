/*
 * Holds the process-wide Application instance and answers what this device and app support. Device
 * checks query Android on each call: the NFC adapter, system features for host card emulation and
 * secure elements, and the first account of ACCOUNT_TYPE. Feature switches are read from the
 * CONFIG_PREFS preferences on each call, falling back to a per-switch default when the key is
 * absent. Two in-memory flags are set by callers and start false in each process.
 */
package com.vivo.pay.base;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The app's Application: the process-wide context, and what the device and the app's settings say
 * it supports. Device facts come from Android (NFC adapter, system features, the signed-in account);
 * switches come from the "app_config" preferences, with the defaults below.
 */
public class VivoNfcPayApplication extends Application {
    public static final String ACCOUNT_TYPE = "BBKOnLineService";
    public static final String CONFIG_PREFS = "app_config";
    /**
     * Set in onCreate; getInstance returns null before the Application has been created.
     */
    private static VivoNfcPayApplication sInstance;

    /**
     * Plain in-memory flags set through their setters; false again whenever the process restarts.
     */
    private boolean mInitAiSdk;
    private boolean mTsmInitialized;

    public static VivoNfcPayApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        ARouter.init(this);
    }

    public Context getContext() {
        return getApplicationContext();
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    public Application getApplication() {
        return this;
    }

    public Application getVivoPayApplication() {
        return this;
    }

    /**
     * Only the first account of ACCOUNT_TYPE is used; null when none is signed in.
     */
    private Account getAccount() {
        Account[] accounts = AccountManager.get(this).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }

    public boolean isLoggedIn() {
        return getAccount() != null;
    }

    public String getOpenId() {
        Account account = getAccount();
        // Empty string when signed out; otherwise the account's "openid" user data, which
        // AccountManager returns as null if it was never stored.
        return account == null ? "" : AccountManager.get(this).getUserData(account, "openid");
    }

    public boolean isNfcSupported() {
        return NfcAdapter.getDefaultAdapter(this) != null;
    }

    public boolean isNfcMode() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Host card emulation mode is reported only when the device emulates cards in software and has
     * no embedded secure element; a device with both counts as eSE.
     */
    public boolean isHceMode() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION) && !isEseSupported();
    }

    public boolean isEseSupported() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_SE_OMAPI_ESE);
    }

    /**
     * Either an embedded or a SIM (UICC) secure element counts.
     */
    public boolean isSeSupported() {
        return isEseSupported() || getPackageManager().hasSystemFeature(PackageManager.FEATURE_SE_OMAPI_UICC);
    }

    public boolean supportsVivoPay() {
        return isNfcSupported() && isSeSupported();
    }

    public boolean isBluetoothOpen() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Same answer as isNfcMode: NFC present and switched on.
     */
    public boolean isDeviceConnected() {
        return isNfcMode();
    }

    public boolean isInitAiSdk() {
        return mInitAiSdk;
    }

    public void setInitAiSdk(boolean init) {
        mInitAiSdk = init;
    }

    public boolean isTsmInitialized() {
        return mTsmInitialized;
    }

    public void setTsmInitialized(boolean initialized) {
        mTsmInitialized = initialized;
    }

    /**
     * Reads the switch from the private CONFIG_PREFS file on every call, so a changed preference
     * applies at once; the default is returned when the key is missing.
     */
    private boolean config(String key, boolean def) {
        SharedPreferences sp = getSharedPreferences(CONFIG_PREFS, Context.MODE_PRIVATE);
        return sp.getBoolean(key, def);
    }

    public boolean isAuthSkipped() {
        return config("auth_skipped", false);
    }

    public boolean isAutoBindSupported() {
        return config("auto_bind", true);
    }

    public boolean isInputCardInfoEnabled() {
        return config("input_card_info", true);
    }

    public boolean isQrTokenSyncEnabled() {
        return config("qr_token_sync", true);
    }

    public boolean isSecureChannelEnabled() {
        return config("secure_channel", true);
    }

    public boolean isSelfIssueEnabled() {
        return config("self_issue", false);
    }

    public boolean isSupportVivoToken() {
        return config("vivo_token", true);
    }

    public boolean isSupportWalletBind() {
        return config("wallet_bind", true);
    }

    public boolean isTaskReportEnabled() {
        return config("task_report", true);
    }

    public boolean isTsmEnabled() {
        return config("tsm", true);
    }

    public boolean isVirtualCardNumberSupported() {
        return config("virtual_card_number", true);
    }
}
