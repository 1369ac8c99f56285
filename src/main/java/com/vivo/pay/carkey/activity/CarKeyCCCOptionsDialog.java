/*
 * A dialog-only activity started with a vehicle brand id extra, which it checks against three
 * accepted ids. It maps the id to a brand app package and display name. If that app is installed,
 * it shows an issue dialog that either launches the app or, when locked, requests keyguard
 * dismissal and starts an issue activity. Otherwise it shows a tips dialog that opens the app
 * store. Every button and cancel finishes the activity, positive buttons stamp the shared
 * last-jump time, and tracker reports are sent only when the security flag is on.
 */
package com.vivo.pay.carkey.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.vivo.pay.base.carkey.helper.CarKeyCCCApi;
import com.vivo.pay.base.common.util.DeviceCheckUtil;
import com.vivo.pay.base.common.util.AppLogger;
import com.vivo.wallet.base.utils.WalletConfig;

import tracker.CarKeyTracker;

import dialog.CarKeyDialogBuilder;

import resources.CarKeyResources;

import navigator.CarKeyNavigator;

import environment.BuildEnvironment;

public class CarKeyCCCOptionsDialog extends CarKeyBaseActivity {

    /**
     * Starts empty and is set in onCreate before either dialog reads it; the tips dialog's
     * positive button reads it again at click time.
     */
    private String targetPackage = "";
    private String brandName = "";
    /**
     * Read from the launching intent and forwarded unchanged to the issue activity.
     */
    private String vehicleBrandId;
    /**
     * Gates every tracker report in this class.
     */
    private boolean securityEnabled;

    /**
     * The title is formatted with brandName, so this must run after onCreate has filled it in.
     * vehiclePackage can differ from targetPackage when the fallback package was found.
     */
    private void showCardKeyDialog(final String vehiclePackage) {
        String titleMsg = String.format(getString(CarKeyResources.issueDialogTitle), brandName);
        final String negaText = getString(CarKeyResources.issueDialogMessage);
        CarKeyDialogBuilder carkeyDialog = new CarKeyDialogBuilder(this)
                .setTitle(titleMsg)
                .setMessage(negaText)
                .setNegativeButton(CarKeyNavigator.getResString(this, CarKeyResources.cancelText), new CarKeyDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppLogger.d("CarKeyCCCOptionsDialog","showIssueCarkeyToBmw user cancel");
                        if (securityEnabled) {
                            // Reports use the message text as the dialog key, so show and click
                            // reports can be matched.
                            CarKeyTracker.reportIssueDialogClick(negaText, "取消");
                        }
                        finish();
                    }
                })
                .setPositiveButton(CarKeyNavigator.getResString(this, CarKeyResources.issueDialogConfirm), new CarKeyDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When locked, the issue activity is started right after the dismiss
                        // request without waiting for its callback, and it gets the brand id, the
                        // package and a jump flag of "1". When unlocked, the brand app is launched
                        // directly instead.
                        if (DeviceCheckUtil.isKeyguardLocked(CarKeyCCCOptionsDialog.this)) {
                            unlockKeyguard(CarKeyCCCOptionsDialog.this);
                            Intent intent = new Intent();
                            intent.setAction("vivo.intent.action.carkey.ccc.issue.activity");
                            intent.setPackage(CarKeyCCCOptionsDialog.this.getPackageName());
                            intent.putExtra("EXTRA_VEHICLE_BRAND_IDENTIFIER", vehicleBrandId);
                            intent.putExtra("carkey_vehicle_pkg", vehiclePackage);
                            intent.putExtra("carkey_jump_to_vehicle_app", "1");
                            CarKeyCCCOptionsDialog.this.startActivity(intent);
                        } else {
                            CarKeyNavigator.launchApp(CarKeyCCCOptionsDialog.this, vehiclePackage);
                        }
                        if (securityEnabled) {
                            CarKeyTracker.reportIssueDialogClick(negaText, "去开通");
                        }
                        // Set on both branches before finishing, so other code reading the shared
                        // timestamp sees the jump.
                        CarKeyCCCApi.getInstance().lastJumpTime = System.currentTimeMillis();
                        finish();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Back or an outside touch closes the activity with no tracker report.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .build();
        // The show event is reported before the dialog appears.
        if (securityEnabled) {
            CarKeyTracker.reportIssueDialogShow(negaText);
        }
        carkeyDialog.show();
    }

    // 锁屏状态下请求解除锁屏
    public static void unlockKeyguard(Activity activity) {
        // A null activity is ignored. Lock state is checked here through the system service, and
        // below API 26 nothing happens. All three callbacks only log, so callers never learn the
        // outcome.
        if (activity == null) {
            return;
        }
        KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        if (km != null && km.isKeyguardLocked()) {
            AppLogger.d("CarKeyCCCOptionsDialog", "this is lock");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                km.requestDismissKeyguard(activity, new KeyguardManager.KeyguardDismissCallback() {

                    @Override
                    public void onDismissError() {
                        super.onDismissError();
                        AppLogger.d("CarKeyCCCOptionsDialog", "unlock error");
                    }

                    @Override
                    public void onDismissSucceeded() {
                        super.onDismissSucceeded();
                        AppLogger.d("CarKeyCCCOptionsDialog", "unlock success");
                    }

                    @Override
                    public void onDismissCancelled() {
                        super.onDismissCancelled();
                        AppLogger.d("CarKeyCCCOptionsDialog", "unlock canceled");
                    }
                });
            }
        }
    }

    /**
     * These flags let the window appear over the lock screen and turn the screen on. An exception
     * from any window call skips the remaining calls, but the finish log line still runs.
     */
    public void initWindow(Window window) {
        AppLogger.i("CarKeyCCCOptionsDialog", "init window");
        try {
            View decorView = window.getDecorView();
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.WHITE);
        } catch (Exception e) {
            AppLogger.e("CarKeyCCCOptionsDialog", e.getMessage());
        }
        AppLogger.d("CarKeyCCCOptionsDialog", "finish init window");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.d("CarKeyCCCOptionsDialog", "onCreate");

        // Any id other than the three accepted values, including a missing one, finishes the
        // activity. The return is needed because finish() only schedules closing and would
        // otherwise let setup continue.
        try {
            Intent intent = getIntent();
            vehicleBrandId = intent.getStringExtra("EXTRA_VEHICLE_BRAND_IDENTIFIER");
            AppLogger.d("CarKeyCCCOptionsDialog", "onCreate cardCode form DKF : " + vehicleBrandId);
            if (TextUtils.isEmpty(vehicleBrandId)
                    || (!TextUtils.equals("0002", vehicleBrandId)
                    && !TextUtils.equals("0004", vehicleBrandId)
                    && !TextUtils.equals("0115", vehicleBrandId))) {
                finish();
                return;
            }
        } catch (Exception e) {
            AppLogger.d("CarKeyCCCOptionsDialog", "onCreate Exception form DKF : " + e.getMessage());
            finish();
            return;
        }

        // The flag defaults to false, which turns tracking off.
        securityEnabled = WalletConfig.getInstance().getBoolean("vivo_wallet_start_security", false, true);
        // The window is prepared before any dialog is built so the dialog can show while locked.
        initWindow(getWindow());
        // For the first two ids, non-release builds swap in a development package; the brand names
        // are literals except for the third id, which takes its name from resources and has no
        // build swap.
        if (TextUtils.equals("0002", vehicleBrandId)) {
            targetPackage = "de.bmw.connected.mobile20.cn";
            brandName = "My BMW";
            if (!BuildEnvironment.isReleaseBuild()) {
                targetPackage = "com.bmw.connected.mobile20.cn.dev";
            }
        } else if (TextUtils.equals("0004", vehicleBrandId)) {
            targetPackage = "de.mini.connected.mobile20.cn";
            if (!BuildEnvironment.isReleaseBuild()) {
                targetPackage = "com.mini.myBMW.preseries.cn.univ";
            }
            brandName = "MINI";
        } else if (TextUtils.equals("0115", vehicleBrandId)) {
            targetPackage = "com.chery.exeed";
            brandName = CarKeyNavigator.getResString(this, CarKeyResources.vehicleBrandName);
        }
        // An installed brand app leads to the issue dialog, and the tips dialog is skipped.
        if (CarKeyNavigator.isAppInstalled(this, targetPackage)) {
            showCardKeyDialog(targetPackage);
            return;
        }
        // Only the first id has a second package to try; if found, its issue dialog gets that
        // package while the title keeps the same brand name.
        if (TextUtils.equals("0002", vehicleBrandId)) {
            if (CarKeyNavigator.isAppInstalled(this, "com.bmw.myBMW.preseries.cn.univ")) {
                showCardKeyDialog("com.bmw.myBMW.preseries.cn.univ");
                return;
            }
        }
        // Reached only when no matching app is installed; all three texts embed the brand name.
        final String message = String.format(getString(CarKeyResources.tipsDialogTitle), brandName);
        final String sub_message = String.format(getString(CarKeyResources.tipsDialogMessage), brandName);
        final String optionOneText = String.format(getString(CarKeyResources.tipsDialogOption), brandName);
        final String cancelText = CarKeyNavigator.getResString(this, CarKeyResources.cancelText);
        CarKeyDialogBuilder carkeyDialog = new CarKeyDialogBuilder(this)
                .setTitle(message)
                .setMessage(sub_message)
                .setNegativeButton(cancelText, new CarKeyDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppLogger.d("CarKeyCCCOptionsDialog","showTipsDiglog user cancel");
                        AppLogger.d("CarKeyCCCOptionsDialog", "onCancelClick");
                        // finish() does not stop this handler, so the report below still runs
                        // after it.
                        finish();
                        if (securityEnabled) {
                            CarKeyTracker.reportTipsDialogClick(sub_message, cancelText, "钱包");
                        }
                    }
                })
                .setPositiveButton(optionOneText, new CarKeyDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppLogger.d("CarKeyCCCOptionsDialog", "onOptionOneClick ");
                        // The store page opens whether or not the dismiss request succeeds,
                        // because the request is not awaited.
                        if (DeviceCheckUtil.isKeyguardLocked(CarKeyCCCOptionsDialog.this)) {
                            unlockKeyguard(CarKeyCCCOptionsDialog.this);
                        }
                        // Uses targetPackage, not the fallback package, so the store always shows
                        // the brand's main app.
                        CarKeyNavigator.openAppStore(CarKeyCCCOptionsDialog.this, targetPackage, "");
                        CarKeyCCCApi.getInstance().lastJumpTime = System.currentTimeMillis();
                        if (securityEnabled) {
                            CarKeyTracker.reportTipsDialogClick(sub_message, optionOneText, "Reader");
                        }
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .build();
        // Unlike the issue dialog, the show event here is reported after the dialog appears.
        carkeyDialog.show();
        if (securityEnabled) {
            CarKeyTracker.reportTipsDialogShow(sub_message, "", "Reader");
        }
    }
}
