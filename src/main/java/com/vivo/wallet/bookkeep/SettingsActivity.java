/*
 * Settings screen with four clickable rows: auto accounting, notification management, help and
 * feedback. initViews must run before initData because initData writes the title into titleView.
 * initData picks the title from an intent extra and calls initBillingSetting, which sets the
 * static billing flags in BillingSettings from a cached server switch and a check on an installed
 * package. onClick sends each row to its screen or action.
 */
package com.vivo.wallet.bookkeep;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vivo.ic.BaseLib;
import com.vivo.wallet.base.component.view.CommonTitleView;
import com.vivo.wallet.base.utils.StatusBarUtils;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.base.utils.DataCacheUtils;
import com.vivo.wallet.bookkeep.activity.AutoAccountSettingActivity;
import com.vivo.wallet.bookkeep.utils.BillFeedbackLauncher;
import com.vivo.wallet.bookkeep.utils.BillSwitchHelper;
import com.vivo.wallet.bookkeep.utils.BillingSettings;
import com.vivo.wallet.resources.component.BaseActivity;

/**
 * 记账-设置界面
 */
@Deprecated
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SettingsActivity";

    private CommonTitleView titleView;
    private TextView accountTextView;
    private RelativeLayout autoAccountLayout;
    private RelativeLayout notificationLayout;
    private RelativeLayout helpLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        StatusBarUtils.setStatusBarColor(SettingsActivity.this, ContextCompat.getColor(SettingsActivity.this, R.color.status_bar_color), true);

        initViews();
        initData();
    }

    private void initViews() {
        initTitleBar();
        autoAccountLayout = (RelativeLayout) this.findViewById(R.id.auto_account_layout);
        notificationLayout = (RelativeLayout) this.findViewById(R.id.notification_layout);
        helpLayout = (RelativeLayout) this.findViewById(R.id.help_layout);
        accountTextView = (TextView) this.findViewById(R.id.account_text_view);
        autoAccountLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        accountTextView.setOnClickListener(this);

        // The auto-accounting row is shown only when BillSwitchHelper reports support, so it can't
        // be clicked otherwise.
        autoAccountLayout.setVisibility(BillSwitchHelper.isAutoAccountSupported() ? View.VISIBLE : View.GONE);
    }

    private void initTitleBar() {
        titleView = (CommonTitleView) this.findViewById(R.id.settings_title_view);
        titleView.setLeftText(getString(R.string.settings_title));
        titleView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips a second finish when the activity is already finishing.
                if (!isFinishing()) {
                    finish();
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // Defaults to -1 when the extra is absent; only 0 gives the general settings
                // title, and every other value, -1 included, gives the billing settings title.
                int type = intent.getIntExtra("extra_inner_key", -1);
                if (type == 0) {
                    titleView.setTitle(getString(R.string.settings_title));
                } else {
                    titleView.setTitle(getString(R.string.bill_settings_title));
                    // For a non-zero type initBillingSetting is reached twice, here and again
                    // after the branch; a type of 0 reaches it once.
                    initBillingSetting();
                }
                initBillingSetting();
            } catch (Exception e) {
                LogUtils.w(TAG, "initData: intent get extra data failed", e);
            }
        }
    }

    /**
     * 根据缓存的账单功能开关设置记账状态
     */
    private void initBillingSetting() {
        LogUtils.d(TAG, "--Setting--");
        try {
            // -1 means nothing is cached; the value is the cached billing switch.
            int fromserver = DataCacheUtils.getInt("bill_function", -1, false);

            // Branches are checked in order: with isBillingDisabled true even a cached 1 gives
            // false, while a cached 1 and isBillingDisabled false gives true; values other than 0,
            // 1 and -1 change no flag.
            if (BillingSettings.isBillingDisabled() || fromserver == 0) {
                BillingSettings.sAllowBilling = false;
                LogUtils.d(TAG, "--Setting-- not allow billing! "
                        + " = " + BillingSettings.sAllowBilling);
            } else if (-1 == fromserver) {
                LogUtils.d(TAG, "--Setting-- default !");
                // Short-circuit: the version is read only when the package is installed; below
                // 1200 the billing default is turned off, and sAllowBilling is left as it was.
                if (!isAppInstalled("com.vivo.aiengine") ||
                        BillingSettings.getAppVersionCode(BaseLib.getContext(), "com.vivo.aiengine") < 1200) {
                    BillingSettings.sDefaultBilling = false;
                }
            } else if (1 == fromserver) {
                BillingSettings.sAllowBilling = true;
                LogUtils.d(TAG, "--Setting-- allow billing! = " + BillingSettings.sAllowBilling);
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "--Setting-- FATAL return!" + e.getMessage());
            // Any exception while reading the cache or flags turns billing off.
            BillingSettings.sAllowBilling = false;
        }
    }

    /**
     * Returns true only when getPackageInfo yields info; a lookup failure such as an unknown
     * package is logged and gives false.
     */
    public static boolean isAppInstalled(String packagename) {
        PackageManager pm = BaseLib.getContext().getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(packagename, 0);
        } catch (Exception e) {
            LogUtils.e(TAG, "isAppInstalled error" + e);
        }
        if (info == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.auto_account_layout) {
            Intent intent = new Intent(SettingsActivity.this, AutoAccountSettingActivity.class);
            // Opened with request code 101.
            startActivityForResult(intent, 101);
        } else if (id == R.id.notification_layout) {
            LogUtils.d(TAG, "onPreferenceClick, jump to notificationManagement");
            Intent intent = new Intent(SettingsActivity.this, NotificationManagerSettingActivity.class);
            startActivity(intent);
        } else if (id == R.id.help_layout) {
            LogUtils.d(TAG, "onPreferenceClick, jump to assistance & help");
            // Opens the help screen through the base activity, passing the "vivowallet" argument.
            openHelp("vivowallet");
        } else if (id == R.id.account_text_view) {
            // Uses the application context rather than this activity.
            BillFeedbackLauncher.launch(getApplicationContext());
        }
    }

    @Override
    protected String getPageName() {
        return TAG;
    }
}
