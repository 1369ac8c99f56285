package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/** An alert dialog with a custom view and buttons set by which (-1 positive, -2 negative). */
public class BaseDialog extends AlertDialog {
    public BaseDialog(Context context) {
        super(context);
    }

    public void setDialogView(View view) {
        setView(view);
    }

    public void setDialogButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(which, text, listener);
    }
}
