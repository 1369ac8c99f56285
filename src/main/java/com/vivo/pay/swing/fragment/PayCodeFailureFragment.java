package com.vivo.pay.swing.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.vivo.pay.swing.R;

/**
 * The pay-code transaction that did not go through: the server's description and the status.
 * Extends the support Fragment type so ARouter routes it and hands it its arguments (see that stub).
 */
@Route(path = "/swing/fragment_pay_code_failure")
public class PayCodeFailureFragment extends android.support.v4.app.Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.swing_fragment_pay_code_failure, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ((TextView) root.findViewById(R.id.swing_paycode_desc)).setText(args.getString("transaction_desc"));
        String status = args.getString("transaction_status");
        TextView statusView = root.findViewById(R.id.swing_paycode_status);
        statusView.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
        statusView.setText(getString(R.string.swing_paycode_status_format, status));
        return root;
    }
}
