package widget;

import android.content.Context;
import android.view.View;

import com.vivo.wallet.base.component.dialog.CommonDialog;

/**
 * A dialog with a message, a cancel button (dismisses) and one option button whose click listener
 * the caller gives (it dismisses the dialog itself when done): the wallet's {@link CommonDialog}
 * under the names its callers use.
 */
public class OptionDialogBuilder extends CommonDialog {

    public OptionDialogBuilder(Context context) {
        super(context);
    }

    public OptionDialogBuilder setContentText(CharSequence text) {
        setDialogMessage(text);
        return this;
    }

    public OptionDialogBuilder setCancelText(CharSequence text) {
        setNegativeButton(text, null);
        return this;
    }

    public OptionDialogBuilder setConfirmButton(CharSequence text, View.OnClickListener listener) {
        setPositiveButton(text, listener);
        return this;
    }

    @Override
    public OptionDialogBuilder build() {
        super.build();
        return this;
    }
}
