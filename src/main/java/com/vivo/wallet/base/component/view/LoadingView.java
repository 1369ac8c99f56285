/*
 * Shows one of four page loading states in a vertical, centred stack of a spinner, a message line
 * and a retry button. The children are built once in the constructor and afterwards only shown,
 * hidden or re-labelled. setState is the single place that maps a state to visibility and text,
 * and the constructor ends by calling it, so a new view starts as a spinner with the loading text.
 * Callers attach retry handling with setRetryClickListener and read the current value back with
 * getState.
 */
package com.vivo.wallet.base.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vivo.wallet.R;

/**
 * Loading state of a page: {@link #STATE_DONE} hidden, {@link #STATE_LOADING} a spinner,
 * {@link #STATE_EMPTY} a "no data" line, {@link #STATE_ERROR} a failure line with a retry button.
 */
public class LoadingView extends LinearLayout {
    public static final int STATE_DONE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_ERROR = 3;

    private final ProgressBar progressBar;
    private final TextView messageView;
    private final Button retryButton;
    private int state = STATE_LOADING;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        addView(progressBar);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView);
        retryButton = new Button(context);
        retryButton.setText(R.string.wallet_retry);
        addView(retryButton);
        setState(STATE_LOADING);
    }

    public void setState(int state) {
        this.state = state;
        // STATE_DONE hides the whole view, so the message text is left as it was. Any value other
        // than the four constants leaves the view visible, with the spinner and retry button
        // hidden and the previous message kept.
        setVisibility(state == STATE_DONE ? GONE : VISIBLE);
        progressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        retryButton.setVisibility(state == STATE_ERROR ? VISIBLE : GONE);
        if (state == STATE_LOADING) {
            messageView.setText(R.string.wallet_loading);
        } else if (state == STATE_EMPTY) {
            messageView.setText(R.string.wallet_no_data);
        } else if (state == STATE_ERROR) {
            messageView.setText(R.string.wallet_load_failed);
        }
    }

    public int getState() {
        return state;
    }

    public void setRetryClickListener(OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }
}
