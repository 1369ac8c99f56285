/*
 * Shows a bind-lead page for a bank card on top of ProvideVerifyResultActivity. onCreate sets the
 * layout and toolbar, keeps the card passed in the intent, and hands every intent extra to a
 * BankBindLeadFragment. When the user accepts the agreement, silentBindPay turns the stored card
 * into a ProvideVerifyBean and passes it to the parent's bind flow.
 */
package com.vivo.pay.bank.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.pay.bank.BankInitializer;
import com.vivo.pay.bank.R;
import com.vivo.pay.bank.fragment.BankBindLeadFragment;
import com.vivo.pay.bank.model.data.ProvideVerifyBean;
import com.vivo.pay.bank.network.FragmentHost;
import com.vivo.pay.bank.network.ToolbarHelper;
import com.vivo.pay.base.params.IntentParams;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;

public class MobilePayBindLeadActivity extends ProvideVerifyResultActivity {
    private NfcBankCardInfo bankCardInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BankInitializer.Setup.attach(this);
        // Set to the class's simple name before loadImageFromUrl uses it; the loadIntentData
        // override sets it to "9" when that hook runs.
        bindPayFrom = MobilePayBindLeadActivity.class.getSimpleName();
        loadImageFromUrl(bindPayFrom);
        setContentView(R.layout.activity_bind_card);
        View statusBar = findViewById(R.id.statusBar);
        statusBar.setBackgroundColor(ContextCompat.getColor(this, R.color.page_background_alt));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            statusBar.setFitsSystemWindows(false);
        }
        VToolbar toolbar = ToolbarHelper.setup(this, R.id.toolbar);
        toolbar.setTitle(getString(R.string.title));
        IntentParams intentParams = new IntentParams(getIntent());
        // May be null. In that case silentBindPay does nothing.
        bankCardInfo = (NfcBankCardInfo) intentParams.getObject("extra_key_bank_info");
        Bundle extras = intentParams.getExtras();
        BankBindLeadFragment fragment = new BankBindLeadFragment();
        // The fragment gets the whole extras bundle as its arguments.
        fragment.setArguments(extras);
        FragmentHost.replaceFragment(this, fragment);
    }

    @Override
    protected void loadIntentData(IntentParams intentParams) {
        // With no userInfo, bankCardNumberAlt is left unchanged.
        if (userInfo != null) {
            bankCardNumberAlt = userInfo.getCardNumber();
        }
        bindPayFrom = "9";
    }

    @Override
    protected void silentBindPay(ProvideVerifyBean bean, String bindVivoPayFrom) {
        // The bean and bindVivoPayFrom arguments are not read; the new bean is built only from
        // bankCardInfo.
        if(bankCardInfo == null){
            return;
        }
        ProvideVerifyBean provideVerifyBean = new ProvideVerifyBean();
        // Type "5" fills the debit issuer and attribute and blanks the credit pair, and "10" does
        // the reverse. Any other type assigns none of the four fields.
        if (TextUtils.equals("5", bankCardInfo.cardType)) {
            provideVerifyBean.bankDebitIssuerId = bankCardInfo.bankIssuerId;
            provideVerifyBean.bankDebitCardAttr = bankCardInfo.bankCardAttr;
            provideVerifyBean.bankCreditIssuerId = "";
            provideVerifyBean.bankCreditCardAttr = "";
        } else if (TextUtils.equals("10", bankCardInfo.cardType)) {
            provideVerifyBean.bankCreditIssuerId = bankCardInfo.bankIssuerId;
            provideVerifyBean.bankCreditCardAttr = bankCardInfo.bankCardAttr;
            provideVerifyBean.bankDebitIssuerId = "";
            provideVerifyBean.bankDebitCardAttr = "";
        }
        provideVerifyBean.bankWebUrl = bankCardInfo.webUrl;
        provideVerifyBean.cardNumber = bankCardInfo.bankNumber;
        provideVerifyBean.bankName = bankCardInfo.bankName;
        provideVerifyBean.bankLogoUrl = bankCardInfo.logoUrl;
        provideVerifyBean.bankCardType = bankCardInfo.cardType;
        // The class's simple name is used as the bind source whatever value bindPayFrom holds.
        provideVerifyBean.bindVivoPayFrom = MobilePayBindLeadActivity.class.getSimpleName();
        super.silentBindPay(provideVerifyBean, MobilePayBindLeadActivity.class.getSimpleName());
    }

    /** The user agreed in the bind guide: binds the card this page was opened with. */
    public void onAgreementAccepted() {
        // A null bean is passed; the override above ignores it and uses bankCardInfo.
        silentBindPay(null, bindPayFrom);
    }

    /**
     * Overrides the parent's face-verify step with no action, so it has no effect on this page.
     */
    @Override
    protected void startFaceVerify() {

    }
}
