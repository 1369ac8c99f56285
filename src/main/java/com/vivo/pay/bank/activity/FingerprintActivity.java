/*
 * Runs one biometric check for a caller in another component and reports the outcome through the
 * FingerprintCallback binder passed in the extras. After setup, the first idle moment of the main
 * looper picks the path. Below Android 12 the screen shows its own bottom dialog and authenticates
 * through FingerprintManager; from Android 12 on it uses the system BiometricPrompt. Success,
 * error and lockout reach the caller as onSuccess, onError or onCancel, and then the screen
 * closes. Leaving by home, recent apps or onStop reports error -1 and sets fingerprintLocked, so
 * later FingerprintManager errors from the cancelled session are not reported.
 */
package com.vivo.pay.bank.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.IBinder;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.FingerprintCallback;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.base.common.util.ActivityNavigator;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.common.util.PhoneDialer;
import com.vivo.wallet.base.toast.FontUtils;
import com.vivo.wallet.resources.WalletResources;
import com.vivo.wallet.resources.component.ResourceBottomDialog;
import com.vivo.wallet.resources.utils.WindowUtils;

import java.util.concurrent.Executor;

public class FingerprintActivity extends BaseTransparentBankActivity implements DialogInterface.OnCancelListener{
    private static final String TAG = "ActFingerprint";

    /**
     * Shared by every cancel path and created once per onCreate; cancelling it ends the
     * FingerprintManager session started with it.
     */
    private CancellationSignal cancellationSignal;
    private BroadcastReceiver closeDialogReceiver;
    private FingerprintCallback fingerprintCallback;
    private ResourceBottomDialog fingerprintDialog;
    /**
     * Set once this screen has reported an outcome itself, so the FingerprintManager error
     * callback returns without a second report. Only onCreate clears it.
     */
    private boolean fingerprintLocked = false;
    /**
     * Counts failed matches in the FingerprintManager path; at 5 the screen treats it as a lockout
     * and resets it to 0.
     */
    private int failedAttempts = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "checkFingerStatus: start finger authenticate");

        // Without an intent or extras there is no callback to answer, so the screen closes before
        // registering anything.
        Intent intent = getIntent();
        if(intent == null) {
            finish();
            return;
        }

        Bundle bundle = intent.getExtras();
        if(bundle == null) {
            finish();
            return;
        }

        WindowUtils.setupWindow(this);
        LogUtil.i(TAG, "onCreate");

        IBinder iBinder = bundle.getBinder("fingerprint_callback");
        // Every call on this proxy may throw RemoteException, and each caller in this class only
        // logs it.
        this.fingerprintCallback = FingerprintCallback.FingerprintCallbackStub.asInterface(iBinder);
        cancellationSignal = new CancellationSignal();
        this.fingerprintLocked = false;
        final IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        closeDialogReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
                    String reason = intent.getStringExtra("reason");
                    if (TextUtils.isEmpty(reason)) {
                        return;
                    }
                    LogUtil.i(TAG, "reason = " + reason);
                    // Only home and recent-apps dismissals cancel the payment; other or empty
                    // reasons are ignored. The caller hears onError(-1) first, and
                    // fingerprintLocked is set before cancelling so that the cancel error from
                    // FingerprintManager is not reported as a second outcome.
                    if ("homekey".equals(reason) ||
                            "recentapps".equals(reason)) {
                        if (fingerprintCallback != null) {
                            try {
                                fingerprintCallback.onError(-1, "取消支付");
                            } catch (RemoteException e) {
                                LogUtil.i(TAG, "onError = " + e.getMessage());
                            }
                        }
                        fingerprintLocked = true;
                        cancelFingerprintAuth();
                        dismissDialog();
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }
            }
        };
        registerReceiver(closeDialogReceiver, filter);
        // Waiting for the first idle moment lets the window finish setting up before a dialog or
        // prompt appears. Returning false removes the handler, so authentication starts only once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    //OS 12以下用弹窗
                    showFingerprintDialog();
                    authenticateWithFingerprintManager();
                } else {
                    //OS 12以上用系统弹窗
                    loadUserInfo();
                }
                return false;
            }
        });
    }

    private void loadUserInfo() {
        Executor executor = ContextCompat.getMainExecutor(this);
        // Callbacks arrive on the main executor, the same thread as the lifecycle methods that use
        // fingerprintCallback.
        BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor,
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);
                        // Lockout, permanent lockout and the negative button go to onCancel with
                        // the error code; every other error goes to onError with the system
                        // message. Either way the screen then finishes without animation.
                        boolean locked = (errorCode == BiometricPrompt.ERROR_LOCKOUT ||
                                errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT);
                        if (fingerprintCallback != null) {
                            try {
                                if (locked || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                                    fingerprintCallback.onCancel(errorCode);
                                } else {
                                    fingerprintCallback.onError(errorCode, errString.toString());
                                }
                            } catch (RemoteException e) {
                                LogUtil.i(TAG, "onError " + e.getMessage());
                            }
                        }
                        finish();
                        overridePendingTransition(0, 0);
                    }
                    @Override
                    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        if (fingerprintCallback != null) {
                            try {
                                fingerprintCallback.onSuccess();
                            } catch (RemoteException e) {
                                LogUtil.i(TAG, "onSuccess " + e.getMessage());
                            }
                        }
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
        BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder();
        builder.setTitle(PhoneDialer.getString(BankResources.StringRes.biometric_prompt_title));
        builder.setNegativeButtonText(PhoneDialer.getString(BankResources.StringRes.biometric_prompt_negative));
        // Only strong biometrics are allowed and no device credential, which is why the prompt
        // needs negative button text.
        builder.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        BiometricPrompt.PromptInfo promptInfo = builder.build();
        biometricPrompt.authenticate(promptInfo);
    }

    @SuppressLint("MissingPermission")
    private void authenticateWithFingerprintManager() {
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
        // A null crypto object and flags 0 ask for plain authentication; with a null handler the
        // callbacks run on the main looper.
        fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                super.onAuthenticationError(errMsgId, errString);
                LogUtil.i(TAG, "onAuthenticationError " + errMsgId + " ," + errString);
                // After the screen has reported on its own (home key, onStop, five failures), the
                // error caused by cancelling the session is dropped here.
                if (fingerprintLocked) {
                    return;
                }
                boolean locked = (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT ||
                        errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT);
                if (fingerprintCallback != null) {
                    try {
                        if (locked) {
                            fingerprintCallback.onCancel(errMsgId);
                        } else {
                            fingerprintCallback.onError(errMsgId, errString.toString());
                        }
                    } catch (RemoteException e) {
                        LogUtil.i(TAG, "onError " + e.getMessage());
                    }
                }
                // This path does not call finish directly. dismissDialog cancels the dialog, whose
                // cancel listener is this activity, and onCancel finishes it.
                if (locked) {
                    cancelFingerprintAuth();
                    failedAttempts = 0;
                }
                dismissDialog();
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                LogUtil.i(TAG, "onAuthenticationSucceeded");
                if (fingerprintCallback != null) {
                    try {
                        fingerprintCallback.onSuccess();
                    } catch (RemoteException e) {
                        LogUtil.i(TAG, "onSuccess " + e.getMessage());
                    }
                }
                dismissDialog();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                LogUtil.i(TAG, "onAuthenticationFailed");
                // Example: the third failure shows tips with 3 used and 5 - 3 = 2 left; the fifth
                // reports onCancel with FINGERPRINT_ERROR_LOCKOUT.
                ++failedAttempts;
                if (failedAttempts >= 0 && fingerprintDialog != null) {
                    fingerprintDialog.setTips(getString(BankResources.StringRes.fingerprint_failed_tips, failedAttempts, 5 - failedAttempts));
                }
                if (failedAttempts >= 5) {
                    // fingerprintLocked is set before cancelling so the cancellation error that
                    // follows is ignored, and the counter goes back to 0 for the next session.
                    fingerprintLocked = true;
                    if (fingerprintCallback != null) {
                        try {
                            fingerprintCallback.onCancel(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT);
                        } catch (RemoteException e) {
                            LogUtil.i(TAG, "onCancel " + e.getMessage());
                        }
                    }
                    cancelFingerprintAuth();
                    failedAttempts = 0;
                    dismissDialog();
                }
            }
        }, null);
    }

    //OS 12以下的指纹识别窗样式
    private void showFingerprintDialog() {
        // The dialog has one cancel button and ignores touches outside. Its cancel listener is
        // this activity, so every cancel closes the screen.
        fingerprintDialog = new ResourceBottomDialog(this, new int[]{WalletResources.WalletIdRes.fingerprint_cancel},
                Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT);
        fingerprintDialog.setCanceledOnTouchOutside(false);
        fingerprintDialog.setOnCancelListener(this);
        fingerprintDialog.setButtonListener(new ResourceBottomDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(ResourceBottomDialog dialog, View view) {
                if (view.getId() == WalletResources.WalletIdRes.fingerprint_cancel) {
                    cancelFingerprintAuth();
                    dialog.cancel();
                }
            }
        });
        fingerprintDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first release of the back key cancels. Returning false still lets the
                // dialog's default key handling run.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    cancelFingerprintAuth();
                    dialog.cancel();
                }
                return false;
            }
        });
        fingerprintDialog.show();
        BankTrackUtil.onFingerprintDialogShown();
        // The content height is set after show() and may exceed the default when an under-display
        // sensor needs room, see computeDialogHeight.
        int computeHeight = computeDialogHeight();
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, computeHeight);
        fingerprintDialog.setContentLayoutParams(layoutParams);
        boolean isUDFingerPrint = isUdFingerprint();
        if (isUDFingerPrint) {
            fingerprintDialog.adjustForUdFingerprint();
        }
    }

    /**
     * Starts from the fingerprint_dialog_height dimension. It is replaced by the sensor height
     * plus margins, title, tips and icon spacing only when that sum is larger. Example: a base of
     * 1000 px, a sensor of 800 px and 400 px of other parts give 1200, which is used; a sum of 900
     * keeps 1000. A sensor height of 0 or less keeps the base, except on models whose name
     * contains 2141, where 834 is used.
     */
    private int computeDialogHeight() {
        Resources res = this.getResources();
        int height = res.getDimensionPixelOffset(BankResources.DimenRes.fingerprint_dialog_height);
        boolean isUDFingerPrint = isUdFingerprint();
        if (isUDFingerPrint) {
            int blueHeight = WindowUtils.getUdFingerprintHeight();
            boolean is2141 = (blueHeight <= 0 && Build.MODEL.contains("2141"));
            if (is2141) {
                blueHeight = 834;
            }
            if (blueHeight > 0) {
                int allHeightExceptBlueHeight = res.getDimensionPixelOffset(BankResources.DimenRes.fingerprint_dialog_top_margin)
                        + res.getDimensionPixelOffset(BankResources.DimenRes.fingerprint_title_height)
                        + res.getDimensionPixelOffset(BankResources.DimenRes.fingerprint_tips_height)
                        + res.getDimensionPixelOffset(BankResources.DimenRes.fingerprint_icon_margin)
                        + res.getDimensionPixelOffset(BankResources.DimenRes.fingerprint_bottom_margin);
                int newDialogHeight = blueHeight + allHeightExceptBlueHeight;
                LogUtil.i(TAG, "initAllLayoutHeight except height:" + newDialogHeight);
                if (newDialogHeight > height) {
                    height = newDialogHeight;
                }
            }
        }
        return height;
    }

    /**
     * True only on fold devices whose front-fingerprint property is set; any exception during the
     * check gives false.
     */
    private boolean isUdFingerprint() {
        boolean isUdFingerprint = false;
        try {
            boolean isFlodGojiDevice = FontUtils.isFoldDevice();
            if (isFlodGojiDevice) {
                isUdFingerprint = isFrontFingerprint();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "isUDFingerPrint Exception: " + e);
        }
        return isUdFingerprint;
    }

    /**
     * Cancelling rather than dismissing fires the cancel listener, so when the dialog is showing
     * this also finishes the activity.
     */
    private void dismissDialog() {
        if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
            fingerprintDialog.cancel();
        }
    }

    private boolean isFrontFingerprint() {
        // The property reads as "false" when unset; any other value counts as a front sensor.
        String fingerPrint = ActivityNavigator.getSystemProperty("persist.vivo.fingerprint.front", "false");
        return !"false".equals(fingerPrint);
    }

    private void cancelFingerprintAuth() {
        // On releases below M nothing is cancelled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.i(TAG, "onStop");
        // Reaching onStop without finishing means the user left while the check was pending. The
        // caller gets error -1 with the same fixed message as the home-key path, and the screen
        // closes with the same steps.
        if (!isFinishing()) {
            if (fingerprintCallback != null) {
                try {
                    fingerprintCallback.onError(-1, "取消支付");
                } catch (RemoteException e) {
                    LogUtil.i(TAG, "onError = " + e.getMessage());
                }
            }
            fingerprintLocked = true;
            cancelFingerprintAuth();
            dismissDialog();
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.i(TAG, "onWindowFocusChanged");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelFingerprintAuth();
        // the receiver is not registered when onCreate finished early
        if (closeDialogReceiver != null) {
            unregisterReceiver(closeDialogReceiver);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
        overridePendingTransition(0, 0);
    }
}
