package passwordfree;

/** Choice made in the Alipay password-free offer dialog. */
public interface AlipayPasswordFreeCallback {
    /** The dialog's close button (the dialog stays). */
    void onClose();

    /** The user accepts password-free payment. */
    void onConfirm();

    /** The user declines. */
    void onCancel();
}
