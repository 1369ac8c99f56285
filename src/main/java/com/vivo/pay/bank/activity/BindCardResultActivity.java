/*
 * Shows the outcome of binding a bank card: onCreate turns the launching intent into display
 * fields, reports the bind retry count and last error, builds the result text, agreement checkbox,
 * temporary security tip and an optional banner, then posts RefreshEvent. Credit data from the
 * intent is shown as a task dialog once, after the first layout pass. The done button, back key
 * and banner each post a card-bag refresh and leave, with done and back routed by the helper's
 * activity type 6 and card type 11. BankPayHelper is told when the page is shown, when the banner
 * is clicked and when the page is destroyed.
 */
package com.vivo.pay.bank.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.vivo.pay.bank.ResourceIds;
import com.vivo.pay.bank.utils.BankCardTypeConfig;
import com.vivo.pay.bank.utils.BankAppUtils;
import com.vivo.pay.bank.utils.BankDialogHelper;
import com.vivo.pay.bank.utils.BankPayHelper;
import com.vivo.pay.bank.utils.TaskReporter;
import com.vivo.pay.bank.utils.DisplayUtils;
import com.vivo.pay.bank.model.ConfigViewModel;
import com.vivo.pay.bank.service.BankServiceLauncher;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.business.task.PayStateHelper;
import com.vivo.pay.base.business.task.PayTaskReporter;
import com.vivo.pay.base.business.event.RefreshEvent;
import com.vivo.pay.base.cardbag.http.entities.CardsBannerRspInfosBean;
import com.vivo.pay.base.common.util.DeviceUtils;
import com.vivo.pay.base.common.util.Logger;
import com.vivo.pay.base.common.util.AnalyticsReporter;
import com.vivo.pay.base.common.view.RoundedCornerTransform;
import com.vivo.pay.base.common.view.TaskCompleteDialog;
import com.vivo.pay.base.common.view.VivoCheckBox;
import com.vivo.pay.base.http.entities.CreditData;
import com.vivo.wallet.base.fingerprint.TempSecurityChecker;
import com.vivo.wallet.base.utils.ToastUtils;
import com.vivo.wallet.resources.event.CardBagRefreshEvent;
import com.vivo.wallet.resources.utils.AccessibilityUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定结果界面
 */
public class BindCardResultActivity extends BaseBankActivity implements View.OnClickListener {

    /**
     * Its checked state when done is tapped decides whether the agreement is recorded.
     */
    private VivoCheckBox agreementCheckBox;
    private LinearLayout agreementLayout;

    /**
     * Created only on API 23 and above outside prejudge mode, so it stays null otherwise and
     * onActivityResult then skips the refresh.
     */
    private TempSecurityChecker tempSecurityChecker;

    private String phoneType;
    private String cardName;
    private String cardTypeName;
    private String cardLastFour;
    /**
     * Overwritten in parseIntent by an extra that may be null; every use goes through
     * TextUtils.isEmpty.
     */
    private String authTips = "";
    private TaskCompleteDialog taskCompleteDialog;
    /**
     * Cleared right after the dialog is shown, so the dialog appears at most once.
     */
    private CreditData creditData;
    /**
     * Report value for the card: 2 when the intent's card type is 10, otherwise 1.
     */
    private String bankCardType = "1";
    private TextView tempSecurityTip;
    /**
     * Carries the banner bean as its tag once loaded, which onClick reads back.
     */
    private ImageView bannerImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.activity_bind_card_result);


        //黑色沉浸状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Lets the layout extend behind the status bar and asks for dark status bar icons; the
            // light-status-bar flag needs API 23.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        BankDialogHelper.setupTitle(BindCardResultActivity.this, ResourceIds.id.title_bar)
                .setLeftTalkback(getString(ResourceIds.string.back));

        //解析intent
        parseIntent();

        //初始化界面
        initViews();

        //发送最新查询卡片的广播
        EventBus.getDefault().post(new RefreshEvent());

        BankPayHelper.onResultShown();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        phoneType = intent.getStringExtra("INTENT_KEY_PHONE_TYPE");
        cardName = intent.getStringExtra("EXTRA_BANK_CARD_NAME");
        authTips = intent.getStringExtra("EXTRA_KEY__AUTH_TIPS");
        String cardNumber = intent.getStringExtra("EXTRA_BANK_CARD_NUM");
        // Keeps the last four characters, e.g. 6222001234 gives 1234; an empty or shorter number
        // leaves cardLastFour null for the format string.
        if (!TextUtils.isEmpty(cardNumber) && cardNumber.length() >= 4) {
            cardLastFour = cardNumber.substring(cardNumber.length() - 4);
        }

        //卡类型
        if ("10".equals(intent.getStringExtra("EXTRA_BANK_CARD_TYPE"))) {
            cardTypeName = getResources().getString(ResourceIds.string.card_type_ten_name);
            bankCardType = "2";
        } else {
            cardTypeName = getResources().getString(ResourceIds.string.card_type_default_name);
            bankCardType = "1";
        }

        creditData = intent.getParcelableExtra("INTENT_EXTRA_CREDIT_DATA");

        // Retry count defaults to 0 when absent; it and the first error code and last error
        // message go to BankCardTypeConfig, the error report with the fixed code 31.
        int bindRetryTime = intent.getIntExtra("extra_bank_result_times", 0);
        String bankFirstErrorCode = intent.getStringExtra("extra_bank_result_error_code");
        String bankLastErrorName = intent.getStringExtra("extra_bank_result_error_msg");
        Logger.i("BindCardResultAct", "times: " + bindRetryTime);
        BankCardTypeConfig.reportBindTimes(bankCardType, bindRetryTime);
        BankCardTypeConfig.reportBindError(bankLastErrorName, bankFirstErrorCode, "31");

    }

    private void initViews() {
        TextView tvAuthCode = findViewById(ResourceIds.id.tv_bind_result);
        // Auth tips, when present, replace the card summary and are left-aligned; otherwise the
        // centered format gets the card name, or an empty name when it is missing, plus type name
        // and last four digits.
        if (!TextUtils.isEmpty(authTips)) {
            tvAuthCode.setGravity(Gravity.START | Gravity.LEFT);
            tvAuthCode.setText(authTips);
            BankCardTypeConfig.reportAuthTipsShown();
        } else if (TextUtils.isEmpty(cardName)) {
            tvAuthCode.setGravity(Gravity.CENTER);
            tvAuthCode.setText(getString(ResourceIds.string.bind_card_result_format,
                    "", cardTypeName, cardLastFour));

        } else {
            tvAuthCode.setGravity(Gravity.CENTER);
            tvAuthCode.setText(getString(ResourceIds.string.bind_card_result_format,
                    cardName, cardTypeName, cardLastFour));

        }
        final TextView tvDoneButton = findViewById(ResourceIds.id.btn_done);
        setupAgreement(tvDoneButton);
        tvDoneButton.setOnClickListener(this);
        tvDoneButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this body run only on the first global layout.
                tvDoneButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //结果界面类型展示
                if (creditData != null) {
                    showTaskCompleteView(creditData);
                    creditData = null;
                }
            }
        });
        // 临时安全模式的提示
        setupSecurityTip();

        // The same radius is used for all four corners of the banner image.
        float radius = getResources().getDimension(ResourceIds.dimen.banner_corner_radius);
        bannerImage = findViewById(ResourceIds.id.iv_banner);
        bannerImage.setOnClickListener(this);
        ConfigViewModel viewModel = ViewModelProviders.of(this).get(ConfigViewModel.class);
        viewModel.getBannerData().observe(this, new Observer<CardsBannerRspInfosBean>() {
            @Override
            public void onChanged(CardsBannerRspInfosBean bean) {
                onBannerChanged(bean);
            }

            private void onBannerChanged(CardsBannerRspInfosBean bean) {
                // A null bean leaves the banner without a tag, so a click on it does nothing in
                // onClick.
                if (bean != null && bannerImage != null) {
                    //上报banner图展现
                    TaskReporter.reportBannerExposure(bean.title, bean.taskId, null);
                    Glide.with(bannerImage)
                            .load(bean.picUrl)
                            .transform(new RoundedCornerTransform(radius, radius, radius, radius))
                            .into(bannerImage);
                    // Kept as the tag so onClick can report the bean and follow its link.
                    bannerImage.setTag(bean);
                    bannerImage.setVisibility(View.VISIBLE);
                }
            }
        });
        viewModel.loadBanner();
    }

    private void setupAgreement(final TextView confirmButton) {
        agreementCheckBox = findViewById(ResourceIds.id.cb_agreement);

        agreementLayout = findViewById(ResourceIds.id.layout_agreement);
        // Left padding of half the horizontal offset; onConfigurationChanged reapplies it on large
        // screens.
        agreementLayout.setPadding((int) (DisplayUtils.getHorizontalOffset(getResources()) / 2), 0, 0, 0);
        if ("NONE_NFC".equals(phoneType) || AccessibilityUtils.isAgreed() || BankPayHelper.isPrejudgeMode()) {
            //非NFC手机等情况下不勾选并隐藏协议勾选框
            agreementCheckBox.setChecked(false);
            agreementLayout.setVisibility(View.GONE);
            // With the agreement row gone, the button gets its top margin from
            // done_button_top_margin.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
            params.topMargin = (int) getResources().getDimension(ResourceIds.dimen.done_button_top_margin);
            confirmButton.setLayoutParams(params);
        } else {
            //NFC手机默认勾上
            agreementCheckBox.setChecked(true);
            agreementLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setupSecurityTip() {
        tempSecurityTip = findViewById(ResourceIds.id.tv_temp_security_tip);
        // In prejudge mode the tip is hidden and no checker is created.
        if (BankPayHelper.isPrejudgeMode()) {
            tempSecurityTip.setVisibility(View.GONE);
            return;
        }
        // Below API 23 the tip is always hidden; otherwise it shows only when the checker reports
        // temporary security as available.
        boolean enable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (enable) {
            tempSecurityChecker = new TempSecurityChecker(getApplicationContext());
            enable = BankAppUtils.isTempSecurityAvailable(tempSecurityChecker);
        }
        if (!enable) {
            tempSecurityTip.setVisibility(View.GONE);
            return;
        }
        String security = getString(ResourceIds.string.temp_security_tip);
        SpannableStringBuilder ssb = new SpannableStringBuilder(security);
        // The first 12 characters get the head color and the rest the body color, so this split
        // and the 5-character link below both depend on the text of the temp_security_tip string.
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(ResourceIds.color.temp_security_tip_head)),
                0, 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(ResourceIds.color.temp_security_tip_body)),
                12, security.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //末尾 5 个字符为跳转链接
        ClickableSpan link = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Clears the press highlight on the tapped view, then drops repeated taps through
                // isFastClick.
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(getResources().getColor(android.R.color.transparent));
                }
                if (BankAppUtils.isFastClick(widget)) {
                    return;
                }

                Intent temporarySecurity = new Intent();
                temporarySecurity.setAction("android.intent.vivo.VivoTempSecurity");
                // Request code 3020 is matched in onActivityResult to recheck availability on
                // return.
                startActivityForResult(temporarySecurity, 3020);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in its own color with no underline or shadow.
                ds.setColor(getResources().getColor(ResourceIds.color.temp_security_tip_link));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        ssb.setSpan(link, security.length() - 5, security.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tempSecurityTip.setText(ssb);
        tempSecurityTip.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        tempSecurityTip.setMovementMethod(LinkMovementMethod.getInstance());
        tempSecurityTip.setVisibility(View.VISIBLE);

    }

    /**
     * 显示完成任务的界面
     *
     * @param creditData 任务完成信息
     */
    private void showTaskCompleteView(CreditData creditData) {
        Logger.i("BindCardResultAct", "showTaskCompleteView " + isFinishing() + " ," + isDestroyed());
        // The dialog is shown only when the helper's card type is 10; otherwise the credit data is
        // dropped with no UI. Confirming the dialog finishes the activity.
        if ("10".equals(BankPayHelper.getCardType())) {
            taskCompleteDialog = new TaskCompleteDialog(this);
            taskCompleteDialog.showTask(64, creditData.credit_msg, creditData.credit_url);
            taskCompleteDialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.d("BindCardResultAct", "on user click task complete btn, finish activity");
                    finish();
                }
            });
        }
    }

    /**
     * 返回时的跳转及任务上报
     */
    private void handleFinishNavigation() {
        // Opens the card list first; for card type 11 it then reports the task with an empty card
        // number, without the task-report and prejudge checks the done button applies.
        BankAppUtils.backToCardList(this);
        if ("11".equals(BankPayHelper.getCardType())) {
            PayTaskReporter.reportTask("11", "", "3", BindCardResultActivity.this);
        }
    }

    @Override
    public void onBackPressed() {
        //通知刷新卡列表
        EventBus.getDefault().post(new CardBagRefreshEvent(1));

        //返回点击上报
        BankCardTypeConfig.reportClick(bankCardType, "2", "196|003|01|033");
        // Activity type 6 hands off to BankServiceLauncher instead of returning to the card list;
        // in both cases super then finishes the page and the transition animation is suppressed.
        if ("6".equals(BankPayHelper.getActivityType())) {
            BankServiceLauncher.launch(this);
        } else {
            handleFinishNavigation();
        }

        super.onBackPressed();
        overridePendingTransition(0, 0);
    }
    @Override
    protected void onDestroy() {
        // The dialog exists only if showTaskCompleteView ran for card type 10.
        if (taskCompleteDialog != null) {
            taskCompleteDialog.release();
        }

        super.onDestroy();
        // The helper is notified after the base class teardown.
        BankPayHelper.onResultDestroyed();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // 从临时安全模式设置返回后刷新提示
        if (reqCode == 3020) {
            // The checker is null when the tip was never enabled, so nothing is rechecked then.
            if (tempSecurityChecker != null) {
                boolean visible = BankAppUtils.isTempSecurityAvailable(tempSecurityChecker);
                tempSecurityTip.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Fast repeated clicks on any view are ignored.
        if (BankAppUtils.isFastClick(v)) {
            return;
        }

        int id = v.getId();
        if (id == ResourceIds.id.iv_banner) {
            Object tag = v.getTag();
            // Only a banner that finished loading carries the bean tag; a click on an unloaded
            // banner is ignored.
            if (tag instanceof CardsBannerRspInfosBean) {
                CardsBannerRspInfosBean bean = (CardsBannerRspInfosBean) tag;
                //上报banner图点击
                TaskReporter.reportBannerClick(bean.title, bean.taskId, null);
                //发送最新查询卡片的广播
                EventBus.getDefault().post(new CardBagRefreshEvent(1));
                // 根据链接类型跳转
                BankAppUtils.backToCardList(BindCardResultActivity.this);
                // The card list is opened before the link is followed; the page then finishes
                // without animation.
                BankAppUtils.jumpByLink(BindCardResultActivity.this, bean.picLinkType, bean.picLink);
                BankPayHelper.onBannerClicked();
                finish();
                overridePendingTransition(0, 0);
            }
        } else if (id == ResourceIds.id.btn_done) {
            // A checked box records the agreement in both PayStateHelper and AccessibilityUtils
            // and shows a toast; an unchecked or hidden box skips all three.
            if (agreementCheckBox.isChecked()) {
                PayStateHelper.onAgreementConfirmed();
                AccessibilityUtils.setAgreed(true);
                ToastUtils.showToast(ResourceIds.string.agreement_accepted);
            }
            Map<String, String> reportMap = new HashMap<>();
            //bankCardType 在此区分卡类型
            reportMap.put("bankcard_type", bankCardType);
            AnalyticsReporter.report("196|002|01|033", reportMap, 1);

            //发送最新查询卡片的广播
            EventBus.getDefault().post(new CardBagRefreshEvent(1));

            if ("6".equals(BankPayHelper.getActivityType())) {
                BankServiceLauncher.launch(this);
            } else {
                //任务系统完成上报
                BankAppUtils.backToCardList(this);
                // Task reporting needs the application flag on and prejudge mode off: card type 11
                // reports with an empty card number, other card types report with the helper's
                // card number unless the activity type is 1, which reports nothing. E.g. card type
                // 10 with activity type 2 reports its card number.
                if (VivoNfcPayApplication.getInstance().isTaskReportEnabled() && !BankPayHelper.isPrejudgeMode()) {
                    if ("11".equals(BankPayHelper.getCardType())) {
                        PayTaskReporter.reportTask("11", "", "3", BindCardResultActivity.this);
                    } else if (!"1".equals(BankPayHelper.getActivityType())) {
                        String payCardNo = BankPayHelper.getCardNo();
                        PayTaskReporter.reportTask("11", payCardNo, "3", BindCardResultActivity.this);
                    }
                }
            }
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the half-offset left padding only on large screens and only while the
        // agreement row is visible.
        if (DeviceUtils.isLargeScreen() && agreementLayout != null) {
            if (agreementLayout.getVisibility() == View.VISIBLE) {
                agreementLayout.setPadding((int) (DisplayUtils.getHorizontalOffset(getResources()) / 2), 0, 0, 0);
            }
        }
    }
}
