package com.vivo.wallet.bookkeep.notification;

import android.app.Activity;

import com.vivo.wallet.base.utils.ToastUtils;
import com.vivo.wallet.bookkeep.R;
import com.vivo.wallet.bookkeep.utils.AutoAccountUtils;
import com.vivo.wallet.walletresources.event.StateChangeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Notification state of automatic bills ("1" on, "0" off). Changing it stores the state, tells
 * the settings list to redraw (StateChangeEvent "2") and optionally confirms with a toast.
 */
public class NotificationHelper {
    private final Activity activity;

    public NotificationHelper(Activity activity) {
        this.activity = activity;
    }

    public void updateState(Activity caller, String state, boolean showToast) {
        if (state == null || state.equals(AutoAccountUtils.getStateValue())) {
            return;
        }
        AutoAccountUtils.setStateValue(state);
        EventBus.getDefault().post(new StateChangeEvent("2"));
        Activity target = caller != null ? caller : activity;
        if (showToast && target != null && !target.isFinishing()) {
            ToastUtils.show("1".equals(state) ? R.string.bookkeep_notice_opened : R.string.bookkeep_notice_closed);
        }
    }
}
