/*
 * Builds a small dialog in code: a horizontal row with a 32dp spinner and a message on a white
 * card with 12dp corners. It cannot be cancelled by the back key or by tapping outside. The caller
 * must dismiss it, and can change the text at any time through setMessage.
 */
package com.vivo.pay.base.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal dialog with a spinner and a message.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        // The title must be removed before setContentView; the platform rejects window features
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(context, 12));
        root.setBackground(bg);
        ProgressBar progressBar = new ProgressBar(context);
        root.addView(progressBar, new LinearLayout.LayoutParams(dp(context, 32), dp(context, 32)));
        messageView = new TextView(context);
        messageView.setTextColor(Color.BLACK);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = dp(context, 16);
        root.addView(messageView, lp);
        setContentView(root);
        if (getWindow() != null) {
            // A transparent window background leaves only the rounded white GradientDrawable
            // visible, so the corners show.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Neither the back key nor a tap outside closes the dialog; only dismiss() does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        // A null or empty message hides the text view, so only the spinner shows and the row
        // shrinks to it.
        messageView.setVisibility(message == null || message.length() == 0 ? TextView.GONE : TextView.VISIBLE);
    }

    private static int dp(Context context, int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 12dp at density 2.625 gives
        // 31.5 + 0.5 = 32px instead of 31.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
