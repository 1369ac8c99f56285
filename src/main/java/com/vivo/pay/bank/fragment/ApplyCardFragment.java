/*
 * Shows why a card application failed, built from up to three strings passed in as fragment
 * arguments. newInstance always stores the description, and stores the reason and suggestion only
 * when they are non-empty. onViewCreated reads them back and hides each optional label-and-text
 * pair whose value is absent. The bottom button logs a cancel event and finishes the hosting
 * activity. The button's sizing is adapted again on every configuration change.
 */
package com.vivo.pay.bank.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.pay.bank.R;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.BankEventLogger;
import com.vivo.pay.base.common.os.NFCButton;
import com.vivo.wallet.resources.utils.AmountFormatter;

/**
 * 申请卡片失败UI
 **/
public class ApplyCardFragment extends BankBaseFragment {
    private NFCButton nfcButton;

    /**
     * Empty reason or suggestion keys are left out, so getString later returns null for them,
     * which onViewCreated treats like an empty string and hides that row.
     */
    public static ApplyCardFragment newInstance(String failedDescribe, String failedReason, String failedSuggest) {
        ApplyCardFragment fragment = new ApplyCardFragment();
        Bundle bundle = new Bundle();
        bundle.putString("failed_describe", failedDescribe);
        if (!TextUtils.isEmpty(failedReason)) {
            bundle.putString("failed_reason", failedReason);
        }
        if (!TextUtils.isEmpty(failedSuggest)) {
            bundle.putString("failed_suggest", failedSuggest);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply_card, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle bundle = getArguments();
        // Without arguments nothing is bound, so the layout keeps its default texts and visibility
        // and the button gets no click listener.
        if (bundle == null) {
            return;
        }

        String failedDescribe = bundle.getString("failed_describe");
        TextView textFailedDescribe = view.findViewById(R.id.failed_describe);
        // An empty description keeps the layout's default text, but the failure event below is
        // still logged with the empty or null value.
        if (!TextUtils.isEmpty(failedDescribe)) {
            textFailedDescribe.setText(failedDescribe);
        }
        // 埋点
        BankEventLogger.logFailure(failedDescribe);

        String failedReason = bundle.getString("failed_reason");
        TextView textFailedReasonLabel = view.findViewById(R.id.failed_reason_label);
        TextView textFailedReason = view.findViewById(R.id.failed_reason);
        // The label and its value are toggled together so a heading never shows without its text;
        // for example a reason of "timeout" shows both views, while a null reason hides both.
        if (TextUtils.isEmpty(failedReason)) {
            textFailedReasonLabel.setVisibility(View.GONE);
            textFailedReason.setVisibility(View.GONE);
        } else {
            textFailedReasonLabel.setVisibility(View.VISIBLE);
            textFailedReason.setVisibility(View.VISIBLE);
            textFailedReason.setText(failedReason);
        }

        String failedSuggest = bundle.getString("failed_suggest");
        TextView textFailedSuggestLabel = view.findViewById(R.id.failed_suggest_label);
        TextView textFailedSuggest = view.findViewById(R.id.failed_suggest);
        if (TextUtils.isEmpty(failedSuggest)) {
            textFailedSuggestLabel.setVisibility(View.GONE);
            textFailedSuggest.setVisibility(View.GONE);
        } else {
            textFailedSuggestLabel.setVisibility(View.VISIBLE);
            textFailedSuggest.setVisibility(View.VISIBLE);
            textFailedSuggest.setText(failedSuggest);
        }

        // The button is kept in a field so onConfigurationChanged can adapt it again later.
        nfcButton = view.findViewById(R.id.nfc_button);
        AmountFormatter.adaptNfcButton(nfcButton);
        nfcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps rejected by the debouncer are ignored, so the cancel event is logged and
                // finish requested only once for each accepted tap.
                if (ClickDebouncer.isFastClick(v)){
                    return;
                }
                BankEventLogger.logCancel(getString(R.string.apply_card_back));
                // baseActivity comes from onAttach in the base fragment, and finishing is skipped
                // when it was never set.
                if (baseActivity != null) {
                    baseActivity.finish();
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Applies the button adaptation again after a size or orientation change, using the button
        // stored in onViewCreated.
        AmountFormatter.adaptNfcButton(nfcButton);
    }
}
