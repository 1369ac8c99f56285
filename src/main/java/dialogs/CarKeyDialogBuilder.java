package dialogs;

import android.content.Context;

/** The wallet's two-button dialog under the name the door-card screen imports it by. */
public class CarKeyDialogBuilder extends dialog.CarKeyDialogBuilder {

    public CarKeyDialogBuilder(Context context) {
        super(context);
    }
}
