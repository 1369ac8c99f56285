package res;

/** Layouts of the shared dialogs. */
public final class ResLayout {
    public static final int tipDialogLayout = com.vivo.wallet.R.layout.wallet_tip_dialog;

    private ResLayout() {
    }
}
