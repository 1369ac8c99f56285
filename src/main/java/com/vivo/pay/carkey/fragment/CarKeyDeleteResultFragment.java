/*
 * Shows the result of a car key deletion: a success or failure text and icon, plus one analytics
 * event. When the button is pressed, it tells the host. onCreate reads the outcome and error
 * details from the arguments. onCreateView inflates the layout, finds the views, fills them from
 * those values and then attaches the click handler. The host is reached through
 * DeleteResultListener, taken from the context in onAttach and cleared in onDetach, so confirming
 * does nothing when the host does not implement it or after detach.
 */
package com.vivo.pay.carkey.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.pay.base.common.util.AnalyticsReporter;
import com.vivo.pay.carkey.R;
import com.vivo.pay.carkey.util.ResUtils;
import com.vivo.wallet.base.utils.ClickUtils;

import java.util.HashMap;
import java.util.Map;

public class CarKeyDeleteResultFragment extends CarKeyBaseFragment {

    private ImageView resultIcon;
    private TextView descText;
    private TextView confirmButton;

    /**
     * The default of true matters only when there are no arguments. With arguments but no key,
     * getBoolean returns false, and the failure state shows.
     */
    private boolean resultSuccess = true;
    private String carKeyNo;
    private String errorCode;
    private String errorMsg;
    private String autoRetry;

    private DeleteResultListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            resultSuccess = getArguments().getBoolean("carkey_delete_result");
            carKeyNo = getArguments().getString("carkey_no");
            errorCode = getArguments().getString("carkey_delete_result_error_code");
            errorMsg = getArguments().getString("carkey_delete_result_error_msg");
            autoRetry = getArguments().getString("carkey_delete_result_is_auto_retry");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.carkey_fragment_delete_result, container, false);
        bindViews(view);
        // This must follow bindViews because it writes into descText and resultIcon. It also sends
        // the analytics event, so each creation of the view reports once more.
        showResult();
        bindListeners();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DeleteResultListener) {
            listener = (DeleteResultListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void bindViews(View root) {
        confirmButton = root.findViewById(R.id.confirm_delete_result);
        descText = root.findViewById(R.id.desc_delete_result);
        resultIcon = root.findViewById(R.id.iv_icon);
    }

    private void showResult() {
        if (resultSuccess) {
            // page_type is "1" for success and "0" for failure, and the other fields pass the
            // argument values through, possibly null.
            reportEvent("1", carKeyNo, errorCode, errorMsg, autoRetry);
            descText.setText(ResUtils.getString(getActivity(),R.string.car_key_delete_result_success));
            resultIcon.setImageResource(R.drawable.carkey_provision_result_icon_success);
        } else {
            reportEvent("0", carKeyNo, errorCode, errorMsg, autoRetry);
            descText.setText(ResUtils.getString(getActivity(),R.string.car_key_delete_result_failed));
            resultIcon.setImageResource(R.drawable.carkey_provision_result_icon_failed);
        }
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the same view id within ClickUtils' fast-double-click window is
                // dropped, so the host is not notified twice.
                if (v != null && ClickUtils.isFastDoubleClick(v.getId())) {
                    return;
                }
                confirmResult();
            }
        });
    }

    /**
     * This is public, so the host can also trigger it directly. It is a no-op while no listener is
     * attached.
     */
    public void confirmResult() {
        if (listener != null) {
            listener.onDeleteResultConfirmed();
        }
    }

    /**
     * This is implemented by the hosting activity, which onAttach detects with an instanceof check
     * on the context.
     */
    public interface DeleteResultListener {
        void onDeleteResultConfirmed();
    }

    /**
     * HashMap accepts null values, so missing error fields are sent as null entries rather than
     * left out.
     */
    private void reportEvent(String source, String id, String errorCode, String errorMsg, String autoRetry) {
        Map<String, String> params = new HashMap<>();
        params.put("page_type", source);
        params.put("auto_retry", autoRetry);
        params.put("car_key_id", id);
        params.put("error_code", errorCode);
        params.put("error_msg", errorMsg);
        AnalyticsReporter.report("362|001|02|033", params, 1);
    }
}
