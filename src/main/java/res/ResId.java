/*
 * Holds the tip dialog's title, subtitle, content and image view ids, each taken from a
 * differently named id in com.vivo.wallet.R.
 */
package res;

/** View ids of the tip dialog. */
public final class ResId {
    public static final int title = com.vivo.wallet.R.id.wallet_tip_dialog_title;
    public static final int subtitle = com.vivo.wallet.R.id.wallet_tip_dialog_subtitle;
    public static final int content = com.vivo.wallet.R.id.wallet_tip_dialog_content;
    public static final int image = com.vivo.wallet.R.id.wallet_tip_dialog_image;

    private ResId() {
    }
}
