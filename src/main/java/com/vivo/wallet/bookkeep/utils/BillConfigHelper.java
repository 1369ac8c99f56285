package com.vivo.wallet.bookkeep.utils;

import com.vivo.wallet.base.component.view.vivo.WalletMoveBoolButton;
import com.vivo.wallet.base.network.callback.ResultCallback;
import com.vivo.wallet.base.network.model.NetworkResult;
import com.vivo.wallet.base.utils.ToastUtils;
import com.vivo.wallet.bookkeep.R;
import com.vivo.wallet.bookkeep.presenter.BookkeepApi;

import okhttp3.Call;

/** Server-side bill reminder switch of automatic bookkeeping ("1" on, "0" off). */
public class BillConfigHelper {
    private static final String TAG = "BillConfigHelper";

    /**
     * Sends the flag. Confirmed: the flag is stored and the switch shows it; failed: the switch
     * shows the stored flag again. The switch is enabled again afterwards. With showToast the
     * confirmed change is also announced.
     */
    public static void updateRemindSwitch(String tag, final String flag, final WalletMoveBoolButton button,
                                          final boolean showToast) {
        BookkeepApi.request(BookkeepApi.NOTICE_UPDATE, tag)
                .addParams("informFlag", flag)
                .build().execute(new ResultCallback<NetworkResult>() {
                    @Override
                    public void onResponse(NetworkResult response, int id) {
                        boolean success = response != null && response.isSuccess();
                        finish(success);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        BookKeepLog.w(TAG, "updateRemindSwitch failed: " + e);
                        finish(false);
                    }

                    private void finish(boolean success) {
                        if (success) {
                            AutoAccountUtils.setRemindOpenFlag(flag);
                            if (showToast) {
                                ToastUtils.show(R.string.bookkeep_operation_done);
                            }
                        } else {
                            ToastUtils.show(R.string.operation_failed);
                        }
                        if (button != null) {
                            button.setChecked("1".equals(AutoAccountUtils.getRemindOpenFlag()));
                            button.setEnabled(true);
                        }
                    }
                });
    }
}
