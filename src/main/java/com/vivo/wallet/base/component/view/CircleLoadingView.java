/*
 * An indeterminate ProgressBar whose start and stop only toggle visibility. Stopping uses
 * INVISIBLE, so the view keeps its space in the layout.
 */
package com.vivo.wallet.base.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A round indeterminate spinner that runs between {@link #startLoading()} and {@link #stopLoading()}. */
public class CircleLoadingView extends ProgressBar {
    public CircleLoadingView(Context context) {
        this(context, null);
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void startLoading() {
        // Set again on start so the spinner is indeterminate even if a caller turned that off in
        // between.
        setIndeterminate(true);
        setVisibility(VISIBLE);
    }

    public void stopLoading() {
        setVisibility(INVISIBLE);
    }
}
