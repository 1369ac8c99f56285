/*
 * A vertical, centred LinearLayout built in code that holds a spinner above a text line.
 * startLoading and stopLoading show or hide only the spinner and record the state that isLoading
 * reports.
 */
package com.vivo.wallet.base.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vivo.wallet.R;

/** A centred spinner with a "loading" line; {@link #startLoading()} / {@link #stopLoading()}. */
public class CommonLoadingView extends LinearLayout {
    private final ProgressBar progressBar;
    /**
     * Starts false even though the spinner is visible after construction, so isLoading reads false
     * until startLoading is called.
     */
    private boolean loading;

    public CommonLoadingView(Context context) {
        this(context, null);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar);
        TextView text = new TextView(context);
        text.setText(R.string.wallet_loading);
        text.setGravity(Gravity.CENTER);
        addView(text);
    }

    public void startLoading() {
        loading = true;
        progressBar.setVisibility(VISIBLE);
    }

    public void stopLoading() {
        loading = false;
        // The text line is never hidden. The spinner turns INVISIBLE rather than GONE, so it keeps
        // its space and the text does not move.
        progressBar.setVisibility(INVISIBLE);
    }

    public boolean isLoading() {
        return loading;
    }
}
