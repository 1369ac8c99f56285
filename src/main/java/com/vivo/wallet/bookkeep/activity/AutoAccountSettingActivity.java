/*
 * Shows whether automatic bookkeeping is on and lets the user switch it on or off, with a list of
 * related settings under the status. onCreate reads the intent flag, builds the toolbar and views,
 * then registers content observers on two secure settings that feed the list adapter. The open and
 * close buttons go through AutoAccountUtils.setEnabled, and refreshAccountView redraws the status
 * area and saves the state. Notification dialogs record a pending code in settingsRequestState.
 * onResume reads that code after the user returns from system settings, picks the next step, and
 * resets the code to -1.
 */
package com.vivo.wallet.bookkeep.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.VToolbarInternal;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.dialog.VMessageDialogBuilder;
import com.torviria.widget.dialog.VMessageDialog;
import com.vivo.ic.BaseLib;
import com.vivo.wallet.base.toast.ActivityStateUtils;
import com.vivo.wallet.base.toast.FoldScreenUtils;
import com.vivo.wallet.base.toast.TypefaceUtils;
import com.vivo.wallet.base.toast.AndroidVersionUtils;
import com.vivo.wallet.base.toast.StatusBarUtils;
import com.vivo.wallet.base.toast.AccessibilityUtils;
import com.vivo.wallet.base.toast.ToastUtils;
import com.vivo.wallet.base.toast.WalletLogger;
import com.vivo.wallet.base.toast.SpUtils;
import com.vivo.wallet.base.component.dialog.DialogUtils;
import com.vivo.wallet.base.component.view.vivo.WalletButton;
import com.vivo.wallet.base.component.view.vivo.WalletToolBar;
import com.vivo.wallet.bookkeep.R;
import com.vivo.wallet.bookkeep.AutoAccountObserver;
import com.vivo.wallet.bookkeep.callback.AutoAccountCallbacks;
import com.vivo.wallet.bookkeep.notification.NotificationHelper;
import com.vivo.wallet.bookkeep.adapter.NewSmartBillSettingAdapter;
import com.vivo.wallet.bookkeep.utils.AutoAccountUtils;
import com.vivo.wallet.bookkeep.utils.BookkeepLogger;
import com.vivo.wallet.bookkeep.utils.SmartBillManager;
import com.vivo.wallet.bookkeep.utils.BookkeepReporter;
import com.vivo.wallet.bookkeep.widget.AutoAccountDialog;
import com.vivo.wallet.resources.component.BaseActivity;
import com.vivo.wallet.resources.utils.AppUtils;
import com.vivo.wallet.resources.utils.PermissionUtils;
import com.vivo.wallet.resources.utils.AmountFormatter;
import com.vivo.wallet.walletresources.event.StateChangeEvent;
import com.vivo.wallet.walletresources.helper.NotificationSettingsHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements AccountChangeListener, whose refreshAdapter callback reloads the settings list.
 */
public class AutoAccountSettingActivity extends BaseActivity implements AutoAccountCallbacks.AccountChangeListener {
    private static final String TAG = "AutoAccountSettingActivity";
    /**
     * Passed as the button-type argument when NotificationSettingsHelper shows its auto-accounting
     * dialog.
     */
    private static final String DIALOG_KEY_BUTTON_TYPE = "2";
    /**
     * Passed as the source when the toolbar menu item opens the notification dialog.
     */
    private static final String DIALOG_HAPTIC = "vivowallet";
    /**
     * Both codes are stored in settingsRequestState rather than used with an activity result: 51
     * is set when the user leaves for system notification settings, and 52 when the
     * NotificationSettingsHelper dialog is confirmed.
     */
    private static final int REQUEST_CODE_NOTIFICATION_DIALOG = 51;
    private static final int REQUEST_CODE_NOTIFICATION_SETTINGS = 52;

    private WalletButton openButton;
    private TextView statusText;
    private ImageView statusImage;
    private WalletButton closeButton;
    private ConstraintLayout contentLayout;
    private NewSmartBillSettingAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Read from the intent once and cleared by the first refreshAccountView, so the forced enable
     * happens at most once per activity instance.
     */
    private boolean autoOpenSwitch = false;
    private NotificationHelper notificationHelper;
    private Handler mainHandler;
    private AutoAccountObserver settingObserver;
    /**
     * Stays false until the first onPause, so the first onResume does not reload the list
     * initViews has just filled; it is never set back to false.
     */
    private boolean pausedBefore = false;
    /**
     * -1 means no notification request is waiting to be handled on resume.
     */
    private int settingsRequestState = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BookkeepLogger.log(TAG, TAG + " onCreate");
        setContentView(R.layout.activity_auto_account_setting);
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.window_background), true);
        // The window can be null here, so the background and navigation colours are set only when
        // it exists.
        if (getWindow() != null) {
            if (AndroidVersionUtils.getVersion() >= 5.0f) {
                getWindow().setBackgroundDrawableResource(R.color.window_background);
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.window_background));
            } else {
                getWindow().setBackgroundDrawableResource(R.color.window_background_legacy);
            }
        }
        // Bound to the main looper so work posted from dialog callbacks, such as the toast, runs
        // on the UI thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
        // The intent must be read before initViews, because initViews ends with
        // refreshAccountView, which consumes autoOpenSwitch.
        readIntentExtras();
        initToolbar();
        initViews();
        if (FoldScreenUtils.isFoldDevice()) {
            adaptFoldLayout();
        }
        // Runs after initViews because the observer is built around the adapter;
        // notificationHelper is also created here, before onResume first uses it.
        registerSettingObservers();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        try {
            // Any exception while reading the extra is logged, and the flag keeps its default of
            // false.
            autoOpenSwitch = intent.getBooleanExtra("auto_open_switch", false);
        } catch (Exception e) {
            WalletLogger.e(TAG, "getDataFromIntent error:", e);
        }
    }

    private void initToolbar() {
        WalletToolBar toolBar = findViewById(R.id.toolbar);
        toolBar.setNavigationIcon(3859);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoAccountSettingActivity.this.onBackClicked(view);
            }
        });
        // addMenuItem returns the id that the click listener compares against, so other menu items
        // are ignored.
        final int menuId = toolBar.addMenuItem(getString(R.string.menu_item_title));
        toolBar.setMenuItemClickListener(new VToolbarInternal.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem != null && menuItem.getItemId() == menuId) {
                    AutoAccountSettingActivity.this.showOpenNotificationDialogFromMenu(DIALOG_HAPTIC);
                }
                return false;
            }
        });
    }

    /** The toolbar's notification item: asks to turn the wallet's notifications on. */
    private void showOpenNotificationDialogFromMenu(String source) {
        showOpenNotificationDialog(this, getString(R.string.notification_permission_message));
    }

    private void onBackClicked(View view) {
        // Skips finish when the activity is already finishing, so repeated back taps do nothing
        // more.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean isNotificationsEnabled = AppUtils.getInstance().isNotificationsEnabledForPackage(
                "com.vivo.wallet");
        // Code 51 means the user returned from system notification settings. If system
        // notifications are now on but the wallet's own push flag is off, the user is asked again
        // for that flag. If both are on, the state is updated to "1".
        if (getSettingsRequestState() == REQUEST_CODE_NOTIFICATION_DIALOG) {
            setSettingsRequestState(-1);
            if (isNotificationsEnabled && isWalletPushDisabled()) {
                showOpenNotificationDialog(this, getString(R.string.notification_permission_message));
            } else if (isNotificationsEnabled && !isWalletPushDisabled()) {
                notificationHelper.updateState(this, "1", true);
            }
        } else if (getSettingsRequestState() == REQUEST_CODE_NOTIFICATION_SETTINGS) {
            // Permission is read before the state is reset, so the check reflects the user's
            // choice in the settings screen.
            boolean isGranted = PermissionUtils.isNotificationGranted(this);
            // The state is reset to -1 on the first resume after the settings dialog; a denial is
            // reported only when permission is still missing.
            setSettingsRequestState(-1);
            if (!isGranted) {
                NotificationSettingsHelper.getInstance().notifyDenied();
            }
        } else if ("1".equals(AutoAccountUtils.getStateValue()) && !isNotificationsEnabled) {
            notificationHelper.updateState(this, "0", false);
        } else if (pausedBefore) {
            adapter.reloadData();
        }
        BookkeepReporter.reportResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausedBefore = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation or unfolding reapplies the width limit only when the current screen is a fold
        // screen.
        if (FoldScreenUtils.isFoldScreen()) {
            adaptFoldLayout();
        }
    }

    private void adaptFoldLayout() {
        try {
            // Fold devices get a separate maximum-width dimension for the close button.
            int contentLayoutScaleWidth = getResources().getDimensionPixelSize(
                    FoldScreenUtils.isFoldDevice() ? R.dimen.content_max_width_fold : R.dimen.content_max_width);
            ConstraintSet constraintSet = new ConstraintSet();
            // The current constraints are cloned so that only the close button's maximum width
            // changes. Any exception is logged and leaves the layout as it was.
            constraintSet.clone(contentLayout);
            constraintSet.constrainMaxWidth(R.id.close_button, contentLayoutScaleWidth);
            constraintSet.applyTo(contentLayout);
        } catch (Exception e) {
            WalletLogger.e(TAG, "adaptFoldDevice exception ", e);
        }
    }

    private void initViews() {
        this.openButton = findViewById(R.id.open_button);
        // Exposes the custom button to accessibility services as a standard Button.
        AccessibilityUtils.setClassName(this.openButton, Button.class.getName());
        this.statusText = findViewById(R.id.status_text);
        this.statusText.setTypeface(TypefaceUtils.getTypeface(TypefaceUtils.STYLE_MEDIUM, TypefaceUtils.WEIGHT_BOLD));
        this.statusImage = findViewById(R.id.status_image);
        this.closeButton = findViewById(R.id.close_button);
        AccessibilityUtils.setClassName(this.closeButton, Button.class.getName());
        this.contentLayout = findViewById(R.id.content_layout);
        this.recyclerView = findViewById(R.id.recycler_view);
        this.adapter = new NewSmartBillSettingAdapter(this);
        // Items are loaded before the adapter is attached, so the first layout pass already has
        // data.
        this.adapter.refreshItems();
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setAdapter(this.adapter);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoAccountSettingActivity.this.onCloseClick(view);
            }
        });
        this.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoAccountSettingActivity.this.onOpenClick(view);
            }
        });
        // Must run last, because it touches every view looked up above.
        refreshAccountView();
    }

    private void onCloseClick(View view) {
        // setEnabled reports success. On success the user sees a toast, the status and list are
        // redrawn, and the change is reported with false. On failure only the failure toast shows
        // and the view is left unchanged.
        if (AutoAccountUtils.setEnabled(this, false)) {
            ToastUtils.show((int) R.string.auto_account_closed);
            refreshAccountView();
            adapter.reloadData();
            BookkeepReporter.reportSwitchChange(false, getString(R.string.auto_account_switch_report));
            return;
        }
        ToastUtils.show((int) R.string.operation_failed);
    }

    private void onOpenClick(View view) {
        // The dialogs opened here do not block, so auto accounting is enabled below straight away.
        // Dismissing the NotificationSettingsHelper dialog later runs onAccountDialogDismiss,
        // which sets it back to disabled unless the dialog was confirmed.
        if (PermissionUtils.isNotificationGranted(this) && AutoAccountUtils.isPending(0)) {
            NotificationSettingsHelper.getInstance().showDialog(this,
                    getString(R.string.auto_account_dialog_title),
                    getString(R.string.auto_account_dialog_message),
                    getString(R.string.auto_account_dialog_confirm),
                    DIALOG_KEY_BUTTON_TYPE,
                    () -> onOpenSettingsConfirmed(),
                    () -> onDisableConfirmed(),
                    dialog -> onAccountDialogDismiss((DialogInterface) dialog));
        } else if (shouldShowAutoAccountDialog()) {
            AutoAccountDialog autoAccountDialog = new AutoAccountDialog(this);
            autoAccountDialog.setOnConfirmListener(() -> onNotificationDialogAction(autoAccountDialog));
            autoAccountDialog.show();
            BookkeepReporter.reportDialogShow();
        }
        // Mirrors onCloseClick with true, so a failure here leaves the status showing off.
        if (AutoAccountUtils.setEnabled(this, true)) {
            refreshAccountView();
            ToastUtils.show((int) R.string.auto_account_opened);
            adapter.reloadData();
            BookkeepReporter.reportSwitchChange(true, getString(R.string.auto_account_switch_report));
            return;
        }
        ToastUtils.show((int) R.string.operation_failed);
    }

    private void onOpenSettingsConfirmed() {
        // Setting 52 makes onAccountDialogDismiss skip its revert and makes onResume check the
        // permission when the user returns.
        setSettingsRequestState(REQUEST_CODE_NOTIFICATION_SETTINGS);
    }

    private void onDisableConfirmed() {
        // Only acts while entry 0 is still pending. It clears the pending flag, reloads the list
        // and confirms with a toast.
        if (!AutoAccountUtils.isPending(0)) {
            return;
        }
        AutoAccountUtils.clearPending(0);
        adapter.reloadData();
        ToastUtils.show((int) R.string.auto_account_disabled_toast);
    }

    /**
     * The dismiss listener also runs after the dialog is confirmed. A state of 52 marks that case,
     * and every other dismissal turns auto accounting back off and redraws.
     */
    private void onAccountDialogDismiss(DialogInterface dialog) {
        if (getSettingsRequestState() == REQUEST_CODE_NOTIFICATION_SETTINGS) {
            return;
        }
        AutoAccountUtils.setEnabled(this, false);
        refreshAccountView();
        adapter.reloadData();
    }

    /**
     * The three cases are checked in order. If system notifications are off for the package, the
     * settings dialog opens. If the wallet push flag is off, the in-app enable dialog opens.
     * Otherwise the state becomes "1". The AutoAccountDialog is dismissed in each case, and the
     * action is reported as true every time.
     */
    private void onNotificationDialogAction(AutoAccountDialog autoAccountDialog) {
        if (!AppUtils.getInstance().isNotificationsEnabledForPackage(
                "com.vivo.wallet")) {
            WalletLogger.w(TAG, "initView mAutoAccountButton notification is close!");
            autoAccountDialog.dismiss();
            showNotificationSettingsDialog(this, getString(R.string.notification_permission_message));
        } else if (isWalletPushDisabled()) {
            WalletLogger.w(TAG, "initView mAutoAccountButton wallet notification is close!");
            autoAccountDialog.dismiss();
            showOpenNotificationDialog(this, getString(R.string.notification_permission_message));
        } else {
            notificationHelper.updateState(this, "1", true);
            autoAccountDialog.dismiss();
        }
        BookkeepReporter.reportDialogAction(getString(R.string.report_dialog_label), true);
    }

    /**
     * The activity is checked as alive both before the dialog is built and again before it is
     * shown, so a dialog is never shown on a dead activity.
     */
    public void showOpenNotificationDialog(final Activity activity, String message) {
        if (!ActivityStateUtils.isActivityAlive(activity)) {
            return;
        }
        VMessageDialog dialog = new VMessageDialogBuilder(activity, -2).setTitle((int) R.string.open_notification_title)
                .setMessage(message)
                .setPositiveButton((int) R.string.dialog_open_button, new DialogInterface.OnClickListener() {

                    @Override // android.content.DialogInterface.OnClickListener
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming sets the state to "1", posts a toast through mainHandler, and
                        // stores the wallet push flag as true, which isWalletPushDisabled then
                        // reads as enabled.
                        notificationHelper.updateState(AutoAccountSettingActivity.this, "1", true);
                        mainHandler.post(() -> showNotificationToast());
                        SpUtils.putBoolean("com.vivo.wallet.spkey.MESSAGE_PUSH_OPEN_KEY", true, true);
                    }

                    private void showNotificationToast() {
                        ToastUtils.show(getString(R.string.notification_open_toast));
                    }
                })
                .setNegativeButton((int) R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {

                    @Override // android.content.DialogInterface.OnClickListener
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override // android.content.DialogInterface.OnDismissListener
            public void onDismiss(DialogInterface dialog) {
                // Dismissal is only logged, so closing this dialog changes no state.
                WalletLogger.w(TAG, "showOpenWalletNotificationDialog onDismiss");
            }
        });
        if (ActivityStateUtils.isActivityAlive(activity)) {
            dialog.show();
            DialogUtils.adjustDialog(dialog);
        }
    }

    /**
     * The flag defaults to true, so a missing key counts as push enabled and only an explicit
     * false returns true here.
     */
    private boolean isWalletPushDisabled() {
        return !SpUtils.getBoolean("com.vivo.wallet.spkey.MESSAGE_PUSH_OPEN_KEY", true, true);
    }

    private void refreshAccountView() {
        // When the intent carried auto_open_switch=true, the first refresh enables auto accounting
        // before the status is read. Later refreshes, such as after a close click, do not.
        if (autoOpenSwitch) {
            AutoAccountUtils.enableAutoAccount(this, true);
            autoOpenSwitch = false;
        }
        // The status is read after any forced enable, so an auto-open intent shows the on state at
        // once.
        boolean status = AutoAccountUtils.isAutoAccountOn();
        // In the on state the open button is hidden, the content area is shown, and the margins
        // are 15dp above the status and 22dp above the list. In the off state the list margin
        // drops to 0, the status margin becomes 19dp, the open button reappears with the off text,
        // and the content area is hidden.
        if (status) {
            statusImage.setImageDrawable(ContextCompat.getDrawable(BaseLib.getContext(), R.drawable.auto_account_on));

            LinearLayout.LayoutParams statusParams = (LinearLayout.LayoutParams) statusText.getLayoutParams();
            statusParams.setMargins(0, AmountFormatter.dpToPx(AutoAccountSettingActivity.this, 15.0f), 0, 0);
            statusText.setLayoutParams(statusParams);

            openButton.setVisibility(View.GONE);

            LinearLayout.LayoutParams recyclerParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            recyclerParams.setMargins(0, AmountFormatter.dpToPx(AutoAccountSettingActivity.this, 22.0f), 0, 0);
            recyclerView.setLayoutParams(recyclerParams);

            contentLayout.setVisibility(View.VISIBLE);
        } else {
            statusImage.setImageDrawable(ContextCompat.getDrawable(BaseLib.getContext(), R.drawable.auto_account_off));

            LinearLayout.LayoutParams recyclerParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            recyclerParams.setMargins(0, 0, 0, 0);
            recyclerView.setLayoutParams(recyclerParams);

            LinearLayout.LayoutParams statusParams = (LinearLayout.LayoutParams) statusText.getLayoutParams();
            statusParams.setMargins(0, AmountFormatter.dpToPx(AutoAccountSettingActivity.this, 19.0f), 0, 0);
            statusText.setLayoutParams(statusParams);

            openButton.setVisibility(View.VISIBLE);
            openButton.setText(getString(R.string.auto_account_status_off));

            contentLayout.setVisibility(View.GONE);
        }
        // The status just shown is saved through both overloads, so stored state follows what the
        // screen displays.
        AutoAccountUtils.saveState(status);
        AutoAccountUtils.saveState(status, null);
    }

    public void showNotificationSettingsDialog(final Activity activity, String message) {
        if (!ActivityStateUtils.isActivityAlive(activity)) {
            return;
        }
        VMessageDialog dialog = new VMessageDialogBuilder(activity, -2).setTitle((int) R.string.open_notification_title)
                .setMessage(message)
                .setPositiveButton((int) R.string.dialog_open_button, new DialogInterface.OnClickListener() {

                    @Override // android.content.DialogInterface.OnClickListener
                    public void onClick(DialogInterface dialog, int which) {
                        // The field is written directly to 51 before opening system settings, and
                        // onResume handles it when the user returns.
                        AutoAccountSettingActivity.this.settingsRequestState = AutoAccountSettingActivity.REQUEST_CODE_NOTIFICATION_DIALOG;
                        PermissionUtils.openNotificationSettings(activity);
                    }
                })
                .setNegativeButton((int) R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {

                    @Override // android.content.DialogInterface.OnClickListener
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        if (ActivityStateUtils.isActivityAlive(activity)) {
            dialog.show();
            DialogUtils.adjustDialog(dialog);
        }
    }

    private boolean shouldShowAutoAccountDialog() {
        // Defaults of 0 for the last show time and the interval mean a first call passes the time
        // test whenever the state is "0".
        long lastShowTime = SpUtils.getLong("sp_show_auto_account_notification_dialog_time", 0L, false);
        String stateValue = AutoAccountUtils.getStateValue();
        long currentTime = System.currentTimeMillis();
        // interval is stored in days
        float interval = SpUtils.getFloat("sp_show_auto_account_notification_interval_time", 0.0f, false)
                * 24.0f * 60.0f * 60.0f * 1000.0f;
        // Example: an interval of 1.5 days gives 1.5 × 86,400,000 = 129,600,000 ms, so the dialog
        // opens only when more time than that has passed and the stored state is exactly "0".
        return currentTime - lastShowTime > interval && "0".equals(stateValue);
    }

    private void registerSettingObservers() {
        // One observer, built around the adapter, watches both secure keys with
        // notifyForDescendants set to true, so changes under either URI reach it.
        this.settingObserver = new AutoAccountObserver(this.adapter);
        // 注册设备隐私开关
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor(
                        "vivo_aie_privacy_switch"), true, settingObserver);
        // 注册信息来源开关
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor(
                        "vivo_aie_info_source_switch"), true, settingObserver);
        notificationHelper = new NotificationHelper(AutoAccountSettingActivity.this);
    }

    @Override
    protected String getPageName() {
        return "AutoAccountSettingActivity";
    }

    @Override
    protected void onDestroy() {
        // The shared manager is released before the base teardown, and the observer is
        // unregistered only if registration created it.
        SmartBillManager.getInstance().release();
        super.onDestroy();
        // 注销设备隐私开关
        if (settingObserver != null)
            getContentResolver().unregisterContentObserver(settingObserver);
    }

    /**
     * Delivered on the main thread. Only state "2" redraws the list, and it does so from existing
     * data without reloading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeState(StateChangeEvent event) {
        if (event != null && "2".equals(event.getState()))
            adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshAdapter() {
        adapter.reloadData();
    }

    /**
     * Public so the notification flow can read and set the pending request code; onResume resets
     * it to -1 after handling it.
     */
    public int getSettingsRequestState() {
        return settingsRequestState;
    }

    public void setSettingsRequestState(int requestCode) {
        settingsRequestState = requestCode;
    }
}
