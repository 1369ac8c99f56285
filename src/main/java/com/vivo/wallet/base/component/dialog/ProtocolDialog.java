/*
 * Builds a dialog without a title bar. Once content is set, its window gets a transparent
 * background, sits at the bottom of the screen and is as wide as the screen, up to 600 dp.
 */
package com.vivo.wallet.base.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.vivo.wallet.base.utils.DensityUtils;

/** A dialog showing the user agreement text, anchored to the bottom of the screen. */
public class ProtocolDialog extends Dialog {
    public ProtocolDialog(Context context) {
        super(context);
        // Called in the constructor because window features must be requested before any content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(View view) {
        // Only this setContentView(View) overload applies the window layout; the other overloads
        // are not overridden.
        super.setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            int width = Math.min(DensityUtils.getScreenWidth(getContext()), DensityUtils.dp2px(getContext(), 600f));
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
