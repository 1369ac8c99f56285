/*
 * Hosts the card-number step. onCreate reads the intent extras, puts the InputCardNumFragment in
 * place, may disable the TSM service and starts page tracking. Later callbacks (NFC intents, OCR
 * permission results, activity results) go to the one fragment instance kept in cardNumFragment.
 * Leaving goes through showRetainDialog and navigateAfterBind, which use the activityType and
 * pendingTransition read at creation. Flow state in CardSourceHelper is tied to this page:
 * parseIntent sets its setup-wizard flag, the event handlers read its setup flag, and onDestroy
 * clears it unless the page came from the list.
 */
package com.vivo.pay.bank.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.VToolbarInternal;
import androidx.core.content.ContextCompat;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.pay.bank.BankInitializer;
import com.vivo.pay.bank.R;
import com.vivo.pay.bank.event.BankFlowFinishedEvent;
import com.vivo.pay.bank.fragment.InputCardNumFragment;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.bank.network.CardSourceHelper;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.FragmentHost;
import com.vivo.pay.bank.network.PageTracker;
import com.vivo.pay.bank.network.ToolbarHelper;
import com.vivo.pay.bank.service.BankService;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.intent.IntentParams;
import com.vivo.pay.base.bank.tsm.TsmServiceManager;
import com.vivo.pay.base.bank.util.ApkFiles;
import com.vivo.pay.base.common.dialog.AlertDialogBuilder;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.db.config.ConfigStore;
import com.vivo.wallet.resources.event.PayResultEvent;
import com.vivo.wallet.resources.utils.ActivityNavigator;
import com.vivo.wallet.service.ocr.tencent.bankocr.TencentBankOcrSDKHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Host activity for the bank-card-number input page.
 *
 * <p>Manages the toolbar, routes NFC tags, OCR permission results and
 * activity results to {@link InputCardNumFragment}, and shows a retain
 * dialog when the user tries to leave the page.</p>
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/nfc_bankcard/vivo_pay_card_number_activity")
public class InputBankCardNumActivity extends BaseBankActivity {

    /**
     * Defaults to 1 when BindCardSourceKey is absent. It is passed both to back-press tracking and
     * to the fragment's NFC handling.
     */
    private int bindCardSource;
    /**
     * Built on first need and reused, so the later checks only have to test whether it is already
     * showing.
     */
    private AlertDialogBuilder retainDialog;
    private PageTracker pageTracker;
    /**
     * Compared with "value_from_list" in onDestroy; any other value, null included, makes
     * onDestroy clear CardSourceHelper.
     */
    private String sourceFromList;
    /**
     * Only the value "6" changes how navigateAfterBind leaves the page.
     */
    private String activityType;
    private InputCardNumFragment cardNumFragment;
    /**
     * Defaults to 0. It is handed to overrideFinishTransition whenever the page is left through
     * navigateAfterBind.
     */
    private int pendingTransition;

    @Override protected int getBackgroundColorRes() { return R.color.page_background; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BankInitializer.Setup.attach(this);
        setContentView(R.layout.activity_bind_card);
        // parseIntent runs before setupToolbar, so the setup-wizard flag in CardSourceHelper is
        // already set when the fragment is created and attached.
        parseIntent();
        loadUserInfo();
        setupToolbar();
        checkTsmService();
        pageTracker = new PageTracker(this);
        pageTracker.track(null, null);
    }

    private void loadUserInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            // A failure reading the extra is only logged, and pendingTransition keeps 0.
            try {
                pendingTransition = intent.getIntExtra("com.vivo.wallet.ikey.arouter_pending_transition", 0);
            } catch (Exception e) {
                LogUtil.e("ActInputBankCardNum", e.getMessage());
            }
        }
    }

    private void checkTsmService() {
        // The TSM service is disabled only when a user is logged in and the named package is
        // installed; in every other case its state is left alone.
        if (VivoNfcPayApplication.getInstance().isLoggedIn() && ApkFiles.isInstalled(VivoNfcPayApplication.getInstance().getContext(), "com.unionpay.tsmservice")) {
            TsmServiceManager.getInstance().setEnabled(false);
        }
    }

    private void parseIntent() {
        IntentParams params = new IntentParams(getIntent());
        activityType = params.getString("activity_type");
        sourceFromList = params.getString("key_source_from_list");
        bindCardSource = params.getInt("BindCardSourceKey", 1);
        CardSourceHelper.setSetupWizard(params.getBoolean("EXTRA_KEY_SETUP_WIZARD", false));
    }

    private void setupToolbar() {
        View statusBar = findViewById(R.id.statusBar);
        statusBar.setBackgroundColor(ContextCompat.getColor(this, R.color.page_background));
        // From API 30 on, the status-bar view stops fitting system windows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            statusBar.setFitsSystemWindows(false);
        }
        VToolbar toolbar = ToolbarHelper.setup(this, R.id.toolbar);
        // The id returned here is the one the click listener compares against, so only the
        // ellipsis item triggers the debouncer.
        int menuId = toolbar.addIconMenuItem(R.drawable.vigour_menu_ellipsis_icon);
        toolbar.setTitle(getString(R.string.title));
        toolbar.setMenuItemDescription(menuId, getString(R.string.menu_help));
        toolbar.setMenuItemClickListener(new VToolbarInternal.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == menuId) {
                    ClickDebouncer.handle((Context) InputBankCardNumActivity.this);
                }
                // Returning true marks every menu click as consumed, not only the ellipsis one.
                return true;
            }
        });
        if (cardNumFragment == null) {
            cardNumFragment = new InputCardNumFragment();
        }
        // The same cardNumFragment instance is later used by onNewIntent and onActivityResult.
        FragmentHost.replaceFragment(this, cardNumFragment);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is never called, so the page closes only through
        // navigateAfterBind: directly, or after the dialog's confirm button. The cancel button
        // leaves the user on the page.
        showRetainDialog();
        BankTrackUtil.trackBindCardBack("2", bindCardSource);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // A tag is passed on only when both the tag extra and the fragment are present. A
            // failed cast or a fragment exception is logged and not rethrown.
            Tag tech = (Tag) intent.getParcelableExtra("android.nfc.extra.TAG");
            InputCardNumFragment fragment = this.cardNumFragment;
            if (tech != null && fragment != null) {
                fragment.onNfcTag(this.bindCardSource, tech);
            }
        } catch (Exception e) {
            LogUtil.i("ActInputBankCardNum", "onNewIntent: " + e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // OCR permission results are also passed to the shared OCR helper, which onDestroy
        // releases.
        TencentBankOcrSDKHelper.getInstance().onRequestPermissionsResult(i, strArr, iArr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        InputCardNumFragment fragment = this.cardNumFragment;
        if (fragment == null) { return; }
        // RESULT_OK (-1) with request code 91111 makes the fragment refresh its card list instead
        // of receiving the result; every other combination goes to the fragment's
        // onActivityResult.
        if (resultCode == -1 && requestCode == 91111) {
            fragment.onCardListRefresh();
        } else {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from clearing the view-model store is ignored so that the releases
            // below still run.
            getViewModelStore().clear();
        } catch (Exception e) { }
        if (pageTracker != null) { pageTracker.release(); }
        TencentBankOcrSDKHelper.getInstance().release();
        // CardSourceHelper state is cleared only when the page was not opened with
        // "value_from_list".
        if (!"value_from_list".equals(sourceFromList)) { CardSourceHelper.clear(); }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BankFlowFinishedEvent event) {
        LogUtil.i("ActInputBankCardNum", "PageFinishEvent");
        // With setup flag "1" this event leaves the page open; any other value closes it.
        if (!"1".equals(CardSourceHelper.getSetupFlag())) { finish(); }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(PayResultEvent event) {
        LogUtil.i("ActInputBankCardNum", "onPayEvent: " + event);
        // Under setup flag "1" the pay result goes back to the caller as RESULT_OK before closing;
        // otherwise no result is set.
        if ("1".equals(CardSourceHelper.getSetupFlag())) {
            Intent intent = new Intent();
            intent.putExtra("INTENT_EXTRA_KEY_ADD_PAY_RESULT", event.getResult());
            setResult(Activity.RESULT_OK, intent);
        }
        // The guard avoids calling finish() again once the page is already finishing or destroyed.
        if (!isFinishing() && !isDestroyed()) { finish(); }
    }

    // The retain dialog is shown at most once a day; otherwise the page is left directly.
    private void showRetainDialog() {
        long currentTime = System.currentTimeMillis();
        SharedPreferences sp = getSharedPreferences("se_config", Context.MODE_PRIVATE);
        // The 0 default means a page that never showed the dialog passes the check. For example, a
        // dialog shown 10 hours ago gives a difference of 36,000,000 ms, below 86,400,000, so the
        // page is left without a dialog.
        long showTime = sp.getLong("sp_key_bind_card_retain_dialog_show_time", 0L);
        if (currentTime - showTime < 24L * 60 * 60 * 1000) {
            navigateAfterBind();
            return;
        }
        if (retainDialog == null) {
            String defContent = getString(R.string.retain_dialog_content);
            String config = ConfigStore.getInstance().getConfig("bindCardRetainDialogContent");
            // A non-empty bindCardRetainDialogContent value from ConfigStore replaces the default
            // text; null or empty falls back to the string resource.
            String content = TextUtils.isEmpty(config) ? defContent : config;
            retainDialog = new AlertDialogBuilder(this)
                    .setTitle(R.string.retain_dialog_title)
                    .setMessage(content)
                    .setNegativeButton(R.string.retain_dialog_cancel, new AlertDialogBuilder.ButtonClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
                    })
                    .setPositiveButton(R.string.retain_dialog_confirm, new AlertDialogBuilder.ButtonClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); navigateAfterBind(); }
                    })
                    .create();
        }
        // The timestamp is saved only when the dialog is really shown. A second back press while
        // it is showing does nothing and does not move the 24-hour window.
        if (retainDialog != null && !retainDialog.isShowing()) {
            retainDialog.show();
            sp.edit().putLong("sp_key_bind_card_retain_dialog_show_time", currentTime).apply();
        }
    }

    private void navigateAfterBind() {
        // Leaves the page. For activity type "6" the service is started first and leaving is deferred until the
        // main queue is idle, and returning false removes the handler after that single run.
        if ("6".equals(activityType)) {
            BankService.start(this);
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override public boolean queueIdle() { finish(); ActivityNavigator.overrideFinishTransition(InputBankCardNumActivity.this, pendingTransition); return false; }
            });
        } else {
            // The finish transition is overridden right after finish(), using the value read in
            // loadUserInfo.
            finish();
            ActivityNavigator.overrideFinishTransition(this, pendingTransition);
        }
    }

}
