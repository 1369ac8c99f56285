/*
 * initView reads the issuer from the sheet's arguments and sets up both option rows. Each row's
 * click listener captures the issuer and its type code. Release drops the activity, sheet and
 * listener; a tap after that still sets the type but neither closes the sheet nor reports.
 */
package com.vivo.pay.bank.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.vivo.pay.bank.R;
import com.vivo.pay.bank.listener.CardBindingListener;
import com.vivo.pay.base.bank.http.entities.IssuerInfo;

/**
 * Content of the choose-card-type sheet: the issuer's name and one row per card type it issues
 * (debit when it has a debit issuer id, credit when it has a credit one). A tap sets the type on
 * the issuer ("5" debit, "10" credit), closes the sheet and hands the issuer to the listener.
 */
public class SelectCardTypePresenter {

    public static final String CARD_TYPE_DEBIT = "5";
    public static final String CARD_TYPE_CREDIT = "10";

    private FragmentActivity activity;
    private DialogFragment dialogFragment;
    private CardBindingListener listener;

    public SelectCardTypePresenter(FragmentActivity activity, DialogFragment dialogFragment, CardBindingListener listener) {
        this.activity = activity;
        this.dialogFragment = dialogFragment;
        this.listener = listener;
    }

    public void initView(View content) {
        // No sheet or no arguments means no issuer.
        Bundle args = dialogFragment == null ? null : dialogFragment.getArguments();
        final IssuerInfo issuer = args == null ? null : (IssuerInfo) args.getParcelable("extra_key_issue_info");
        TextView nameView = content.findViewById(R.id.tv_select_issuer_name);
        TextView debitView = content.findViewById(R.id.tv_card_type_debit);
        TextView creditView = content.findViewById(R.id.tv_card_type_credit);
        // Without an issuer both rows are hidden and the name view keeps its layout text.
        if (issuer == null) {
            debitView.setVisibility(View.GONE);
            creditView.setVisibility(View.GONE);
            return;
        }
        nameView.setText(issuer.bankName);
        // A row shows only when the issuer has the matching id, so an issuer with only a credit id
        // shows just the credit row.
        setupOption(debitView, R.string.bank_card_kind_debit, !TextUtils.isEmpty(issuer.debitIssuerId), issuer, CARD_TYPE_DEBIT);
        setupOption(creditView, R.string.bank_card_kind_credit, !TextUtils.isEmpty(issuer.creditIssuerId), issuer, CARD_TYPE_CREDIT);
    }

    /**
     * The click listener is set even on hidden rows. It writes the type into the shared issuer
     * object, so the listener receives the chosen type on that same instance.
     */
    private void setupOption(TextView view, int textRes, boolean available, final IssuerInfo issuer, final String cardType) {
        view.setText(textRes);
        view.setVisibility(available ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                issuer.cardType = cardType;
                // The listener is read before the sheet is closed, so the callback still runs even
                // if closing leads to release clearing the field.
                CardBindingListener l = listener;
                onNavigationClick();
                if (l != null) {
                    l.onCardTypeSelected(issuer);
                }
            }
        });
    }

    /** Closes the sheet. */
    public void onNavigationClick() {
        // isAdded skips a sheet that is not attached, and dismissAllowingStateLoss also works
        // after the state has been saved.
        if (dialogFragment != null && dialogFragment.isAdded()) {
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    public void release() {
        listener = null;
        dialogFragment = null;
        activity = null;
    }
}
