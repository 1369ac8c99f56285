package com.vivo.wallet.base.account;

import com.vivo.wallet.base.account.helper.AccountHelper;
import com.vivo.wallet.base.component.fragment.BaseFragment;

/** A fragment of a page that shows the signed-in user's data. */
public abstract class AccountFragment extends BaseFragment {
    protected boolean isLogin() {
        return AccountHelper.isLogin();
    }
}
