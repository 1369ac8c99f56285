/*
 * Dialog fragment for the Alipay password-free offer. The caller sets the limits and the three
 * click listeners through chained setters, then shows it. onCreateDialog inflates the layout,
 * fills the limit text and binds each listener to its view. These values live only in fields and
 * are not put into arguments or saved state. A dialog the system re-creates through the
 * no-argument constructor therefore starts with zero count, no amount and no listeners.
 */
package com.vivo.wallet.pay.component;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.vivo.wallet.pay.R;

/**
 * Offer to turn on Alipay password-free payment: shows the daily count and per-payment limits,
 * with close, accept (positive) and decline (negative) actions set by the caller.
 */
public class AlipayPasswordFreeDialog extends DialogFragment {
    /**
     * Null when built through the no-argument constructor; the layout is then inflated with the
     * fragment's own context.
     */
    private final FragmentActivity activity;
    private int limitCountOfDay;
    private String limitAmountOfOnce;
    private View.OnClickListener closeListener;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    /**
     * Fragments need a public no-argument constructor so the FragmentManager can re-create them.
     */
    public AlipayPasswordFreeDialog() {
        this(null);
    }

    public AlipayPasswordFreeDialog(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns this so the calls chain, e.g. setPasswordFreeContent(5,
     * "200").setPositiveButton(listener).
     */
    public AlipayPasswordFreeDialog setPasswordFreeContent(int countOfDay, String amountOfOnce) {
        this.limitCountOfDay = countOfDay;
        this.limitAmountOfOnce = amountOfOnce;
        return this;
    }

    public AlipayPasswordFreeDialog setCloseImage(View.OnClickListener listener) {
        this.closeListener = listener;
        return this;
    }

    public AlipayPasswordFreeDialog setPositiveButton(View.OnClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public AlipayPasswordFreeDialog setNegativeButton(View.OnClickListener listener) {
        this.negativeListener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View content = LayoutInflater.from(activity != null ? activity : requireContext())
                .inflate(R.layout.pay_alipay_password_free_dialog, null);
        TextView text = content.findViewById(R.id.pay_free_content);
        // Example: count 5 and a null amount fill the string with 5 and "0".
        text.setText(getString(R.string.pay_password_free_content, limitCountOfDay,
                limitAmountOfOnce == null ? "0" : limitAmountOfOnce));
        // bind skips a view the layout lacks. A null listener leaves that view with no click
        // handler.
        bind(content.findViewById(R.id.pay_free_close), closeListener);
        bind(content.findViewById(R.id.pay_free_positive), positiveListener);
        bind(content.findViewById(R.id.pay_free_negative), negativeListener);
        // The builder always uses requireContext(), even when an activity was passed in, so the
        // dialog must be attached to a host here.
        return new AlertDialog.Builder(requireContext()).setView(content).create();
    }

    private static void bind(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
