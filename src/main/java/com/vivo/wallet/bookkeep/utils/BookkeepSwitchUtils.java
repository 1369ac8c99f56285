/*
 * Updates the bookkeeping page switches through one server request path. send posts the switch
 * type and value, shows a failure toast itself, and then calls the caller's Result once. The
 * callers store the new state only on success and then set the button back to the confirmed or
 * previous state. They enable the button again only if it is not null.
 */
package com.vivo.wallet.bookkeep.utils;

import com.vivo.wallet.base.component.view.vivo.WalletMoveBoolButton;
import com.vivo.wallet.base.network.callback.ResultCallback;
import com.vivo.wallet.base.network.model.NetworkResult;
import com.vivo.wallet.base.report.DataReporter;
import com.vivo.wallet.base.utils.SpUtils;
import com.vivo.wallet.base.utils.ToastUtils;
import com.vivo.wallet.bookkeep.R;
import com.vivo.wallet.bookkeep.presenter.BookkeepApi;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Switches of the bookkeeping management pages (SMS bill entry, loan recommendation). A change is
 * sent to the server; only a confirmed change is stored, otherwise the switch goes back. The
 * switch, disabled by the page during the request, is enabled again either way.
 */
public class BookkeepSwitchUtils {
    private static final String TAG = "BookkeepSwitchUtils";
    private static final String KEY_SMS_ENTRY = "scene_detail_state";
    private static final String KEY_RECOMMEND = "sp_key_book_keep_loan_limit_switch_status";

    /** Stored state of a switch; any value but 0 is on, and a switch never set is on. */
    public static int getSwitchState(String key) {
        // The default of 1 makes a switch that was never stored read as on.
        return SpUtils.getInt(key, 1, false);
    }

    /**
     * oldState is needed because on failure the button returns to it.
     */
    public static void updateSmsEntrySwitch(final WalletMoveBoolButton button, final int oldState, final int newState) {
        send(TAG, KEY_SMS_ENTRY, String.valueOf(newState), new Result() {
            @Override
            public void done(boolean success) {
                if (success) {
                    SpUtils.putInt(KEY_SMS_ENTRY, newState, false);
                }
                if (button != null) {
                    // For example, with old 0 and new 1, success checks the button; a failed
                    // request gives 0, so the button is unchecked.
                    button.setChecked((success ? newState : oldState) != 0);
                    button.setEnabled(true);
                }
            }
        });
    }

    public static void updateRecommendSwitch(String tag, final WalletMoveBoolButton button, final boolean state) {
        // The server gets "1" or "0", but the local store keeps a boolean under its own key.
        send(tag, "loan_recommend", state ? "1" : "0", new Result() {
            @Override
            public void done(boolean success) {
                if (success) {
                    SpUtils.putBoolean(KEY_RECOMMEND, state, false);
                }
                if (button != null) {
                    // On failure the button is set to the opposite of the requested state, which
                    // assumes it held that state before the tap.
                    button.setChecked(success ? state : !state);
                    button.setEnabled(true);
                }
            }
        });
    }

    /**
     * Sends one click event whose only parameter is the status "1" or "0".
     */
    public static void reportSwitchEvent(boolean state, String eventId) {
        Map<String, String> params = new HashMap<>();
        params.put("status", state ? "1" : "0");
        DataReporter.report(eventId, params, DataReporter.TYPE_CLICK);
    }

    interface Result {
        void done(boolean success);
    }

    /**
     * Failure toasts are shown here, so Result implementations show none; result.done runs once
     * for either callback.
     */
    static void send(String tag, String switchType, String value, final Result result) {
        BookkeepApi.request(BookkeepApi.SWITCH_UPDATE, tag)
                .addParams("switchType", switchType)
                .addParams("switchValue", value)
                .build().execute(new ResultCallback<NetworkResult>() {
                    @Override
                    public void onResponse(NetworkResult response, int id) {
                        // A null response counts as a failure in the same way as a response that
                        // is not a success.
                        boolean success = response != null && response.isSuccess();
                        if (!success) {
                            ToastUtils.show(R.string.operation_failed);
                        }
                        result.done(success);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Logged under this class's tag, not the tag that was passed in.
                        BookKeepLog.w(TAG, "switch update failed: " + e);
                        ToastUtils.show(R.string.operation_failed);
                        result.done(false);
                    }
                });
    }
}
