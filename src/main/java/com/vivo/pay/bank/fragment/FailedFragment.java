/*
 * Shows the failure screen of a bank card application. One formatted message is built from the
 * error text, card name, card type text and card number. The retry button calls handleApplyResult
 * with a null result on the attached InputBankCardInfoViewModel for the first two taps; later taps
 * open a customer service dialog whose button dials, dismisses and finishes the activity.
 * setViewModel must be called for retries to reach the view model, and onDestroy drops it again.
 */
package com.vivo.pay.bank.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.torviria.widget.dialog.VDialogBuilder;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.bank.model.InputBankCardInfoViewModel;
import com.vivo.pay.base.bank.http.entities.ApplyResult;
import com.vivo.pay.base.common.os.DialogUtils;
import com.vivo.pay.base.common.os.NFCButton;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.common.util.PhoneDialer;

public class FailedFragment extends BankBaseFragment {
    /**
     * Counts retry taps; onViewCreated resets it to 1 each time the view is built, so the count
     * does not survive a view recreation.
     */
    private int retryCount;
    private String cardTypeText;
    private String cardNum;
    private String cardName;
    private TextView resultTextView;
    private InputBankCardInfoViewModel viewModel;

    /**
     * Writes into the caller's bundle rather than a copy, so the caller's object changes too. The
     * result keys read in onViewCreated (times, error code, error text) are not set here and must
     * already be in that bundle; a null bundle throws.
     */
    public static FailedFragment newInstance(Bundle bundle, String cardName, String cardType, String cardNum, String msg) {
        FailedFragment fragment = new FailedFragment();
        bundle.putString("EXTRA_BANK_CARD_NAME", cardName);
        bundle.putString("EXTRA_BANK_CARD_TYPE", cardType);
        bundle.putString("EXTRA_BANK_CARD_NUM", cardNum);
        bundle.putString("error_msg", msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(BankResources.LayoutRes.fragment_failed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the view stays unbound: no text is set and the retry button gets no
        // listener.
        if (null == args) {
            return;
        }
        retryCount = 1;
        // A missing key reads as 0, which is then tracked as "0".
        int times = args.getInt("extra_bank_result_times");
        String code = args.getString("extra_bank_result_error_code");
        String extra = args.getString("extra_bank_result_error_msg");
        BankTrackUtil.trackResultError(extra, code, "30");
        String cardType = args.getString("EXTRA_BANK_CARD_TYPE");
        // Only the exact string "10" picks the first text; any other value, including null, gets
        // the other text.
        cardTypeText = getString("10".equals(cardType) ? BankResources.StringRes.card_type_10_text : BankResources.StringRes.card_type_other_text);
        String msg = args.getString("error_msg");
        BankTrackUtil.trackFailedPage(cardType, msg, String.valueOf(times));
        cardNum = args.getString("EXTRA_BANK_CARD_NUM");
        cardName = args.getString("EXTRA_BANK_CARD_NAME");
        resultTextView = (TextView) view.findViewById(BankResources.IdRes.failed_message_text);
        NFCButton btn = (NFCButton) view.findViewById(BankResources.IdRes.retry_button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After repeated failures offer customer service instead of another retry
                if (retryCount >= 3) {
                    showCustomerServiceDialog();
                } else {
                    // Worked count: from 1, the first tap raises it to 2 and the second to 3, and
                    // both retry; the third tap sees 3 and opens the dialog instead.
                    retryCount++;
                    BankTrackUtil.trackFailedClick(cardType, "9");
                    // The view model is null until setViewModel is called and again after
                    // onDestroy, so a tap then only counts.
                    if (viewModel != null) {
                        viewModel.handleApplyResult((ApplyResult) null);
                    }
                }
            }
        });
        // The order msg, cardName, cardTypeText, cardNum must match the placeholders of the format
        // string; updateMessage relies on the same order.
        resultTextView.setText(getString(BankResources.StringRes.failed_message_format, msg, cardName, cardTypeText, cardNum));
    }

    /**
     * Replaces only the message part and reuses the card fields stored in onViewCreated. It does
     * nothing before the view is created.
     */
    public void updateMessage(String msg) {
        if (null != resultTextView) {
            resultTextView.setText(getString(BankResources.StringRes.failed_message_format, msg, cardName, cardTypeText, cardNum));
        }
    }

    private void showCustomerServiceDialog() {
        LogUtil.i("FailedFragment", "showCustomerServiceDialog");
        FragmentActivity host = getActivity();
        // The fragment may already be detached when the third tap arrives, and the dialog builder
        // needs a live activity.
        if (null == host) {
            return;
        }
        Dialog dialog = new VDialogBuilder(host, -1)
                .setIconAndMessage(BankResources.DrawableRes.customer_service_icon, BankResources.StringRes.customer_service_message)
                .setPositiveButton(BankResources.StringRes.call_customer_service, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PhoneDialer.dial(getContext(), "");
                dialog.dismiss();
                // The flow ends after the call; the isFinishing and isDestroyed checks skip finish
                // when the activity is already closing.
                FragmentActivity activity = getActivity();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    activity.finish();
                }
            }
        }).create();
        dialog.show();
        // Applied after show, once the dialog's window exists.
        DialogUtils.setupDialog(dialog, false);
    }

    public void setViewModel(InputBankCardInfoViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.viewModel = null;
    }
}
