/*
 * Builds a dialog without a title whose view is a vertical LinearLayout: a full-width FrameLayout
 * slot for the caller's view, with a full-width button under it. The button stays GONE until
 * setDialogButton gives it a text and a listener. setCustomView replaces whatever the slot held.
 */
package com.vivo.wallet.base.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/** A dialog with a custom content view and one full-width button under it. */
public class BaseDialog extends Dialog {
    private final LinearLayout root;
    private final FrameLayout content;
    private final Button button;

    public BaseDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView; Android throws if content has
        // already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        content = new FrameLayout(context);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        button = new Button(context);
        button.setGravity(Gravity.CENTER);
        button.setVisibility(View.GONE);
        root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    public void setCustomView(View view) {
        // Removing first makes repeated calls replace the view; null just empties the slot.
        content.removeAllViews();
        if (view != null) {
            content.addView(view);
        }
    }

    public void setDialogButton(int textRes, View.OnClickListener listener) {
        button.setText(textRes);
        // The caller's listener is the button's only click handler, so the dialog closes only if
        // that listener dismisses it.
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
