package com.vivo.adsdk.common.adview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The ad's download / open button: a rounded bar whose filled part shows the download progress
 * while a download is unfinished, with its label on top.
 */
public class DownloadButton extends TextView {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;
    private boolean downloadNotFinish;

    public DownloadButton(Context context) {
        this(context, null, 0);
    }

    public DownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setTextSize(15);
        trackPaint.setColor(0xFF2A72FF);
        progressPaint.setColor(0xFF1A52CC);
    }

    /** Style 1: outline look (light track, blue text); others: filled. The parent is not used here. */
    public void applyButtonStyle(int buttonStyle, View parent) {
        if (buttonStyle == 1) {
            trackPaint.setColor(0x1A2A72FF);
            progressPaint.setColor(0x402A72FF);
            setTextColor(0xFF2A72FF);
        } else {
            trackPaint.setColor(0xFF2A72FF);
            progressPaint.setColor(0xFF1A52CC);
            setTextColor(0xFFFFFFFF);
        }
        invalidate();
    }

    public void setIsDownloadNotFinish(boolean notFinish) {
        downloadNotFinish = notFinish;
        if (notFinish && progress > 0) {
            setText(progress + "%");
        }
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        if (downloadNotFinish) {
            setText(this.progress + "%");
        }
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /** Stops the breathing animation of the label (none runs in this version). */
    public void stopAnimation() {
        clearAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, r, r, trackPaint);
        if (downloadNotFinish && progress > 0) {
            canvas.save();
            canvas.clipRect(0, 0, getWidth() * progress / 100f, getHeight());
            canvas.drawRoundRect(rect, r, r, progressPaint);
            canvas.restore();
        }
        super.onDraw(canvas);
    }
}
