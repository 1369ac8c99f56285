/*
 * Declares no methods of its own; its contract comes entirely from IProvider.
 */
package com.vivo.wallet.message;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface PushInitService extends IProvider {

}
