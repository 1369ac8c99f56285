/*
 * Creates kit check boxes for the context given to getInstance. Each getInstance call returns a
 * new factory, and each createCheckBox call returns a new view.
 */
package checkbox;

import android.content.Context;
import android.view.View;

import com.torviria.widget.selection.VCheckBox;

/** Makes the kit's check boxes. */
public final class CheckBoxFactory {
    private final Context context;

    private CheckBoxFactory(Context context) {
        this.context = context;
    }

    public static CheckBoxFactory getInstance(Context context) {
        return new CheckBoxFactory(context);
    }

    /** A new {@link VCheckBox}. */
    public View createCheckBox() {
        return new VCheckBox(context);
    }
}
