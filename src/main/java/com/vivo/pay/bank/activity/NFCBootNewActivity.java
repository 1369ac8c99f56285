/*
 * Walks the user through enabling NFC bank-card setup: it picks a layout by ROM version, shows a
 * protocol text with a clickable link, and on confirm chains several asynchronous checks. The
 * chain is login result, then user info, then a check that the TSM service package is installed,
 * then NFC settings through NfcStateController, then a pay-status query. Depending on that status
 * it may request a device status wipe-out, and it ends in initialize(). LiveData observers and
 * EventBus subscribers drive each next step, and every step shares one loading dialog that the
 * next dialog or route dismisses. Exits finish with result 20 on a pay result, 21 on back and 22
 * on cancel or exit.
 */
package com.vivo.pay.bank.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.FtBuild;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.EseInitializeReceiver;
import com.vivo.pay.bank.event.BankInitEvent;
import com.vivo.pay.bank.event.LoginResultEvent;
import com.vivo.pay.bank.model.DeviceStatusChangeApplyModel;
import com.vivo.pay.bank.model.NFCBootViewModel;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.KeyboardUtils;
import com.vivo.pay.bank.network.NfcStateController;
import com.vivo.pay.bank.network.ProtocolLinkHelper;
import com.vivo.pay.base.bank.tsm.TsmServiceManager;
import com.vivo.pay.base.bank.util.ApkFiles;
import com.vivo.pay.base.common.base.BaseCardListActivity;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.common.util.PhoneDialer;
import com.vivo.pay.base.db.PreferenceStore;
import com.vivo.wallet.base.util.ConfigManager;
import com.vivo.wallet.base.util.FontUtils;
import com.vivo.wallet.base.util.SpUtils;
import com.vivo.wallet.base.util.StatusBarUtils;
import com.vivo.wallet.base.util.ToastUtils;
import com.vivo.wallet.base.account.helper.AccountHelper;
import com.vivo.wallet.base.account.helper.AccountSession;
import com.vivo.wallet.base.account.bean.AppLoginResult;
import com.vivo.wallet.base.component.TextStyleUtils;
import com.vivo.wallet.base.component.dialog.ProtocolDialog;
import com.vivo.wallet.resources.bean.UserInfo;
import com.vivo.wallet.resources.event.PayResultEvent;
import com.vivo.wallet.resources.route.UserInfoService;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds one field per dialog so each is created on first use and then reused; together with the
 * isShowing checks, repeated triggers never stack a second copy of the same dialog.
 */
public class NFCBootNewActivity extends BaseCardListActivity {
    private static final String TAG = "NFCBootNewActivity";
    private NfcStateController nfcStateController;
    private DeviceStatusChangeApplyModel deviceStatusModel;
    private AlertDialog tsmMissingDialog;
    private AlertDialog retryDialog;
    private AlertDialog exitDialog;
    private AlertDialog confirmDialog;
    private AlertDialog applyFailedDialog;
    private NFCBootViewModel nfcViewModel;
    /**
     * Stays null until fetchUserInfo obtains it; the confirm button uses null to choose between
     * retrying login and going straight to the TSM check.
     */
    private UserInfo userInfo;
    /**
     * One ProgressDialog shared by every step; each show method below dismisses it before showing
     * its own dialog, so the spinner never stays under an error.
     */
    private ProgressDialog loadingDialog;
    /**
     * Replaced on each pass through the Samsung branch of initialize(); it is unregistered in
     * onDestroy.
     */
    private EseInitializeReceiver eseReceiver;
    private ProtocolDialog protocolDialog;
    private AlertDialog loginFailedDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(NFCBootNewActivity.this,
                ContextCompat.getColor(this, BankResources.ColorRes.statusBarColor),true);
        // The ROM version float drives both the layout choice here and the button and link styling
        // in setupViews.
        float system = android.os.FtBuild.getRomVersion();
        LogUtil.d(TAG, "romVersion = " + system + " ," + android.os.FtBuild.getFuntouchOsVersion()
                + " " + android.os.FtBuild.getProductName() + " " + android.os.FtBuild.getProductReleaseModel() + " " + android.os.FtBuild.getProductReleaseName());
        // For example, 12.0 loads the Rom12 layout, 11.5 the Rom115 layout, and 11.0 the default
        // layout.
        if (system >= 12) {
            setContentView(BankResources.LayoutRes.activityNfcBootRom12);
        } else if (system >= 11.5) {
            setContentView(BankResources.LayoutRes.activityNfcBootRom115);
        } else {
            setContentView(BankResources.LayoutRes.activityNfcBoot);
        }
        // Observers and the NFC controller must exist before setupViews wires the buttons, because
        // the click handlers call nfcViewModel and nfcStateController directly.
        initObservers();
        setupViews(system);
    }

    private void initObservers() {
        // NFC settings results and dialog requests come back through this listener, which is the
        // only path from the NFC step to the pay-status query.
        nfcStateController = new NfcStateController(new NfcStateController.StateListener() {
            @Override
            public void onNfcSettingsResult(int state) {
                LogUtil.d(TAG, "onNfcSettingsResult: state = " + state);
                // State 1 starts the pay-status query, but only when the view model exists,
                // otherwise nothing happens; -1 asks the user to retry, and any other state is
                // only logged.
                if (state == 1) {
                    if (nfcViewModel != null) {
                        showLoadingDialog(BankResources.StringRes.loading);
                        nfcViewModel.requestPayStatus();
                    }
                } else if (state == -1) {
                    showExitDialog();
                }
            }

            @Override
            public void onDialogShow(int flag) {
                LogUtil.d(TAG, "onDialogShow: state = " + flag);
                // Flag 10 shows the dialog that offers to turn NFC on, and flag 20 the one that
                // reopens NFC settings; other flags are only logged.
                if (10 == flag) {
                    showRetryDialog();
                } else if (20 == flag) {
                    showExitDialog();
                }
            }
        });

        // Scoped to this activity, so the same view model instance and its LiveData survive
        // configuration changes.
        nfcViewModel = ViewModelProviders.of(this).get(NFCBootViewModel.class);
        nfcViewModel.getLoginResult().observe(this, loginInfo -> {
            LogUtil.i(TAG, "getUserInfo: isLogin -> ");
            // A null login result is handled as a failed login rather than as an error to retry.
            if (loginInfo == null) {
                showLoginFailedDialog();
                return;
            }
            String code = loginInfo.getCode();
            AppLoginResult.UserData userData = loginInfo.getData();
            // Only code "0" with non-null data counts as logged in; it continues to fetchUserInfo,
            // which leads on to checkTsmService.
            if (("0".equals(code)) && userData != null) {
                LogUtil.i(TAG, "getUserInfo: isLogin");
                fetchUserInfo();
            } else if ("20004".equals(code) || "20014".equals(code)) {
                dismissLoadingDialog();
                UnLoginActivity.start(NFCBootNewActivity.this, code, loginInfo.getMessage());
            } else {
                // Every remaining code ends in the type 1 retry dialog, which calls retryLogin;
                // 20002 also starts AccountHelper first, and 20005 clears the stored login state
                // and session first.
                if ("20002".equals(code)) {
                    AccountHelper.start(NFCBootNewActivity.this, 1, getPackageName(), "");
                } else if ("20005".equals(code)) {
                    SpUtils.setLoginState(false);
                    AccountSession.clearSession(null);
                }
                showErrorDialog(1);
            }
        });

        // Mapping: null or -1 shows the type 2 retry dialog, 1 asks to confirm the device status
        // wipe-out, 0 starts initialize(), and any other value shows the login-failed dialog.
        nfcViewModel.getPayStatus().observe(this, flag -> {
            LogUtil.i(TAG, "flag: " + flag);
            // The null test must come first, because comparing the Integer with -1 unboxes it.
            if (flag == null || flag == -1) {
                showErrorDialog(2);
                return;
            }
            if (flag == 1) {
                showConfirmDialog();
            } else if (flag == 0) {
                // 进入初始化
                initialize();
            } else {
                showLoginFailedDialog();
            }
        });

        deviceStatusModel = ViewModelProviders.of(this).get(DeviceStatusChangeApplyModel.class);
        // Tied to this activity's lifecycle, so this runs only while it is started and a result
        // posted while stopped is delivered on return. A null result is not Boolean.TRUE and
        // takes the failure branch.
        deviceStatusModel.getResultLiveData().observe(this, result -> {
            LogUtil.i(TAG, "onChanged: result = " + result);
            // On success the step is tracked and a toast shown before initialize() continues the
            // setup.
            if (Boolean.TRUE.equals(result)) {
                BankTrackUtil.trackInitSuccess();
                ToastUtils.show(BankResources.StringRes.deviceStatusChangeSuccess);
                initialize();
            } else {
                // On failure the dialog offers to run startWipeOut again.
                showApplyFailedDialog();
            }
        });
    }

    private void setupViews(float romVersion) {
        // The close icon goes through onBackPressed, so it finishes with result 21 like the system
        // back key.
        final ImageView closeView = findViewById(BankResources.IdRes.backButton);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final TextView cancelView = findViewById(BankResources.IdRes.cancelButton);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel finishes with result 22, the same code the exit buttons in the dialogs
                // use.
                setResult(22);
                finishActivity();
            }
        });

        final TextView confirmView = findViewById(BankResources.IdRes.confirmButton);
        // At 12 and above the wizard style applies and confirm stays disabled until the checkbox
        // is ticked; from 11.5 the new style applies only when FontUtils allows it, so 11.5 with
        // the new style off falls to the default style.
        final boolean installLogicStyle = romVersion >= 12.0f;
        final boolean androidSStyle = romVersion >= 11.5f;
        if (installLogicStyle) {
            confirmView.setBackgroundResource(BankResources.DrawableRes.confirmButtonBgWizard);
            confirmView.setEnabled(false);
        } else if (androidSStyle && FontUtils.isEnabledNewStyle()) {
            confirmView.setBackgroundResource(BankResources.DrawableRes.confirmButtonBgNewStyle);
        } else {
            TextStyleUtils.applyDefaultStyle(confirmView);
        }

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during a phone call are ignored; the same guard appears on the link and on
                // several dialog buttons.
                if (PhoneDialer.isInCall()) return;
                // The flag is read from ConfigManager; on the first click it is set to true and a
                // broadcast is sent to the named receiver class, so later clicks skip the
                // broadcast.
                boolean isVerified = ConfigManager.getInstance().getBoolean(
                        "vivo_wallet_start_security", false, true);
                LogUtil.i(TAG, "isVerified: " + isVerified);
                if (!isVerified) {
                    // 首次确认时通知 NfcSetupWizardReceiver
                    ConfigManager.getInstance().putBoolean("vivo_wallet_start_security", true, true);
                    Intent intent = new Intent();
                    intent.setClassName(getApplicationContext(), "com.vivo.wallet.receiver.NfcSetupWizardReceiver");
                    intent.setAction("com.vivo.wallet.action.NFC_BANK_INITIALIZE");
                    sendBroadcast(intent);
                }
                // Without user info the login is retried and the login observer later reaches
                // checkTsmService; with user info the login and fetch steps are skipped.
                if (userInfo == null) {
                    showLoadingDialog(BankResources.StringRes.loading);
                    nfcViewModel.retryLogin();
                } else {
                    checkTsmService();
                }
            }
        });

        // Equal to installLogicStyle, so only the wizard style opens SetupWizardProtocolActivity
        // from the link; the other styles show the protocol dialog.
        boolean isProtocolChecked = installLogicStyle;
        RelativeLayout.LayoutParams params = null;
        int normalTextColor;
        int linkTextColor;
        if (androidSStyle) {
            normalTextColor = getColor(BankResources.ColorRes.protocolNormalColorNewStyle);
            linkTextColor = getColor(BankResources.ColorRes.protocolLinkColorNewStyle);
            // With navigation bar state 0 the bottom margin is reduced by the bar height, so a 48
            // px dimension and a 24 px bar give a 24 px margin.
            if (KeyboardUtils.getNavBarState(getApplicationContext()) == 0) {
                params = (RelativeLayout.LayoutParams) confirmView.getLayoutParams();
                int navBarHeight = KeyboardUtils.getNavBarHeight(getApplicationContext());
                float margin = getResources().getDimension(BankResources.DimenRes.confirmButtonBottomMargin);
                params.bottomMargin = (int) (getResources().getDimension(BankResources.DimenRes.confirmButtonBottomMargin) - navBarHeight);
                LogUtil.d(TAG, "navBarHeight: " + navBarHeight + " , " + margin + " " + params.bottomMargin);
                confirmView.setLayoutParams(params);
            }
        } else {
            normalTextColor = getColor(BankResources.ColorRes.protocolNormalColor);
            linkTextColor = getColor(BankResources.ColorRes.protocolLinkColor);
        }

        final TextView protocolView = findViewById(BankResources.IdRes.protocolText);
        String normalText;
        String linkText = getString(BankResources.StringRes.protocolLink);
        // The wizard style replaces the link colour and prefix text and ties the confirm button's
        // enabled state to the checkbox.
        if (installLogicStyle) {
            linkTextColor = getColor(BankResources.ColorRes.protocolLinkColorWizard);
            normalText = getString(BankResources.StringRes.protocolPrefixWizard);

            final CheckBox checkBox = findViewById(BankResources.IdRes.protocolCheckBox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LogUtil.i(TAG, "onCheckedChanged: " + isChecked);
                    confirmView.setEnabled(isChecked);
                }
            });
        } else {
            normalText = getString(BankResources.StringRes.protocolPrefix);
        }

        // Spans use these lengths as offsets: with a 10-char prefix and a 6-char link, plain
        // colour covers 0 to 10, and the link colour and click span cover 10 to 16.
        int normalTextLength = normalText.length();
        int linkTextLength = linkText.length();
        SpannableStringBuilder protocolText = new SpannableStringBuilder(normalText + linkText);
        protocolText.setSpan(new ForegroundColorSpan(normalTextColor), 0, normalTextLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        protocolText.setSpan(new ForegroundColorSpan(linkTextColor), normalTextLength, normalTextLength + linkTextLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        final boolean finalIsProtocolChecked = isProtocolChecked;
        final int finalLinkTextColor = linkTextColor;
        // The click span covers only the link text, and it receives taps only because
        // LinkMovementMethod is set on the view below.
        protocolText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                LogUtil.i(TAG, "ClickableSpan onClick");
                if (view instanceof TextView) {
                    ((TextView) view).setHighlightColor(getColor(android.R.color.transparent));
                }

                if (PhoneDialer.isInCall()) return;

                if (finalIsProtocolChecked) {
                    SetupWizardProtocolActivity.start(view.getContext());
                } else {
                    showProtocolDialog();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(finalLinkTextColor);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, normalTextLength, normalTextLength + linkTextLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        protocolView.setText(protocolText);
        protocolView.setHighlightColor(getColor(android.R.color.transparent));
        // Without this movement method the TextView would not deliver taps to the ClickableSpan.
        protocolView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void fetchUserInfo() {
        // The user info service is looked up through ARouter by path; if none is found, the
        // loading dialog is dismissed and the flow stops without any message.
        UserInfoService userInfoService = (UserInfoService) ARouter.getInstance()
                .build("/resources/userinformation_service")
                .navigation();
        if (userInfoService == null) {
            dismissLoadingDialog();
            return;
        }
        userInfo = userInfoService.getUserInfo();
        // Cached user info goes straight on to the TSM check; otherwise the info is requested
        // asynchronously and read again in onSuccess.
        if (userInfo != null) {
            LogUtil.d(TAG, "getUserInfo userInfo is not null");
            checkTsmService();
            return;
        }
        userInfoService.getUserInfo(getClass().getName(), new UserInfoService.UserInfoCallback() {
            @Override
            public void onSuccess() {
                LogUtil.i(TAG, "getUserInfo: onSuccess");
                userInfo = userInfoService.getUserInfo();
                checkTsmService();
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.i(TAG, "getUserInfo: onFailure " + e.getMessage());
                // A failed fetch only dismisses the loading dialog, and the user must tap confirm
                // again to retry.
                dismissLoadingDialog();
            }
        });
    }

    private void checkTsmService() {
        // A missing TSM service package stops the flow with a dialog; when present, NFC settings
        // are opened and the outcome returns through the StateListener.
        if (!ApkFiles.isInstalled(getApplicationContext(), "com.unionpay.tsmservice")) {
            showTsmMissingDialog();
            return;
        }
        if (nfcStateController != null) {
            nfcStateController.openNfcSettings();
        }
    }

    /**
     * Like the other cached dialogs: dismiss the loading dialog, build once, and show only if not
     * already showing.
     */
    private void showLoginFailedDialog() {
        dismissLoadingDialog();
        if (loginFailedDialog == null) {
            loginFailedDialog = new AlertDialog.Builder(NFCBootNewActivity.this, 51314692)
                    .setTitle(BankResources.StringRes.loginFailedTitle)
                    .setMessage(BankResources.StringRes.loginFailedMessage)
                    .setPositiveButton(BankResources.StringRes.exit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The exit button ignores taps during a call and leaves with result
                            // 22; cancel only closes the dialog.
                            if (PhoneDialer.isInCall()) return;
                            dialog.dismiss();
                            setResult(22);
                            finishActivity();
                        }
                    })
                    .setNegativeButton(BankResources.StringRes.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        if (!loginFailedDialog.isShowing()) {
            loginFailedDialog.show();
        }
    }

    private void showTsmMissingDialog() {
        dismissLoadingDialog();
        if (tsmMissingDialog == null) {
            tsmMissingDialog = new AlertDialog.Builder(NFCBootNewActivity.this, 51314692)
                    .setTitle(BankResources.StringRes.tsmMissingTitle)
                    .setMessage(BankResources.StringRes.tsmMissingMessage)
                    .setPositiveButton(BankResources.StringRes.exit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (PhoneDialer.isInCall()) return;
                            dialog.dismiss();
                            setResult(22);
                            finishActivity();
                        }
                    })
                    .setNegativeButton(BankResources.StringRes.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        if (!tsmMissingDialog.isShowing()) {
            tsmMissingDialog.show();
        }
    }

    private void showRetryDialog() {
        dismissLoadingDialog();
        if (retryDialog == null) {
            retryDialog = new AlertDialog.Builder(NFCBootNewActivity.this, 51314692)
                    .setTitle(BankResources.StringRes.nfcDisabledTitle)
                    .setMessage(BankResources.StringRes.nfcDisabledMessage)
                    .setPositiveButton(BankResources.StringRes.turnOn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Turning NFC on shows the "opening" loading text, and the outcome
                            // comes back through the controller's listener.
                            dialog.dismiss();
                            if (nfcStateController != null) {
                                showLoadingDialog(BankResources.StringRes.nfcOpening);
                                nfcStateController.enableNfc();
                            }
                        }
                    })
                    .setNegativeButton(BankResources.StringRes.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        if (!retryDialog.isShowing()) {
            retryDialog.show();
        }
    }

    private void showExitDialog() {
        dismissLoadingDialog();
        if (exitDialog == null) {
            exitDialog = new AlertDialog.Builder(NFCBootNewActivity.this, 51314692)
                    .setMessage(BankResources.StringRes.nfcSettingsMessage)
                    .setPositiveButton(BankResources.StringRes.retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry reopens NFC settings, so the flow resumes in
                            // onNfcSettingsResult.
                            if (PhoneDialer.isInCall()) return;
                            dialog.dismiss();
                            showLoadingDialog(BankResources.StringRes.nfcOpening);
                            if (nfcStateController != null) {
                                nfcStateController.openNfcSettings();
                            }
                        }
                    })
                    .setNegativeButton(BankResources.StringRes.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    private void showConfirmDialog() {
        dismissLoadingDialog();
        if (confirmDialog == null) {
            confirmDialog = new AlertDialog.Builder(NFCBootNewActivity.this, 51314692)
                    .setTitle(BankResources.StringRes.deviceStatusTitle)
                    .setMessage(BankResources.StringRes.deviceStatusConfirmMessage)
                    .setPositiveButton(BankResources.StringRes.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogUtil.i(TAG, "onPositiveClick ");
                            // Confirming starts the wipe-out, whose result reaches the
                            // deviceStatusModel observer, which either calls initialize() or shows
                            // the apply-failed dialog.
                            dialog.dismiss();
                            showLoadingDialog(BankResources.StringRes.deviceStatusProcessing);
                            deviceStatusModel.startWipeOut();
                        }
                    })
                    .setNegativeButton(BankResources.StringRes.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogUtil.i(TAG, "onNegativeClick: ");
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    private void showApplyFailedDialog() {
        dismissLoadingDialog();
        if (applyFailedDialog == null) {
            applyFailedDialog = new AlertDialog.Builder(NFCBootNewActivity.this, 51314692)
                    .setTitle(BankResources.StringRes.deviceStatusTitle)
                    .setMessage(BankResources.StringRes.deviceStatusApplyFailedMessage)
                    .setPositiveButton(BankResources.StringRes.retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogUtil.i(TAG, "onPositiveClick ");
                            dialog.dismiss();
                            showLoadingDialog(BankResources.StringRes.deviceStatusProcessing);
                            // Same action as the confirm dialog, so failures can be retried any
                            // number of times.
                            deviceStatusModel.startWipeOut();
                        }
                    })
                    .setNegativeButton(BankResources.StringRes.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogUtil.i(TAG, "onNegativeClick: ");
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        if (!applyFailedDialog.isShowing()) {
            applyFailedDialog.show();
        }
    }

    /**
     * Unlike the other dialogs this one is built fresh on every call; errorType 1 retries login, 2
     * re-queries pay status, 3 re-runs TSM init, and any other value only offers cancel-style
     * dismissal.
     */
    private void showErrorDialog(int errorType) {
        dismissLoadingDialog();
        AlertDialog dialog = new AlertDialog.Builder(NFCBootNewActivity.this, 51314692)
                .setMessage(BankResources.StringRes.requestFailedMessage)
                .setPositiveButton(BankResources.StringRes.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The retry button has no explicit dismiss, because AlertDialog buttons
                        // dismiss their dialog by default.
                        if (1 == errorType) {
                            showLoadingDialog(BankResources.StringRes.loading);
                            nfcViewModel.retryLogin();
                        } else if (2 == errorType) {
                            showLoadingDialog(BankResources.StringRes.loading);
                            nfcViewModel.requestPayStatus();
                        } else if (3 == errorType) {
                            showLoadingDialog(BankResources.StringRes.loading);
                            TsmServiceManager.getInstance().init(getApplicationContext());
                        }
                    }
                })
                .setNegativeButton(BankResources.StringRes.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    private void showProtocolDialog() {
        // Built once with inflated content; its text links are bound by ProtocolLinkHelper and its
        // button only closes the dialog.
        if (protocolDialog == null) {
            protocolDialog = new ProtocolDialog(this);
            View content = LayoutInflater.from(this).inflate(BankResources.LayoutRes.dialogProtocolContent, null);
            ProtocolLinkHelper.bindLink(content.findViewById(BankResources.IdRes.protocolDialogText), this);
            TextView btnView = content.findViewById(BankResources.IdRes.protocolDialogButton);
            TextStyleUtils.applyStyle(btnView, 2);
            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    protocolDialog.dismiss();
                }
            });
            protocolDialog.setContentView(content);
        }
        if (!protocolDialog.isShowing()) {
            protocolDialog.show();
        }
    }

    private void initialize() {
        // A stored true init result skips TSM init and routes straight to the card number page; a
        // missing value reads as false.
        Boolean result = (Boolean) PreferenceStore.getInstance(getApplicationContext()).getValue("key.bank.samsung.ese.init.result", false);
        LogUtil.i(TAG, "initialize init " + result);
        if (result != null && result) {
            dismissLoadingDialog();
            ARouter.getInstance()
                    .build("/nfc_bankcard/vivo_pay_card_number_activity")
                    .withBoolean("EXTRA_KEY_SETUP_WIZARD", true)
                    .navigation();
            return;
        }
        // When ClickDebouncer.isSamsungDevice() is true, any earlier receiver is unregistered
        // first so the same action is never registered twice, then TSM init starts and its outcome
        // arrives as a BankInitEvent.
        if (ClickDebouncer.isSamsungDevice()) {
            LogUtil.i(TAG, "onCreate isMatchSamsung");
            unregisterEseReceiver();
            eseReceiver = new EseInitializeReceiver();
            eseReceiver.setInitResult(-1);
            registerEseReceiver();
            showLoadingDialog(BankResources.StringRes.loading);
            TsmServiceManager.getInstance().init(getApplicationContext());
        } else {
            dismissLoadingDialog();
            // 非三星设备直接跳转对应界面
            ARouter.getInstance()
                    .build("/nfc_bankcard/vivo_pay_card_number_activity")
                    .withBoolean("EXTRA_KEY_SETUP_WIZARD", true)
                    .navigation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccess(PayResultEvent result) {
        LogUtil.i(TAG, "onSuccess: " + result);
        setResult(20);
        finishActivity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventInitialize(BankInitEvent event) {
        // The loading dialog is dismissed for every result; 0 offers the type 3 retry, 1 routes to
        // the card number page, and other values stop there.
        LogUtil.d(TAG, "onEventInitialize " + event);
        dismissLoadingDialog();
        if (event.result == 0) {
            showErrorDialog(3);
        } else if (event.result == 1) {
            ARouter.getInstance()
                    .build("/nfc_bankcard/vivo_pay_card_number_activity")
                    .withBoolean("EXTRA_KEY_SETUP_WIZARD", true)
                    .navigation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginResultEvent event) {
        LogUtil.i(TAG, "onLoginEvent: " + event);
        if (event == null) return;
        switch (event.resultCode) {
            case 3:
                fetchUserInfo();
                break;
            case 2:
                if (nfcViewModel != null) {
                    nfcViewModel.retryLogin();
                }
                break;
            case 1:
                setResult(22);
                finishActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(21);
        finishActivity();
    }

    private void registerEseReceiver() {
        // Registered through LocalBroadcastManager, so only broadcasts sent within this app
        // process reach the receiver.
        if (eseReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action.bank.samsung.ese.init");
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(eseReceiver, filter);
        }
    }

    private void unregisterEseReceiver() {
        if (eseReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(eseReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the last receiver created by initialize() so it is not left registered after
        // the activity is gone.
        unregisterEseReceiver();
        super.onDestroy();
    }

    @Override
    public void showLoadingDialog(int msgId) {
        try {
            LogUtil.d(TAG, "showLoadingDialog");
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(this, 51314692);
            }
            loadingDialog.setMessage(getString(msgId));
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            LogUtil.e("BaseListActivity", e.getMessage());
        }
    }

    @Override
    public void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.e("BaseListActivity", e.getMessage());
        }
    }

    @Override
    protected void onStop() {
        // Any exception from super.onStop is swallowed without logging.
        try {
            super.onStop();
        } catch (Exception e) {

        }
    }

    /**
     * Every exit path calls setResult first and then this wrapper, which swallows any exception
     * thrown by finish.
     */
    private void finishActivity() {
        try {
            finish();
        } catch (Exception e) {

        }
    }
}
