/*
 * Builds a fixed, non-cancelable dialog in code each time showTask runs. It holds a round badge,
 * the message, an optional link that opens the url in another app, and an OK button. The class
 * keeps at most one dialog in its dialog field. showTask releases the earlier dialog before
 * building a new one, and OK releases the dialog before it calls the confirm listener. The host
 * should call release when it goes away, so that no dialog outlives it.
 */
package com.vivo.pay.base.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.pay.base.common.util.LogUtil;

/**
 * "Task completed" dialog shown after a reward task (e.g. binding a credit card) is done: the
 * reward message, an optional link to the reward's page, and a confirm button.
 */
public class TaskCompleteDialog {
    private final Activity activity;
    private Dialog dialog;
    private View.OnClickListener confirmListener;

    public TaskCompleteDialog(Activity activity) {
        this.activity = activity;
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    /**
     * Shows the dialog.
     *
     * @param iconSizeDp size of the reward badge, in dp
     * @param message    reward text
     * @param url        page of the reward, may be empty
     */
    public void showTask(int iconSizeDp, String message, final String url) {
        // Showing a Dialog on a finishing or destroyed Activity can throw a BadTokenException, so
        // nothing is built in that case.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Dismisses any earlier dialog, so repeated calls replace the window instead of stacking a
        // second one on top.
        release();
        float density = activity.getResources().getDisplayMetrics().density;
        // Converts dp to pixels by truncating, so 24dp at density 2.75 gives 66 px.
        int pad = (int) (24 * density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(16 * density);
        root.setBackground(bg);

        View badge = new View(activity);
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setShape(GradientDrawable.OVAL);
        badgeBg.setColor(Color.rgb(0xFF, 0xB3, 0x00));
        badge.setBackground(badgeBg);
        // The badge is square, for example iconSizeDp 40 at density 2.5 gives 100 by 100 px.
        int size = (int) (iconSizeDp * density);
        root.addView(badge, new LinearLayout.LayoutParams(size, size));

        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setTextColor(Color.BLACK);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mlp.topMargin = (int) (16 * density);
        root.addView(messageView, mlp);

        // TextUtils.isEmpty covers both null and "", so either one leaves the link out entirely.
        if (!TextUtils.isEmpty(url)) {
            TextView link = new TextView(activity);
            link.setText(url);
            link.setTextColor(Color.rgb(0x41, 0x6F, 0xFC));
            link.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // startActivity throws when no app handles the uri; catching that keeps a tap
                    // on the link from crashing and leaves the dialog open.
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        LogUtil.e("TaskCompleteDialog", "open url failed: " + e.getMessage());
                    }
                }
            });
            root.addView(link);
        }

        Button confirm = new Button(activity);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releasing before the listener runs matters: if the listener calls showTask
                // again, releasing afterwards would dismiss the dialog it had just shown.
                release();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        blp.topMargin = (int) (20 * density);
        root.addView(confirm, blp);

        dialog = new Dialog(activity);
        dialog.setContentView(root);
        // The back key and an outside touch do not close the dialog, so OK or release are the only
        // ways out.
        dialog.setCancelable(false);
        dialog.show();
    }

    /** Closes the dialog; call when the host goes away. */
    public void release() {
        // Dismisses only a visible dialog, but always drops the reference, so a second release
        // does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
