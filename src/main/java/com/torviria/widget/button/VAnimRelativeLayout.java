/*
 * A RelativeLayout that, on touch down, animates itself toward a pressed look (smaller scale,
 * lower alpha, a background tint and a drawn border width) and animates back on release. Touches
 * arrive in dispatchTouchEvent and go to handleTouch, which picks startPressAnimation or
 * startReleaseAnimation. Each of those cancels any running set and builds a fresh AnimatorSet
 * whose members are chosen by the bits of animType. Press listeners record the last scale, alpha,
 * color and stroke width in fields, and the release set starts from those values. The stroke width
 * is read by onDraw, so its animator invalidates the view on every frame.
 */
package com.torviria.widget.button;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VPixelUtils;

/**
 * 自动带动效的RelativeLayout控件包装类，使用时只需将原来的布局替换成本控件，即可带着动画去使用原来的布局
 *
 * @Deprecated 不建议使用
 */
@Deprecated
public class VAnimRelativeLayout extends RelativeLayout {

    /**
     * 按下时的X轴缩放比例
     */
    private float pressScaleX = 0.95f;

    /**
     * 按下时的Y轴缩放比例
     */
    private float pressScaleY = 0.95f;
    /**
     * 按下时的透明度
     */
    private float pressAlpha = 0.3f;

    /**
     * 控件边框开关（默认关闭）
     */
    private boolean strokeEnabled = false;

    /**
     * 边框动画开关（默认关闭）
     */
    private boolean strokeAnimEnabled = false;
    /**
     * 边框颜色
     */
    private int strokeColor = 0xff579cf8;
    /**
     * 边框动画初始粗细（默认3dp）
     */
    private int strokeWidthStart = VPixelUtils.dp2Px(3.0f);

    /**
     * 边框动画结束粗细（默认2dp）
     */
    private int strokeWidthEnd = VPixelUtils.dp2Px(2.0f);

    /**
     * 控件边框角的弧度（默认0）
     */
    private int cornerRadius = 0;

    /**
     * 自动开启动画开关（默认关闭）
     */
    private boolean autoAnimEnabled = false;

    /**
     * 动画延迟开始时间
     */
    private int animDelay = 0;

    /**
     * 按下动画插值器
     */
    private Interpolator pressInterpolator;
    /**
     * 抬起动画插值器
     */
    private Interpolator releaseInterpolator;

    /**
     * 按下动画时长
     */
    private int pressDuration;
    /**
     * 抬起动画时长
     */
    private int releaseDuration;

    /**
     * 动画开关，true 为开启，false 为关闭，false  不能设置动画的效果
     */
    private boolean animEnabled;

    /**
     * 按下时颜色混合值
     */
    private int pressColor;


    /**
     * 灰色
     **/
    private static final int grayColor = Color.parseColor("#B2B2B2");
    /**
     * 当前动画颜色
     **/
    private int animatedColor;

    /**
     * 动效开启方式
     **/
    private int animType = 0;

    /**
     * Written by the press set's update listeners and used as the start values of the release set,
     * so a release that interrupts a press begins where the press stopped.
     */
    private float scaleXValue;
    private float scaleYValue;
    private float alphaValue;

    /**
     * Only the most recent set of each kind is kept; cancelAnimators stops whichever is running
     * before a new one is built.
     */
    private AnimatorSet pressAnimator;
    private AnimatorSet releaseAnimator;

    // 用于存储属性的内部变量
    private android.graphics.Paint strokePaint;
    /**
     * Current border width in pixels, changed by both stroke animators and read by drawStroke on
     * each draw.
     */
    private float currentStrokeWidth;
    /**
     * Elapsed time of the press set when the finger lifts; a value above zero becomes the release
     * set's duration.
     */
    private long savedPlayTime;



    public VAnimRelativeLayout(Context context) {
        this(context, null);
    }

    public VAnimRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * With no default style attribute, the library's default button style supplies any attribute
     * not set in XML.
     */
    public VAnimRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, ButtonRes.StyleIds.DEFAULT_STYLE);
    }

    public VAnimRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, ButtonRes.StyleableIds.VAnimRelativeLayout, defStyleAttr, defStyleRes);
        pressDuration = a.getInteger(ButtonRes.StyleableIds.pressDurationAttr, 200);
        releaseDuration = a.getInteger(ButtonRes.StyleableIds.releaseDurationAttr, 200);
        // Below API 21 both interpolators are linear and the interpolator attributes are ignored.
        if (Build.VERSION.SDK_INT >= 21) {
            pressInterpolator = AnimationUtils.loadInterpolator(context, a.getResourceId(ButtonRes.StyleableIds.pressInterpolatorAttr, ButtonRes.InterpolatorIds.PRESS));
            releaseInterpolator = AnimationUtils.loadInterpolator(context, a.getResourceId(ButtonRes.StyleableIds.releaseInterpolatorAttr, ButtonRes.InterpolatorIds.RELEASE));
        } else {
            pressInterpolator = new LinearInterpolator();
            releaseInterpolator = new LinearInterpolator();
        }
        pressScaleX = a.getFloat(ButtonRes.StyleableIds.pressScaleXAttr, 0.95f);
        pressScaleY = a.getFloat(ButtonRes.StyleableIds.pressScaleYAttr, 0.95f);
        animEnabled = a.getBoolean(ButtonRes.StyleableIds.animEnabledAttr, false);
        pressAlpha = a.getFloat(ButtonRes.StyleableIds.pressAlphaAttr, pressAlpha);
        // The default press color is the same gray the color animation starts from, so unless
        // pressColor is set, the tint animation runs from gray to gray and shows no change.
        pressColor = a.getColor(ButtonRes.StyleableIds.pressColorAttr, Color.parseColor("#b2b2b2"));
        animType = a.getInt(ButtonRes.StyleableIds.animTypeAttr, animType);
        // 从 XML 中获取边框初始/结束粗细
        strokeWidthStart = a.getDimensionPixelSize(ButtonRes.StyleableIds.strokeWidthStartAttr, strokeWidthStart);
        strokeWidthEnd = a.getDimensionPixelSize(ButtonRes.StyleableIds.strokeWidthEndAttr, strokeWidthEnd);
        // 从 XML 中获取边框开关/动画开关
        strokeEnabled = a.getBoolean(ButtonRes.StyleableIds.strokeEnabledAttr, strokeEnabled);
        strokeAnimEnabled = a.getBoolean(ButtonRes.StyleableIds.strokeAnimEnabledAttr, strokeAnimEnabled);
        // Starts at the start width so the first draw, before any animation, uses the resting
        // border width.
        currentStrokeWidth = strokeWidthStart; // 初始化当前粗细
        cornerRadius = a.getDimensionPixelSize(ButtonRes.StyleableIds.cornerRadiusAttr, cornerRadius);
        // 从 XML 中获取按钮动画自动开启动画开关
        autoAnimEnabled = a.getBoolean(ButtonRes.StyleableIds.autoAnimEnabledAttr, autoAnimEnabled);
        animDelay = a.getDimensionPixelSize(ButtonRes.StyleableIds.animDelayAttr, animDelay);
        strokeColor = a.getColor(ButtonRes.StyleableIds.strokeColorAttr,strokeColor);
        // The TypedArray must be recycled after the last read; no attribute can be read after this
        // line.
        a.recycle();
        // A view group skips onDraw unless this is cleared, and onDraw draws the stroke.
        setWillNotDraw(false);
        // 检查 vivo ROM 版本
        checkVivoRom();

    }

    /**
     * Neither setter restarts anything; the new values are used the next time a touch builds an
     * animator set.
     */
    public void setAnimEnable(boolean value) {
        this.animEnabled = value;
    }

    public void setAnimType(int value) {
        this.animType = value;
    }

    // 绘制边框
    private void drawStroke(Canvas canvas) {
        // The Paint is created once and reused; its color and width are set again on every draw,
        // so color or enabled-state changes show on the next redraw.
        if (strokeEnabled) {
            if (strokePaint == null) {
                strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            }
            strokePaint.setStyle(Paint.Style.STROKE);
            // 边框颜色：启用时原色，禁用时使用30%透明度
            strokePaint.setColor(isEnabled() ? strokeColor : withAlpha(strokeColor, 0.3f));
            strokePaint.setStrokeWidth(currentStrokeWidth);

            // The rectangle is inset by half the start width so a stroke centered on its edge
            // stays inside the view. For example, a 6 px start width insets every side by 3 px.
            // The inset uses the start width even while the current width animates. The float
            // drawRoundRect overload needs API 21, so older versions draw square corners.
            if (Build.VERSION.SDK_INT >= 21) {
                canvas.drawRoundRect(
                        strokeWidthStart / 2,
                        strokeWidthStart / 2,
                        getWidth() - strokeWidthStart / 2,
                        getHeight() - strokeWidthStart / 2,
                        cornerRadius,
                        cornerRadius,
                        strokePaint
                );
            } else {
                canvas.drawRect(
                        strokeWidthStart / 2,
                        strokeWidthStart / 2,
                        getWidth() - strokeWidthStart / 2,
                        getHeight() - strokeWidthStart / 2,
                        strokePaint
                );
            }
        }
    }

    // 辅助方法：调整颜色的透明度
    private int withAlpha(int color, float alphaRatio) {
        // Scales only the alpha byte and keeps RGB. For example, the default 0xff579cf8 at 0.3
        // gives alpha (int)(255 × 0.3) = 76 = 0x4C, so the result is 0x4C579CF8.
        int alpha = (int) (Color.alpha(color) * alphaRatio);
        return (color & 0x00FFFFFF) | (alpha << 24);
    }


    // Java 接口：设置边框开关
    public void setStrokeEnable(boolean enable) {
        strokeEnabled = enable;
    }

    // Java 接口：设置动画开关
    public void setStrokeAnimEnable(boolean enable) {
        strokeAnimEnabled = enable;
    }

    /**
     * 设置边框颜色
     *
     * @param color
     */
    public void setStrokeColor(int color)
    {
        // No invalidate is called, so the new color appears only when the view is next redrawn.
        this.strokeColor = color;
    }

    /**
     * 动画触发逻辑
     */
    private void handleTouch(MotionEvent ev) {
        // Does nothing when the view is disabled, animation is off, or animType shares no bit with
        // 0x15 (1, 4 or 16). For example, animType 4 passes, while animType 8 alone gives 8 & 0x15
        // = 0 and returns here.
        if (!isEnabled() || !animEnabled || (animType & 0x15) == 0) return;
        // getAction keeps the pointer index, so secondary-pointer down and up events match none of
        // these cases and trigger no animation.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startPressAnimation();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                startReleaseAnimation();
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStroke(canvas); // 绘制边框
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The animation runs before the event reaches the children, so it plays whichever child
        // handles the touch, and the result of super is returned unchanged, so this view consumes
        // nothing itself.
        handleTouch(ev);
        boolean result = super.dispatchTouchEvent(ev);
        return result;
    }

    private void cancelAnimators() {
        // Cancelling a running set first keeps two sets from writing the same scale, alpha and
        // tint properties at once.
        if (pressAnimator != null && pressAnimator.isRunning()) {
            pressAnimator.cancel();
        }
        if (releaseAnimator != null && releaseAnimator.isRunning()) {
            releaseAnimator.cancel();
        }
    }

    private void startPressAnimation() {
        cancelAnimators();
        // A new set is built on each press so it reflects the current animType, colors and stroke
        // flags.
        pressAnimator = createPressAnimator();
        if (pressAnimator != null) {
            pressAnimator.start();
        }
    }

    private void startReleaseAnimation() {
        // 兼容性代码：仅在 API≥26 获取播放时长
        if (pressAnimator != null) {
            // AnimatorSet.getCurrentPlayTime exists only from API 26; on older versions the
            // release set always uses releaseDuration. The time is read here, before
            // cancelAnimators, while the press set is still the current one.
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                savedPlayTime = pressAnimator.getCurrentPlayTime();
            } else {
                savedPlayTime = 0;
            }
        } else {
            savedPlayTime = 0;
        }

        cancelAnimators();
        releaseAnimator = createReleaseAnimator();
        if (releaseAnimator != null) {
            releaseAnimator.start();
        }
    }

    protected AnimatorSet createPressAnimator() {

        AnimatorSet set = new AnimatorSet();

        ValueAnimator colorAnimation = null;
        if (Build.VERSION.SDK_INT >= 21) {
            // ofArgb needs API 21; below that colorAnimation stays null, and the same version
            // check guards its use below.
            colorAnimation = ValueAnimator.ofArgb(grayColor, pressColor);
        }
        // Built on every press even when the stroke bit is off, but it plays only if it is added
        // to the set.
        ValueAnimator strokeWidthAnim = ValueAnimator.ofFloat(strokeWidthStart, strokeWidthEnd);

        // Each ObjectAnimator sets its property on the view itself; the listeners below only copy
        // the values into fields for the release set.
        ObjectAnimator mScaleX = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, pressScaleX);
        ObjectAnimator mScaleY = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, pressScaleY);
        ObjectAnimator mAlpha = ObjectAnimator.ofFloat(this, "alpha", 1.0f, pressAlpha);

        // animType is a bit mask: 1 adds both scale axes, 4 adds alpha, 2 adds the tint color and
        // 8 adds the stroke width. Each playTogether call adds to the set, so every chosen
        // animator runs in parallel.
        if ((animType & 1) != 0) {
            set.playTogether(mScaleX);
            set.playTogether(mScaleY);
        }
        if ((animType & 4) != 0) {
            set.playTogether(mAlpha);
        }

        if ((animType & 2) != 0 && Build.VERSION.SDK_INT >= 21) {
            set.playTogether(colorAnimation);
        }



        if ((animType & 8) != 0 && strokeEnabled && strokeAnimEnabled) {
            set.playTogether(strokeWidthAnim);
        }

        // The set's duration and interpolator override those of every child animator.
        set.setDuration(pressDuration);
        set.setInterpolator(pressInterpolator);

        if (colorAnimation != null) {
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animatedColor = (int) animation.getAnimatedValue();
                    setTintColor(animatedColor);
                }
            });
        }

        // The width is used only inside onDraw, so each update has to request a redraw.
        strokeWidthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentStrokeWidth = (float) animation.getAnimatedValue();
                invalidate(); // 触发重绘
            }
        });

        mScaleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleXValue = (float) animation.getAnimatedValue();
            }
        });

        mScaleY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleYValue = (float) animation.getAnimatedValue();
            }
        });

        mAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alphaValue = (float) animation.getAnimatedValue();
            }
        });

        return set;
    }

    protected AnimatorSet createReleaseAnimator() {

        AnimatorSet set = new AnimatorSet();

        ValueAnimator colorAnimation = null;
        if (Build.VERSION.SDK_INT >= 21) {
            // Runs from the last tint written by a press listener back to gray, so an interrupted
            // press tint returns smoothly.
            colorAnimation = ValueAnimator.ofArgb(animatedColor, grayColor);
        }
        // Shrinks or grows from whatever width the press reached back to the resting start width.
        ValueAnimator strokeWidthAnim = ValueAnimator.ofFloat(currentStrokeWidth, strokeWidthStart);

        // Release starts from the fields the press listeners filled, so scale and alpha move back
        // to 1 from their last pressed values.
        ObjectAnimator mScaleX = ObjectAnimator.ofFloat(this, "scaleX", scaleXValue, 1.0f);
        ObjectAnimator mScaleY = ObjectAnimator.ofFloat(this, "scaleY", scaleYValue, 1.0f);
        ObjectAnimator mAlpha = ObjectAnimator.ofFloat(this, "alpha", alphaValue, 1.0f);

        if ((animType & 1) != 0) {
            set.playTogether(mScaleX);
            set.playTogether(mScaleY);
        }
        if ((animType & 4) != 0) {
            set.playTogether(mAlpha);
        }

        if ((animType & 2) != 0 && Build.VERSION.SDK_INT >= 21) {
            set.playTogether(colorAnimation);
        }



        if ((animType & 8) != 0 && strokeEnabled && strokeAnimEnabled) {
            set.playTogether(strokeWidthAnim);
        }

        // Makes the release take as long as the press had played. For example, a finger lifted 80
        // ms into a 200 ms press gives an 80 ms release. When no play time was saved,
        // releaseDuration is used.
        if (savedPlayTime > 0) {
            set.setDuration(savedPlayTime);
        } else {
            set.setDuration(releaseDuration);
        }
        set.setInterpolator(releaseInterpolator);
        if (colorAnimation != null) {
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animatedColor = (int) animation.getAnimatedValue();
                    setTintColor(animatedColor);
                }
            });
        }

        strokeWidthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentStrokeWidth = (float) animation.getAnimatedValue();
                invalidate(); // 触发重绘
            }
        });

        return set;
    }

    /**
     * 设置控件的tint颜色
     *
     * @param color
     */
    public void setTintColor(int color) {
        // Tinting the background drawable needs API 21; on older versions this call does nothing.
        // MULTIPLY darkens the background by the tint instead of replacing its color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setBackgroundTintList(ColorStateList.valueOf(color));
            setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * 检查vivo rom系统，适配版本
     */
    private void checkVivoRom() {
        if (VDeviceUtils.isVivoPhone()) {
            if (getRomVersion() < 13f) {
            }
        }
    }

    private float getRomVersion() {
        return 0.0f;
    }

}
