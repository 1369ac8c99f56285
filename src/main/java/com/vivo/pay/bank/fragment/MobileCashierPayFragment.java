/*
 * Shows the scan-to-pay cashier as a bottom sheet whose content holds two layouts, cardLayout and
 * payWayLayout, that slide horizontally past each other while the header swaps between an
 * image/cancel pair and a title/back pair. Values come from a PayCashierViewModel scoped to the
 * host activity, whose LiveData is observed straight into the views, and from a CashierPresenter
 * that is built in onCreate and bound to the content view in onCreateDialog, so onCreate must run
 * first. The presenter reports a chosen card through onCardSelected, which stores it in the
 * ViewModel and slides back to cardLayout. Pressing pay only moves the ViewModel to a new
 * CashierState, and bind-card events from EventBus are passed on to the presenter.
 */
package com.vivo.pay.bank.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.widget.sheet.VHotspotButton;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.callback.CashierCallback;
import com.vivo.pay.bank.model.PayCashierViewModel;
import com.vivo.pay.bank.model.data.CashierState;
import com.vivo.pay.bank.network.BankEventLogger;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.presenter.CashierPresenter;
import com.vivo.pay.bank.widget.PayCashierItemView;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.event.BindCardEvent;
import com.vivo.pay.base.bank.util.BaseClickGuard;
import com.vivo.pay.base.common.os.NFCButton;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.db.BankCardDao;
import com.vivo.wallet.base.component.dialog.SecurityDialogFragment;
import com.vivo.wallet.base.component.view.vivo.VivoBottomDialog;
import com.vivo.wallet.resources.utils.AmountFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MobileCashierPayFragment extends SecurityDialogFragment implements View.OnClickListener, CashierCallback {
    /**
     * Set in onCreateDialog and read by the cancel button, onConfigurationChanged and
     * updateTranslation, which needs its layout helper for the dialog width.
     */
    private VivoBottomDialog dialog;

    private PayCashierViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps a second onCreate from registering twice; the registration
        // is undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        FragmentActivity activity = getActivity();
        // Taken from the activity rather than the fragment, so the same instance outlives this
        // dialog and is shared with any other fragment of the activity that asks for
        // PayCashierViewModel.
        viewModel = ViewModelProviders.of(activity).get(PayCashierViewModel.class);
        presenter = new CashierPresenter(activity, this, viewModel, this);
        presenter.start();
    }

    /**
     * 扫码支付移动端收银台页面
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        dialog = new VivoBottomDialog(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View topView = inflater.inflate(BankResources.LayoutRes.cashier_top_bar, null);
        dialog.setTopView(topView);

        View contentView = inflater.inflate(BankResources.LayoutRes.mobile_cashier_pay_content, null);
        dialog.setContentView(contentView);
        dialog.setup();

        // Header mode comes from the arguments: 1 opens with title and back button and the pay-way
        // layout in view, while any other value, including the default 3 when no arguments or key
        // are present, opens with image and cancel button.
        int state = 3;
        Bundle bundle = getArguments();
        if (bundle != null) {
            state = bundle.getInt("extra_key_scan_qr_code_pay_state", 3);
        }

        // Top views must be bound first, because bindBottomViews ends in updateTranslation, which
        // reads titleText's visibility to decide which layout to push off screen.
        bindTopViews(topView, state);
        bindBottomViews(contentView, state);

        return dialog;
    }

    private ImageView imageView;
    private VHotspotButton cancelButton;
    private TextView titleText;
    private VHotspotButton actionButton;

    private void bindTopViews(View view, int state) {
        imageView = (ImageView) view.findViewById(BankResources.IdRes.top_image);
        VReflectionUtils.setNightMode(imageView, 0);
        imageView.setImageResource(BankResources.DrawableRes.top_image_icon);

        cancelButton = (VHotspotButton) view.findViewById(BankResources.IdRes.top_cancel_button);
        VReflectionUtils.setNightMode(cancelButton, 0);
        cancelButton.setBackgroundResource(BankResources.DrawableRes.cancel_button_background);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time and cancels only a dialog that is still showing.
                VivoBottomDialog dialog = MobileCashierPayFragment.this.dialog;
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });

        titleText = (TextView) view.findViewById(BankResources.IdRes.top_title);
        titleText.setText(getString(BankResources.StringRes.pay_way_title));
        VTextWeightUtils.setTextWeight75(titleText);
        VReflectionUtils.setNightMode(titleText, 0);

        actionButton = (VHotspotButton) view.findViewById(BankResources.IdRes.top_back_button);
        actionButton.setBackgroundResource(BankResources.DrawableRes.back_button_background);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseClickGuard.isFastClick(v)) { // 防快速点击
                    return;
                }
                // Back returns to cardLayout without changing the selected card, since
                // onCardSelected ignores a null card and only slides.
                onCardSelected(null);
            }
        });

        if (state == 1) {
            imageView.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
        }
    }

    private LinearLayout cardLayout;
    private LinearLayout payWayLayout;// 支付方式层
    private CashierPresenter presenter;
    /**
     * Mirrors the last value of the ViewModel's selected-card LiveData; read by the pay and
     * card-row clicks and by the coupon observer.
     */
    private NfcBankCardInfo selectedCard = null;// 当前选择的卡
    /**
     * Distance in pixels that the layout out of view is shifted: the smaller of screen width and
     * dialog width, recomputed by updateTranslation on creation and on each configuration change.
     */
    private int slideOffset = 0;// 滑动动画的宽度

    /**
     * Each observer is tied to this fragment's lifecycle, so LiveData updates reach the views only
     * while the fragment is active and stop when it is destroyed.
     */
    private void bindBottomViews(View view, int state) {
        BankEventLogger.logCashierShow();
        NFCButton button = (NFCButton) view.findViewById(BankResources.IdRes.pay_button);
        button.setOnClickListener(this);

        TextView amountText = (TextView) view.findViewById(BankResources.IdRes.amount_text);
        viewModel.getAmount().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String amountStr) {
                showAmount(amountStr);
            }

            public void showAmount(String amountStr) {
                amountText.setText(amountStr);
            }
        });

        final PayCashierItemView merchantView = (PayCashierItemView) view.findViewById(BankResources.IdRes.merchant_item);
        viewModel.getMerchantName().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                showMerchant(s);
            }

            public void showMerchant(String s) {
                merchantView.setContentName(s);
            }
        });

        final PayCashierItemView cardView = (PayCashierItemView) view.findViewById(BankResources.IdRes.card_item);
        cardView.setOnClickListener(this);
        viewModel.getSelectedCard().observe(this, new Observer<NfcBankCardInfo>() {
            @Override
            public void onChanged(NfcBankCardInfo nfcBankCardInfo) {
                showCard(nfcBankCardInfo);
            }

            public void showCard(NfcBankCardInfo info) {
                selectedCard = info;
                // With no card the pay button is disabled and the row text picks what a tap does:
                // if the card table holds any card, none is usable; otherwise the bind-card text
                // is shown, which onClick compares against to open the card list instead of
                // sliding.
                if (info == null) {
                    button.setEnabled(false);
                    PayCashierItemView view = cardView;
                    view.setContentLogo(ContextCompat.getDrawable(view.getContext(), BankResources.DrawableRes.default_card_logo));
                    if (BankCardDao.getInstance().getCardCount() > 0) {
                        cardView.setContentName(getString(BankResources.StringRes.no_usable_card));
                    } else {
                        cardView.setContentName(getString(BankResources.StringRes.bind_card));
                    }
                } else {
                    button.setEnabled(true);
                    // A real card gets its logo from a URL and a name built from bank name, card
                    // number and card type.
                    cardView.setContentLogo(info.logoUrl);
                    cardView.setContentName(AmountFormatter.formatCardName(info.bankName, info.cardNo, info.cardType));
                    if (presenter != null) {
                        // Passes the card's account number on to the presenter each time the
                        // selection changes.
                        presenter.setCardAccount(info.cardAcctNo);
                    }
                }
            }
        });

        final PayCashierItemView couponView = (PayCashierItemView) view.findViewById(BankResources.IdRes.coupon_item);
        viewModel.getCouponDesc().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                showCoupon(s);
            }

            public void showCoupon(String s) {
                // Every coupon update re-applies the rule that pay is enabled only while a card is
                // selected.
                button.setEnabled(selectedCard != null);
                int visibility = View.VISIBLE;
                // An empty or null description hides the coupon row; the previous name is left in
                // place but not shown.
                if (TextUtils.isEmpty(s)) {
                    visibility = View.GONE;
                } else {
                    couponView.setContentName(s);
                }
                couponView.setVisibility(visibility);
            }
        });

        cardLayout = (LinearLayout) view.findViewById(BankResources.IdRes.card_layout);
        payWayLayout = (LinearLayout) view.findViewById(BankResources.IdRes.pay_way_layout);

        // The presenter is bound only after all observers are registered, then updateTranslation
        // positions the layouts before both are made visible, so the one not in use is already off
        // screen when it appears.
        presenter.bindView(view);
        updateTranslation();
        payWayLayout.setVisibility(View.VISIBLE);
        cardLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // dialog is null until onCreateDialog has run; updateTranslation below reads it directly.
        if (dialog != null) {
            dialog.applyConfiguration(configuration);
        }
        updateTranslation();
    }

    /**
     * Computes slideOffset and parks the layout not in use: with the title showing cardLayout goes
     * to -slideOffset, otherwise payWayLayout goes to +slideOffset. Example: a 1080 px screen and
     * a 1000 px dialog give slideOffset 1000, so in the image/cancel state payWayLayout sits at
     * translationX 1000.
     */
    private void updateTranslation() {
        int width = getResources().getDisplayMetrics().widthPixels;
        int dialogWidth = dialog.getLayoutHelper().getWidth();
        LogUtil.d("CashierPayFragment", "resetTranslationX : " + width + " : " + dialogWidth);
        slideOffset = Math.min(width, dialogWidth);
        LinearLayout payWayLayout = this.payWayLayout;
        LinearLayout cardLayout = this.cardLayout;
        TextView titleText = this.titleText;
        // The layouts and title are null until bindTopViews and bindBottomViews have run, so only
        // the offset is updated before that.
        if (payWayLayout != null && cardLayout != null && titleText != null) {
            if (titleText.getVisibility() == View.VISIBLE) {
                cardLayout.setTranslationX(-slideOffset);
            } else {
                payWayLayout.setTranslationX(slideOffset);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The debounce check covers both the pay button and the card row before any action.
        if (ClickDebouncer.isDebounced(view)) {
            return;
        }
        int id = view.getId();
        if (id == BankResources.IdRes.pay_button) {
            if (selectedCard != null) {
                // The chosen card's formatted name is logged only when a card is selected; the
                // state change below happens either way.
                BankEventLogger.logCardSelected(AmountFormatter.formatCardName(selectedCard.bankName, selectedCard.cardNo, selectedCard.cardType));
            }
            // The press is reported only by setting CashierState 2 on the ViewModel; nothing else
            // is done here.
            viewModel.setState(new CashierState(2));
        } else if (id == BankResources.IdRes.card_item) {// 没有卡、点击绑卡的情况
            // The bind-card text is set only when no cards are stored, so then the card list opens
            // with activity_type 1; with a card selected, or with cards but none usable, the row
            // slides to payWayLayout.
            if (selectedCard == null && view instanceof PayCashierItemView && getString(BankResources.StringRes.bind_card).equals(((PayCashierItemView) view).getContentName())) {
                ARouter.getInstance().build("/nfc_bankcard/cardlist_activity").withString("activity_type", "1").navigation(getActivity());
            } else {
                slideToPayWays();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindCardEvent(BindCardEvent event) {
        LogUtil.d("CashierPayFragment", "onBindCardEvent:" + isAdded());
        // Events that arrive while the fragment is not attached to an activity are dropped.
        if (!isAdded()) {
            return;
        }
        presenter.onBindCardEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("CashierPayFragment", "onDestroy");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (presenter != null) {
            presenter.release();
        }
        // Each slide builds a new AnimatorSet, so only the latest one per direction is held; any
        // running slide is ended and its listeners detached before the reference is cleared.
        if (hideAnimator != null) {
            hideAnimator.end();
            hideAnimator.removeAllListeners();
        }
        hideAnimator = null;
        if (showAnimator != null) {
            showAnimator.end();
            showAnimator.removeAllListeners();
        }
        showAnimator = null;
    }

    @Override
    public void onCardSelected(NfcBankCardInfo cardInfo) {
        if (cardInfo != null) {
            viewModel.setSelectedCard(cardInfo);
        }
        slideToCards();
    }

    private AnimatorSet showAnimator, hideAnimator;

    private void slideToPayWays() {
        // Only the previous slide in this direction is cancelled. The values are fixed rather than
        // read from the current positions: cardLayout goes from 0 to -slideOffset and payWayLayout
        // from slideOffset to 0, both over 350 ms.
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        showAnimator = new AnimatorSet();
        // A new set is built for each slide, so its listener is attached here. The header switches
        // to title/back as soon as the slide starts.
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                imageView.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);
            }
        });
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(cardLayout, "translationX", 0.0f, (float) (-slideOffset)).setDuration(350);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(payWayLayout, "translationX", (float) slideOffset, 0.0f).setDuration(350);
        showAnimator.playTogether(objectAnimator1, objectAnimator2);
        showAnimator.start();
    }

    private void slideToCards() {
        // Reverse of slideToPayWays: cardLayout returns from -slideOffset to 0 and payWayLayout
        // moves from 0 to slideOffset over 350 ms, and the header goes back to image and cancel as
        // the slide starts.
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        hideAnimator = new AnimatorSet();
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                titleText.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
            }
        });
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(cardLayout, "translationX", (float) (-slideOffset), 0.0f).setDuration(350);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(payWayLayout, "translationX", 0.0f, (float) slideOffset).setDuration(350);
        hideAnimator.playTogether(objectAnimator1, objectAnimator2);
        hideAnimator.start();
    }
}
