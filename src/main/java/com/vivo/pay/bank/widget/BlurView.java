/*
 * Copies the root's drawing into a bitmap one eighth of this view's size, blurs it with a
 * horizontal and a vertical box pass, and stretches it over this view beneath its children. A
 * pre-draw listener on the root recaptures before each frame while updating and auto update are
 * both on and the view is shown, and setBlurUpdating captures once by itself. The capturing flag
 * makes this view skip its own draw while the root is copied, so it never blurs itself. setup must
 * run before any capture, and release detaches the listener and recycles the bitmap.
 */
package com.vivo.pay.bank.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A frosted panel: it shows the content behind it (the root view given to {@link #setup}),
 * scaled down, box-blurred and scaled up again. The copy is redrawn before each frame while
 * updating is on (and auto update is set), and once otherwise.
 */
public class BlurView extends FrameLayout {

    /**
     * Capture scale: for example, a 400 by 200 px view gives a 50 by 25 bitmap, which is cheaper
     * to blur and smooths further when stretched back.
     */
    private static final int DOWNSCALE = 8;

    private ViewGroup root;
    private Drawable windowBackground;
    private float blurRadius = 10f;
    private boolean autoUpdate;
    private boolean updating;
    /**
     * True only inside capture's root.draw; it stops recursion and hides this view from its own
     * copy.
     */
    private boolean capturing;
    private Bitmap blurred;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int[] rootLocation = new int[2];
    private final int[] ownLocation = new int[2];

    private final ViewTreeObserver.OnPreDrawListener preDraw = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (updating && autoUpdate && isShown()) {
                capture();
            }
            // Returning true lets the frame draw; only the copy is refreshed.
            return true;
        }
    };

    public BlurView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default; without this, the blurred bitmap would never be
        // painted.
        setWillNotDraw(false);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /** Blurs what {@code root} shows behind this view. Returns this view for the other settings. */
    public BlurView setup(ViewGroup root, Context context) {
        // Detaching from the old root first keeps at most one listener per BlurView.
        if (this.root != null) {
            this.root.getViewTreeObserver().removeOnPreDrawListener(preDraw);
        }
        this.root = root;
        if (root != null) {
            root.getViewTreeObserver().addOnPreDrawListener(preDraw);
        }
        return this;
    }

    /** Drawn first under the content, as the window draws it. */
    public BlurView setWindowBackground(Drawable background) {
        this.windowBackground = background;
        return this;
    }

    public BlurView setBlurRadius(float radius) {
        // Negative radii become 0, which capture still raises to a box radius of 1.
        this.blurRadius = Math.max(0f, radius);
        return this;
    }

    public BlurView setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
        return this;
    }

    /** While on (and auto update set), the blur follows the content frame by frame. */
    public void setBlurUpdating(boolean updating) {
        this.updating = updating;
        // Captures now whatever the flag, so the panel shows a current blur at once.
        capture();
    }

    private void capture() {
        // With no root, a capture already running, or a view not yet laid out (zero size), the old
        // bitmap is left as it is.
        if (root == null || capturing || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Integer division gives 0 for views under 8 px, so max keeps the bitmap at least 1 px
        // wide and high.
        int w = Math.max(1, getWidth() / DOWNSCALE);
        int h = Math.max(1, getHeight() / DOWNSCALE);
        // The bitmap is reused until the view's size changes.
        if (blurred == null || blurred.getWidth() != w || blurred.getHeight() != h) {
            blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        root.getLocationInWindow(rootLocation);
        getLocationInWindow(ownLocation);
        Canvas canvas = new Canvas(blurred);
        canvas.scale(1f / DOWNSCALE, 1f / DOWNSCALE);
        // Shifts the root so the part under this view lands at the bitmap's origin; for example,
        // with the root at (0,0) and the view at (0,300), the root is moved up by 300 before the
        // 1/8 scale applies.
        canvas.translate(rootLocation[0] - ownLocation[0], rootLocation[1] - ownLocation[1]);
        capturing = true;
        try {
            if (windowBackground != null) {
                // Drawn at root size in the same transformed canvas, so it sits under the root
                // content as it does in the window.
                windowBackground.setBounds(0, 0, root.getWidth(), root.getHeight());
                windowBackground.draw(canvas);
            }
            root.draw(canvas);
        } finally {
            capturing = false;
        }
        // The radius is scaled to the small bitmap and doubled: 10 gives round(2.5) = 3, a 7-pixel
        // window.
        boxBlur(blurred, Math.max(1, Math.round(blurRadius / DOWNSCALE * 2)));
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // While the root is copied this view leaves itself out.
        if (capturing) {
            return;
        }
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (blurred != null) {
            // Stretched to the full view size; the FILTER_BITMAP_FLAG paint smooths the scale-up.
            canvas.drawBitmap(blurred, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        }
        super.onDraw(canvas);
    }

    /** Two-pass box blur of the bitmap in place. */
    static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] src = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        // The horizontal pass writes src into tmp, and the vertical pass writes back into src, so
        // src holds the final result.
        blurPass(src, tmp, w, h, radius, true);
        blurPass(tmp, src, w, h, radius, false);
        bitmap.setPixels(src, 0, w, 0, 0, w, h);
    }

    private static void blurPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts only the pixels used, so edge
                // averages aren't darkened; at i = 0 with r = 3, it averages 4 pixels.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps alpha in 0..255 instead of sign-extending it.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                out[idx] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    /** Stops following the root and frees the copy. */
    public void release() {
        if (root != null) {
            root.getViewTreeObserver().removeOnPreDrawListener(preDraw);
            root = null;
        }
        // With root now null, capture returns early until setup is called again.
        updating = false;
        if (blurred != null) {
            blurred.recycle();
            blurred = null;
        }
    }
}
