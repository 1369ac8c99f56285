/*
 * Shows and manages one stored bank card. onCreate looks the card up by the account number in the
 * intent and finishes at once if none is found; otherwise it builds the views, fills them from the
 * record, wires the click handlers and observes the view model. initData picks one of three
 * layouts from the card's bindType. Later taps and EventBus events then move the page between
 * bound and unbound looks for two sections, a primary row and a wallet row, re-reading the record
 * from BankCardDao as they go. A primary binding first runs the check steps queued in
 * initRemoteServices; onChecksPassed then leads to goBindVivoPayLogic, which either opens a lead
 * screen or runs encryptData, checkCard and a card-input screen through the two LiveData
 * observers.
 */
package com.vivo.pay.bank.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.VToolbarInternal;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.event.CardOpenUpdate;
import com.vivo.pay.bank.model.ManageBankCardViewModel;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.ToolbarHelper;
import com.vivo.pay.base.params.IntentParams;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.event.DeleteCardEvent;
import com.vivo.pay.base.bank.event.UnbindVivoPayEvent;
import com.vivo.pay.base.bank.http.entities.CheckBinResult;
import com.vivo.pay.base.bank.tsm.BankLockManager;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.common.util.PhoneDialer;
import com.vivo.pay.base.db.BankCardDao;
import com.vivo.pay.base.db.config.ConfigStore;
import com.vivo.pay.base.db.PreferenceStore;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.opensdk.remote.check.FifthPayStep;
import com.vivo.pay.opensdk.remote.check.PollStep;
import com.vivo.pay.opensdk.remote.check.step.FinishStep;
import com.vivo.pay.opensdk.remote.check.step.NotifyStep;
import com.vivo.pay.opensdk.remote.check.step.RemoteCheckStep;
import com.vivo.wallet.base.track.TrackHelper;
import com.vivo.wallet.base.toast.ClickUtils;
import com.vivo.wallet.base.toast.ToastUtils;
import com.vivo.wallet.base.component.text.TextSizeHelper;
import com.vivo.wallet.base.component.view.vivo.WalletMoveBoolButton;
import com.vivo.wallet.resources.component.RoundImageView;
import com.vivo.wallet.resources.component.SettingItemView;
import com.vivo.wallet.resources.event.SecureWalletPayEvent;
import com.vivo.wallet.resources.event.VivoPayBindEvent;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Inherits tasks, runNextStep, showLoading and dismissLoading from BaseCheckActivity, and
 * overrides its onChecksPassed hook to continue a binding.
 */
public class BankManagerActivity extends BaseCheckActivity {
    private static final String TAG = "BankManagerActivity";

    /**
     * The record the whole page renders. onVivoPayButtonClick, refreshCardInfo and
     * onVivoPayBindSuccess replace it with fresh DAO reads, and it can become null after a failed
     * read, so handlers check it before use.
     */
    private NfcBankCardInfo bankCardInfo;
    private LinearLayout bindStatusLayout;
    private TextView primaryStatusText;
    private RelativeLayout onceLimitLayout;
    private TextView onceLimitText;
    private RelativeLayout dayLimitLayout;
    private TextView dayLimitText;
    private SettingItemView switchSettingItem;
    private WalletMoveBoolButton showSwipeSwitch;
    private RelativeLayout deleteCardLayout;
    private TextView deleteCardText;
    private RelativeLayout walletPayDayLayout;
    private TextView walletPayDayText;
    private RelativeLayout walletPayOnceLayout;
    private TextView walletPayOnceText;
    private LinearLayout walletPayLayout;
    private TextView secondaryStatusText;
    private RelativeLayout cardBackgroundLayout;
    private RoundImageView bankLogoView;
    private TextView bankNameText;
    private TextView cardTypeText;
    private TextView cardNumberText;
    private View dividerView;
    private RelativeLayout vivoPayLayout;
    private TextView vivoPayActionText;
    private TextView noticeText;
    private RelativeLayout unbindCardLayout;
    private TextView walletPayText;
    private VToolbar toolbar;
    private TextView servicePhoneText;
    private TextView servicePhoneSecondText;
    /**
     * Right-hand icons for the action texts. primaryIcon always goes with the plain-coloured
     * unbind text and secondaryIcon with the link-coloured bind text. Both get their bounds in
     * initViews.
     */
    private Drawable primaryIcon;
    private Drawable secondaryIcon;

    /**
     * Account number of the shown card, copied from the record in initData. Every later DAO
     * re-read and every CardOpenUpdate event use this value, so it stays fixed even when
     * bankCardInfo is replaced.
     */
    private String cardAcctNo;
    private String vivoPayCardStatus;
    /**
     * Text appended after the mask in updateCardBackground; initData copies it from the record.
     */
    private String cardNo = "";
    private String bindType;
    /**
     * Created in observeViewModel, the last step of onCreate. goBindVivoPayLogic checks it for
     * null before it starts encryption.
     */
    private ManageBankCardViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BankResources.LayoutRes.activity_bank_manager);
        // The light status-bar flag needs API 23, so both flags are set only from that level.
        // Content is then laid out under the status bar, which draws dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // This local shadows the field of the same name; the field is set later in initData from
        // the record found here.
        String cardAcctNo = new IntentParams(getIntent()).getString("extra_key_card_acct_no");
        bankCardInfo = BankCardDao.getInstance().findByCardAcctNo(cardAcctNo);
        // With no stored record there is nothing to show, so the activity finishes and returns
        // before any view lookup.
        if (bankCardInfo == null) {
            LogUtil.d(TAG, "cardAcctNo == " + cardAcctNo + "     onCreate mNfcBankCardInfo == null.");
            finish();
            return;
        }
        // Order matters here. initData writes into views that initViews found, and
        // setClickListeners uses the switch that initViews fetched. viewModel stays null until
        // observeViewModel runs.
        initViews();
        initData();
        setClickListeners();
        observeViewModel();
    }

    private void openHelpAndFeedback(Context context, NfcBankCardInfo bankCardInfo) {
        ClickDebouncer.openHelp(context);
    }

    private void observeViewModel() {
        // These two observers form the second half of the check chain that goBindVivoPayLogic
        // starts. An encrypted string on getEncryptResult is sent to checkCard, and the
        // CheckBinResult that arrives on getCheckResult opens a card-input screen. Both are tied
        // to this activity's lifecycle, so LiveData delivers to them only while it is started.
        viewModel = ViewModelProviders.of(this).get(ManageBankCardViewModel.class);
        viewModel.getCheckResult().observe(this, new Observer<ReturnMsg<CheckBinResult>>() {
            @Override
            public void onChanged(ReturnMsg<CheckBinResult> result) {
                handleCheckResult(result);
            }

            public void handleCheckResult(ReturnMsg<CheckBinResult> result) {
                // The loading dialog was shown before the request. It is dismissed first so that
                // it closes on every outcome, including a null result.
                dismissLoading();
                if (result == null) {
                    return;
                }
                CheckBinResult data = result.data;
                // Code "0" goes on to an input screen, and any other code shows the server message
                // as a toast. Before handing the response data on, the code stamps it with the
                // card's bankNumber and a sourceFrom of "0".
                if ("0".equals(result.code)) {
                    // The application-wide flag picks between two input screens. With wallet
                    // binding supported, the data travels as an intent extra together with a
                    // source flag. Otherwise InputBankCardElementsActivity.launch receives it
                    // directly.
                    if (VivoNfcPayApplication.getInstance().isSupportWalletBind()) {
                        Intent intent = new Intent(BankManagerActivity.this, InputBankCardInfoActivity.class);
                        data.cardNumber = bankCardInfo.bankNumber;
                        data.sourceFrom = "0";
                        intent.putExtra("EXTRA_KEY_NORMAL_BIND", data);
                        intent.putExtra("EXTRA_KEY_SOURCE_FROM", "0");
                        startActivity(intent);
                    } else {
                        data.sourceFrom = "0";
                        data.cardNumber = bankCardInfo.bankNumber;
                        InputBankCardElementsActivity.launch(BankManagerActivity.this, data);
                    }
                } else if (result != null) {
                    ToastUtils.show(result.msg);
                }
            }
        });
        viewModel.getEncryptResult().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String result) {
                handleEncryptResult(result);
            }

            public void handleEncryptResult(String result) {
                dismissLoading();
                // An empty result or a missing card ends the chain with only a log line. The user
                // sees the loading dialog close and nothing else.
                if (bankCardInfo == null || TextUtils.isEmpty(result)) {
                    LogUtil.d(TAG, "getEncryptDataLiveData result is null");
                    return;
                }
                viewModel.checkCard(bankCardInfo.bankNumber, result);
            }
        });
    }

    private void initData() {
        // Repeats the guard in onCreate and finishes the same way.
        if (bankCardInfo == null) {
            LogUtil.d(TAG, "initData mNfcBankCardInfo == null.");
            finish();
            return;
        }
        String cardType = bankCardInfo.cardType;
        // Only cardType "10" is labelled credit. Any other value, including null, is labelled
        // debit.
        cardTypeText.setText(getString(TextUtils.equals(cardType, "10") ? BankResources.StringRes.card_type_credit : BankResources.StringRes.card_type_debit));
        String logoUrl = bankCardInfo.logoUrl;
        Glide.with(this).load(logoUrl).placeholder(getDrawable(BankResources.DrawableRes.default_bank_logo)).into(bankLogoView);
        String bankName = bankCardInfo.bankName;
        bankNameText.setText(bankName);
        cardNo = bankCardInfo.cardNo;
        cardAcctNo = bankCardInfo.cardAcctNo;
        bindType = bankCardInfo.bindType;
        vivoPayCardStatus = bankCardInfo.vivopayCardStatus;
        // Limits are stored as strings and shown through toYuanAmount, which divides by 100. An
        // empty value gives null and so an empty text; for example, onceLimit "50000" is shown as
        // "500.00".
        onceLimitText.setText(toYuanAmount(bankCardInfo.onceLimit) == null ? "" : toYuanAmount(bankCardInfo.onceLimit).toPlainString());
        dayLimitText.setText(toYuanAmount(bankCardInfo.dayLimit) == null ? "" : toYuanAmount(bankCardInfo.dayLimit).toPlainString());
        // The wallet limits are tested for emptiness first, so toYuanAmount cannot return null
        // here. Text that BigDecimal cannot parse still throws.
        walletPayOnceText.setText(TextUtils.isEmpty(bankCardInfo.walletPayOnceLimit) ? "" : toYuanAmount(bankCardInfo.walletPayOnceLimit).toPlainString());
        walletPayDayText.setText(TextUtils.isEmpty(bankCardInfo.walletPaydayLimit) ? "" : toYuanAmount(bankCardInfo.walletPaydayLimit).toPlainString());
        // bindType selects the layout. "2" marks the primary section bound and the wallet section
        // unbound, "3" marks both bound, and "1" marks the primary unbound and the wallet bound.
        // Any other value leaves the views as inflated, although updateCardBackground still runs
        // below.
        if (TextUtils.equals("2", bindType)) {
            primaryStatusText.setTextColor(getResources().getColor(BankResources.ColorRes.text_color_primary));
            secondaryStatusText.setTextColor(getResources().getColor(BankResources.ColorRes.text_color_secondary));
            primaryStatusText.setText(getString(BankResources.StringRes.status_bound));
            primaryStatusText.setBackground(getDrawable(BankResources.DrawableRes.bg_status_bound));
            secondaryStatusText.setText(getString(BankResources.StringRes.status_unbound));
            secondaryStatusText.setBackground(getDrawable(BankResources.DrawableRes.bg_status_unbound));
            vivoPayActionText.setText(getString(BankResources.StringRes.action_bind));
            walletPayText.setText(getString(BankResources.StringRes.action_unbind));
            vivoPayActionText.setTextColor(getResources().getColor(BankResources.ColorRes.text_color_link));
            vivoPayActionText.setCompoundDrawables(null, null, secondaryIcon, null);
            walletPayText.setTextColor(getResources().getColor(BankResources.ColorRes.text_color_primary));
            walletPayText.setCompoundDrawables(null, null, primaryIcon, null);
            // The layout helpers run after texts and colours are set because they only change
            // visibility. They may also call refreshCardInfo, which re-reads the record.
            applyBindType2Layout();
        } else if (TextUtils.equals("3", bindType)) {
            primaryStatusText.setTextColor(getResources().getColor(BankResources.ColorRes.text_color_primary));
            secondaryStatusText.setTextColor(getResources().getColor(BankResources.ColorRes.text_color_primary));
            primaryStatusText.setText(getString(BankResources.StringRes.status_bound));
            secondaryStatusText.setText(getString(BankResources.StringRes.status_bound));
            secondaryStatusText.setBackground(getDrawable(BankResources.DrawableRes.bg_status_bound));
            primaryStatusText.setBackground(getDrawable(BankResources.DrawableRes.bg_status_bound));
            vivoPayActionText.setText(getString(BankResources.StringRes.action_bind));
            walletPayText.setText(getString(BankResources.StringRes.action_bind));
            walletPayText.setTextColor(getResources().getColor(BankResources.ColorRes.text_color_link));
            walletPayText.setCompoundDrawables(null, null, secondaryIcon, null);
            vivoPayActionText.setTextColor(getResources().getColor(BankResources.ColorRes.text_color_link));
            vivoPayActionText.setCompoundDrawables(null, null, secondaryIcon, null);
            applyBindType3Layout();
        } else if (TextUtils.equals("1", bindType)) {
            primaryStatusText.setTextColor(getResources().getColor(BankResources.ColorRes.text_color_secondary));
            primaryStatusText.setBackground(getDrawable(BankResources.DrawableRes.bg_status_unbound));
            secondaryStatusText.setTextColor(getResources().getColor(BankResources.ColorRes.text_color_primary));
            secondaryStatusText.setBackground(getDrawable(BankResources.DrawableRes.bg_status_bound));
            primaryStatusText.setText(getString(BankResources.StringRes.status_unbound));
            secondaryStatusText.setText(getString(BankResources.StringRes.status_bound));
            vivoPayActionText.setText(getString(BankResources.StringRes.action_unbind));
            walletPayText.setText(getString(BankResources.StringRes.action_bind));
            walletPayText.setTextColor(getResources().getColor(BankResources.ColorRes.text_color_link));
            walletPayText.setCompoundDrawables(null, null, secondaryIcon, null);
            vivoPayActionText.setText(getString(BankResources.StringRes.action_unbind));
            vivoPayActionText.setTextColor(getResources().getColor(BankResources.ColorRes.text_color_primary));
            vivoPayActionText.setCompoundDrawables(null, null, primaryIcon, null);
            applyBindType1Layout();
            // This must run after applyBindType1Layout, which makes bindStatusLayout visible. A
            // card whose isSupportBindCard2 is "0" then has its primary section, divider, switch
            // and limit rows hidden again.
            if (TextUtils.equals("0", bankCardInfo.isSupportBindCard2)) {
                ClickDebouncer.applyVisibility(View.GONE, bindStatusLayout, dividerView, switchSettingItem, dayLimitLayout, onceLimitLayout, vivoPayLayout);
            }
            BankTrackUtil.trackPageState("2", "0", "3");
        }
        // Runs for every bindType, including values that match no branch.
        updateCardBackground();
    }

    /**
     * Layout for a card bound in both sections. When isChangeCard is "1", or the stored card
     * status is "3", "5" or "7", the primary row, limits, switch and primary status text are
     * hidden and the delete row is shown. Otherwise the primary section is shown, and
     * refreshCardInfo sets the limit rows from fresh data.
     */
    private void applyBindType3Layout() {
        if ("1".equals(bankCardInfo.isChangeCard) || "3".equals(vivoPayCardStatus) ||
                "5".equals(vivoPayCardStatus) || "7".equals(vivoPayCardStatus)) {
            bindStatusLayout.setVisibility(View.VISIBLE);
            deleteCardLayout.setVisibility(View.VISIBLE);
            ClickDebouncer.applyVisibility(View.GONE, onceLimitLayout, dayLimitLayout, vivoPayLayout, switchSettingItem, primaryStatusText, vivoPayLayout);
        } else {
            ClickDebouncer.applyVisibility(View.VISIBLE, bindStatusLayout, vivoPayLayout, switchSettingItem, primaryStatusText);
            refreshCardInfo();
        }
        // Runs after either branch, so the wallet rows, the unbind row and bindStatusLayout end up
        // visible whichever branch was taken.
        ClickDebouncer.applyVisibility(View.VISIBLE, bindStatusLayout, walletPayDayLayout, walletPayOnceLayout, walletPayLayout, unbindCardLayout);
        BankTrackUtil.trackPageState("2", "1", "1");
    }

    /**
     * Layout for a card bound only in the wallet section. The primary limits, switch and delete
     * row are hidden, and the primary section and all wallet rows are shown.
     */
    private void applyBindType1Layout() {
        ClickDebouncer.applyVisibility(View.GONE, onceLimitLayout, dayLimitLayout, switchSettingItem, deleteCardLayout);
        ClickDebouncer.applyVisibility(View.VISIBLE, bindStatusLayout, bindStatusLayout, vivoPayLayout,
                walletPayDayLayout, walletPayOnceLayout, walletPayLayout, unbindCardLayout);
    }

    /**
     * Divides the amount string by 100 at scale 2 and rounds away from zero on any extra digits.
     * For example, "12345" gives 123.45, and "12345.6" gives 123.456, which rounds up to 123.46.
     * Null or empty input returns null, and text that BigDecimal cannot parse throws
     * NumberFormatException.
     */
    public static BigDecimal toYuanAmount(String fenAmountValue) {
        if (TextUtils.isEmpty(fenAmountValue)) {
            return null;
        }
        return new BigDecimal(fenAmountValue).divide(new BigDecimal(100), 2, BigDecimal.ROUND_UP);
    }

    /**
     * Layout for a card bound only in the primary section. It uses the same isChangeCard and
     * status test as applyBindType3Layout. On a match it shows only the delete row and the wallet
     * container, and hides the rest, including both status texts, the divider and the notice.
     * Otherwise it shows the primary section, hides the wallet rows and refreshes the limit rows
     * from the DAO.
     */
    private void applyBindType2Layout() {
        if ("1".equals(bankCardInfo.isChangeCard) || "3".equals(vivoPayCardStatus) ||
                "5".equals(vivoPayCardStatus) || "7".equals(vivoPayCardStatus)) {
            ClickDebouncer.applyVisibility(View.VISIBLE, deleteCardLayout, walletPayLayout);
            ClickDebouncer.applyVisibility(View.GONE, vivoPayLayout,
                    onceLimitLayout, dayLimitLayout, vivoPayLayout, switchSettingItem, primaryStatusText,
                    walletPayDayLayout, walletPayOnceLayout, unbindCardLayout, secondaryStatusText, dividerView, noticeText);

        } else {
            ClickDebouncer.applyVisibility(View.VISIBLE, vivoPayLayout, primaryStatusText, switchSettingItem,
                    bindStatusLayout);
            ClickDebouncer.applyVisibility(View.GONE, deleteCardLayout,
                    walletPayDayLayout, walletPayOnceLayout, unbindCardLayout, walletPayLayout, dividerView);
            refreshCardInfo();
        }
        BankTrackUtil.trackPageState("2", "1", "1");
    }

    private void initViews() {
        // addIconMenuItem returns the item's id, which is kept in menuId so the listener can match
        // it. The listener returns true for every item, so it consumes the click even when the
        // card is missing.
        toolbar = ToolbarHelper.attachToolbar(this, BankResources.IdRes.toolbar_root);
        toolbar.beginMenuBatch();
        final int menuId = toolbar.addIconMenuItem(3892);
        toolbar.setMenuItemDescription(menuId, getString(BankResources.StringRes.menu_help_feedback));
        toolbar.endMenuBatch();
        toolbar.setMenuItemClickListener(new VToolbarInternal.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == menuId) {
                    LogUtil.d(TAG, "help and feedBack");
                    if (bankCardInfo == null) {
                        LogUtil.d(TAG, "help and feedBack click mNfcBankCardInfo == null.");
                        return true;
                    }
                    openHelpAndFeedback(BankManagerActivity.this, bankCardInfo);
                }
                return true;
            }
        });

        // setCompoundDrawables draws with whatever bounds a drawable already has. Each icon
        // therefore gets bounds of its minimum size here; without them the icons would have zero
        // bounds and not appear beside the action texts.
        primaryIcon = ContextCompat.getDrawable(this, BankResources.DrawableRes.ic_help);
        primaryIcon.setBounds(0, 0, primaryIcon.getMinimumWidth(), primaryIcon.getMinimumHeight());
        secondaryIcon = ContextCompat.getDrawable(this, BankResources.DrawableRes.ic_arrow_right);
        secondaryIcon.setBounds(0, 0, secondaryIcon.getMinimumWidth(), secondaryIcon.getMinimumHeight());
        bindStatusLayout = findViewById(BankResources.IdRes.primary_status_layout);
        primaryStatusText = bindStatusLayout.findViewById(BankResources.IdRes.primary_status_text);
        onceLimitLayout = findViewById(BankResources.IdRes.once_limit_layout);
        onceLimitText = onceLimitLayout.findViewById(BankResources.IdRes.once_limit_text);
        dayLimitLayout = findViewById(BankResources.IdRes.day_limit_layout);
        dayLimitText = dayLimitLayout.findViewById(BankResources.IdRes.day_limit_text);
        vivoPayLayout = findViewById(BankResources.IdRes.vivo_pay_layout);
        vivoPayLayout.setBackground(new com.torviria.widget.O000000o.SectionBackgroundDrawable(this, getResources().getColor(BankResources.ColorRes.section_bg_color)));
        vivoPayActionText = vivoPayLayout.findViewById(BankResources.IdRes.vivo_pay_action_text);
        switchSettingItem = findViewById(BankResources.IdRes.switch_setting_item);
        TextView mainTitleTv = switchSettingItem.getMainTitleTv();
        mainTitleTv.setTypeface(null);
        mainTitleTv.setTextColor(getResources().getColor(BankResources.ColorRes.title_text_color));
        mainTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // bankCardInfo is already set by onCreate at this point. A card whose isSupportBindCard2
        // is "0" starts with the switch item hidden.
        if (bankCardInfo == null || "0".equals(bankCardInfo.isSupportBindCard2)) {
            switchSettingItem.setVisibility(View.GONE);
        }
        // The switch inside the setting item. initShowSwipeSwitch later sets its state and
        // listener.
        showSwipeSwitch = switchSettingItem.getSwitchButton();
        deleteCardLayout = findViewById(BankResources.IdRes.delete_card_layout);
        deleteCardText = deleteCardLayout.findViewById(BankResources.IdRes.delete_card_text);
        walletPayLayout = findViewById(BankResources.IdRes.secondary_status_layout);
        secondaryStatusText = walletPayLayout.findViewById(BankResources.IdRes.secondary_status_text);
        noticeText = findViewById(BankResources.IdRes.notice_text);
        walletPayOnceLayout = findViewById(BankResources.IdRes.wallet_pay_layout);
        walletPayOnceText = walletPayOnceLayout.findViewById(BankResources.IdRes.wallet_pay_once_text);
        walletPayDayLayout = findViewById(BankResources.IdRes.wallet_pay_day_layout);
        walletPayDayText = walletPayDayLayout.findViewById(BankResources.IdRes.wallet_pay_day_text);
        unbindCardLayout = findViewById(BankResources.IdRes.unbind_card_layout);
        unbindCardLayout.setBackground(new com.torviria.widget.O000000o.SectionBackgroundDrawable(this, getResources().getColor(BankResources.ColorRes.section_bg_color)));
        walletPayText = unbindCardLayout.findViewById(BankResources.IdRes.wallet_pay_text);
        cardBackgroundLayout = findViewById(BankResources.IdRes.card_layout);
        bankLogoView = cardBackgroundLayout.findViewById(BankResources.IdRes.bank_logo_image);
        bankNameText = cardBackgroundLayout.findViewById(BankResources.IdRes.bank_name_text);
        cardTypeText = cardBackgroundLayout.findViewById(BankResources.IdRes.card_type_text);
        cardNumberText = cardBackgroundLayout.findViewById(BankResources.IdRes.card_number_text);
        dividerView = findViewById(BankResources.IdRes.divider);
        servicePhoneText = findViewById(BankResources.IdRes.service_phone_text);
        TextSizeHelper.adjustTextSize(servicePhoneText, 1);
        servicePhoneSecondText = findViewById(BankResources.IdRes.service_phone_second_text);
        TextSizeHelper.adjustTextSize(servicePhoneSecondText, 1);
        // The service numbers are filled here rather than in initData, from the record that
        // onCreate loaded.
        updateServicePhone(bankCardInfo == null ? "" : bankCardInfo.serviceTelephone);
    }

    /**
     * Splits the service-phone string on ";" into one or two numbers and makes each shown line
     * tap-to-dial. For example, "a;b" fills both lines, "a" fills only the first, and "a;b;c"
     * hides both. String.split drops trailing empty pieces, so "a;" counts as one number, while
     * ";b" keeps an empty first number.
     */
    private void updateServicePhone(String servicePhone) {
        if (TextUtils.isEmpty(servicePhone)) {
            servicePhoneText.setVisibility(View.GONE);
            servicePhoneSecondText.setVisibility(View.GONE);
            return;
        }

        // Any exception hides both lines instead of leaving them half filled. This includes the
        // layout-params cast failing when the parent's params are not LinearLayout.LayoutParams.
        try {
            String[] split = servicePhone.split(";");
            if (split.length == 2) {
                // Final copies, so that each click listener dials its own number.
                final String hotline = split[0];
                final String secondPhone = split[1];
                String hotlineFormat = getResources().getString(BankResources.StringRes.hotline_format, hotline);
                servicePhoneText.setText(hotlineFormat);
                servicePhoneText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhoneDialer.dial(BankManagerActivity.this, hotline);
                    }
                });

                servicePhoneText.setVisibility(View.VISIBLE);
                String secondPhoneFormat = getResources().getString(BankResources.StringRes.second_phone_format, secondPhone);
                servicePhoneSecondText.setText(secondPhoneFormat);
                servicePhoneSecondText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhoneDialer.dial(BankManagerActivity.this, secondPhone);
                    }
                });

                servicePhoneText.setVisibility(View.VISIBLE);
                servicePhoneSecondText.setVisibility(View.VISIBLE);
            } else if (split.length == 1) {
                final String phoneNumber = split[0];
                // Same text as the two-number branch, built through String.format instead of
                // getString with an argument.
                String format = String.format(getResources().getString(BankResources.StringRes.hotline_format), phoneNumber);
                servicePhoneText.setText(format);
                servicePhoneText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhoneDialer.dial(BankManagerActivity.this, phoneNumber);
                    }
                });

                // Only the single-number case adds this bottom margin; the two-number case keeps
                // the layout's own spacing.
                LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) servicePhoneText.getLayoutParams();
                layoutParams.bottomMargin = getResources().getDimensionPixelOffset(
                        BankResources.DimenRes.bank_service_phone_margin_bottom);
                servicePhoneText.setLayoutParams(layoutParams);

                servicePhoneText.setVisibility(View.VISIBLE);
                servicePhoneSecondText.setVisibility(View.GONE);
            } else {
                servicePhoneText.setVisibility(View.GONE);
                servicePhoneSecondText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "showBankServicePhone error = " + e);
            servicePhoneText.setVisibility(View.GONE);
            servicePhoneSecondText.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the card background from cardListColor. Codes "0" to "3" choose one of four drawables,
     * and any other non-empty code keeps the current background. An empty code returns before the
     * masked number is written, so cardNumberText keeps its layout text. Otherwise it shows " ****
     * " followed by cardNo; for example, cardNo "1234" gives " **** 1234".
     */
    private void updateCardBackground() {
        if (bankCardInfo == null) {
            return;
        }
        String cardColor = bankCardInfo.cardListColor;
        LogUtil.d(TAG, "cardColor == " + cardColor);
        if (TextUtils.isEmpty(cardColor)) {
            return;
        }
        if (TextUtils.equals("1", cardColor)) {
            cardBackgroundLayout.setBackground(getResources().getDrawable(BankResources.DrawableRes.card_bg_1));
        } else if (TextUtils.equals("2", cardColor)) {
            cardBackgroundLayout.setBackground(getResources().getDrawable(BankResources.DrawableRes.card_bg_2));
        } else if (TextUtils.equals("3", cardColor)) {
            cardBackgroundLayout.setBackground(getResources().getDrawable(BankResources.DrawableRes.card_bg_3));
        } else if (TextUtils.equals("0", cardColor)) {
            cardBackgroundLayout.setBackground(getResources().getDrawable(BankResources.DrawableRes.card_bg_0));
        }
        cardNumberText.setText(" **** " + cardNo);
    }

    private void setClickListeners() {
        initShowSwipeSwitch();
        // The delete text and the primary row both use the ClickUtils fast-click guard. The delete
        // text opens DeleteConfirmActivity with the whole record as an extra.
        deleteCardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(BankManagerActivity.this, DeleteConfirmActivity.class);
                intent.putExtra("extra_key_bank_info", bankCardInfo);
                startActivity(intent);
            }
        });
        vivoPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                onVivoPayButtonClick();
            }
        });

        // Checks the card before the fast-click guard, then routes through ARouter with the card's
        // account number and a fixed source value.
        unbindCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bankCardInfo == null) {
                    return;
                }
                if (ClickUtils.isFastClick()) {
                    return;
                }
                ARouter.getInstance().build("/bankcard/unbind_card_manager_activity")
                        .withString("BANK_CARD_NO", bankCardInfo.cardAcctNo)
                        .withString("JUMP_FROM_SOURCE", "source_from_vivo_pay").navigation();
            }
        });

        // The service lines keep the listeners updateServicePhone gave them, each dialling its
        // own number.
    }

    /**
     * Sets the switch from the record's showSwipe, or false with no record. It then attaches a
     * listener that posts a CardOpenUpdate carrying the fixed cardAcctNo on each change; this
     * method writes nothing itself. refreshCardInfo and showVivoPayUnboundState call it again, so
     * the switch follows the latest record.
     */
    private void initShowSwipeSwitch() {
        showSwipeSwitch.setChecked(bankCardInfo == null ? false : bankCardInfo.showSwipe);
        showSwipeSwitch.setOnBBKCheckedChangeListener(new VMoveBoolButton.OnBBKCheckedChangeListener() {
            @Override
            public void onCheckedChanged(VMoveBoolButton view, boolean isChecked) {
                CardOpenUpdate cardOpenUpdate = new CardOpenUpdate();
                cardOpenUpdate.checked = isChecked;
                cardOpenUpdate.cardAcctNo = cardAcctNo;
                EventBus.getDefault().post(cardOpenUpdate);
            }
        });
    }

    /**
     * Handles a tap on the primary row. A held BankLockManager lock shows a busy toast and stops.
     * Otherwise the record is re-read by account number and, if that read finds nothing, looked up
     * by the old record's payCardAcctNo. If both reads fail, bankCardInfo becomes null and the tap
     * ends. A card already bound in the primary section goes to delete confirmation; any other
     * card starts the check steps.
     */
    private void onVivoPayButtonClick() {
        dismissLoading();
        if (BankLockManager.getInstance().isLocked()) {
            ToastUtils.show(BankResources.StringRes.msg_bind_busy);
            return;
        }
        NfcBankCardInfo nfcBankCardInfo = BankCardDao.getInstance().findByCardAcctNo(cardAcctNo);
        if (nfcBankCardInfo == null) {
            bankCardInfo = BankCardDao.getInstance().findByPayCardAcctNo(
                    bankCardInfo == null ? "" : bankCardInfo.payCardAcctNo);
        } else {
            bankCardInfo = nfcBankCardInfo;
        }

        if (bankCardInfo == null) {
            LogUtil.d(TAG, "secureOrBindVivoPay nfcBankCardInfo is null");
            return;
        }
        String isSupportBindCard2 = bankCardInfo.isSupportBindCard2;
        // The tracking value is "2" only when isSupportBindCard2 is exactly "1". "2", null and
        // anything else give "1".
        String result = TextUtils.equals("2", isSupportBindCard2) || !TextUtils.equals("1", isSupportBindCard2)
                ? "1" : "2";
        if (TextUtils.equals("1", bankCardInfo.vivoPayIsBinded)) {
            BankTrackUtil.trackButtonClick("2", "1", result);
            Intent intent = new Intent(this, DeleteConfirmActivity.class);
            intent.putExtra("extra_key_bank_info", bankCardInfo);
            startActivity(intent);
        } else {
            BankTrackUtil.trackButtonClick("2", "0", result);
            initRemoteServices();
        }
    }

    /**
     * The step list is built once, on first use, and kept in the inherited tasks list, so later
     * taps reuse the same five steps. runNextStep is called in both cases.
     */
    protected void initRemoteServices() {
        if (tasks == null) {
            tasks = new ArrayList<>();
            tasks.add(new PollStep(this, false));
            tasks.add(new FifthPayStep(this));
            tasks.add(new RemoteCheckStep(this));
            tasks.add(new NotifyStep(this));
            tasks.add(new FinishStep(this));
        }
        runNextStep();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * ThreadMode.MAIN makes EventBus deliver on the main thread, so these handlers can touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVivoPayBindSuccess(VivoPayBindEvent event) {
        if (event == null || bankCardInfo == null) {
            return;
        }
        // The record is refreshed before the result code is checked, so even a failed bind updates
        // bankCardInfo. Only code "0" switches the page to the bound look.
        bankCardInfo = BankCardDao.getInstance().refreshByCardAcctNo(cardAcctNo);
        if (TextUtils.equals("0", event.getResultCode())) {
            showVivoPayBoundState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unBindVivoPay(UnbindVivoPayEvent event) {
        if (event == null) {
            return;
        }
        dismissLoading();
        // The preference key is the account number plus "_", or "" when there is no record, and
        // every unbind event sets it to false. After that, type "1" closes the page and any other
        // type shows the unbound look in place.
        String prefKey = bankCardInfo == null ? "" : bankCardInfo.cardAcctNo + "_";
        PreferenceStore.getInstance(this).putBoolean(prefKey, false);
        if (TextUtils.equals(event.type, "1")) {
            finish();
        } else {
            showVivoPayUnboundState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSecureWalletPayEvent(SecureWalletPayEvent event) {
        if (event == null) {
            return;
        }
        LogUtil.i(TAG, "onDeleteWalletPayEvent " + event.isSuccess());
        dismissLoading();
        // A failed deletion only closes the loading dialog and leaves the page as it was.
        if (!event.isSuccess()) {
            return;
        }
        // The record is re-read by account number; if it is gone, the page closes.
        NfcBankCardInfo nfcBankCardInfo = BankCardDao.getInstance().findByCardAcctNo(cardAcctNo);
        if (nfcBankCardInfo == null) {
            finish();
            return;
        }
        // If the card is still bound in the primary section, a DeleteCardEvent of type "1" with
        // its payCardAcctNo is posted and only the wallet section is cleared. Otherwise the local
        // record is deleted, an event with empty type and payCardAcctNo is posted, and the page
        // closes.
        if (TextUtils.equals(nfcBankCardInfo.vivoPayIsBinded, "1")) {
            DeleteCardEvent deleteCardEvent = new DeleteCardEvent(true);
            deleteCardEvent.type = "1";
            deleteCardEvent.payCardAcctNo = nfcBankCardInfo.payCardAcctNo;
            EventBus.getDefault().post(deleteCardEvent);
            showWalletPayUnboundState();
        } else {
            BankCardDao.getInstance().deleteByCardAcctNo(cardAcctNo);
            DeleteCardEvent deleteCardEvent = new DeleteCardEvent(true);
            deleteCardEvent.type = "";
            deleteCardEvent.payCardAcctNo = "";
            EventBus.getDefault().post(deleteCardEvent);
            finish();
        }
    }

    /**
     * Switches the primary section to the bound look and shows the switch item and the primary
     * row. refreshCardInfo then re-reads the record to set the limit rows, the row visibility and
     * the switch state.
     */
    private void showVivoPayBoundState() {
        primaryStatusText.setText(getString(BankResources.StringRes.status_bound));
        primaryStatusText.setTextColor(getResources().getColor(BankResources.ColorRes.text_color_primary));
        primaryStatusText.setBackground(getDrawable(BankResources.DrawableRes.bg_status_bound));
        switchSettingItem.setVisibility(View.VISIBLE);
        vivoPayLayout.setVisibility(View.VISIBLE);
        vivoPayActionText.setText(getString(BankResources.StringRes.action_bind));
        vivoPayActionText.setTextColor(getResources().getColor(BankResources.ColorRes.text_color_link));
        vivoPayActionText.setCompoundDrawables(null, null, secondaryIcon, null);
        BankTrackUtil.trackPageState("2", "1", "1");

        refreshCardInfo();
    }

    /**
     * Changes only visibility and switch state; the limit texts keep what initData wrote. An empty
     * dayLimit or onceLimit hides its row. If the read finds nothing, bankCardInfo becomes null
     * and the method returns before touching any view.
     */
    private void refreshCardInfo() {
        bankCardInfo = BankCardDao.getInstance().findByCardAcctNo(cardAcctNo);
        if (bankCardInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(bankCardInfo.dayLimit)) {
            dayLimitLayout.setVisibility(View.GONE);
        } else {
            dayLimitLayout.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(bankCardInfo.onceLimit)) {
            onceLimitLayout.setVisibility(View.GONE);
        } else {
            onceLimitLayout.setVisibility(View.VISIBLE);
        }
        updateVivoPayLayoutVisibility();
        initShowSwipeSwitch();
    }

    /**
     * Switches the primary section to the unbound look. It hides the limits, switch item and
     * delete row, and shows the status text and unbind row. updateVivoPayLayoutVisibility then
     * decides whether the primary row stays. The switch is reset from the current bankCardInfo,
     * which is not re-read here.
     */
    private void showVivoPayUnboundState() {
        initShowSwipeSwitch();
        primaryStatusText.setVisibility(View.VISIBLE);
        unbindCardLayout.setVisibility(View.VISIBLE);
        ClickDebouncer.applyVisibility(View.GONE, onceLimitLayout, dayLimitLayout, switchSettingItem, deleteCardLayout);
        primaryStatusText.setText(getString(BankResources.StringRes.status_unbound));
        primaryStatusText.setTextColor(getResources().getColor(BankResources.ColorRes.text_color_secondary));
        primaryStatusText.setBackground(getDrawable(BankResources.DrawableRes.bg_status_unbound));
        vivoPayActionText.setText(getString(BankResources.StringRes.action_unbind));
        vivoPayActionText.setTextColor(getResources().getColor(BankResources.ColorRes.text_color_primary));
        vivoPayActionText.setCompoundDrawables(null, null, primaryIcon, null);
        BankTrackUtil.trackPageState("2", "0", "1");

        updateVivoPayLayoutVisibility();
    }

    /**
     * The primary row stays visible while more cards can be added. At the limit it stays only for
     * a card already bound in that section. With no record and no room, its visibility is left as
     * it was.
     */
    private void updateVivoPayLayoutVisibility() {
        if (canBindMoreCards()) {
            ClickDebouncer.applyVisibility(View.VISIBLE, vivoPayLayout);
        } else if (bankCardInfo != null) {
            if (TextUtils.equals(bankCardInfo.vivoPayIsBinded, "1")) {
                ClickDebouncer.applyVisibility(View.VISIBLE, vivoPayLayout);
            } else {
                ClickDebouncer.applyVisibility(View.GONE, vivoPayLayout);
            }
        }
    }

    /**
     * Hides the wallet container, its limit rows, the unbind row and the divider. It also sets the
     * wallet status and action texts to the unbound look.
     */
    private void showWalletPayUnboundState() {
        ClickDebouncer.applyVisibility(View.GONE, walletPayLayout, walletPayOnceLayout, walletPayDayLayout, unbindCardLayout, dividerView);
        secondaryStatusText.setText(getString(BankResources.StringRes.status_unbound));
        secondaryStatusText.setTextColor(getResources().getColor(BankResources.ColorRes.text_color_secondary));
        secondaryStatusText.setBackground(getDrawable(BankResources.DrawableRes.bg_status_unbound));
        walletPayText.setText(getString(BankResources.StringRes.action_unbind));
        walletPayText.setTextColor(getResources().getColor(BankResources.ColorRes.text_color_primary));
        walletPayText.setCompoundDrawables(null, null, primaryIcon, null);
        BankTrackUtil.trackPageState("2", "1", "1");
    }

    /**
     * Compares the stored card count with a limit read from ConfigStore. For example, 3 cards with
     * a limit of 5 gives true, and 5 with 5 gives false. A missing or non-numeric limit makes
     * parseInt throw, and the method returns false, which hides the primary row for cards not yet
     * bound there.
     */
    public boolean canBindMoreCards() {
        int totalCards = BankCardDao.getInstance().getCount();
        int limitCardNum;
        try {
            limitCardNum = Integer.parseInt(ConfigStore.getInstance().getString("vivoPayCardNum"));
            LogUtil.d(TAG, "totalCards ==" + totalCards + "   limitCardNum ==" + limitCardNum);
            return totalCards < limitCardNum;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Override of the BaseCheckActivity hook; here it goes on to goBindVivoPayLogic.
     */
    @Override
    protected void onChecksPassed() {
        goBindVivoPayLogic();
    }

    /**
     * Chooses the binding path from isSupportBindCard2. "2" opens MobilePayBindLeadActivity with
     * the record and FLAG_ACTIVITY_FORWARD_RESULT. "1" shows loading and calls encryptData; the
     * observers in observeViewModel then pass its result to checkCard and on to an input screen.
     * Any other value shows a not-supported toast.
     */
    private void goBindVivoPayLogic() {
        dismissLoading();
        if (bankCardInfo == null) {
            LogUtil.d(TAG, "goBindVivoPayLogic mNfcBankCardInfo is null");
            return;
        }
        TrackHelper.report("9_1_563_1_677_20230904");
        String isSupportBindCard2 = bankCardInfo.isSupportBindCard2;
        if (TextUtils.equals("2", isSupportBindCard2)) {
            Intent intent = new Intent(this, MobilePayBindLeadActivity.class);
            intent.putExtra("activity_type", "1002");
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            intent.putExtra("extra_key_from_vivo_pay_bind", "1");
            intent.putExtra("extra_key_bank_info", bankCardInfo);
            startActivity(intent);
        } else if (TextUtils.equals("1", isSupportBindCard2)) {
            // If viewModel is still null, the "1" path does nothing, not even a toast.
            if (viewModel != null) {
                showLoading();
                viewModel.encryptData(bankCardInfo.bankNumber);
            }
        } else {
            ToastUtils.show(getString(BankResources.StringRes.msg_bind_not_supported));
        }
    }
}
