package com.vivo.wallet.base.component.dialog;

import android.app.Dialog;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog fragment whose window may not be captured (screenshots, screen recording, recent-apps
 * thumbnails): payment and card data is shown in it.
 */
public class SecurityDialogFragment extends DialogFragment {
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
