/*
 * Shows the details of one stored bank card and lets the user act on it. onCreate reads the intent
 * extras, fills the card and virtual-card number rows and the service phone rows, then loads the
 * card record by account number. When that record exists, it wires the delete row, the limit rows
 * and the swipe switch. The swipe switch writes the new choice to the card store, posts a
 * CardSwipeUpdate and rebuilds its accessibility delegate. A successful DeleteCardEvent closes the
 * screen, and the virtual-card info icon opens a dialog that is built once and then reused.
 */
package com.vivo.pay.bank.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.dialog.VDialogBuilder;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.event.CardSwipeUpdate;
import com.vivo.pay.bank.network.AccessibilityHelper;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.ToolbarHelper;
import com.vivo.pay.bank.view.PropertyView;
import com.vivo.pay.base.intent.IntentParams;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.event.DeleteCardEvent;
import com.vivo.pay.base.bank.tsm.BankLockManager;
import com.vivo.pay.base.common.os.DialogUtils;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.common.util.PhoneDialer;
import com.vivo.pay.base.db.BankCardDao;
import com.vivo.pay.base.util.AmountFormatter;
import com.vivo.pay.base.widget.LinkSpan;
import com.vivo.wallet.base.toast.ToastUtils;
import com.vivo.wallet.base.component.view.vivo.WalletMoveBoolButton;
import com.vivo.wallet.resources.component.SettingItemView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BankCardInfoActivity extends BaseBankActivity implements View.OnClickListener {
    /**
     * Set only in setupSwipeButton, so it stays null when no card record is found;
     * updateSwitchAccessibility checks for that.
     */
    private SettingItemView swipeItemView;
    /**
     * Status and account number from the intent, kept so the phone-row click handlers can pass
     * them to BankTrackUtil.trackClick.
     */
    private String cardStatus;
    private String cardAcctNo;
    /**
     * Virtual-card info dialog, created on the first click in loadUserInfo and shown again on
     * later clicks instead of being rebuilt.
     */
    private Dialog dialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BankResources.LayoutRes.activity_bank_card_info);
        // On API 23 and up, the layout draws under the status bar and status-bar icons are drawn
        // dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        ToolbarHelper.setupTitleBar(this, BankResources.IdRes.title_bar);
        IntentParams params = new IntentParams(getIntent());
        String cardNo = params.getString("extra_key_card_no");
        // The card-number extra is put into the last-four format exactly as passed, without
        // trimming, unlike the virtual number below.
        if (!TextUtils.isEmpty(cardNo)) {
            String lastFourStr = String.format(getResources().getString(BankResources.StringRes.card_last_four_format), cardNo);
            PropertyView cardNumberItem = findViewById(BankResources.IdRes.card_number_item);
            cardNumberItem.setEndText(lastFourStr);
            String describe = getString(BankResources.StringRes.card_last_four_description, cardNo);
            cardNumberItem.setEndTextContentDescription(AccessibilityHelper.formatNumberDescription(describe));
        }
        PropertyView virtualCardNumItem = findViewById(BankResources.IdRes.virtual_card_number_item);
        virtualCardNumItem.setInfoImageClick(this);
        virtualCardNumItem.setInfoImageContentDescription(getString(BankResources.StringRes.virtual_card_info_description));
        // The virtual-number row is shown only when the application reports that virtual card
        // numbers are supported; otherwise it is gone whatever the extra holds.
        ClickDebouncer.setVisibility(VivoNfcPayApplication.getInstance().isVirtualCardNumberSupported() ? View.VISIBLE : View.GONE, virtualCardNumItem);
        String virtualCardNum = params.getString("extra_key_card_virtual_num");
        // Only the last four characters are shown, and only when the value is longer than four;
        // for example "1234567890" becomes "7890", while a value of exactly four characters leaves
        // the row without end text.
        if (!TextUtils.isEmpty(virtualCardNum) && virtualCardNum.length() > 4) {
            String virtualCardNumStr = virtualCardNum.substring(virtualCardNum.length() - 4);
            virtualCardNumItem.setEndText(String.format(getResources().getString(BankResources.StringRes.card_last_four_format), virtualCardNumStr));
            String describe = getString(BankResources.StringRes.card_last_four_description, virtualCardNumStr);
            virtualCardNumItem.setEndTextContentDescription(AccessibilityHelper.formatNumberDescription(describe));
        }
        cardStatus = params.getString("extra_key_card_status");
        cardAcctNo = params.getString("extra_key_card_acct_no");
        // The three card-dependent sections below depend on this lookup; if no record matches the
        // account number, the delete row, limit rows and swipe switch are left as the layout
        // defines them.
        NfcBankCardInfo bankCardInfo = BankCardDao.getInstance().queryCardInfo(cardAcctNo);
        if (bankCardInfo != null) {
            setDeleteClickListener(bankCardInfo);
            updateLimits(bankCardInfo);
            setupSwipeButton(bankCardInfo);
        }
        String callCenterNumber = params.getString("extra_key_card_call_center_number");
        TextView serviceCallNumItem1 = findViewById(BankResources.IdRes.service_call_number_first);
        TextView serviceCallNumItem2 = findViewById(BankResources.IdRes.service_call_number_second);
        // Both phone rows are hidden when no call-center number is given.
        if (TextUtils.isEmpty(callCenterNumber)) {
            serviceCallNumItem1.setVisibility(View.GONE);
            serviceCallNumItem2.setVisibility(View.GONE);
        } else {
            try {
                // Entries are separated by ";"; String.split drops trailing empty pieces, so "A;"
                // gives one entry and ";" gives none, which hides both rows.
                String[] strArray = callCenterNumber.split(";");
                // Two entries fill both rows, and each row dials its own number when tapped.
                if (strArray.length == 2) {
                    serviceCallNumItem1.setText(this.getResources().getString(BankResources.StringRes.service_call_number_first_format, strArray[0]));
                    serviceCallNumItem1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PhoneDialer.dial(BankCardInfoActivity.this, strArray[0]);
                            BankTrackUtil.trackClick(cardAcctNo, cardStatus, "22");
                        }
                    });
                    serviceCallNumItem1.setVisibility(View.VISIBLE);
                    serviceCallNumItem2.setText(this.getResources().getString(BankResources.StringRes.service_call_number_second_format, strArray[1]));
                    serviceCallNumItem2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PhoneDialer.dial(BankCardInfoActivity.this, strArray[1]);
                            BankTrackUtil.trackClick(cardAcctNo, cardStatus, "22");
                        }
                    });
                    serviceCallNumItem1.setVisibility(View.VISIBLE);
                    serviceCallNumItem2.setVisibility(View.VISIBLE);
                } else if (strArray.length == 1) {
                    serviceCallNumItem1.setText(String.format(this.getResources().getString(BankResources.StringRes.service_call_number_first_format), strArray[0]));
                    serviceCallNumItem1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PhoneDialer.dial(BankCardInfoActivity.this, strArray[0]);
                            BankTrackUtil.trackClick(cardAcctNo, cardStatus, "22");
                        }
                    });

                    // This cast assumes the row sits in a LinearLayout; any exception in this
                    // block is caught below and hides both rows.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) serviceCallNumItem1.getLayoutParams();
                    layoutParams.bottomMargin = this.getResources().getDimensionPixelOffset(BankResources.DimenRes.service_call_single_margin_bottom);
                    serviceCallNumItem1.setLayoutParams(layoutParams);
                    serviceCallNumItem1.setVisibility(View.VISIBLE);
                    serviceCallNumItem2.setVisibility(View.GONE);
                } else {
                    serviceCallNumItem1.setVisibility(View.GONE);
                    serviceCallNumItem2.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                serviceCallNumItem1.setVisibility(View.GONE);
                serviceCallNumItem2.setVisibility(View.GONE);
            }
        }
    }

    private void setDeleteClickListener(final NfcBankCardInfo bankCardInfo) {
        PropertyView removeCardItem = findViewById(BankResources.IdRes.remove_card_item);
        removeCardItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated taps within the debounce window are ignored, so the confirmation screen
                // cannot be opened twice.
                if (ClickDebouncer.isFastClick(view)) {
                    return;
                }
                // While BankLockManager reports a lock, a toast is shown and deletion does not
                // start.
                if (BankLockManager.getInstance().isLocked()) {
                    ToastUtils.showToast(BankResources.StringRes.card_operation_locked_tip);
                    return;
                }
                // The full card record is handed to the confirmation screen; this activity closes
                // only when a successful DeleteCardEvent arrives.
                Intent intent = new Intent(BankCardInfoActivity.this, DeleteConfirmActivity.class);
                intent.putExtra("extra_key_bank_info", bankCardInfo);
                BankCardInfoActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Shows each limit row only when its value is non-empty, and hides the limits title only when
     * both values are empty.
     */
    private void updateLimits(final NfcBankCardInfo bankCardInfo) {
        final boolean onceLimitIsNull = TextUtils.isEmpty(bankCardInfo.onceLimit);
        final boolean dayLimitIsNull = TextUtils.isEmpty(bankCardInfo.dayLimit);

        TextView titleItem = findViewById(BankResources.IdRes.limit_title);
        PropertyView onceItem = findViewById(BankResources.IdRes.once_limit_item);
        PropertyView dayItem = findViewById(BankResources.IdRes.day_limit_item);

        if (onceLimitIsNull && dayLimitIsNull) {
            titleItem.setVisibility(View.GONE);
            onceItem.setVisibility(View.GONE);
            dayItem.setVisibility(View.GONE);
        } else {
            titleItem.setVisibility(View.VISIBLE);
            if (onceLimitIsNull) {
                onceItem.setVisibility(View.GONE);
            } else {
                onceItem.setVisibility(View.VISIBLE);
                // The stored limit string is formatted by AmountFormatter and then put into the
                // amount template.
                onceItem.setEndText(getResources().getString(BankResources.StringRes.limit_amount_format, AmountFormatter.format(bankCardInfo.onceLimit)));
            }
            if (dayLimitIsNull) {
                dayItem.setVisibility(View.GONE);
            } else {
                dayItem.setVisibility(View.VISIBLE);
                dayItem.setEndText(getResources().getString(BankResources.StringRes.limit_amount_format, AmountFormatter.format(bankCardInfo.dayLimit)));
            }
        }

    }

    /**
     * Decides whether the swipe setting is offered for this card and, if so, binds the switch to
     * the stored showSwipe value.
     */
    private void setupSwipeButton(final NfcBankCardInfo bankCardInfo) {
        swipeItemView = findViewById(BankResources.IdRes.swipe_setting_item);
        // With fewer than two stored cards there is nothing to choose between, so the setting is
        // hidden.
        if (BankCardDao.getInstance().getCardCount() < 2) {
            swipeItemView.setVisibility(View.GONE);
        } else if ("1".equals(bankCardInfo.vivopayCardStatus) || "8".equals(bankCardInfo.vivopayCardStatus)) {
            // The switch is shown only when isChangeCard is "0" and either at least two cards
            // already have swipe enabled or this card has not. For example, with a swipe count of
            // 1 and showSwipe true, the row is hidden.
            if ("0".equals(bankCardInfo.isChangeCard) && (BankCardDao.getInstance().getSwipeCount() >= 2 || !bankCardInfo.showSwipe)) {
                swipeItemView.setVisibility(View.VISIBLE);
                WalletMoveBoolButton swipeBBKMoveButton = swipeItemView.getSwitchButton();
                swipeBBKMoveButton.setContentDescription(getString(BankResources.StringRes.swipe_switch_description));
                swipeBBKMoveButton.setOnBBKCheckedChangeListener(new VMoveBoolButton.OnBBKCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(VMoveBoolButton buttonView, boolean isChecked) {
                        // Each toggle is saved for this account and broadcast, so other screens
                        // can react, before the accessibility state is refreshed with an
                        // announcement.
                        BankCardDao.getInstance().setSwipeEnabled(bankCardInfo.cardAcctNo, isChecked);
                        EventBus.getDefault().post(new CardSwipeUpdate(bankCardInfo.cardAcctNo, isChecked));
                        BankCardInfoActivity.this.updateSwitchAccessibility(isChecked, true);
                    }
                });
                // The initial state is applied with stateChanged false, so opening the screen does
                // not make an announcement.
                updateSwitchAccessibility(bankCardInfo.showSwipe, false);
                swipeBBKMoveButton.setChecked(bankCardInfo.showSwipe);
                updateSwipeDescription(swipeItemView, bankCardInfo.showSwipe);
            } else {
                swipeItemView.setVisibility(View.GONE);
            }
        } else {
            swipeItemView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the whole row's spoken description to match the switch state, so screen readers read
     * the row as on or off.
     */
    private void updateSwipeDescription(SettingItemView itemView, final boolean checked) {
        if (checked) {
            itemView.setContentDescription(getString(BankResources.StringRes.swipe_item_checked_description));
        } else {
            itemView.setContentDescription(getString(BankResources.StringRes.swipe_item_unchecked_description));
        }
    }

    /**
     * Replaces the switch's accessibility delegate with one that captures the given state. It must
     * be called again after every toggle, because the delegate reports checked from this captured
     * value rather than by reading the button.
     */
    private void updateSwitchAccessibility(final boolean checked, boolean stateChanged) {
        if (swipeItemView == null) {
            return;
        }
        final WalletMoveBoolButton swipeSwitchButton = swipeItemView.getSwitchButton();
        if (swipeSwitchButton == null) {
            return;
        }
        // The row is copied into a final local so the delegate can update its description when a
        // screen reader asks for node info.
        final SettingItemView item = swipeItemView;
        swipeSwitchButton.setAccessibilityDelegate (new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(view, info);
                info.setCheckable(true);
                info.setClickable(true);
                // Reporting the class as Switch makes screen readers treat the custom button as a
                // standard toggle.
                info.setClassName(Switch.class.getName());
                info.setChecked(checked);
                // The click action is labelled with the state that tapping would produce, so a
                // checked switch offers the "off" label and an unchecked one offers "on".
                String actionLabel = checked
                                ? getString(BankResources.StringRes.swipe_switch_off)
                                : getString(BankResources.StringRes.swipe_switch_on);
                info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, actionLabel));
                updateSwipeDescription(item, checked);

                // API 30 and up has a separate state description. Older versions instead put the
                // opened or closed text into the content description.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (checked) {
                        info.setStateDescription(getString(BankResources.StringRes.swipe_switch_on));
                    } else {
                        info.setStateDescription(getString(BankResources.StringRes.swipe_switch_off));
                    }
                } else {
                    if (checked) {
                        swipeSwitchButton.setContentDescription(getString(BankResources.StringRes.swipe_switch_opened));
                    } else {
                        swipeSwitchButton.setContentDescription(getString(BankResources.StringRes.swipe_switch_closed));
                    }
                }
            }
        });

        // An announcement is made only for a change made by the user, using the same opened or
        // closed text in both cases.
        if (checked) {
            if (stateChanged) {
                swipeSwitchButton.announceForAccessibility(getString(BankResources.StringRes.swipe_switch_opened));
            }
        } else {
            if (stateChanged) {
                swipeSwitchButton.announceForAccessibility(getString(BankResources.StringRes.swipe_switch_closed));
            }
        }
    }

    /**
     * Runs on the main thread because it may finish the activity. A failed deletion leaves the
     * screen open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteCardEvent(DeleteCardEvent e){
        LogUtil.i("BaseActivity", "onDeleteCardEvent " + e.success );
        if (e.success){
            this.finish();
        }
    }

    /**
     * The only view this listener is registered on is the virtual-card info icon, so the click is
     * debounced and then checked against that id.
     */
    @Override
    public void onClick(View v) {
        if (ClickDebouncer.isFastClick(v)) {
            return;
        }
        if (v.getId() == BankResources.IdRes.virtual_card_info_image) {
            loadUserInfo();
        }
    }

    /**
     * Builds the virtual-card info dialog once, styles part of its message as a tappable phone
     * link, and shows the dialog if it is not already on screen.
     */
    private void loadUserInfo(){
        if (dialog == null) {
            String message = getString(BankResources.StringRes.virtual_card_info_message);
            // The message is set through the builder and is also restyled below through its
            // message view, so the styled text replaces the plain text.
            VDialogBuilder builder = new VDialogBuilder(this, -1)
                    .setTitle(BankResources.StringRes.virtual_card_info_title).O00000o(message)
                    .setPositiveButton(BankResources.StringRes.dialog_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            TextView messageView = builder.getMessageView();

            if (messageView != null) {
                SpannableStringBuilder spannableString = new SpannableStringBuilder(message);
                int length = spannableString.length();
                String link = getString(BankResources.StringRes.virtual_card_info_link);
                // The link text is searched for in the message; if it is absent, indexOf returns
                // -1 and the message keeps plain styling with no clickable part.
                int linkStartIndex = message.indexOf(link);
                if (linkStartIndex >= 0 && linkStartIndex <= length) {
                    // normal
                    spannableString.setSpan(new ForegroundColorSpan(
                                    ContextCompat.getColor(getApplicationContext(), BankResources.ColorRes.dialog_message_text_color)),
                            0, linkStartIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // link
                    int linkColor = ContextCompat.getColor(getApplicationContext(), BankResources.ColorRes.dialog_link_text_color);
                    // The link color and click span run from the link's start to the end of the
                    // message. For example, with a 40-character message whose link starts at 30,
                    // characters 0 to 29 get the normal color and 30 to 39 become the link.
                    spannableString.setSpan(new ForegroundColorSpan(linkColor), linkStartIndex, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // click
                    int highLightColor = ContextCompat.getColor(getApplicationContext(), android.R.color.transparent);
                    // The transparent color is passed as the highlight, so tapping the link does
                    // not leave a colored block behind.
                    spannableString.setSpan(new LinkSpan(highLightColor, linkColor, new LinkSpan.LinkClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // The link text itself is passed to the dialer, after the dialog has
                            // been dismissed.
                            PhoneDialer.dial(BankCardInfoActivity.this, link);
                        }
                    }), linkStartIndex, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    messageView.setText(spannableString);
                    messageView.setHighlightColor(highLightColor);
                    // LinkMovementMethod is needed for the click span to receive taps, and the
                    // ViewCompat call exposes the span to accessibility services.
                    messageView.setMovementMethod(LinkMovementMethod.getInstance());
                    ViewCompat.enableAccessibleClickableSpanSupport(messageView);

                }

            }
            dialog = builder.create();
        }
        // Because the dialog is cached, later taps only show it again, and a dialog that is
        // already showing is not shown a second time.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            // The cached dialog is set up by DialogUtils right after each show.
            DialogUtils.setupDialog(dialog, false);
        }
    }


}
