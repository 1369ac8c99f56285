/*
 * Hosts a settings page with up to three NFC switches and gates each toggle on the device's
 * fingerprint state. A toggle puts the switch into loading and goes to checkFingerprintSetting.
 * Depending on hardware, enrollment and whether the stored setting is open, it writes the setting
 * at once, offers fingerprint enrollment, or asks for a fingerprint first. Verification uses
 * BiometricPrompt when BiometricUtils enables it, and otherwise FingerprintManager with a custom
 * FingerprintDialog whose state lives in fingerDialog, cancellationSignal and pendingSwitchType.
 * Success ends in applySwitchChange, which writes the setting through NfcSettingUtils; cancel,
 * lockout, repeated failure and onPause restore the switch from the stored setting. The apply,
 * revert and reset helpers each stop the switch's loading state and report the click through
 * CardBagReportUtils.
 */
package com.vivo.pay.cardbag.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vivo.ic.BaseLib;
import com.vivo.pay.base.bean.VerifyEncodeEvent;
import com.vivo.pay.base.common.util.Logger;
import com.vivo.pay.base.common.util.ModelTypeUtils;
import com.vivo.pay.base.common.util.ScreenUtils;
import com.vivo.pay.base.common.widget.CardBagSettingItemView;
import com.vivo.pay.base.util.NfcSettingUtils;
import com.vivo.pay.cardbag.R;
import com.vivo.pay.cardbag.report.CardBagReportUtils;
import com.vivo.vivowidget.BbkMoveBoolButton;
import com.vivo.wallet.base.component.view.CommonTitleView;
import com.vivo.wallet.base.fingerprint.UnFingerPrintPermissionException;
import com.vivo.wallet.base.utils.StatusBarUtils;
import com.vivo.wallet.base.utils.SystemPropertiesUtils;
import com.vivo.wallet.base.utils.ToastUtils;
import com.vivo.wallet.resources.component.FingerprintDialog;
import com.vivo.wallet.resources.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;

public class CardBagVerifyActivity extends CardBagBaseActivity {
    private static final String TAG = "CardBagVerifyActivity";
    private static final int MAX = 3;  //defines values of retry count
    /**
     * Failure total across rounds at which the round-end toast becomes the reboot message; it is
     * compared with totalFailCount, which, unlike retryCount, is never reset in this class.
     */
    private static final int MAX_TOTAL = 5;
    /**
     * Set once in onCreate from ModelTypeUtils; it shows or hides the mifare and campus rows and
     * is passed to every report call.
     */
    private boolean modelType = false;
    /**
     * Switch type codes shared by SwitchListener, FingerprintCallback and every dispatch below;
     * any other value falls through each if-chain and does nothing.
     */
    private final static int MIFARE_CHECK = 1;
    private final static int CAMPUS_CHECK = 2;
    private final static int DOUBLE_CLICK_CHECK = 3;
    /**
     * Failed fingerprint attempts in the current round; onVerifyFailed sets it back to 0 once it
     * reaches MAX.
     */
    private int retryCount = 0;
    /**
     * Failures summed over every round for the life of the activity.
     */
    private int totalFailCount = 0;
    /**
     * Type whose verification dialog was last opened; cleanupOnPause reverts that switch if the
     * dialog is still showing.
     */
    private int pendingSwitchType;

    private SwitchListener mifareListener;
    private SwitchListener campusListener;
    private SwitchListener doubleClickListener;

    private BbkMoveBoolButton mifareSwitch;
    private CardBagSettingItemView mifareSettingItem;
    private BbkMoveBoolButton campusSwitch;
    private CardBagSettingItemView campusSettingItem;
    private BbkMoveBoolButton doubleClickSwitch;
    /**
     * Used only on the FingerprintManager path; dismissVerifyDialog nulls it only when it was
     * showing, so the dialog's own cancel item and back key, which dismiss it directly, leave it
     * set.
     */
    private FingerprintDialog fingerDialog;
    private FingerprintManager fingerprintManager = null;
    /**
     * Cancels a pending FingerprintManager authenticate; verifyFingerprint reuses it while it is
     * not cancelled, and cancelFingerprintAuth nulls it.
     */
    private CancellationSignal cancellationSignal;
    /**
     * Kept only for the current attempt; it holds the activity weakly.
     */
    private FingerprintCallback authCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.pay_card_cardbag_layout_verifing);
        getWindow().setBackgroundDrawable(null);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.pay_card_cardbag_status_bar_color),
                true);

        // Must be read before initSwitchViews, which uses it to decide row visibility.
        modelType = ModelTypeUtils.getModelType();
        Logger.d(TAG, "onCreate== mModelType:   " + modelType);
        initSwitchViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");
        // Runs on every resume, including a return from the enrollment screen opened by
        // skipEnrollFingerprint.
        CardBagReportUtils.reportVerifyPageExposure(modelType);
    }

    /**
     * Reads the three stored NFC settings, shows them on the switches and only then attaches one
     * SwitchListener per switch, so these initial setChecked calls happen while no listener is
     * set.
     */
    private void initSwitchViews() {
        initTitleBar();
        mifareSettingItem = (CardBagSettingItemView) findViewById(R.id.setting_mifare);
        mifareSwitch = mifareSettingItem.getSwitchButton();
        campusSettingItem = (CardBagSettingItemView) findViewById(R.id.setting_campus);
        campusSwitch = campusSettingItem.getSwitchButton();
        // Only the mifare and campus rows depend on modelType; the double-click row keeps the
        // visibility the layout gives it.
        if (modelType) {
            mifareSettingItem.setVisibility(View.VISIBLE);
            campusSettingItem.setVisibility(View.VISIBLE);
        } else {
            mifareSettingItem.setVisibility(View.GONE);
            campusSettingItem.setVisibility(View.GONE);
        }
        boolean nfcMifareCardSettingOpen = NfcSettingUtils.isNfcMifareCardSettingOpen();
        boolean nfcCampusCardSettingOpen = NfcSettingUtils.isNfcCampusCardSettingOpen();
        boolean nfcDoubleClickNoPwdSettingOpen = NfcSettingUtils.isNfcDoubleClickNoPwdSettingOpen();
        Logger.d(TAG, "nfcMifareCardSettingOpen: " + nfcMifareCardSettingOpen + " nfcCampusCardSettingOpen: "
                + nfcCampusCardSettingOpen + " nfcDoubleClickNoPwdSettingOpen: "
                + nfcDoubleClickNoPwdSettingOpen + " nfcCarkeySettingOpen" + NfcSettingUtils.isNfcCarkeySettingOpen());
        mifareSwitch.setChecked(nfcMifareCardSettingOpen);
        mifareListener = new SwitchListener(this, MIFARE_CHECK);
        mifareSwitch.setOnBBKCheckedChangeListener(mifareListener);

        campusSwitch.setChecked(nfcCampusCardSettingOpen);
        campusListener = new SwitchListener(this, CAMPUS_CHECK);
        campusSwitch.setOnBBKCheckedChangeListener(campusListener);

        // The row view is needed only to reach its switch, so it is not stored.
        CardBagSettingItemView doubleClickSettingItem = (CardBagSettingItemView) findViewById(R.id.sav_setting_double_click);
        doubleClickSwitch = doubleClickSettingItem.getSwitchButton();
        doubleClickSwitch.setChecked(nfcDoubleClickNoPwdSettingOpen);
        doubleClickListener = new SwitchListener(this, DOUBLE_CLICK_CHECK);
        doubleClickSwitch.setOnBBKCheckedChangeListener(doubleClickListener);
    }

    private void initTitleBar() {
        // 设置 TitleBar
        CommonTitleView commonTitleView = findViewById(R.id.tv_title);
        commonTitleView.setBackgroundColor(getResources().getColor(R.color.pay_card_cardbag_common_bg));
        commonTitleView.setMiddleTextColor(R.color.pay_card_cardbag_text_color_dark_gray);
        commonTitleView.setTitleText(R.string.pay_card_cardbag_page_title);
        commonTitleView.setLeftButtonDrawable(getResources().getDrawable(R.mipmap.pay_card_cardbag_ic_title_bar_back_black));
        commonTitleView.setRightTextEnable(false);
        // Finishing the activity leads to onPause, where cleanupOnPause reverts any switch still
        // waiting on the dialog.
        commonTitleView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Starts verification for a pending change of one switch to checked; the switch is applied or
     * reverted later from an authentication callback, not here.
     */
    private void verifyFingerprint(int type, boolean checked) {
        if (com.vivo.wallet.base.biometric.BiometricUtils.isBiometricPromptEnabled()) {
            showBiometricPrompt(getApplicationContext(), checked, type);
        } else {
            // A cancelled signal cannot be reused, so a new one is made after
            // cancelFingerprintAuth has run.
            if (cancellationSignal == null || cancellationSignal.isCanceled()) {
                cancellationSignal = new CancellationSignal();
            }
            // Looked up again because cancelFingerprintAuth nulls this field after each attempt.
            fingerprintManager = (FingerprintManager) AppUtils.getInstance().getApplicationContext().
                    getSystemService(Context.FINGERPRINT_SERVICE);
            // A fresh callback per attempt captures type and checked, so its result goes to the
            // switch that was toggled.
            authCallback = new FingerprintCallback(CardBagVerifyActivity.this, checked, type);
            // 指纹校验，此方法不会弹出系统指纹弹框
            fingerprintManager.authenticate((FingerprintManager.CryptoObject) null, cancellationSignal, 0, authCallback, null);
            // Also records type in pendingSwitchType for cleanupOnPause.
            showVerifyDialog(type);
        }
    }

    /**
     * Shows the system BiometricPrompt. Both executors post to a handler on the main looper, so
     * every callback, including the negative button, touches the switch views on the UI thread.
     */
    public void showBiometricPrompt(Context context, boolean checked, int type) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(KEYGUARD_SERVICE);
        if (!keyguardManager.isKeyguardSecure()) {
            return;
        } else {
            BiometricPrompt.AuthenticationCallback promptCallback = new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    Logger.d(TAG, "onAuthenticationSucceeded: ");
                    applySwitchChange(type, checked);
                }


                @Override
                public void onAuthenticationError(int errorCode, CharSequence str) {
                    Logger.d(TAG, "onAuthenticationError: " + errorCode + ", str: " + str);
                    // 7 and 9 are the platform lockout and permanent-lockout codes; each shows its
                    // own toast and reverts the switch.
                    if (errorCode == 7) {
                        ToastUtils.showToast(R.string.pay_card_cardbag_verify_lockout);
                        revertSwitch(type);
                    } else if (errorCode == 9) {
                        ToastUtils.showToast(R.string.pay_card_cardbag_verify_lockout_permanent);
                        revertSwitch(type);
                    } else if (errorCode == 5 || errorCode == 10) {
                        revertSwitch(type);
                    } else {
                        onVerifyFailed(type);
                        if (retryCount != 0) {
                            revertSwitch(type);
                        }
                    }
                }
            };
            Handler handler = new Handler(Looper.getMainLooper());
            new BiometricPrompt.Builder(context)
                    .setTitle(getString(R.string.pay_card_cardbag_verify_title))
                    .setNegativeButton(getString(R.string.pay_card_cardbag_verify_btn_cancel),
                            new Executor() {
                                @Override
                                public void execute(Runnable command) {
                                    handler.post(command);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Logger.d(TAG, "onAuthentication negative btn clicked");
                                    revertSwitch(type);
                                }
                            })
                    .setSubtitle("")
                    .build()
                    .authenticate(new CancellationSignal(), new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    },
                            promptCallback);
        }
    }

    /**
     * Opens the bottom dialog for the FingerprintManager path. Its cancel item and back key both
     * go through revertSwitchState, which restores the switch and cancels authentication. Outside
     * touches are disabled, so they cannot close it without a revert.
     */
    private void showVerifyDialog(final int type) {
        pendingSwitchType = type;
        fingerDialog = new FingerprintDialog(this, new int[]{R.id.tv_cancel},
                Gravity.BOTTOM, -1);
        fingerDialog.setCanceledOnTouchOutside(false);
        fingerDialog.show();
        fingerDialog.setOnItemClickListener(new FingerprintDialog.OnItemClickListener() {
            @Override
            public void onItemClick(FingerprintDialog dialog, View view) {
                if (view.getId() == R.id.tv_cancel) {
                    revertSwitchState(type);
                    dialog.dismiss();
                }
            }
        });

        // The under-display layout is used only when isUDFingerPrint reports true.
        if (isUDFingerPrint()) {
            fingerDialog.showUnderDisplayFingerprint();
        }

        // Picks one of three resource heights. For example, on the big-area model an orientation
        // value of 0 gives the 750 dimension and any other value gives the 875 one, while every
        // other model gets the 625 one whatever the orientation.
        int ori = ScreenUtils.getScreenOrientation(this);
        boolean isBigAreaModel = isBigAreaModel();
        int height;
        Logger.d(TAG, "bigArea： " + isBigAreaModel);
        if (isBigAreaModel) {
            if (ori == 0) {
                height = this.getResources().getDimensionPixelSize(R.dimen.pay_card_cardbag_dimen_oo_750);
            } else {
                height = this.getResources().getDimensionPixelSize(R.dimen.pay_card_cardbag_dimen_oo_875);
            }
        } else {
            height = this.getResources().getDimensionPixelSize(R.dimen.pay_card_cardbag_dimen_oo_625);
        }
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        fingerDialog.setContentLayoutParams(relativeParams);
        // Only a back-key release with repeat count 0 reverts and dismisses, so a held key acts
        // once. Every path returns false, so the event is never consumed here and the dialog still
        // handles it itself.
        fingerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        revertSwitchState(type);
                        dialog.dismiss();
                        return false;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Counts one failed attempt. In a round, attempts 1 and 2 only set the error tip in the
     * dialog; the third, at MAX, dismisses, resets retryCount, toasts and reverts. The first round
     * ends at a total of 3, below MAX_TOTAL, so it shows the account message; the second ends at 6
     * and shows the reboot message.
     */
    private void onVerifyFailed(int type) {
        retryCount++;
        totalFailCount++;
        if (retryCount > -1 && fingerDialog != null) {
            fingerDialog.setTipText(getString(R.string.pay_card_cardbag_verify_error));
        }
        if (retryCount >= MAX) {
            dismissVerifyDialog();
            retryCount = 0;
            if (totalFailCount >= MAX_TOTAL) {
                ToastUtils.showToast(R.string.pay_card_cardbag_verify_lockout_reboot);
            } else {
                ToastUtils.showToast(R.string.pay_card_cardbag_verify_lockout_account);
            }
            revertSwitch(type);
        }
    }

    /**
     * Called for FingerprintManager errors other than lockout; dismissVerifyDialog also cancels
     * authentication.
     */
    private void onVerifyFallback() {
        dismissVerifyDialog();
    }

    /**
     * Writes the verified change through the matching apply method, then closes any showing dialog
     * and cancels authentication.
     */
    private void applySwitchChange(int type, boolean checked) {
        if (type == MIFARE_CHECK) {
            applyMifareSwitch(checked);
        } else if (type == CAMPUS_CHECK) {
            applyCampusSwitch(checked);
        } else if (type == DOUBLE_CLICK_CHECK) {
            applyDoubleClickSwitch(checked);
        }
        dismissVerifyDialog();
    }

    /**
     * Restores the switch from the stored setting instead of flipping it, so the view matches
     * NfcSettingUtils; it leaves the dialog and authentication untouched.
     */
    private void revertSwitch(int type) {
        if (type == MIFARE_CHECK) {
            mifareSwitch.stopLoading();
            mifareSwitch.setChecked(NfcSettingUtils.isNfcMifareCardSettingOpen());
            CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_transit_card), "0", false);
        } else if (type == CAMPUS_CHECK) {
            campusSwitch.stopLoading();
            campusSwitch.setChecked(NfcSettingUtils.isNfcCampusCardSettingOpen());
            CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_school_card), "0", false);
        } else if (type == DOUBLE_CLICK_CHECK) {
            doubleClickSwitch.stopLoading();
            doubleClickSwitch.setChecked(NfcSettingUtils.isNfcDoubleClickNoPwdSettingOpen());
            CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_double_click_card_setting), "0", false);
        }
    }

    /**
     * Same restore and report as revertSwitch, then cancels FingerprintManager authentication;
     * used by the dialog's cancel item and back key, which dismiss the dialog themselves.
     */
    private void revertSwitchState(int type) {
        if (type == MIFARE_CHECK) {
            mifareSwitch.stopLoading();
            mifareSwitch.setChecked(NfcSettingUtils.isNfcMifareCardSettingOpen());
            CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_transit_card), "0", false);
        } else if (type == CAMPUS_CHECK) {
            campusSwitch.stopLoading();
            campusSwitch.setChecked(NfcSettingUtils.isNfcCampusCardSettingOpen());
            CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_school_card), "0", false);
        } else if (type == DOUBLE_CLICK_CHECK) {
            doubleClickSwitch.stopLoading();
            doubleClickSwitch.setChecked(NfcSettingUtils.isNfcDoubleClickNoPwdSettingOpen());
            CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_double_click_card_setting), "0", false);
        }
        cancelFingerprintAuth();
    }

    /**
     * A dialog that is still showing on pause means a verification was cut off, so its pending
     * switch is reverted and the dialog closed. Authentication is cancelled whenever a dialog
     * object exists, showing or not.
     */
    private void cleanupOnPause() {
        if (fingerDialog != null) {
            if (fingerDialog.isShowing()) {
                revertSwitch(pendingSwitchType);
                fingerDialog.dismiss();
            }
            cancelFingerprintAuth();
        }
    }

    /**
     * Routes a toggle by fingerprint state and by the stored setting, not by checked. With
     * fingerprints enrolled, an open setting needs verification before it changes and a closed one
     * changes at once. With none enrolled it is the reverse: an open setting changes at once and a
     * closed one opens the enroll dialog. Without hardware the switch is turned off.
     */
    private void checkFingerprintSetting(int type, boolean checked) {
        try {
            fingerprintManager = (FingerprintManager) BaseLib.getContext().
                    getSystemService(Context.FINGERPRINT_SERVICE);
            // The meaning of each state comes from its branch's log text; a value other than 0, 1
            // or 2 matches no branch.
            int fingerType = fingerutil.FingerprintCompat.getFingerprintState(fingerprintManager);
            Logger.d(TAG, "checkSettingFinger fingerType = " + fingerType);
            // Only the view is turned off; NfcSettingUtils is not written in this branch.
            if (fingerType == 0) {
                Logger.d(TAG, "has not finger  == 没有指纹硬件");
                if (type == MIFARE_CHECK) {
                    mifareSwitch.stopLoading();
                    mifareSwitch.setChecked(false);
                    CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_transit_card), "1", false);
                } else if (type == CAMPUS_CHECK) {
                    campusSwitch.stopLoading();
                    campusSwitch.setChecked(false);
                    CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_school_card), "1", false);
                } else if (type == DOUBLE_CLICK_CHECK) {
                    doubleClickSwitch.stopLoading();
                    doubleClickSwitch.setChecked(false);
                    CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_double_click_card_setting), "1", false);
                }
                ToastUtils.showToast(R.string.pay_card_cardbag_verify_not_support);
            } else if (fingerType == 2) {
                Logger.d(TAG, "has not Enroll finger  == 未录入指纹");
                if (type == MIFARE_CHECK) {
                    if (NfcSettingUtils.isNfcMifareCardSettingOpen()) {
                        CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_transit_card), "0", checked);
                        applyMifareSwitch(checked);
                    } else {
                        CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_transit_card), "1", checked);
                        showFingerprintEnrollDialog(type);
                    }
                } else if (type == CAMPUS_CHECK) {
                    if (NfcSettingUtils.isNfcCampusCardSettingOpen()) {
                        CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_school_card), "0", checked);
                        applyCampusSwitch(checked);
                    } else {
                        CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_school_card), "1", checked);
                        showFingerprintEnrollDialog(type);
                    }
                } else if (type == DOUBLE_CLICK_CHECK) {
                    if (NfcSettingUtils.isNfcDoubleClickNoPwdSettingOpen()) {
                        CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_double_click_card_setting), "0", checked);
                        applyDoubleClickSwitch(checked);
                    } else {
                        CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_double_click_card_setting), "1", checked);
                        showFingerprintEnrollDialog(type);
                    }
                }
            } else if (fingerType == 1) {
                Logger.d(TAG, "has Enroll finger  == 已录入指纹");
                // For example, toggling the mifare switch while its stored setting is open reports
                // "0" and asks for a fingerprint, while toggling it from closed reports "1" and
                // writes the new value at once.
                if (type == MIFARE_CHECK) {
                    if (NfcSettingUtils.isNfcMifareCardSettingOpen()) {
                        CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_transit_card), "0", checked);
                        verifyFingerprint(type, checked);
                    } else {
                        CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_transit_card), "1", checked);
                        applyMifareSwitch(checked);
                    }
                } else if (type == CAMPUS_CHECK) {
                    if (NfcSettingUtils.isNfcCampusCardSettingOpen()) {
                        CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_school_card), "0", checked);
                        verifyFingerprint(type, checked);
                    } else {
                        CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_school_card), "1", checked);
                        applyCampusSwitch(checked);
                    }
                } else if (type == DOUBLE_CLICK_CHECK) {
                    if (NfcSettingUtils.isNfcDoubleClickNoPwdSettingOpen()) {
                        CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_double_click_card_setting), "0", checked);
                        verifyFingerprint(type, checked);
                    } else {
                        CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_double_click_card_setting), "1", checked);
                        applyDoubleClickSwitch(checked);
                    }
                }
            }
        } catch (Exception e) {
            Logger.d(TAG, "get FingerprintManager error : " + e.getMessage());
        }
    }

    /**
     * Offered when no fingerprint is enrolled and the stored setting is closed. Both buttons turn
     * the switch off and report it, and only the positive one then opens the enrollment screen.
     * Because the dialog is not cancelable, the user has to press one of the two buttons.
     */
    private void showFingerprintEnrollDialog(final int type) {
        final com.vivo.wallet.base.component.dialog.CommonDialog dialog = new com.vivo.wallet.base.component.dialog.CommonDialog(this);
        dialog.setDialogTitle(getString(R.string.pay_card_cardbag_verify_dialog_set_title))
                .setMessageText(getString(R.string.pay_card_cardbag_verify_dialog_set_msg))
                .setPositiveButton(getString(R.string.pay_card_cardbag_verify_dialog_go_btn), new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        Logger.d(TAG, "go to finger  ");
                        if (type == MIFARE_CHECK) {
                            resetSwitch(type, mifareSwitch);
                        } else if (type == CAMPUS_CHECK) {
                            resetSwitch(type, campusSwitch);
                        } else if (type == DOUBLE_CLICK_CHECK) {
                            resetSwitch(type, doubleClickSwitch);
                        }
                        skipEnrollFingerprint();
                    }
                }).setNegativeButton(getString(R.string.pay_card_cardbag_verify_dialog_cancel_btn), new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                Logger.d(TAG, "cancel to finger  ");
                if (type == MIFARE_CHECK) {
                    resetSwitch(type, mifareSwitch);
                } else if (type == CAMPUS_CHECK) {
                    resetSwitch(type, campusSwitch);
                } else if (type == DOUBLE_CLICK_CHECK) {
                    resetSwitch(type, doubleClickSwitch);
                }

            }
        }).build();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Stops loading and turns the view off without writing the setting.
     */
    private void resetSwitch(int type, BbkMoveBoolButton view) {
        if (type == MIFARE_CHECK) {
            CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_transit_card), "1", false);
        } else if (type == CAMPUS_CHECK) {
            CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_school_card), "1", false);
        } else if (type == DOUBLE_CLICK_CHECK) {
            CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_double_click_card_setting), "1", false);
        }
        view.stopLoading();
        view.setChecked(false);
    }

    /**
     * Opens the enrollment screen through a custom intent action; any exception from
     * startActivity, such as no activity for the action, is caught and logged.
     */
    private void skipEnrollFingerprint() {
        try {
            Logger.d(TAG, "skipEnrollFingerPrinter");
            Intent finger = new Intent();
            finger.setAction("android.intent.vivo.VivoTempSecurity");
            startActivity(finger);
        } catch (Exception e) {
            Logger.e(TAG, "isUDFingerPrint Exception: " + e);
        }
    }


    /**
     * Checked only on API 23 and up; any exception from the check yields false.
     */
    public boolean isUDFingerPrint() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                return isFrontFingerprintPermitted();
            }
        } catch (Exception e) {
            Logger.e(TAG, "isUDFingerPrint Exception: " + e);
        }
        return false;
    }

    public boolean isFrontFingerprintPermitted() throws UnFingerPrintPermissionException {
        return isFrontFingerprint();
    }

    /**
     * True for any property value other than the exact string "false", which is also the default
     * when the property is unset.
     */
    public boolean isFrontFingerprint() {
        return ! "false".equals(SystemPropertiesUtils.get("persist.vivo.fingerprint.front", "false"));
    }

    /**
     * Cancels the stored signal only on API 23 and up, then drops the callback and manager, so
     * verifyFingerprint builds fresh ones on the next attempt.
     */
    public void cancelFingerprintAuth() {
        if (cancellationSignal != null && !cancellationSignal.isCanceled() && Build.VERSION.SDK_INT >= 23) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
        if (authCallback != null) {
            authCallback = null;
        }
        if (fingerprintManager != null) {
            fingerprintManager = null;
        }
    }

    @Override
    protected void onPause() {
        // Runs cleanup after the platform pause, on every pause, including one caused by opening
        // the enrollment screen.
        super.onPause();
        cleanupOnPause();
    }

    /**
     * Closes any showing dialog and cancels authentication, then clears the listener fields.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy");
        dismissVerifyDialog();
        mifareListener = null;
        campusListener = null;
        doubleClickListener = null;
    }

    /**
     * Only a showing dialog is dismissed and nulled, but authentication is cancelled every time,
     * so callers such as applySwitchChange can use it whether or not the dialog is up.
     */
    public void dismissVerifyDialog() {
        if (fingerDialog != null && fingerDialog.isShowing()) {
            fingerDialog.dismiss();
            fingerDialog = null;
        }
        cancelFingerprintAuth();
    }

    /**
     * Exact match against one product model string; true selects the taller dialog heights in
     * showVerifyDialog.
     */
    public boolean isBigAreaModel() {
        return TextUtils.equals(com.vivo.pay.base.secard.util.DeviceInfoUtils.getProductModel(), "PD2141");
    }

    /**
     * Callback for the FingerprintManager path. It holds the activity weakly, so a pending
     * authenticate does not keep it alive, and every handler returns early once it is gone. It
     * carries the switch type and requested state of the attempt it was made for.
     */
    private static class FingerprintCallback extends FingerprintManager.AuthenticationCallback {
        private final WeakReference<CardBagVerifyActivity> activityRef;
        private boolean checked;
        private int switchType;

        public FingerprintCallback(CardBagVerifyActivity activity, boolean checked, int switchType) {
            activityRef = new WeakReference<>(activity);
            this.checked = checked;
            this.switchType = switchType;
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            CardBagVerifyActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            Logger.d(TAG, "errorCode： " + errorCode + "  errString: " + errString);
            // Same lockout codes as the prompt path. Any other error closes the dialog and ends
            // authentication. While the dialog is still showing, it also restores the switch from
            // the stored setting; the cancel reported after cancelFingerprintAuth comes once the
            // dialog is gone and the switch already restored.
            if (errorCode == 7) {
                ToastUtils.showToast(R.string.pay_card_cardbag_verify_lockout);
                activity.revertSwitch(switchType);
                activity.dismissVerifyDialog();
            } else if (errorCode == 9) {
                ToastUtils.showToast(R.string.pay_card_cardbag_verify_lockout_permanent);
                activity.revertSwitch(switchType);
                activity.dismissVerifyDialog();
            } else {
                Logger.d(TAG, "no Lockout errorCode");
                if (activity.fingerDialog != null && activity.fingerDialog.isShowing()) {
                    activity.revertSwitch(switchType);
                }
                activity.onVerifyFallback();
            }
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            Logger.d(TAG, "helpCode： " + helpCode + "  helpString: " + helpString);
        }

        /**
         * Success writes the change and closes the dialog through applySwitchChange.
         */
        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            CardBagVerifyActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            Logger.d(TAG, "onAuthenticationSucceeded");
            activity.applySwitchChange(switchType, checked);
        }

        /**
         * A finger that is not recognised does not end authentication; onVerifyFailed counts it
         * toward MAX and closes the dialog on the third.
         */
        @Override
        public void onAuthenticationFailed() {
            CardBagVerifyActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            Logger.d(TAG, "onAuthenticationFailed");
            activity.onVerifyFailed(switchType);
        }
    }

    /**
     * One per switch; it holds the activity weakly and keeps the switch type given at creation.
     */
    private static class SwitchListener implements BbkMoveBoolButton.OnBBKCheckedChangeListener {
        private final WeakReference<CardBagVerifyActivity> activityRef;
        private final int switchType;

        public SwitchListener(CardBagVerifyActivity activity, int switchType) {
            activityRef = new WeakReference<>(activity);
            this.switchType = switchType;
        }

        @Override
        public void onCheckedChanged(BbkMoveBoolButton buttonView, boolean checked) {
            CardBagVerifyActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (buttonView != null) {
                Logger.d(TAG, "SettingChangeListener: onCheckedChanged");
                // Loading stays on until an apply, revert or reset helper stops it, which may
                // happen only after the user answers a dialog.
                buttonView.startLoading(new BbkMoveBoolButton.LoadingParams());
                activity.checkFingerprintSetting(switchType, checked);
            }
        }
    }

    /**
     * Writes the setting and shows the value the setter returns, which may differ from checked;
     * that returned value also goes into the EventBus event and selects the report code "1" or
     * "0".
     */
    private void applyMifareSwitch(boolean checked) {

        boolean isChecked = NfcSettingUtils.setNfcMifareCardSettingOpen(checked);

        // Posted before the view update; the second argument is a fixed code for this switch.
        EventBus.getDefault()
                .post(new VerifyEncodeEvent(isChecked, 2));
        // The null check allows a call before initSwitchViews has set the field.
        if (mifareSwitch != null) {
            mifareSwitch.stopLoading();
            mifareSwitch.setChecked(isChecked);
        }
        if (isChecked) {
            CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_transit_card), "1", true);
        } else {
            CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_transit_card), "0", true);
        }
    }

    /**
     * Same sequence as applyMifareSwitch, with this switch's own event code.
     */
    private void applyCampusSwitch(boolean checked) {
        boolean isChecked = NfcSettingUtils.setNfcCampusCardSettingOpen(checked);

        EventBus.getDefault()
                .post(new VerifyEncodeEvent(isChecked, 7));
        if (campusSwitch != null) {
            campusSwitch.stopLoading();
            campusSwitch.setChecked(isChecked);
        }
        if (isChecked) {
            CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_school_card), "1", true);
        } else {
            CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_school_card), "0", true);
        }
    }

    /**
     * Same as the other apply methods, except that no EventBus event is posted.
     */
    private void applyDoubleClickSwitch(boolean checked) {
        boolean isChecked = NfcSettingUtils.setNfcDoubleClickNoPwdSettingOpen(checked);

        if (doubleClickSwitch != null) {
            doubleClickSwitch.stopLoading();
            doubleClickSwitch.setChecked(isChecked);
        }
        if (isChecked) {
            CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_double_click_card_setting), "1", true);
        } else {
            CardBagReportUtils.reportSwitchClick(modelType, getString(R.string.pay_card_double_click_card_setting), "0", true);
        }
    }


}
