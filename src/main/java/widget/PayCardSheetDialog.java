/*
 * Builds a dialog from one inflated layout that holds a title, a content area and a button, and
 * offers a setter for each. setContentView is redirected into the content area, so callers can
 * swap the body and keep the title and button. applyStyle pins the window to the bottom of the
 * screen at full width.
 */
package widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.pay.swing.R;

/** A bottom sheet with a title, a content view and one (cancel) button. */
public class PayCardSheetDialog extends Dialog {
    private final LinearLayout root;
    private final TextView titleView;
    private final LinearLayout content;
    private final Button button;

    public PayCardSheetDialog(Context context) {
        super(context);
        root = (LinearLayout) View.inflate(context, R.layout.swing_pay_card_sheet, null);
        titleView = root.findViewById(R.id.swing_sheet_title);
        content = root.findViewById(R.id.swing_sheet_content);
        button = root.findViewById(R.id.swing_sheet_button);
        // Calls the superclass directly, because this class's own setContentView would try to put
        // the root inside its own content area.
        super.setContentView(root);
    }

    public void setSheetTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** Puts the view into the sheet's content area. */
    @Override
    public void setContentView(View view) {
        // Clearing first keeps only the latest view, so repeated calls replace the body instead of
        // stacking views.
        content.removeAllViews();
        content.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public Button getButton() {
        return button;
    }

    /** Full width at the bottom of the screen. */
    public void applyStyle() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // A MATCH_PARENT width on the window replaces the dialog's default window width, so
            // the sheet spans the screen. WRAP_CONTENT keeps its height to its content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
