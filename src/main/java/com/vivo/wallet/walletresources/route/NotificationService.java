/*
 * Declares the ARouter provider contract that callers look up to display a transparent message for
 * a given context.
 */
package com.vivo.wallet.walletresources.route;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.vivo.wallet.resources.bean.TransparentMessageInfo;

public interface NotificationService extends IProvider {
    void showTransparentMessage(Context context, TransparentMessageInfo messageInfo);
}
