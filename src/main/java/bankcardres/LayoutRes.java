package bankcardres;

import com.vivo.wallet.R;

/** Layouts of the bank-card verify list. */
public final class LayoutRes {
    public static final int bank_card_verify_list_header_view = R.layout.bank_card_verify_list_header_view;

    private LayoutRes() {
    }
}
