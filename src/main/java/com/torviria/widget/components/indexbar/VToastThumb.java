/*
 * Extends the index bar with a round label drawn in the parent ViewGroup's overlay, to the left of
 * the bar. Each onActiveIndexChanged sets the label's text and bounds, and adds the drawable to
 * the overlay if toastShown is false. onTouchReleased schedules removeToast after
 * toastDelayedTime, and any new selection first cancels that pending removal. Detaching removes
 * the label at once.
 */
package com.torviria.widget.components.indexbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.torviria.core.utils.VPixelUtils;

/**
 * An index bar that shows the entry under the finger in a round "toast" beside the bar (drawn in
 * the parent's overlay). The toast goes away {@link #setToastDelayedTime} ms after the finger lifts.
 */
public class VToastThumb extends VThumbSelector {
    private final ToastDrawable toast = new ToastDrawable();
    private long toastDelayedTime = 500L;
    private boolean toastFixed;
    private boolean toastShown;
    /**
     * A single Runnable instance, so removeCallbacks can cancel exactly the one that was posted.
     */
    private final Runnable hideToast = this::removeToast;

    public VToastThumb(Context context) {
        this(context, null);
    }

    public VToastThumb(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VToastThumb(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setToastDelayedTime(long delayMillis) {
        // Negative delays are clamped to 0, which removes the toast on the next message loop turn.
        toastDelayedTime = Math.max(0, delayMillis);
    }

    /** True: the toast stays at the vertical centre of the bar; false: it follows the finger. */
    public void setToastFixed(boolean fixed) {
        toastFixed = fixed;
    }

    public void setToastBgColor(int color) {
        toast.bgPaint.setColor(color);
        toast.invalidateSelf();
    }

    @Override
    protected void onActiveIndexChanged(int index) {
        String text = getTextAt(index);
        // If there is no text (index out of range) or the parent is not a ViewGroup, any toast
        // already shown stays as it is.
        if (text == null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        removeCallbacks(hideToast);
        ViewGroup parent = (ViewGroup) getParent();
        int size = VPixelUtils.dp2Px(52);
        // Gives the row centre in the parent's coordinates, using the full height rather than the
        // padded rows of the superclass. For example, bar top 100, height 400, 20 entries and
        // index 3 give 100 + (int) (3.5 * 400 / 20) = 170.
        int rowCenter = getTop() + (toastFixed ? getHeight() / 2
                : (int) ((index + 0.5f) * getHeight() / Math.max(1, getAlphabetContent().size())));
        // The toast is a 52dp square whose right edge sits 16dp left of the bar, centred on the
        // row.
        int right = getLeft() - VPixelUtils.dp2Px(16);
        toast.text = text;
        toast.setBounds(right - size, rowCenter - size / 2, right, rowCenter + size / 2);
        // Adds the drawable to the overlay only once. Later selections just move its bounds and
        // redraw it.
        if (!toastShown) {
            parent.getOverlay().add(toast);
            toastShown = true;
        }
        toast.invalidateSelf();
        parent.invalidate();
    }

    @Override
    protected void onTouchReleased(int index) {
        removeCallbacks(hideToast);
        postDelayed(hideToast, toastDelayedTime);
    }

    private void removeToast() {
        if (toastShown && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).getOverlay().remove(toast);
        }
        // The flag is reset even when the parent is gone, so the next selection adds the drawable
        // again.
        toastShown = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels a pending removal so the runnable does not run after detach; the toast is then
        // taken down at once.
        removeCallbacks(hideToast);
        removeToast();
        super.onDetachedFromWindow();
    }

    private static final class ToastDrawable extends Drawable {
        final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        String text = "";

        ToastDrawable() {
            bgPaint.setColor(0xFF2A72FF);
            textPaint.setColor(0xFFFFFFFF);
            textPaint.setTextSize(VPixelUtils.dp2Px(22));
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            float cx = getBounds().exactCenterX();
            float cy = getBounds().exactCenterY();
            // The circle's diameter equals the width of the bounds.
            canvas.drawCircle(cx, cy, getBounds().width() / 2f, bgPaint);
            canvas.drawText(text, cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and the colour filter apply only to the background circle, not to the text.
            bgPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            bgPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
