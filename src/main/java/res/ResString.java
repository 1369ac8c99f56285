package res;

/** Default button texts of the shared dialogs. */
public final class ResString {
    public static final int positiveButtonText = com.vivo.wallet.R.string.wallet_dialog_positive;
    public static final int negativeButtonText = com.vivo.wallet.R.string.wallet_dialog_negative;

    private ResString() {
    }
}
