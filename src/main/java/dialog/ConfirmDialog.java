package dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * A one- or two-button confirmation dialog built with resource ids; it is built once and can be
 * shown again later.
 */
public class ConfirmDialog {

    /** Called when a button is tapped. */
    public interface DialogClickListener {
        void onClick(DialogInterface dialog, int which);
    }

    private final CarKeyDialogBuilder builder;

    public ConfirmDialog(Context context) {
        builder = new CarKeyDialogBuilder(context);
    }

    public ConfirmDialog setTitleRes(int titleRes) {
        builder.setTitleRes(titleRes);
        return this;
    }

    public ConfirmDialog setMessageRes(int messageRes) {
        builder.setMessageRes(messageRes);
        return this;
    }

    public ConfirmDialog setPositiveButtonRes(int textRes, DialogClickListener listener) {
        builder.setPositiveButtonRes(textRes, listener == null ? null : listener::onClick);
        return this;
    }

    public ConfirmDialog setNegativeButtonRes(int textRes, DialogClickListener listener) {
        builder.setNegativeButtonRes(textRes, listener == null ? null : listener::onClick);
        return this;
    }

    /** Which button (DialogInterface.BUTTON_*) is the main, highlighted one. */
    public ConfirmDialog setButtonStyle(int which) {
        builder.setButtonStyle(which);
        return this;
    }

    public boolean isDialogShowing() {
        return builder.isShowing();
    }

    public void showDialog() {
        builder.show();
    }

    public void dismissDialog() {
        builder.dismiss();
    }
}
