/*
 * Each transparent message passed in is shown as a notification and then logged as an operation
 * event, through the ARouter-registered notification service.
 */
package com.vivo.wallet.message.utils;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.vivo.robust.ChangeQuickRedirect;
import com.vivo.robust.PatchProxy;
import com.vivo.wallet.resources.bean.TransparentMessageInfo;
import com.vivo.wallet.walletresources.route.NotificationService;

@Route(path = "/message/notification_service")
public class NotificationServiceImpl implements NotificationService {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Does nothing, so no setup is needed before showing messages.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void showTransparentMessage(Context context, TransparentMessageInfo messageInfo) {
        // When a patch registered in changeQuickRedirect supports this call, the patch handles it
        // and the method returns without showing or logging anything.
        if (PatchProxy.proxy(new Object[]{context, messageInfo}, this, changeQuickRedirect, false, 15960,
                new Class[]{Context.class, TransparentMessageInfo.class}, void.class).isSupported) {
            return;
        }
        NotificationUtils.showNotification(context, messageInfo);
        OperationLogger.logEvent("00030|033", messageInfo, false);
    }
}
