package com.vivo.wallet.base.component.dialog;

import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

import com.vivo.wallet.base.utils.DensityUtils;

/** Size of shown dialogs: at most 400 dp wide, so they do not stretch across wide screens. */
public class DialogUtils {
    public static void adjustDialog(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        int screen = DensityUtils.getScreenWidth(dialog.getContext());
        int max = DensityUtils.dp2px(dialog.getContext(), 400f);
        if (screen > max) {
            window.setLayout(max, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public static void applyDialogStyle(Dialog dialog) {
        adjustDialog(dialog);
    }
}
