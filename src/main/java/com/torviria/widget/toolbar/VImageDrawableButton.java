/*
 * A TextView-based toolbar button that shows a text label, a single image drawable drawn over it,
 * or both briefly during a cross-fade. Calling setText with non-empty text clears the drawable,
 * and setImageDrawable with a non-null drawable clears the text. The drawable's size comes from a
 * custom width/height or its intrinsic size. setFrame then has updateDrawableBounds turn that
 * size, the padded content box and the ScaleType into bounds plus an optional matrix, which onDraw
 * applies after translating by the padding. Attach, visibility and window-focus callbacks feed
 * refreshVisibility, which shows or hides the drawable and pauses an Animatable one.
 * setImageDrawableByAnim and setTextByAnim run 250 ms fades through a lazily built AnimationHelper
 * whose listeners scale text-colour alpha and drawable alpha.
 */
package com.torviria.widget.toolbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VViewUtils;

import java.util.Objects;

/**
 * Reports Button as its accessibility class, so assistive services announce it as a button even
 * though it extends TextView.
 */
public class VImageDrawableButton extends TextView {

    /**
     * Shared by both phases of both the image fade and the text fade built in initAnimator.
     */
    private static final Interpolator DEFAULT_INTERPOLATOR = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);

    private Drawable imageDrawable = null;
    /**
     * Values above 0 override the drawable's intrinsic size in computeDrawableSize; 0 or negative
     * falls back to the intrinsic value.
     */
    private int customWidth = 0;
    private int customHeight = 0;
    /**
     * Last computed drawable size; -1 marks "no drawable", and a 0 in either dimension makes
     * onDraw skip drawing.
     */
    private int drawableWidth;
    private int drawableHeight;
    /**
     * True when the app targets an SDK below N; then setDrawableInternal bases drawable visibility
     * only on getVisibility, and applyVisibility never calls setVisible.
     */
    private boolean compatMode = false;
    /**
     * Set by every setFrame and not cleared in this class, so updateDrawableBounds does nothing
     * until the view has been framed once.
     */
    private boolean boundsDirty = false;
    /**
     * Backing storage that most scale types overwrite on each bounds update; only MATRIX uses its
     * contents as given.
     */
    private Matrix imageMatrix;
    /**
     * Null means the drawable is drawn at its bounds with no transform, which lets onDraw take its
     * fast path.
     */
    private Matrix drawMatrix = null;
    /**
     * Holds the pending text until the text fade's start callback applies it, so the latest
     * setTextByAnim call wins.
     */
    private CharSequence animText;
    /**
     * Reused by setRectToRect so bounds updates do not allocate.
     */
    private final RectF srcRect = new RectF();
    private final RectF dstRect = new RectF();
    private ScaleType scaleType;
    private int drawableAlpha = 255;
    private boolean alphaDirty = false;
    /**
     * applyDrawableAlpha computes drawableAlpha * 256 >> 8, which returns drawableAlpha unchanged,
     * e.g. 128 * 256 = 32768, shifted right by 8 gives 128.
     */
    private final int alphaScale = 256;
    private ColorFilter colorFilter = null;
    private boolean colorFilterDirty = false;
    /**
     * setImageTint sets both flags; either one being true makes applyDrawableTint re-tint each
     * newly installed drawable.
     */
    private boolean hasTint = false;
    private boolean tintPending = false;
    private ColorStateList tintList = null;
    private PorterDuff.Mode tintMode = null;
    /**
     * Read by onCreateDrawableState: null keeps the view's own states; otherwise the flag below
     * chooses between replacing and appending.
     */
    private int[] extraStates = null;
    private boolean mergeExtraStates = false;
    /**
     * Alpha the incoming drawable had before a fade started; fade steps scale from it and it is
     * put back on a drawable removed by a fade.
     */
    private int originalAlpha = 255;
    /**
     * Cached only by the public setTextColor overrides; applyTextAlpha calls super.setTextColor so
     * fade steps never overwrite this cache.
     */
    private ColorStateList textColors;

    /**
     * Each listener is created on first use and reused by later animated calls.
     */
    private AnimationHelper.AnimationListener textFadeListener;
    private AnimationHelper.AnimationListener imageFadeInListener;
    private AnimationHelper.AnimationListener imageAlphaListener;
    private AnimationHelper.AnimationListener textAlphaListener;
    private AnimationHelper animator;

    /** Whether this view is currently attached to a window. */
    private boolean attached = false;
    /** The last visibility reported for this view. */
    private int windowVisibility = View.GONE;
    /** Whether the window holding this view has focus. */
    private boolean windowFocused = false;
    /** The visibility state last applied to the drawable. */
    private boolean visibleState = false;
    /**
     * Set by startDrawableAnimation and cleared by stopDrawableAnimation; applyVisibility only
     * starts or stops an Animatable drawable while this is true.
     */
    private boolean animatingDrawable = false;

    /**
     * Calls initDefaults directly; every other constructor chains to the four-argument one, which
     * does the same.
     */
    public VImageDrawableButton(Context context) {
        super(context);
        initDefaults();
    }

    public VImageDrawableButton(Context context, AttributeSet attrs) {
        this(context, attrs,  0);
    }

    public VImageDrawableButton(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public VImageDrawableButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initDefaults();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Runs before the image is drawn, so the image paints over the background and text.
        super.onDraw(canvas);

        if (imageDrawable == null) {
            return;
        }

        // A missing drawable already returned above; here a zero size from custom or intrinsic
        // dimensions suppresses drawing.
        if (drawableWidth == 0 || drawableHeight == 0) {
            return; // nothing to draw (empty bounds)
        }

        // Fast path: with no matrix and zero top and left padding the drawable's bounds already
        // sit in view coordinates.
        if (drawMatrix == null && getPaddingTop() == 0 && getPaddingLeft() == 0) {
            imageDrawable.draw(canvas);
        } else {
            // Restoring to the saved count undoes the padding translation and the matrix together.
            int saveCount = canvas.getSaveCount();
            canvas.save();

            canvas.translate(getPaddingLeft(), getPaddingTop());

            if (drawMatrix != null) {
                canvas.concat(drawMatrix);
            }
            imageDrawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }

    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Each frame change marks the bounds dirty and recomputes them, because the content box
        // depends on the new width and height.
        boolean changed = super.setFrame(l, t, r, b);
        boundsDirty = true;
        updateDrawableBounds();
        return changed;
    }

    @Override
    public boolean hasOverlappingRendering() {
        final Drawable background = getBackground();
        // Only a background with a non-null current drawable counts as overlapping; otherwise
        // false tells the renderer it may apply view alpha without an offscreen layer.
        return (background != null && background.getCurrent() != null);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (imageDrawable != null) imageDrawable.jumpToCurrentState();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState;

        // Three cases: no extras gives the view's normal states, unmerged extras replace them
        // entirely, and merged extras reserve extraStates.length extra slots so
        // mergeDrawableStates can append them, e.g. [pressed, enabled] plus [X] gives [pressed,
        // enabled, X].
        if (extraStates == null) {
            drawableState = super.onCreateDrawableState(extraSpace);
        } else if (!mergeExtraStates) {
            drawableState = extraStates;
        } else {
            final int[] viewState = super.onCreateDrawableState(extraSpace + extraStates.length);
            drawableState = mergeDrawableStates(viewState, extraStates);
        }

        return drawableState;
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);

        if (imageDrawable != null) {
            // The layout direction is passed to the drawable through VReflectionUtils by method
            // name, so the drawable resolves direction-dependent content the same way as the view.
            VReflectionUtils.invokeMethod(
                    imageDrawable,
                    "setLayoutDirection",
                    new Class[]{int.class},
                    new Object[]{layoutDirection});
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        final Drawable d = imageDrawable;
        if (d != null && d.isStateful()) {
            // Only a reported change triggers invalidateDrawable, which here also re-measures the
            // drawable before redrawing.
            final boolean changed = d.setState(getDrawableState());
            if (changed) {
                invalidateDrawable(d);
            }
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);

        if (imageDrawable != null) {
            // Keeps the drawable's hotspot, used by effects such as ripples, in line with the
            // touch point.
            imageDrawable.setHotspot(x, y);
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return Button.class.getName();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Each lifecycle callback below updates one input of refreshVisibility and then
        // re-evaluates it.
        windowFocused = hasWindowFocus;
        refreshVisibility();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Own and ancestor visibility changes both overwrite windowVisibility, so the most
        // recently reported value is the one used.
        windowVisibility = visibility;
        refreshVisibility();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisibility = visibility;
        refreshVisibility();
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // The aggregated flag is not stored; only the re-evaluation of the saved inputs matters.
        refreshVisibility();
    }

    @RemotableViewMethod
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        windowVisibility = visibility;
        refreshVisibility();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        refreshVisibility();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        refreshVisibility();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepting imageDrawable lets its invalidations and scheduled frames, sent through the
        // callback set in setDrawableInternal, reach this view.
        return imageDrawable == who || super.verifyDrawable(who);
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        // Drawables other than the image, such as the background or compound drawables, keep
        // TextView's handling.
        if (dr != imageDrawable) {
            super.invalidateDrawable(dr);
            return;
        }

        // Re-measures on every invalidation so a drawable whose intrinsic size changes, say from
        // 24x24 to 32x32, gets new bounds before it is redrawn; when both dr and imageDrawable are
        // null the view is only invalidated.
        if (dr != null) {
            final int[] dimens = computeDrawableSize(dr);
            int w = dimens[0];
            int h = dimens[1];
            if (w != drawableWidth || h != drawableHeight) {
                drawableWidth = w;
                drawableHeight = h;
                updateDrawableBounds();
            }
        }

        invalidate();
    }

    /**
     * Computes the measured dimensions for {@code dr}
     */
    private int[] computeDrawableSize(Drawable dr) {
        // Each axis is chosen separately, e.g. customWidth 48, customHeight 0 and an intrinsic
        // size of 24x24 give [48, 24].
        final int[] size = new int[2];

        int w = customWidth;
        if (w > 0) {
            size[0] = w;
        } else {
            size[0] = dr.getIntrinsicWidth();
        }

        int h = customHeight;
        if (h > 0) {
            size[1] = h;
        } else {
            size[1] = dr.getIntrinsicHeight();
        }

        return size;
    }

    /**
     * Ordering matters: the old drawable loses its callback and scheduled frames before the new
     * one is attached, and the new one gets direction, state and visibility before its size, tint,
     * filter, alpha and bounds are set.
     */
    private void setDrawableInternal(Drawable drawable) {
        boolean replacing = false;

        if (imageDrawable != null) {
            // True only when the same instance is set again; then the old drawable is not hidden
            // and, outside compat mode, not re-shown, so its visibility and animation are not
            // reset.
            replacing = (imageDrawable == drawable);
            imageDrawable.setCallback(null);
            unscheduleDrawable(imageDrawable);
            if (!compatMode && !replacing && isAttachedToWindow()) {
                imageDrawable.setVisible(false, false);
            }
        }

        imageDrawable = drawable;

        if (drawable != null) {
            drawable.setCallback(this);
            VReflectionUtils.invokeMethod(
                    drawable,
                    "setLayoutDirection",
                    new Class[]{int.class},
                    new Object[]{getLayoutDirection()});
            if (drawable.isStateful()) drawable.setState(getDrawableState());
            if (!replacing || compatMode) {
                // Outside compat mode the drawable is visible only when attached, the window is
                // visible and the view is shown; restart is true so an animated drawable starts
                // over.
                drawable.setVisible(compatMode ? getVisibility() == View.VISIBLE : (isAttachedToWindow() && (getWindowVisibility() == View.VISIBLE) && isShown()), true);
            }

            final int[] dimens = computeDrawableSize(drawable);
            drawableWidth = dimens[0];
            drawableHeight = dimens[1];
            // Each apply step calls mutate first, so tint, filter and alpha changes do not spread
            // to other drawables sharing the same constant state.
            applyDrawableTint();
            applyDrawableColorFilter();
            applyDrawableAlpha();
            updateDrawableBounds();
        } else {
            // The -1 sentinel differs from any real size, so setImageDrawableOnly sees a change
            // and requests layout when the image is removed.
            drawableWidth = drawableHeight = -1;
        }
    }

    private void updateDrawableBounds() {
        if (imageDrawable == null || !boundsDirty) {
            return;
        }

        int w = drawableWidth;
        int h = drawableHeight;
        // These are the content width and height, not edge coordinates, because onDraw already
        // translates the canvas by the left and top padding.
        int right = getWidth() - getPaddingLeft() - getPaddingRight();
        int bottom = getHeight() - getPaddingTop() - getPaddingBottom();

        // An axis fits when its size is unknown (negative) or exactly equals the content size on
        // that axis.
        boolean fits = ( w < 0 || right == w ) && (h < 0 || bottom == h);
        // The matrix path needs both sizes positive and any type but FIT_XY; otherwise the
        // drawable is stretched to the whole content box below.
        if (w > 0 && h > 0 && ScaleType.FIT_XY != scaleType) {
            imageDrawable.setBounds(0, 0, w, h);
            if (ScaleType.MATRIX == scaleType) {
                // An identity matrix is dropped so onDraw can use its untransformed path.
                if (imageMatrix.isIdentity()) {
                    drawMatrix = null;
                } else {
                    drawMatrix = imageMatrix;
                }
            } else if (fits) {
                drawMatrix = null;
            } else if (ScaleType.CENTER_NOSCALE == scaleType) {
                drawMatrix = imageMatrix;
                // Centers at natural size, e.g. content 100x60 and drawable 40x40 give a
                // translation of (30, 10).
                drawMatrix.setTranslate(Math.round((right - w) * 0.5f), Math.round((bottom - h) * 0.5f));
            } else if (ScaleType.CENTER_CROP == scaleType) {
                drawMatrix = imageMatrix;

                float scale;
                float dx = 0, dy = 0;

                // Compares aspect ratios by cross-multiplying and scales by the axis that leaves
                // the other overflowing, e.g. drawable 40x20 in content 100x100: 4000 > 2000, so
                // scale = 100 / 20 = 5, width becomes 200 and dx = (100 - 200) / 2 = -50.
                if (w * bottom > right * h) {
                    scale = bottom / (float) h;
                    dx = (right - w * scale) * 0.5f;
                } else {
                    scale = right / (float) w;
                    dy = (bottom - h * scale) * 0.5f;
                }

                drawMatrix.setScale(scale, scale);
                drawMatrix.postTranslate(Math.round(dx), Math.round(dy));
            } else if (ScaleType.CENTER_INSIDE == scaleType) {
                drawMatrix = imageMatrix;
                float scale;
                float dx;
                float dy;

                // Scales down only, never up, e.g. drawable 200x100 in content 100x100: scale =
                // min(0.5, 1) = 0.5, giving 100x50 with dx = 0 and dy = 25.
                if (w <= right && h <= bottom) {
                    scale = 1.0f;
                } else {
                    scale = Math.min(right / (float) w, bottom / (float) h);
                }

                dx = Math.round((right - w * scale) * 0.5f);
                dy = Math.round((bottom - h * scale) * 0.5f);

                drawMatrix.setScale(scale, scale);
                drawMatrix.postTranslate(dx, dy);
            } else {
                drawMatrix = imageMatrix;

                Matrix.ScaleToFit mode;
                if (scaleType == ScaleType.FIT_XY) {
                    mode = Matrix.ScaleToFit.FILL;
                } else if (scaleType == ScaleType.FIT_START || scaleType == ScaleType.FIT_START_CENTER_NOSCALE) {
                    mode = Matrix.ScaleToFit.START;
                } else if (scaleType == ScaleType.FIT_CENTER) {
                    mode = Matrix.ScaleToFit.CENTER;
                } else if (scaleType == ScaleType.FIT_END || scaleType == ScaleType.FIT_END_CENTER_NOSCALE) {
                    mode = Matrix.ScaleToFit.END;
                } else {
                    mode = Matrix.ScaleToFit.FILL;
                }

                // The source is the drawable's size and the destination defaults to the full
                // content box.
                srcRect.set(0, 0, w, h);
                dstRect.set(0, 0, right, bottom);

                if (scaleType == ScaleType.FIT_START_CENTER_NOSCALE) {
                    // The NOSCALE variants shrink the destination to the drawable's own size,
                    // centred vertically, e.g. content 100x60 and drawable 40x40 give (0, 10, 40,
                    // 50) for start and (60, 10, 100, 50) for end.
                    dstRect.set(0, (int) ((bottom - h) * 0.5f), w, (int) ((bottom + h) * 0.5f));
                } else if (scaleType == ScaleType.FIT_END_CENTER_NOSCALE) {
                    dstRect.set(right - w, (int) ((bottom - h) * 0.5f), right, (int) ((bottom + h) * 0.5f));
                }
                drawMatrix.setRectToRect(srcRect, dstRect, mode);
            }
        } else {
            imageDrawable.setBounds(0, 0, right, bottom);
            drawMatrix = null;
        }
    }

    private void initDefaults() {
        imageMatrix = new Matrix();
        scaleType = ScaleType.FIT_CENTER;
        // Compat mode is fixed at construction from the app's target SDK.
        compatMode = getContext().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.N;
    }

    private void applyDrawableAlpha() {
        if (imageDrawable == null || !alphaDirty) {
            return;
        }

        // The drawable is only modified when alphaDirty is set.
        imageDrawable = imageDrawable.mutate();
        final int scale = drawableAlpha * alphaScale >> 8;
        imageDrawable.setAlpha(scale);
    }

    private void applyDrawableColorFilter() {
        if (imageDrawable == null || !colorFilterDirty) {
            return;
        }

        imageDrawable = imageDrawable.mutate();
        imageDrawable.setColorFilter(colorFilter);
    }

    private void applyDrawableTint() {
        // Either flag re-applies the stored tint to a newly set drawable.
        if (imageDrawable == null || (!hasTint && !tintPending)) {
            return;
        }

        imageDrawable = imageDrawable.mutate();
        // Reuses the public setter with the stored list and mode, which also sets both flags
        // again.
        setImageTint(tintList, tintMode);
        if (imageDrawable.isStateful()) {
            // Re-applying the state lets a state-dependent tint resolve to the colour for the
            // current state.
            imageDrawable.setState(getDrawableState());
        }
    }

    protected void refreshVisibility() {
        // The drawable counts as visible only when the view is attached, its last reported
        // visibility is VISIBLE and its window has focus, so losing window focus also hides it and
        // pauses its animation.
        applyVisibility(attached && windowVisibility == View.VISIBLE && windowFocused);
    }

    protected synchronized void applyVisibility(boolean visible) {
        // Unchanged results return early, so repeated callbacks neither restart animations nor
        // re-send visibility.
        if (visibleState == visible) {
            return;
        }
        visibleState = visible;

        if (animatingDrawable && imageDrawable instanceof Animatable) {
            final Animatable animatable = (Animatable) imageDrawable;
            if (visible) {
                animatable.start();
            } else {
                animatable.stop();
            }
        }

        if (imageDrawable != null && !compatMode) {
            imageDrawable.setVisible(visible, false);
        }
    }

    public void setScaleType(ScaleType scaleType) {
        // A null type throws immediately; the layout pass that follows calls setFrame, which
        // recomputes the matrix for the new type.
        Objects.requireNonNull(scaleType);
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;
            requestLayout();
            invalidate();
        }
    }

    public void setImageTint(ColorStateList colorStates, PorterDuff.Mode mode) {
        tintList = colorStates;
        tintMode = mode;
        // Storing the list and mode lets applyDrawableTint re-tint each later drawable; the
        // current drawable is tinted straight away through VViewUtils.
        hasTint = true;
        tintPending = true;
        VViewUtils.tintDrawableColor(imageDrawable, colorStates, mode);
    }

    public void startDrawableAnimation() {
        // Does nothing if the drawable is already running or is not Animatable, so the flag is
        // only set for a drawable that can animate.
        if (isDrawableAnimating()) {
            return;
        }
        if (!(imageDrawable instanceof Animatable)) {
            return;
        }
        animatingDrawable = true;
        ((Animatable) imageDrawable).start();
    }

    public void stopDrawableAnimation() {
        // The flag is cleared before the checks, so later visibility changes will not restart the
        // animation even when nothing is running now.
        animatingDrawable = false;
        if (!isDrawableAnimating()) {
            return;
        }
        if (!(imageDrawable instanceof Animatable)) {
            return;
        }
        animatingDrawable = false;
        ((Animatable) imageDrawable).stop();
    }

    public boolean isDrawableAnimating() {
        if (!(imageDrawable instanceof Animatable)) {
            return false;
        }
        // Reflects the drawable's own running state, which can differ from the animatingDrawable
        // flag.
        return ((Animatable) imageDrawable).isRunning();
    }

    public void setImageDrawableWidth(int imgWidth) {
        if (customWidth != imgWidth) {
            customWidth = imgWidth;
            // invalidateDrawable re-measures with the new custom width and updates bounds if the
            // size changed.
            invalidateDrawable(imageDrawable);
            requestLayout();
            invalidate();
        }
    }

    public void setImageDrawableHeight(int imgHeight) {
        if (customHeight != imgHeight) {
            customHeight = imgHeight;
            invalidateDrawable(imageDrawable);
            requestLayout();
            invalidate();
        }
    }

    public Drawable getImageDrawable() {
        return imageDrawable;
    }

    public void setImageDrawable(Drawable drawable) {
        if (drawable != null) {
            // setText(null) passes empty text, so it does not clear the drawable it is about to
            // set.
            setText(null);
        }

        setImageDrawableOnly(drawable);
    }

    private void setImageDrawableOnly(Drawable drawable) {
        VLogUtils.e("VImageDrawableButton","11112969:setImageDrawableOnly: drawable = " + drawable,new Exception());
        // Setting the same instance is ignored, so its animation and visibility stay as they are.
        if (imageDrawable == drawable) {
            return;
        }
        // The outgoing drawable's animation is stopped before the swap, while imageDrawable still
        // refers to it.
        stopDrawableAnimation();
        int oldWidth = drawableWidth;
        int oldHeight = drawableHeight;

        setDrawableInternal(drawable);

        // Layout is requested only when the measured size changed; a redraw is always needed.
        if (oldWidth != drawableWidth || oldHeight != drawableHeight) {
            requestLayout();
        }
        invalidate();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Empty or null text leaves the drawable alone; setImageDrawable(null) never touches the
        // text, so the two setters cannot recurse.
        if (!TextUtils.isEmpty(text)) {
            setImageDrawable(null);
        }

        setTextInternal(text, type);
    }

    private void setTextInternal(CharSequence text, BufferType type) {
        // Skips the override above, so the animations can set text without dropping the image.
        super.setText(text, type);
    }

    public void setImageDrawableByAnim(Drawable drawable) {
        if (drawable == null) {
            setImageDrawable(null);
            return;
        }

        // The original alpha is saved before zeroing so each fade step scales from it, e.g.
        // original 200 at step 0.5 gives 100.
        originalAlpha = drawable.getAlpha();
        drawable.setAlpha(0);
        // setImageDrawableOnly leaves the current text in place so it can fade while the image
        // fades in.
        setImageDrawableOnly(drawable);

        if (imageFadeInListener == null) {
            imageFadeInListener = new AnimationHelper.AnimationListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue("alpha");
                    applyTextAlpha(alpha);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // The text starts at full opacity, and the end value -1 makes applyTextAlpha
                    // clear it and restore its colours.
                    applyTextAlpha(1f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    applyTextAlpha(-1f);
                }
            };
        }
        if (imageAlphaListener == null) {
            imageAlphaListener = new AnimationHelper.AnimationListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue("alpha");
                    setDrawableAlpha(alpha);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // Passing 0 also starts an Animatable drawable at the beginning of the
                    // fade-in.
                    setDrawableAlpha(0);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setDrawableAlpha(1);
                }
            };
        }

        initAnimator();
        animator.setImageInListeners(imageFadeInListener, imageAlphaListener);
        animator.startImageIn();
    }

    public void setTextByAnim(CharSequence text) {
        // Stored in a field because the listener below is created once and must read the text of
        // the latest call.
        animText = text;
        if (textFadeListener == null) {
            textFadeListener = new AnimationHelper.AnimationListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue("alpha");
                    applyTextAlpha(alpha);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    applyTextAlpha(0f);
                    // The new text is set only at the start, after its colour has been made fully
                    // transparent, so it appears through the fade.
                    setTextInternal(animText, BufferType.NORMAL);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    applyTextAlpha(1f);
                }
            };
        }
        if (textAlphaListener == null) {
            textAlphaListener = new AnimationHelper.AnimationListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue("alpha");
                    setDrawableAlpha(alpha);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    setDrawableAlpha(1);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // -1 removes the drawable once the text has faded in and restores its saved
                    // alpha; originalAlpha is still 255 unless an image fade ran earlier.
                    setDrawableAlpha(-1);
                }
            };
        }

        initAnimator();
        animator.setTextInListeners(textFadeListener, textAlphaListener);
        animator.startTextIn();
    }

    private void initAnimator() {
        // Built once and shared by both animated setters, which only swap in their listeners
        // before starting.
        if (animator != null) {
            return;
        }

        AnimationHelper.AnimationBuilder builder = new AnimationHelper.AnimationBuilder();
        // 起始为0、隐现至全透明起始为0，结束均为250
        builder.setImageInTimes(0L, 0L, 250L, 250L);
        // 隐现时间曲线均为cubic(0.25,0.1,0.25,1)
        builder.setImageInInterpolators(DEFAULT_INTERPOLATOR, DEFAULT_INTERPOLATOR);

        builder.setTextInTimes(0L, 0L, 250L, 250L);
        builder.setTextInInterpolators(DEFAULT_INTERPOLATOR, DEFAULT_INTERPOLATOR);

        animator = new AnimationHelper(builder);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // Caches the resulting colour list so fades can restore it, including its per-state
        // colours.
        textColors = getTextColors();
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        textColors = getTextColors();
    }

    private void applyTextAlpha(float alpha) {
        int textColor = textColors.getDefaultColor();
        // Below 0 means the fade has finished: the text is cleared and its colours restored; 1 or
        // more restores the full colours; values in between use only the default colour with
        // scaled alpha, so state colours are flattened during the fade.
        if (alpha < 0) {
            // Empty text does not trigger setImageDrawable(null) in setText, so any image stays.
            setText(null);
            super.setTextColor(textColors);
        } else if (alpha >= 1) {
            super.setTextColor(textColors);
        } else {
            super.setTextColor(VViewUtils.colorPlusAlpha(textColor, alpha));
        }
    }

    private void setDrawableAlpha(float alpha) {//动画中间值
        if (imageDrawable == null) {
            return;
        }

        // A negative value removes the drawable and puts its saved alpha back on the detached
        // instance, so it can be reused at its original opacity.
        if (alpha < 0) {
            stopDrawableAnimation();
            Drawable oldDrawable = imageDrawable;
            setImageDrawable(null);
            oldDrawable.setAlpha(originalAlpha);
        } else {
            if (alpha == 0) {
                startDrawableAnimation();
            }
            // Scales from the saved alpha, e.g. 255 at step 0.4 gives 102.
            imageDrawable.setAlpha((int) (originalAlpha * alpha));
        }
    }

    /**
     * Each nativeInt is its predecessor's plus one, giving 0 through 9 in declaration order;
     * adding or reordering constants renumbers those that follow.
     */
    public enum ScaleType {
        MATRIX(0),
        FIT_XY(MATRIX.nativeInt + 1),
        FIT_START(FIT_XY.nativeInt + 1),
        FIT_START_CENTER_NOSCALE(FIT_START.nativeInt + 1),
        FIT_CENTER(FIT_START_CENTER_NOSCALE.nativeInt + 1),
        FIT_END(FIT_CENTER.nativeInt + 1),
        FIT_END_CENTER_NOSCALE(FIT_END.nativeInt + 1),
        CENTER_NOSCALE(FIT_END_CENTER_NOSCALE.nativeInt + 1),
        CENTER_CROP(CENTER_NOSCALE.nativeInt + 1),
        CENTER_INSIDE(CENTER_CROP.nativeInt + 1);

        ScaleType(int ni) {
            nativeInt = ni;
        }

        final int nativeInt;
    }
}
