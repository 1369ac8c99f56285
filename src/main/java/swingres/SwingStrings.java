package swingres;

import com.vivo.pay.swing.R;

/** Strings of the swipe fingerprint prompt. */
public final class SwingStrings {

    private SwingStrings() {
    }

    public static final int fingerPromptTitle = R.string.fingerPromptTitle;
    public static final int fingerPromptNegative = R.string.fingerPromptNegative;
}
