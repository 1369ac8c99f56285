package com.vivo.wallet.person.center.view;

import android.view.View;

/** A tap on a CPD app row, with the position in the view and on the screen. */
public interface OnCpdViewClickListener {
    void onViewClickListener(View view, float x, float y, float rawX, float rawY);
}
