/*
 * Shows the card-detail input step of binding a bank card. onCreate sets the layout, the
 * status-bar flags and the toolbar, then loadUserInfo reads the bin-check result from the intent
 * and adds either a credit or a debit input fragment. The tab type and bind source chosen there
 * are kept in fields so that a back press can report them to tracking. A PageFinishEvent delivered
 * by the event bus closes the page.
 */
package com.vivo.pay.bank.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.vivo.pay.bank.R;
import com.vivo.pay.bank.event.PageFinishEvent;
import com.vivo.pay.bank.fragment.InputCreditCardInfoFragment;
import com.vivo.pay.bank.fragment.InputDebitCardInfoFragment;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.PageTracker;
import com.vivo.pay.bank.network.ToolbarHelper;
import com.vivo.pay.base.intent.IntentParams;
import com.vivo.pay.base.bank.http.entities.CheckBinResult;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.wallet.service.h5.config.H5Config;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@com.alibaba.android.arouter.facade.annotation.Route(path = "/nfc_bankcard/nfc_bank_info")
public class InputBankCardInfoActivity extends BaseBankActivity {

    /**
     * Read from the EXTRA_KEY_SOURCE_FROM extra in loadUserInfo; stays null if the extra is
     * absent.
     */
    public String mSourceFrom;
    /**
     * Holds "" until loadUserInfo runs, which replaces a missing or empty BIND_SOURCE extra with
     * "1".
     */
    public String mBindSource = "";
    /**
     * Set to "2" for the credit fragment and "1" for the debit one; stays null if loadUserInfo
     * finishes early.
     */
    private String mTabType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClickDebouncer.handle(this);
        setContentView(R.layout.activity_input_bank_info);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        H5Config.trustedHosts.add("base.95516.com");
        ToolbarHelper.setup(this, R.id.toolbar);
        loadUserInfo();
    }

    private void loadUserInfo() {
        final IntentParams intentParams = new IntentParams(getIntent());
        final CheckBinResult checkBinResult = (CheckBinResult) intentParams.getObject("EXTRA_KEY_NORMAL_BIND");
        // Without a bin-check result no fragment is added and the page closes at once; bind source
        // and tab type keep their initial values.
        if (checkBinResult == null) {
            finish();
            return;
        }
        mBindSource = intentParams.getString("BIND_SOURCE");
        if (TextUtils.isEmpty(mBindSource)) {
            mBindSource = "1";
        }
        mSourceFrom = intentParams.getString("EXTRA_KEY_SOURCE_FROM");
        // Only card type "10" gets the credit fragment. Any other value, null included, falls to
        // the debit branch.
        if ("10".equals(checkBinResult.cardType)) {
            mTabType = "2";
            InputCreditCardInfoFragment inputCreditCardInfoFragment = new InputCreditCardInfoFragment();
            // Both branches use the same tag and container, so only one input fragment is added
            // per creation.
            addFragment(getSupportFragmentManager(),
                    inputCreditCardInfoFragment,
                    R.id.fragmentContainer,
                    "INPUT_BANK_INFO_TAG");
            showFragment(getSupportFragmentManager(), inputCreditCardInfoFragment);
        } else {
            mTabType = "1";
            InputDebitCardInfoFragment inputDebitCardInfoFragment = new InputDebitCardInfoFragment();
            addFragment(getSupportFragmentManager(),
                    inputDebitCardInfoFragment,
                    R.id.fragmentContainer,
                    "INPUT_BANK_INFO_TAG");
            showFragment(getSupportFragmentManager(),inputDebitCardInfoFragment);
        }
        new PageTracker(this).track(null, null);
    }

    @Override
    public void onBackPressed() {
        // Tracking is reported before the default back handling, so it also runs when the back
        // press finishes the page.
        BankTrackUtil.trackBackPress(mTabType, mBindSource, "2", "204|004|01|033");
        super.onBackPressed();
    }

    /**
     * EventBus calls this on the main thread, so finish() runs on the UI thread whatever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PageFinishEvent event) {
        LogUtil.i("InputInfo", "PageFinishEvent");
        finish();
    }

}
