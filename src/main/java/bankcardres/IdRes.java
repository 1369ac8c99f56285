package bankcardres;

import com.vivo.wallet.R;

/** View ids of the bank-card verify list header. */
public final class IdRes {
    public static final int titleView = R.id.titleView;

    private IdRes() {
    }
}
