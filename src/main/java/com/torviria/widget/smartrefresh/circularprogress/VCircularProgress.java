/*
 * Shows progress with a CircularProgressDrawable built from a CircularProgressSpec created in the
 * constructor. setProgressDrawable pushes the current progress fraction into a circular drawable
 * when one is installed, and getProgressDrawable returns null for any other drawable type, which
 * the progress and invalidate paths check. setSpecParams edits the held spec in place and redraws.
 */
package com.torviria.widget.smartrefresh.circularprogress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class VCircularProgress extends ProgressBar {
    private CircularProgressSpec spec;

    public VCircularProgress(Context context) {
        this(context, null);
    }

    public VCircularProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCircularProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    protected VCircularProgress(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr,defStyleRes);
        // The spec must exist before the drawable, which is created from it.
        spec = createSpec(context, attrs, defStyleAttr, 0);
        setProgressDrawable(CircularProgressDrawable.create(getContext(), spec));
    }

    private CircularProgressSpec createSpec(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        return new CircularProgressSpec(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public CircularProgressDrawable getProgressDrawable() {
        final Drawable d =  super.getProgressDrawable();
        // Returns null rather than throwing when a drawable of another type was set.
        if (!(d instanceof CircularProgressDrawable)) return null;
        return (CircularProgressDrawable) d;
    }

    private void setProgressInternal(int progress, boolean fromUser) {
        super.setProgress(progress);
        // Non-user updates skip drawable transition animation via jumpToCurrentState; setProgress
        // always takes this path.
        if (getProgressDrawable() != null && !fromUser) {
            getProgressDrawable().jumpToCurrentState();
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        setProgressInternal(progress, false);
    }

    /**
     * 更新进度规格的宽、高，并重绘
     */
    public void setSpecParams(int width, int height){
        // Changes the same spec object that was passed to CircularProgressDrawable.create, then
        // redraws.
        if(spec == null) return;
        if(spec.width != width){
            spec.width = width;
        }
        if(spec.height != height){
            spec.height = height;
        }
        invalidate();
    }

    public CircularProgressSpec getCircularProgressSpec(){
        return spec;
    }

    @Override
    public void setProgressDrawable(Drawable d) {
        if (d == null) {
            super.setProgressDrawable(null);
        } else if (d instanceof CircularProgressDrawable) {
            final CircularProgressDrawable cpd = (CircularProgressDrawable) d;
            super.setProgressDrawable(cpd);
            // Syncs the new drawable with existing progress, e.g. 30 of max 100 gives 0.3; float
            // division avoids an exception when max is 0.
            cpd.setProgressFraction((float) getProgress() / (float) getMax());
        } else {
            super.setProgressDrawable(d);
        }
    }

    @Override
    public Drawable getCurrentDrawable() {
        // Null when the progress drawable is not circular.
        return getProgressDrawable();
    }

    @Override
    public void invalidate() {
        // Also invalidates the drawable itself so it redraws after spec changes.
        super.invalidate();
        if (getCurrentDrawable() != null) {
            getCurrentDrawable().invalidateSelf();
        }
    }
}
