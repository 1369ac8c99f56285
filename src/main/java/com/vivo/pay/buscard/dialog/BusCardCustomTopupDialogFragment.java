/*
 * Bottom-sheet dialog where the user types a whole-number top-up amount for a bus card, or takes
 * the highest allowed one. It checks the amount against a minimum, a maximum and an optional cap
 * on the resulting balance. Limits, balance and card name arrive as fragment arguments in
 * onCreate, before onCreateDialog inflates the layout and bindViews wires the listeners and fills
 * the range hint from them. Typed text and the max button both set selectedAmount, which holds
 * hundredths of the displayed unit. onClick validates that amount and passes it to the
 * TopupListener before dismissing, and each button press and the dialog's opening are reported to
 * AnalyticsReporter.
 */
package com.vivo.pay.buscard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.pay.base.common.util.AnalyticsReporter;
import com.vivo.pay.base.common.util.DeviceUtils;
import com.vivo.pay.base.common.util.Logger;
import com.vivo.pay.buscard.BusCardResourceIds;
import com.vivo.wallet.base.component.dialog.SecurityDialogFragment;
import com.vivo.wallet.base.component.view.KeyboardHelper;

import java.util.HashMap;
import java.util.Map;

public class BusCardCustomTopupDialogFragment extends SecurityDialogFragment implements DialogInterface.OnKeyListener, TextWatcher, View.OnClickListener {

    private TextView confirmButton;
    private TextView cancelButton;
    private EditText amountInput;
    private TextView errorText;
    private TextView tipText;
    private TextView rangeText;
    private TextView maxButton;
    private LinearLayout buttonLayout;
    private LinearLayout contentLayout;
    private RelativeLayout inputLayout;
    private TopupListener listener;
    /**
     * minAmount, maxAmount, balance and balanceLimit are in hundredths of the displayed unit and
     * stay 0 when no arguments are set. A balanceLimit of 0 or less means there is no cap on
     * balance plus top-up.
     */
    private long minAmount;
    private long maxAmount;
    private long balance;
    private long balanceLimit;
    /**
     * Current candidate amount in hundredths; typing 50 gives 5000.
     */
    private long selectedAmount;
    private String cardName;
    /**
     * Created in bindViews, so a non-null value means the views have been bound.
     */
    private KeyboardHelper keyboardHelper;

    public void setTopupListener(TopupListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the chosen amount in hundredths on confirm, and a notice when the user cancels by
     * button or back key.
     */
    public interface TopupListener {
        void onConfirm(long topupAmount);

        void onCancel();
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == BusCardResourceIds.BusCardViewIds.confirmButtonId) {
            // Confirm passes only when minAmount <= selectedAmount <= maxAmount and, if there is a
            // cap, balance + selectedAmount <= balanceLimit. For example, with balance 30000,
            // limit 50000 and an in-range amount of 25000, the cap check fails and the error text
            // shows without dismissing.
            if (selectedAmount <= maxAmount && selectedAmount >= minAmount) {
                if (balanceLimit > 0 && selectedAmount + balance > balanceLimit) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getString(BusCardResourceIds.BusCardStringIds.amountErrorText));
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("is_legal", "1");
                    // Reported as a decimal of the displayed unit, so 5000 becomes 50.0.
                    map.put("amount", String.valueOf(selectedAmount / 100f));
                    map.put("button_name", "确定");
                    map.put("card_name", cardName);
                    AnalyticsReporter.report("097|014|01|033", map, 1);
                    if (listener != null) {
                        // The listener is optional; the dialog dismisses whether or not one is
                        // set.
                        listener.onConfirm(selectedAmount);
                    }
                    dismiss();
                }
            } else {
                errorText.setVisibility(View.VISIBLE);
                // Integer division drops fractions from the shown bounds, so a minimum of 1050
                // displays as 10.
                String rangeDesc = String.format(getString(BusCardResourceIds.BusCardStringIds.amountRangeFormat), String.valueOf(minAmount / 100), String.valueOf(maxAmount / 100));
                errorText.setText(rangeDesc);
                Map<String, String> map = new HashMap<>();
                map.put("is_legal", "0");
                map.put("amount", String.valueOf(selectedAmount / 100f));
                map.put("button_name", "确定");
                map.put("card_name", cardName);
                AnalyticsReporter.report("097|014|01|033", map, 1);
            }
        } else if (view.getId() == BusCardResourceIds.BusCardViewIds.cancelButtonId) {
            if (listener != null) {
                listener.onCancel();
            }
            // An untouched or zero amount is reported as an empty string.
            String amountStr = selectedAmount > 0 ? String.valueOf(selectedAmount / 100f) : "";
            Map<String, String> map = new HashMap<>();
            map.put("amount", amountStr);
            map.put("button_name", "取消");
            map.put("card_name", cardName);
            AnalyticsReporter.report("097|014|01|033", map, 1);
            dismiss();
        } else if (view.getId() == BusCardResourceIds.BusCardViewIds.maxButtonId) {
            // Max picks maxAmount or, when there is a cap, the room left under balanceLimit if
            // that is smaller. For example, max 80000, balance 30000 and limit 100000 give 70000.
            if (balanceLimit > 0) {
                if ((maxAmount + balance) >= balanceLimit) {
                    selectedAmount = balanceLimit - balance;
                } else {
                    selectedAmount = maxAmount;
                }
            } else {
                selectedAmount = maxAmount;
            }
            // Rounds down to whole units because the field only holds whole numbers, so 70050
            // becomes 70000 and the field shows 700.
            selectedAmount = selectedAmount / 100 * 100;
            amountInput.setText(String.valueOf(selectedAmount / 100));
            // Places the cursor after the inserted digits.
            amountInput.setSelection(String.valueOf(selectedAmount / 100).length());
            Map<String, String> map = new HashMap<>();
            String amount = selectedAmount > 0 ? String.valueOf(selectedAmount / 100f) : "";
            map.put("amount", amount);
            map.put("button_name", "最高额度");
            map.put("card_name", cardName);
            AnalyticsReporter.report("097|014|01|033", map, 1);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Converts whole units typed in the field to hundredths; clearing the field resets the
        // amount to 0.
        if (charSequence.length() > 0) {
            long selectedInput = Long.parseLong(charSequence.toString());
            selectedAmount = selectedInput * 100;

        } else if (charSequence == null || charSequence.length() == 0) {
            selectedAmount = 0;
        }
        // Any edit hides a previous validation error.
        if (errorText.getVisibility() == View.VISIBLE) {
            errorText.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Back is reported on key release only, so one press notifies the listener once. Returning
        // false leaves normal back handling to the dialog.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP && listener != null) {
            listener.onCancel();
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, all limits stay 0 and cardName stays null.
        if (getArguments() != null) {
            minAmount = getArguments().getLong("vivominamount");
            maxAmount = getArguments().getLong("vivomaxamount");
            balance = getArguments().getLong("vivobalance");
            balanceLimit = getArguments().getLong("vivobalancelmit");
            cardName = getArguments().getString("busCardName");
        }
        Logger.i("BusCardCustomTopupDialogFragment", "mMinInput is :" + minAmount + ",mMaxInput :" + maxAmount + ",mCurrentBalance :" + balance + ",mBanlanceLimit :" + balanceLimit + ",mCardName is : " + cardName);
        Map<String, String> map = new HashMap<>();
        map.put("card_name", cardName);
        // Reports that the dialog was opened, once per fragment creation.
        AnalyticsReporter.report("097|013|02|033", map, 1);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the window by hand: no title, a custom animation, anchored to the bottom at full
        // width, and not closed by outside touches.
        final Dialog dialog = new Dialog(getActivity(), BusCardResourceIds.BusCardStyleIds.dialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(BusCardResourceIds.BusCardLayoutIds.topupLayout);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setWindowAnimations(BusCardResourceIds.BusCardStyleIds.dialogWindowAnimation);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        dialog.setOnKeyListener(this);
        // Must follow setContentView, since bindViews looks up views inside the dialog's content.
        bindViews(dialog);
        Logger.d("BusCardCustomTopupDialogFragment", "onCreateDialog: ");
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.d("BusCardCustomTopupDialogFragment", "onAttach: ");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Gives focus back to the amount field after a configuration change, once the keyboard
        // helper exists.
        if (keyboardHelper != null && amountInput != null) {
            amountInput.requestFocus();
        }
        // tipText is set only in bindViews, so margins are recomputed only after the views exist.
        if (tipText != null) {
            Logger.e("BusCardCustomTopupDialogFragment", "onConfigurationChanged is !");
            updateMargins();
        }
    }

    /**
     * Sets top and side margins from dimension resources. The tip gets larger spacing on pads, and
     * the content, input and button layouts get larger spacing only on a large-screen foldable
     * pad. Casts or lookups that throw are caught and logged, so a layout mismatch does not crash
     * the dialog.
     */
    private void updateMargins() {
        try {
            Logger.e("BusCardCustomTopupDialogFragment", "setMargin");
            if (tipText != null) {
                ViewGroup.MarginLayoutParams tipParams = (ViewGroup.MarginLayoutParams) tipText.getLayoutParams();
                if (DeviceUtils.isPad(getActivity())) {
                    tipParams.setMargins(0, getResources().getDimensionPixelSize(BusCardResourceIds.BusCardDimenIds.marginTopLarge), 0, 0);
                } else {
                    tipParams.setMargins(0, getResources().getDimensionPixelSize(BusCardResourceIds.BusCardDimenIds.marginTopSmall), 0, 0);
                }
                if (contentLayout != null && inputLayout != null && buttonLayout != null) {
                    ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
                    ViewGroup.MarginLayoutParams inputParams = (ViewGroup.MarginLayoutParams) inputLayout.getLayoutParams();
                    ViewGroup.MarginLayoutParams buttonParams = (ViewGroup.MarginLayoutParams) buttonLayout.getLayoutParams();
                    if (DeviceUtils.isFold() && DeviceUtils.isLargeScreen(getActivity()) && DeviceUtils.isPad(getActivity())) {
                        contentParams.setMargins(getResources().getDimensionPixelSize(BusCardResourceIds.BusCardDimenIds.marginStart),
                                getResources().getDimensionPixelSize(BusCardResourceIds.BusCardDimenIds.marginTopLarge), getResources().getDimensionPixelSize(BusCardResourceIds.BusCardDimenIds.marginMedium), 0);
                        inputParams.setMargins(0, getResources().getDimensionPixelSize(BusCardResourceIds.BusCardDimenIds.marginTopLarge), 0, 0);
                        buttonParams.setMargins(0, getResources().getDimensionPixelSize(BusCardResourceIds.BusCardDimenIds.marginTopLarge), 0, 0);
                    } else {
                        contentParams.setMargins(getResources().getDimensionPixelSize(BusCardResourceIds.BusCardDimenIds.marginStart),
                                getResources().getDimensionPixelSize(BusCardResourceIds.BusCardDimenIds.marginMedium), getResources().getDimensionPixelSize(BusCardResourceIds.BusCardDimenIds.marginMedium), 0);
                        inputParams.setMargins(0, getResources().getDimensionPixelSize(BusCardResourceIds.BusCardDimenIds.marginStart), 0, 0);
                        buttonParams.setMargins(0, getResources().getDimensionPixelSize(BusCardResourceIds.BusCardDimenIds.marginSmall), 0, 0);
                    }
                }
            }

        } catch (Exception e) {
            Logger.e("BusCardCustomTopupDialogFragment", e.getMessage());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the dialog holds no reference to its caller after detaching.
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d("BusCardCustomTopupDialogFragment", "onDestroyView: ");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d("BusCardCustomTopupDialogFragment", "onPause: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d("BusCardCustomTopupDialogFragment", "onStop: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("BusCardCustomTopupDialogFragment", "onDestroy: ");
    }

    private void bindViews(Dialog dialog) {
        buttonLayout = dialog.findViewById(BusCardResourceIds.BusCardViewIds.buttonLayoutId);
        confirmButton = dialog.findViewById(BusCardResourceIds.BusCardViewIds.confirmButtonId);
        cancelButton = dialog.findViewById(BusCardResourceIds.BusCardViewIds.cancelButtonId);
        errorText = dialog.findViewById(BusCardResourceIds.BusCardViewIds.errorTextId);
        tipText = dialog.findViewById(BusCardResourceIds.BusCardViewIds.tipTextId);
        rangeText = dialog.findViewById(BusCardResourceIds.BusCardViewIds.rangeTextId);
        // Uses the limits already read in onCreate, which runs before onCreateDialog.
        rangeText.setText(String.format(getString(BusCardResourceIds.BusCardStringIds.rangeHintFormat), String.valueOf(minAmount / 100), String.valueOf(maxAmount / 100)));
        maxButton = dialog.findViewById(BusCardResourceIds.BusCardViewIds.maxButtonId);
        contentLayout = dialog.findViewById(BusCardResourceIds.BusCardViewIds.contentLayoutId);
        amountInput = dialog.findViewById(BusCardResourceIds.BusCardViewIds.amountInputId);
        amountInput.setOnClickListener(this);
        amountInput.addTextChangedListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        maxButton.setOnClickListener(this);
        amountInput.setFocusable(true);
        amountInput.setFocusableInTouchMode(true);
        amountInput.requestFocus();
        inputLayout = dialog.findViewById(BusCardResourceIds.BusCardViewIds.inputLayoutId);
        keyboardHelper = new KeyboardHelper(getActivity(), inputLayout);
        keyboardHelper.attach(amountInput, 0, false, true);
        keyboardHelper.setMode(4);
        // Replaces the earlier click listener on the field, so taps open the helper's keyboard
        // instead of reaching onClick.
        amountInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyboardHelper.show(amountInput, 0);
            }
        });
        // Applies the device-specific margins once at creation; onConfigurationChanged repeats
        // this later.
        updateMargins();
    }

}
