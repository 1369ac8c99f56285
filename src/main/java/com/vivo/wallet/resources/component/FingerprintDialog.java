/*
 * The fingerprint sheet with its own layout, built on the bottom dialog. A tap on any view whose
 * id is in clickIds reaches the parent's DialogButtonListener first and then this class's
 * OnItemClickListener. The tip and under-display methods only forward to the parent.
 */
package com.vivo.wallet.resources.component;

import android.content.Context;
import android.view.View;

import com.vivo.wallet.resources.R;

/** The card bag's fingerprint sheet (cancel button id {@code tv_cancel}). */
public class FingerprintDialog extends ResourceBottomDialog {
    public interface OnItemClickListener {
        void onItemClick(FingerprintDialog dialog, View view);
    }

    private OnItemClickListener itemClickListener;

    public FingerprintDialog(Context context, int[] clickIds, int gravity, int width) {
        super(context, R.layout.wallet_fingerprint_dialog, clickIds, gravity, width);
    }

    @Override
    protected void onViewClick(View view) {
        // Calling super first means the button listener always hears of a tap before the item
        // listener does.
        super.onViewClick(view);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(this, view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setTipText(String tips) {
        setTips(tips);
    }

    public void showUnderDisplayFingerprint() {
        adjustForUdFingerprint();
    }
}
