package listener;

/** Button taps of a two-button dialog. */
public interface DialogListener {
    void onPositiveClick();

    void onNegativeClick();
}
