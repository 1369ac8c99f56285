package com.vivo.pay.swing.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.vivo.pay.base.util.AmountFormatter;
import com.vivo.pay.swing.R;

/**
 * The paid pay-code transaction: merchant, paid amount and, when given, the original amount and the
 * discount. Amounts come in fen (as the pay-code push carries them) and show as yuan.
 * Extends the support Fragment type so ARouter routes it and hands it its arguments (see that stub).
 */
@Route(path = "/swing/fragment_pay_code_success")
public class PayCodeSuccessFragment extends android.support.v4.app.Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.swing_fragment_pay_code_success, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ((TextView) root.findViewById(R.id.swing_paycode_merchant)).setText(args.getString("merchant_name"));
        ((TextView) root.findViewById(R.id.swing_paycode_amount))
                .setText(getString(R.string.amount_text_format, AmountFormatter.formatAmount(args.getString("amount"))));
        showAmount((TextView) root.findViewById(R.id.swing_paycode_origin), R.string.swing_paycode_origin_format, args.getString("origin_amt"));
        showAmount((TextView) root.findViewById(R.id.swing_paycode_discount), R.string.discount_total_format, args.getString("discount_amt"));
        return root;
    }

    private void showAmount(TextView view, int format, String fen) {
        String yuan = AmountFormatter.formatAmount(fen);
        view.setVisibility(TextUtils.isEmpty(yuan) ? View.GONE : View.VISIBLE);
        view.setText(getString(format, yuan));
    }
}
