/*
 * Paints a pill-shaped bar behind the text view's own text and, in the progress state, fills a
 * left-hand share of it in the cover colour. The filled width follows progress as a share of 100.
 * setProgress and setDisplayState both pick the text colour with the same rule and request a
 * redraw. The rule is: cover colour once progress reaches 50 while in the progress state,
 * otherwise the plain text colour. onDraw paints the bar layers first and lets the text view draw
 * the text over them.
 */
package com.vivo.pay.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * A download button: a rounded bar whose covered part grows with the progress (0..100), with the
 * state text on it. Display states: {@link #STATE_NORMAL}, {@link #STATE_PROGRESS} (the covered
 * part shows), {@link #STATE_DISABLED} (faded).
 */
public class DownloadProgressButton extends AppCompatTextView {
    public static final int STATE_NORMAL = 1001;
    public static final int STATE_PROGRESS = 1002;
    public static final int STATE_DISABLED = 1003;

    protected CharSequence currentText;
    protected float progress;
    /**
     * The default is the normal state, so the covered part is not drawn until
     * setDisplayState(STATE_PROGRESS) is called, whatever the progress value.
     */
    protected int displayState = STATE_NORMAL;
    private int backgroundColor = Color.rgb(0xE6, 0xEC, 0xFF);
    private int backgroundCoverColor = Color.rgb(0x41, 0x6F, 0xFC);
    private int textColor = Color.rgb(0x41, 0x6F, 0xFC);
    private int textCoverColor = Color.WHITE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public DownloadProgressButton(Context context) {
        this(context, null);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextColor(textColor);
    }

    public void setProgress(float progress) {
        // Clamps into 0..100, e.g. 130 becomes 100 and -5 becomes 0, so onDraw never clips wider
        // than the view.
        this.progress = Math.max(0f, Math.min(100f, progress));
        // The text colour flips at half, when the cover has reached the middle where the text
        // sits: 49.9 keeps textColor, 50 takes textCoverColor.
        setTextColor(displayState == STATE_PROGRESS && this.progress >= 50f ? textCoverColor : textColor);
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setCurrentText(CharSequence text) {
        currentText = text;
        setText(text);
    }

    /** Shows the progress as text, e.g. "45%". */
    public void setProgressText(float progress) {
        setProgress(progress);
        // The cast truncates the clamped value, so 45.9 shows as "45%".
        setCurrentText(String.format(Locale.getDefault(), "%d%%", (int) this.progress));
    }

    public void setDisplayState(int state) {
        displayState = state;
        // Only the disabled state fades the whole view, to 40% opacity; every other state restores
        // full opacity.
        setAlpha(state == STATE_DISABLED ? 0.4f : 1f);
        // Same colour rule as setProgress, so switching into or out of the progress state updates
        // the text without a new progress value.
        setTextColor(state == STATE_PROGRESS && progress >= 50f ? textCoverColor : textColor);
        invalidate();
    }

    public int getDisplayState() {
        return displayState;
    }

    public void setBackgroundCoverColor(int color) {
        backgroundCoverColor = color;
        invalidate();
    }

    /**
     * Only the field changes here; the text picks up the new colour at the next setProgress or
     * setDisplayState call.
     */
    public void setTextCoverColor(int color) {
        textCoverColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height gives fully round ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (displayState == STATE_PROGRESS && progress > 0f) {
            canvas.save();
            // Clipping to width * progress / 100 (e.g. 200 px wide at 45 gives 90 px) and
            // redrawing the same rounded rect keeps the cover's left end rounded. save/restore
            // keeps the clip from cutting off the text drawn after it.
            canvas.clipRect(0, 0, getWidth() * progress / 100f, getHeight());
            paint.setColor(backgroundCoverColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
            canvas.restore();
        }
        // Called last so the text lands on top of both bar layers.
        super.onDraw(canvas);
    }
}
