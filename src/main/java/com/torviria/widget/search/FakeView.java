/*
 * Stands in for another view by drawing that view's content onto its own canvas at exactly that
 * view's measured size. The drawn view is set through setFakedView or setFakedViewHidden, and
 * drawing can be suppressed while it stays referenced.
 */
package com.torviria.widget.search;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class FakeView extends View {
    private View fakedView;
    private boolean fakedViewHidden;

    public FakeView(Context context) {
        super(context);
    }

    public FakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike setFakedView, this also controls whether onDraw paints the view.
     */
    public void setFakedViewHidden(View view, boolean hidden) {
        fakedView = view;
        fakedViewHidden = hidden;
    }

    public View getFakeView() {
        return fakedView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (fakedView != null && !fakedViewHidden) {
            fakedView.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs; fakedView must be set and already measured before this runs.
        super.onMeasure(MeasureSpec.makeMeasureSpec(fakedView.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(fakedView.getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    public void setFakedView(View view) {
        fakedView = view;
        fakedViewHidden = false;
    }
}
