/*
 * Draws the ImageView's drawable into an offscreen bitmap the size of the view, then XORs an
 * opaque white oval over it so the image becomes transparent inside the oval, and paints the
 * result. The cut-out image is held behind a weak reference and the oval mask is kept in its own
 * bitmap. onDraw rebuilds either one when it is missing or recycled, and invalidate drops both so
 * the next draw uses the current drawable, size and hole settings. Hole geometry comes from styled
 * attributes, or, with the one-argument constructor, from the -1 fallbacks resolved in
 * createHoleBitmap.
 */
package com.aliyun.aliyunface.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.aliyun.aliyunface.R;

import java.lang.ref.WeakReference;

public class CircleHoleView extends ImageView {

    /**
     * XOR keeps the destination where the source is transparent and clears pixels where both are
     * opaque, which is what cuts the hole.
     */
    private static final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
    private Paint paint;

    /**
     * -1 means unset, and createHoleBitmap replaces only values not above -1. Attribute loading
     * sets all four to 0 when an attribute is absent, so these fallbacks apply only to the
     * one-argument constructor.
     */
    private float holeLeft = -1;
    private float holeTop = -1;
    private float holeWidth = -1;
    private float holeHeight = -1;
    private boolean centerHorizontally = false;
    private boolean centerVertically = false;

    /**
     * Weak so the cut-out image can be reclaimed under memory pressure; onDraw then rebuilds it.
     */
    private WeakReference<Bitmap> cachedBitmapRef;

    private Bitmap holeBitmap;

    public CircleHoleView(Context context) {
        super(context);
        initPaint();
    }

    public CircleHoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
        initPaint();
    }

    public CircleHoleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
        initPaint();
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleHoleView);
        if (array != null) {
            holeLeft = array.getDimension(R.styleable.CircleHoleView_holeLeft, 0);
            holeTop = array.getDimension(R.styleable.CircleHoleView_holeTop, 0);
            holeWidth = array.getDimension(R.styleable.CircleHoleView_holeWidth, 0);
            holeHeight = array.getDimension(R.styleable.CircleHoleView_holeHeight, 0);
            centerHorizontally = array.getBoolean(R.styleable.CircleHoleView_centerHorizontally, false);
            centerVertically = array.getBoolean(R.styleable.CircleHoleView_centerVertically, false);
            array.recycle();
        }
    }

    /**
     * init paint
     */
    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void invalidate() {
        // Clearing the cache and recycling the mask forces onDraw to rebuild both. The mask field
        // stays non-null but recycled, and the isRecycled check in onDraw covers that.
        cachedBitmapRef = null;
        if (holeBitmap != null) {
            holeBitmap.recycle();
        }
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layout editor preview shows the plain drawable without the hole.
        if (isInEditMode()) {
            super.onDraw(canvas);
            return;
        }

        final int storageFlags = Canvas.ALL_SAVE_FLAG;

        // Drawing goes into a full-view layer whose save count is restored in finally, including
        // on the early returns.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, storageFlags);

        try {
            Bitmap bitmap = null;
            if (cachedBitmapRef != null) {
                bitmap = cachedBitmapRef.get();
            }
            // A cleared weak reference or a bitmap recycled elsewhere leads here; with no drawable
            // nothing is built and nothing is drawn.
            if (bitmap == null || bitmap.isRecycled()) {
                Drawable drawable = getDrawable();

                if (drawable != null) {
                    try {
                        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                    } catch (OutOfMemoryError e) {
                        // Requests a collection before skipping this frame; finally still restores
                        // the layer.
                        System.gc();
                        // 内存不足时直接返回
                        return;
                    }
                    Canvas bitmapCanvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, getWidth(), getHeight());
                    drawable.draw(bitmapCanvas);

                    if (holeBitmap == null || holeBitmap.isRecycled()) {
                        holeBitmap = createHoleBitmap();
                    }
                    // Reset clears the previous frame's xfermode and other state before the XOR
                    // pass.
                    paint.reset();
                    paint.setFilterBitmap(false);
                    paint.setXfermode(xfermode);
                    bitmapCanvas.drawBitmap(holeBitmap, 0, 0, paint);

                    // 缓存 bitmap
                    cachedBitmapRef = new WeakReference<Bitmap>(bitmap);
                }

            }

            if (bitmap == null) {
                return;
            }

            paint.setXfermode(null);
            canvas.drawBitmap(bitmap, 0, 0, paint);

        } catch (Exception e) {
        } finally {
            canvas.restoreToCount(count);
        }
    }

    /**
     * Returns a new view-sized transparent bitmap holding one opaque white oval. On an unmeasured
     * view with zero width or height, Bitmap.createBitmap throws.
     */
    public Bitmap createHoleBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setAntiAlias(true);

        //hole boundary
        paint.setColor(0xffffffff);

        float drawWidth = getWidth();
        float drawHeight = getHeight();
        float drawLeft = holeLeft > -1 ? holeLeft : 0;

        // Centring overrides an explicit left and is clamped at 0. For example, a 200-wide hole in
        // a 400-wide view starts at 100, and a hole wider than the view starts at 0.
        if (centerHorizontally) {
            drawLeft = drawWidth / 2 - holeWidth / 2;
            if (drawLeft < 0) {
                drawLeft = 0;
            }
        }

        // Without a top, the hole defaults to a square band centred vertically. In a 400x600 view,
        // drawTop = (600 - 400) / 2 = 100, and with width and height unset the oval spans 0,100 to
        // 400,500, a circle as wide as the view.
        float drawTop = (drawHeight - drawWidth) / 2;
        if (holeTop > -1) {
            drawTop = holeTop;
        }
        // Same rule as the horizontal case: centring overrides an explicit top and is clamped at
        // 0.
        if (centerVertically) {
            drawTop = drawHeight / 2 - holeHeight / 2;
            if (drawTop < 0) {
                drawTop = 0;
            }
        }

        float drawRight = holeWidth > -1 ? drawLeft + holeWidth : drawWidth;
        float drawBottom = holeHeight > -1 ? drawTop + holeHeight : drawTop + drawWidth;
        RectF holeRect = new RectF(drawLeft, drawTop, drawRight, drawBottom);
        canvas.drawOval(holeRect, paint);

        return bitmap;
    }

}
