package com.vivo.wallet.bookkeep.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.vivo.wallet.bookkeep.R;

/** Bubble above the "add bill" button telling a user with no bills to record the first one. */
public class BillGuideTip {
    private final Activity activity;
    private final View anchor;
    private PopupWindow popupWindow;

    public BillGuideTip(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    /** Shows the bubble once the anchor is laid out; does nothing for a finishing activity. */
    public void show() {
        if (anchor == null || activity == null || activity.isFinishing()) {
            return;
        }
        anchor.post(() -> {
            if (activity.isFinishing() || anchor.getWindowToken() == null) {
                return;
            }
            View content = LayoutInflater.from(activity).inflate(R.layout.bookkeep_guide_tip, null);
            content.setOnClickListener(v -> dismiss());
            popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight() - content.getMeasuredHeight());
        });
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }
}
