/*
 * Wraps one scrollable child and turns the scroll distance that child cannot use into a damped
 * translation of it, which later springs back. As a nested-scrolling parent it receives the
 * child's scroll deltas. Deltas that move back toward rest first shrink the current translation in
 * handlePreScroll, and unconsumed deltas grow it in dragContent. Both paths end in transContent,
 * which owns moveDistance and the child's translation. A stop with a nonzero translation, or a
 * fling that computeScroll sees reach the child's edge, starts the SpringOverScroller, and each
 * later computeScroll frame feeds its position back through transContent. dispatchTouchEvent
 * measures raw offsets from ACTION_DOWN to decide whether ancestors may intercept and to cut into
 * a running rebound, while a NestedScrollingChildHelper relays nested events further up when
 * enabled.
 */
package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.IVivoHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.VivoPagerSnapHelper;
import androidx.viewpager2.widget.ViewPager2;

import com.vivo.springkit.snap.FlingSnapHelper;

import java.util.ArrayList;
import java.util.List;

import attrs.NestedScrollAttrs;

import scroll.ScrollUtils;

import overscroll.SpringOverScroller;

import log.VLog;

import spring.SpringUtils;

import listener.NestedScrollListener;

/**
 * 支持越界拉伸与回弹的嵌套滚动布局
 */
public class NestedScrollLayout extends LinearLayout implements NestedScrollingParent {
    protected final String TAG = "NestedScrollLayout";

    /**
     * Edge labels passed from computeScroll to onFlingOverScrollStart and doSpringBack. A negative
     * vertical fling delta at the top is labelled DOWN, and a positive one at the bottom is
     * labelled UP.
     */
    protected final static int ORIENTATION_UP = 1;
    protected final static int ORIENTATION_DOWN = 0;
    protected final static int ORIENTATION_LEFT = 3;
    protected final static int ORIENTATION_RIGHT = 2;

    // scrollChild的滚动系数，如果是1表示和手指同向，如果是-1表示反向
    private float scrollFactor = -1;

    /**
     * Current translation of scrollChild along the layout axis, in pixels; transContent is the
     * only writer. Positive values move the child down or right, and zero means at rest.
     */
    protected float moveDistance;
    /**
     * Set when a spring-back or edge rebound is started and cleared when computeScroll finds the
     * scroller finished. While it is true, handlePreFling swallows flings and cross-axis moves may
     * be consumed in dispatchTouchEvent.
     */
    protected boolean overScrolling = false;
    /**
     * Set to true in dragContent and back to false in onStopNestedScroll, both only when
     * dynamicDisallowInterceptEnabled is on.
     */
    protected boolean intercepting = false;

    /**
     * Per-side switches. updatePullDistances and the setters turn a disabled side's maximum into
     * 0, transContent and handlePreFling also test them directly.
     */
    protected boolean topOverScrollEnabled = true;
    protected boolean bottomOverScrollEnabled = true;
    protected boolean leftOverScrollEnabled = true;
    protected boolean rightOverScrollEnabled = true;

    /**
     * Raw screen coordinates of ACTION_DOWN. Every move offset is measured from here, so moveX and
     * moveY are totals for the gesture rather than per-event deltas.
     */
    private float downRawX = 0;
    private float downRawY = 0;
    /**
     * Becomes true after the third ACTION_MOVE of a gesture, after which the intercept decision
     * made in dispatchTouchEvent is no longer revised.
     */
    private boolean moveEventConsumed = false;
    private int moveEventCount = 0;

    // 控制是否禁止父控件拦截
    private boolean disallowIntercept = false;
    /**
     * When false, dispatchTouchEvent returns true for every event and children never see touches.
     */
    private boolean touchEnabled = true;
    // 默认支持动态禁用拦截
    protected boolean dynamicDisallowInterceptEnabled = true;
    /**
     * Each non-null entry receives the same requestDisallowInterceptTouchEvent value as the direct
     * parent.
     */
    private final List<ViewParent> parents = new ArrayList<>();
    private FlingSnapHelper flingSnapHelper;

    /**
     * Set on ACTION_DOWN and cleared by resetOverScroll, so a running rebound is aborted at most
     * once per gesture.
     */
    private boolean touchDown = false;
    /**
     * Scales the velocity that doSpringBack hands to the scroller; 1 leaves it unchanged.
     */
    private float velocityMultiplier = 1f;

    // 阻尼控制 offsetDampingDistance / (dampCoeffZoom * (offsetDampingDistance / maxDragDistance) ^ dampCoeffPow
    // + dampCoeffFix * (1 +  offsetDampingDistance / maxDragDistance) ^ dampCoeffFactorPow)
    private float dampCoeffZoom = 2.5F;
    private float dampCoeffPow = 1F;
    private float dampCoeffFix = 1F;
    private float dampCoeffFactorPow = 1.2F;

    protected View childView;
    /**
     * The child that gets translated, chosen by findScrollChild and laid out by onLayout.
     */
    private View scrollChild;
    /**
     * Index of scrollChild; -1 means no search has run yet.
     */
    private int scrollChildIndex = -1;
    protected final int[] scrollOffset = new int[2];

    /**
     * Created once by initOverScroller from onFinishInflate or onViewAdded. computeScroll treats
     * null as finished, but onStartNestedScroll and the fling paths call it without a null check.
     */
    protected SpringOverScroller overScroller;
    private NestedScrollListener nestedListener;

    /**
     * Set by findScrollChild when a ViewPager2 is found or by setIsViewPager. It switches the
     * spring config, the fling calls in doSpringBack and the invalidation test in computeScroll.
     */
    private boolean isViewPager = false;
    /**
     * When false, onNestedScroll still relays deltas upward but never translates the child.
     */
    private boolean enableOverDrag = true;

    /**
     * Scroller position seen on the previous computeScroll frame. flingContent resets it to 0
     * because each fling starts at 0, so the first frame's delta is measured from the fling
     * origin.
     */
    private int lastScrollY;
    private int lastScrollX;

    /**
     * Largest translation allowed toward each side; 0 makes dragContent ignore that direction.
     */
    private int maxTopOverScroll;
    private int maxBottomOverScroll;
    private int maxLeftOverScroll;
    private int maxRightOverScroll;

    // 允许外部设置最大拉伸距离，如果<=0则为使用默认
    private int userMaxPullDownDistance;
    /**
     * The user limits cross over. updatePullDistances maps pull-up to the bottom maximum and
     * pull-down to the top, pull-left to the right maximum and pull-right to the left.
     */
    private int userMaxPullUpDistance;
    private int userMaxPullLeftDistance;
    private int userMaxPullRightDistance;

    /**
     * Latest raw offset from the ACTION_DOWN point, overwritten on every move.
     */
    private float moveX = 0;
    private float moveY = 0;

    // 默认弹簧摩擦力与张力
    private float springFriction = 30F;
    /**
     * Tension and friction reach the scroller only in ViewPager mode, through onFinishInflate and
     * updateSpring.
     */
    private float springTension = 250F;

    /**
     * -1 means unset. doSpringBack applies these only when they are above 0, as the top and bottom
     * bounds of a vertical ViewPager fling.
     */
    private int displacementThreshold = -1;
    private int velocityThreshold = -1;

    /**
     * Lets onTouchEvent claim gestures that start outside child 0.
     */
    private boolean allowedListenOutOfChild = false;
    /**
     * Set by onTouchEvent for a down outside child 0. While it is set, ACTION_MOVE translates the
     * child by the raw finger offset, and ACTION_UP or CANCEL springs it back through
     * onStopNestedScroll.
     */
    boolean touchConsumed = false;

    private IVivoHelper vivoHelper;

    /**
     * Mirrors the child helper's enabled state. The constructor's attribute loop can call
     * setNestedChildEnable before childHelper exists, so the flag is kept here and applied once
     * the helper is built; handlePreScroll also reads it.
     */
    private boolean childHelperEnabledFlag = false;
    protected final NestedScrollingParentHelper parentHelper;
    private final NestedScrollingChildHelper childHelper;
    /**
     * Scratch arrays reused for every dispatch to the parent above. parentOffset holds this view's
     * window shift from the last dispatch, and onNestedScroll adds it to the unconsumed delta.
     */
    protected int[] parentOffset = new int[2];
    protected int[] consumedOffset = new int[2];

    /**
     * True from the first move until ACTION_UP or CANCEL. handlePreScroll relays a plain forward
     * pre-scroll upward only inside this window.
     */
    private boolean touchMoved = false;
    /**
     * Layout height minus the child's laid-out height, recomputed on each onLayout.
     */
    private int childBottomPadding = 0;
    /**
     * When true, moves across the layout axis are swallowed while a rebound runs.
     */
    private boolean consumeMoveEvent = true;
    /**
     * ViewPager mode only: while false, computeScroll keeps scheduling frames whatever the child's
     * edges are.
     */
    private boolean pageScrollStateChangeEnd = false;

    public NestedScrollLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getIndexCount only covers attributes actually present, so absent ones leave the field
        // defaults untouched.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, NestedScrollAttrs.STYLEABLE,
                defStyleAttr, 0);
        final int indexCount = typedArray.getIndexCount();
        try {
            for (int i = 0; i < indexCount; i++) {
                int attrIndex = typedArray.getIndex(i);
                if (attrIndex == NestedScrollAttrs.DISALLOW_INTERCEPT) {
                    setDisallowIntercept(typedArray.getBoolean(attrIndex, false));
                } else if (attrIndex == NestedScrollAttrs.TOUCH_ENABLE) {
                    setTouchEnable(typedArray.getBoolean(attrIndex, true));
                } else if (attrIndex == NestedScrollAttrs.NESTED_CHILD_ENABLE) {
                    setNestedChildEnable(typedArray.getBoolean(attrIndex, false));
                }
            }
        } finally {
            typedArray.recycle();
        }
        parentHelper = new NestedScrollingParentHelper(this);
        childHelper = new NestedScrollingChildHelper(this);
        // This enables the View's own nested-scrolling flag. The next line applies the attribute
        // value to the separate child helper, which did not exist when the attribute loop ran.
        setNestedScrollingEnabled(true);
        childHelper.setNestedScrollingEnabled(childHelperEnabledFlag);
    }

    /**
     * 处理嵌套预滚动：先消耗已有的拉伸距离，剩余部分交给父控件
     */
    public void handlePreScroll(int dx, int dy, int[] consumed) {
        // Worked example with moveDistance 30 and dy 50: consumed[1] gains 30, the translation
        // returns to 0, and the remaining 20 is offered to the parent above. With dy 10, all 10 is
        // consumed, the translation becomes 20, and only dx goes upward.
        if (getOrientation() == LinearLayout.VERTICAL) {
            if (dy > 0 && moveDistance > 0) {
                if (dy > moveDistance) {
                    // Compound assignment narrows the float sum to int, so a translation of 30.6
                    // is recorded as 30 consumed.
                    consumed[1] += moveDistance;
                    transContent(0);
                    if (childHelper.dispatchNestedPreScroll(dx, (int) (dy - moveDistance), consumedOffset, parentOffset)) {
                        consumed[0] += consumedOffset[0];
                        consumed[1] += consumedOffset[1];
                    }
                } else {
                    consumed[1] += dy;
                    transContent(moveDistance - dy);
                    if (childHelper.dispatchNestedPreScroll(dx, 0, consumedOffset, parentOffset)) {
                        consumed[0] += consumedOffset[0];
                    }
                }
            } else if (dy < 0 && moveDistance < 0) {
                if (dy < moveDistance) {
                    consumed[1] += moveDistance;
                    transContent(0);
                    if (childHelper.dispatchNestedPreScroll(dx, (int) (dy - moveDistance), consumedOffset, parentOffset)) {
                        consumed[0] += consumedOffset[0];
                        consumed[1] += consumedOffset[1];
                    }
                } else {
                    consumed[1] += dy;
                    transContent(moveDistance - dy);
                    if (childHelper.dispatchNestedPreScroll(dx, 0, consumedOffset, parentOffset)) {
                        consumed[0] += consumedOffset[0];
                    }
                }
            } else if (childHelperEnabledFlag && touchMoved && dy > 0 && childHelper.dispatchNestedPreScroll(dx, dy, consumedOffset, parentOffset)) {
                consumed[0] += consumedOffset[0];
                consumed[1] += consumedOffset[1];
            }
        } else {
            // 水平方向
            if (dx > 0 && moveDistance > 0) {
                if (dx > moveDistance) {
                    consumed[0] += moveDistance;
                    transContent(0);
                    if (childHelper.dispatchNestedPreScroll((int) (dx - moveDistance), dy, consumedOffset, parentOffset)) {
                        consumed[0] += consumedOffset[0];
                        consumed[1] += consumedOffset[1];
                    }
                } else {
                    consumed[0] += dx;
                    transContent(moveDistance - dx);
                    if (childHelper.dispatchNestedPreScroll(0, dy, consumedOffset, parentOffset)) {
                        consumed[1] += consumedOffset[1];
                    }
                }
            } else if (dx < 0 && moveDistance < 0) {
                if (dx < moveDistance) {
                    consumed[0] += moveDistance;
                    transContent(0);
                    if (childHelper.dispatchNestedPreScroll((int) (dx - moveDistance), dy, consumedOffset, parentOffset)) {
                        consumed[0] += consumedOffset[0];
                        consumed[1] += consumedOffset[1];
                    }
                } else {
                    consumed[0] += dx;
                    transContent(moveDistance - dx);
                    if (childHelper.dispatchNestedPreScroll(0, dy, consumedOffset, parentOffset)) {
                        consumed[1] += consumedOffset[1];
                    }
                }
            } else if (childHelperEnabledFlag && touchMoved && dx > 0 && childHelper.dispatchNestedPreScroll(dx, dy, consumedOffset, parentOffset)) {
                consumed[0] += consumedOffset[0];
                consumed[1] += consumedOffset[1];
            }
        }
    }

    /**
     * Starts an unbounded scroller fling from 0 along the layout axis, with the other axis pinned
     * at 0. The invalidate leads to computeScroll, which watches the fling for the child reaching
     * an edge.
     */
    public void flingContent(float velocityX, float velocityY) {
        if (getOrientation() == LinearLayout.VERTICAL) {
            lastScrollY = 0;
            overScroller.fling(0, 0, 0, (int) velocityY, 0, 0,
                    Integer.MIN_VALUE, Integer.MAX_VALUE);
        } else {
            lastScrollX = 0;
            overScroller.fling(0, 0, (int) velocityX, 0,
                    Integer.MIN_VALUE, Integer.MAX_VALUE,
                    0, 0);
        }
        invalidate();
    }

    public void dragContent(float dragDistance) {
        if (dragDistance == 0) {
            return;
        }

        // 在启用了动态控制拦截的情况下，开始滚动后禁用拦截，限制嵌套滚动拦截
        if (dynamicDisallowInterceptEnabled) {
            intercepting = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            requestDisallowParents(true);
        }

        // A positive delta pushes past the bottom or right end, so it is limited by that side's
        // maximum; a negative delta uses top or left.
        float maxDistance;
        if (getOrientation() == LinearLayout.VERTICAL) {
            maxDistance = dragDistance > 0 ? maxBottomOverScroll : maxTopOverScroll;
        } else {
            maxDistance = dragDistance > 0 ? maxRightOverScroll : maxLeftOverScroll;
        }
        if (maxDistance == 0) {
            // 该方向没有可拉伸的距离，不处理
            return;
        }

        // Damping grows as the translation nears the limit. With the defaults at rest, ratio 0
        // gives a divisor of 2.5·0 + 1·1^1.2 = 1, so a delta of 10 moves 10. At ratio 0.5 the
        // divisor is 1.25 + 1.5^1.2 ≈ 2.88, so 10 becomes 3 after the int cast. Deltas smaller
        // than the divisor round to 0.
        float ratio = Math.abs(moveDistance) / maxDistance;
        float dragDamping = (int) (dragDistance / (dampCoeffZoom * (float) Math.pow(ratio, dampCoeffPow)
                + dampCoeffFix * (float) Math.pow(1 + ratio, dampCoeffFactorPow)));
        // With the default scrollFactor of -1, an unconsumed dy of +10 at rest gives moveDistance
        // -10. transContent drops the value if it exceeds the side maximum.
        transContent(moveDistance + dragDamping * scrollFactor);
    }

    @Override
    public void computeScroll() {
        // Frames are processed only while a scroller exists, is running and reports isReachedEdge.
        // Anything else takes the end branch.
        boolean isFinish = overScroller == null || overScroller.isFinished() || !overScroller.isReachedEdge();
        if (isFinish) {
            VLog.d(TAG, "isFinish=" + isFinish);
        }
        if (!isFinish) {
            if (getOrientation() == LinearLayout.VERTICAL) {
                final int curY = overScroller.getCurrY();
                // The delta since the previous frame gives the fling direction; curY itself
                // becomes the translation once a rebound runs.
                final int dy = curY - lastScrollY;
                lastScrollY = curY;

                // A rebound starts only once per fling. It needs no rebound already running, a
                // translation that is zero or on the matching side, and a child that cannot scroll
                // further that way.
                if (!overScrolling && dy < 0 && moveDistance >= 0 && !ScrollUtils.canScrollUp(scrollChild)) {
                    VLog.d(TAG, "ORIENTATION_DOWN overScroll");
                    onFlingOverScrollStart(ORIENTATION_DOWN, dy);
                } else if (!overScrolling && dy > 0 && moveDistance <= 0 && !ScrollUtils.canScrollDown(scrollChild)) {
                    // scroll up
                    VLog.d(TAG, "ORIENTATION_UP overScroll");
                    onFlingOverScrollStart(ORIENTATION_UP, dy);
                } else if (overScrolling) {
                    onSpringScroll(curY);
                }
            } else {
                final int curX = overScroller.getCurrX();
                final int dx = curX - lastScrollX;
                lastScrollX = curX;

                // Horizontal mirror: a negative dx with the child unable to scroll left starts a
                // RIGHT-labelled rebound, and a positive dx starts a LEFT-labelled one.
                if (!overScrolling && dx < 0 && moveDistance >= 0 && !ScrollUtils.canScrollLeft(scrollChild)) {
                    VLog.d(TAG, "ORIENTATION_RIGHT overScroll");
                    onFlingOverScrollStart(ORIENTATION_RIGHT, dx);
                } else if (!overScrolling && dx > 0 && moveDistance <= 0 && !ScrollUtils.canScrollRight(scrollChild)) {
                    VLog.d(TAG, "ORIENTATION_LEFT overScroll");
                    onFlingOverScrollStart(ORIENTATION_LEFT, dx);
                } else if (overScrolling) {
                    onSpringScroll(curX);
                }
            }

            // ViewPager mode keeps frames coming until pageScrollStateChangeEnd is set. After
            // that, frames continue only while the pager sits at an edge on the layout axis;
            // otherwise the animation is aborted.
            boolean invalidate = false;
            if (isViewPager) {
                if (!pageScrollStateChangeEnd) {
                    invalidate = true;
                } else if (getOrientation() == LinearLayout.HORIZONTAL) {
                    if (!ScrollUtils.canScrollLeft(scrollChild) || !ScrollUtils.canScrollRight(scrollChild)) {
                        invalidate = true;
                    } else {
                        VLog.d(TAG, "HORIZONTAL - invalidate false");
                    }
                } else {
                    if (!ScrollUtils.canScrollUp(scrollChild) || !ScrollUtils.canScrollDown(scrollChild)) {
                        invalidate = true;
                    } else {
                        VLog.d(TAG, "VERTICAL - invalidate false");
                    }
                }
            } else {
                invalidate = true;
            }

            if (invalidate) {
                invalidate();
            } else {
                abortAnimation();
            }
        } else {
            // The end callback fires only if a rebound was actually running.
            if (overScrolling && nestedListener != null) {
                nestedListener.onFlingOverScrollEnd();
            }
            overScrolling = false;
            VLog.d(TAG, "OnFlingOverScrollEnd");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super swallows the whole gesture, including for children.
        if (!touchEnabled) {
            return true;
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                VLog.d(TAG, "MotionEvent.ACTION_DOWN");
                touchDown = true;
                moveEventCount = 0;
                moveEventConsumed = false;
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Offsets are cumulative from the down point, so the axis comparisons below judge
                // the whole gesture so far.
                float moX = ev.getRawX() - downRawX;
                float moY = ev.getRawY() - downRawY;
                moveX = moX;
                moveY = moY;
                if (touchDown) {
                    touchMoved = true;
                }
                // 回弹过程中按滑动方向决定是重置回弹还是消费移动事件
                if (overScrolling) {
                    if (getOrientation() == LinearLayout.VERTICAL) {
                        // In a vertical layout, a mostly vertical move aborts the rebound once so
                        // the finger takes over, while a mostly horizontal move is swallowed if
                        // consumeMoveEvent is set. The horizontal branch swaps the two roles.
                        if (Math.abs(moX) < Math.abs(moY)) {
                            if (touchDown) {
                                resetOverScroll();
                            }
                        } else if (consumeMoveEvent) {
                            VLog.d(TAG, "VERTICAL consume");
                            return true;
                        }
                    } else {
                        if (getOrientation() == LinearLayout.HORIZONTAL) {
                            if (Math.abs(moX) > Math.abs(moY)) {
                                if (touchDown) {
                                    resetOverScroll();
                                }
                            } else if (consumeMoveEvent) {
                                VLog.d(TAG, "HORIZONTAL consume");
                                return true;
                            }
                        }
                    }
                }

                // For gestures claimed outside the child, the translation is set straight to the
                // raw finger offset with no damping; transContent ignores values beyond the
                // maximum.
                if (touchConsumed) {
                    if (getOrientation() == LinearLayout.VERTICAL) {
                        transContent(moY);
                    } else {
                        transContent(moX);
                    }
                }
                // 前几次移动事件内根据滑动方向控制父控件是否拦截
                if (!moveEventConsumed && disallowIntercept) {
                    ViewParent parent = getParent();
                    if (getOrientation() == LinearLayout.HORIZONTAL) {
                        if (Math.abs(moX) >= Math.abs(moY)) {
                            parent.requestDisallowInterceptTouchEvent(true);
                            requestDisallowParents(true);
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false);
                            requestDisallowParents(false);
                        }
                    } else {
                        if (Math.abs(moX) < Math.abs(moY)) {
                            parent.requestDisallowInterceptTouchEvent(true);
                            requestDisallowParents(true);
                        } else {
                            VLog.d(TAG, "request X");
                            parent.requestDisallowInterceptTouchEvent(false);
                            requestDisallowParents(false);
                        }
                    }
                }
                // The check runs before the increment, so the first three moves each revise the
                // decision and the third sets moveEventConsumed.
                moveEventCount++;
                if (!moveEventConsumed && moveEventCount > 2) {
                    moveEventConsumed = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                VLog.d(TAG, "MotionEvent.ACTION_UP/ACTION_CANCEL");
                // Release hands interception back to ancestors. A claimed outside-child gesture
                // ends through onStopNestedScroll, which springs the translation back.
                touchMoved = false;
                if (disallowIntercept) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    requestDisallowParents(false);
                }
                if (touchConsumed) {
                    onStopNestedScroll(scrollChild);
                }
                touchConsumed = false;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return super.generateDefaultLayoutParams();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return super.generateLayoutParams(attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return super.generateLayoutParams(p);
    }

    public boolean getAllowedListenOutOfChild() {
        return allowedListenOutOfChild;
    }

    public int getChildBottomPadding() {
        return childBottomPadding;
    }

    public SpringOverScroller getOverScroller() {
        return overScroller;
    }

    @Override
    public ViewGroupOverlay getOverlay() {
        return super.getOverlay();
    }

    public float getScrollFactor() {
        return scrollFactor;
    }

    public float getSpringFriction() {
        return springFriction;
    }

    public float getSpringTension() {
        return springTension;
    }

    public int getUserMaxPullDownDistance() {
        return userMaxPullDownDistance;
    }

    public int getUserMaxPullLeftDistance() {
        return userMaxPullLeftDistance;
    }

    public int getUserMaxPullRightDistance() {
        return userMaxPullRightDistance;
    }

    public int getUserMaxPullUpDistance() {
        return userMaxPullUpDistance;
    }

    public float getVelocityMultiplier() {
        return velocityMultiplier;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        abortAnimation();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        VLog.d(TAG, "onFinishInflate");

        findScrollChild();
        initOverScroller();
        if (isViewPager) {
            overScroller.setSpringConfig(springTension, springFriction);
        }
        updatePullDistances();

        setChildScrollListener();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The cast holds because the inherited generateLayoutParams returns LinearLayout params,
        // which extend MarginLayoutParams. Only scrollChild is positioned here, at padding plus
        // margins, without LinearLayout stacking.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) scrollChild.getLayoutParams();
        int childLeft = getPaddingLeft() + lp.leftMargin;
        int childTop = getPaddingTop() + lp.topMargin;
        int childRight = getPaddingLeft() + lp.leftMargin + scrollChild.getMeasuredWidth();
        int childBottom = getPaddingTop() + lp.topMargin + scrollChild.getMeasuredHeight();
        scrollChild.layout(childLeft, childTop, childRight, childBottom);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int childWidth = childRight - childLeft;
        int childHeight = childBottom - childTop;
        VLog.d(TAG, "onLayout: (" + width + ", " + height + "), (" + childWidth + "," + childHeight + ")");

        childBottomPadding = height - childHeight;

        VLog.d(TAG, "mChildBottomPadding: " + childBottomPadding);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After LinearLayout's pass, each child is measured again against the full parent specs
        // with no space marked as used.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int index = 0; index < getChildCount(); index++) {
            final View child = getChildAt(index);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Post-fling is relayed upward unchanged; this layout does not consume it.
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Local handling comes first, and parents are asked only when it does not consume the
        // fling.
        return handlePreFling(velocityX, velocityY)
                || childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        VLog.d(TAG, "onNestedPreScroll, dx = " + dx + ", dy = " + dy + ", mMoveDistance = " + moveDistance);
        handlePreScroll(dx, dy, consumed);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Leftover deltas go to the parent above first. parentOffset receives how far this view
        // moved in the window as a result.
        boolean scrolled = childHelper.dispatchNestedScroll(dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, parentOffset);

        VLog.d(TAG, "scrolled: " + scrolled + ", mParentOffsetInWindow: " + parentOffset[0] + ", " + parentOffset[1]);

        // When nothing above scrolled, ancestors are stopped from intercepting so this drag stays
        // here.
        if (!scrolled) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }

        if (enableOverDrag) {
            VLog.d(TAG, "target.getY=" + target.getY() + " , target.getX=" + target.getX() + " , mConsumeMoveEvent=" + moveEventConsumed);
            if (getOrientation() == LinearLayout.VERTICAL) {
                VLog.d(TAG, "onNestedScroll, dyConsumed = " + dyConsumed + ", dyUnconsumed = " + dyUnconsumed);
                // The drag is the window shift from the parent plus the unconsumed delta, damped
                // in dragContent.
                dragContent(parentOffset[1] + dyUnconsumed);
            } else {
                VLog.d(TAG, "onNestedScroll, dxConsumed = " + dxConsumed + ", dxUnconsumed = " + dxUnconsumed);
                dragContent(parentOffset[0] + dxUnconsumed);
            }
        }
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        super.onNestedScrollAccepted(child, target, nestedScrollAxes);
        VLog.d(TAG, "onNestedScrollAccepted");
        // The listener hears about acceptance only when a new nested scroll begins during a
        // running rebound.
        if (overScrolling && nestedListener != null) {
            nestedListener.onScrollAccepted();
        }
        parentHelper.onNestedScrollAccepted(child, target, nestedScrollAxes);
        if (getOrientation() == LinearLayout.VERTICAL) {
            // Upward nested scrolling is started only for the layout's own axis.
            childHelper.startNestedScroll(nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL);
        } else {
            childHelper.startNestedScroll(nestedScrollAxes & ViewCompat.SCROLL_AXIS_HORIZONTAL);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        VLog.d(TAG, "onStartNestedScroll and reset Displacement+Velocity threshold");
        // Thresholds reset at the start of every nested scroll; this needs overScroller to exist,
        // so onFinishInflate or onViewAdded must have run.
        overScroller.resetDisplacementThreshold();
        overScroller.resetVelocityThreshold();
        boolean flag;
        // The scroll is accepted only if the offered axes include the layout's orientation.
        if (getOrientation() == LinearLayout.VERTICAL) {
            flag = (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
        } else {
            flag = (nestedScrollAxes & ViewCompat.SCROLL_AXIS_HORIZONTAL) != 0;
        }
        return flag;
    }

    @Override
    public void onStopNestedScroll(View target) {
        VLog.d(TAG, "onStopNestedScroll, mMoveDistance = " + moveDistance);
        parentHelper.onStopNestedScroll(target);

        if (dynamicDisallowInterceptEnabled) {
            intercepting = false;
            getParent().requestDisallowInterceptTouchEvent(false);
            requestDisallowParents(false);
        }
        // Any leftover translation springs back from its current value. overScrolling is set here
        // so computeScroll's frames feed the scroller position back as the translation.
        if (moveDistance != 0) {
            overScrolling = true;
            if (getOrientation() == LinearLayout.VERTICAL) {
                overScroller.springBackY((int) moveDistance, 0, 0);
            } else {
                overScroller.springBackX((int) moveDistance, 0, 0);
            }
            postInvalidateOnAnimation();
        }
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getAction rather than the masked action means only a primary-pointer down can claim.
        // With no children at all, every down counts as outside.
        if (allowedListenOutOfChild && ev.getAction() == MotionEvent.ACTION_DOWN
                && !isPointInChild((int) ev.getX(), (int) ev.getY())) {
            touchConsumed = true;
        }
        return super.onTouchEvent(ev) || touchConsumed;
    }

    /**
     * Setup runs again for each added child, inflation included. findScrollChild re-searches only
     * while the index is 0 or less, and initOverScroller builds the scroller only once.
     */
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        VLog.d(TAG, "onViewAdded");
        onFinishInflate();
    }

    public void setAllowedListenOutOfChild(boolean viewEventOutOfChild) {
        this.allowedListenOutOfChild = viewEventOutOfChild;
    }

    public void setBottomOverScrollEnable(boolean enable) {
        // Unchanged values return early. Otherwise the bottom maximum uses the pull-up limit if
        // positive, else the vertical default, or 0 when disabled.
        if (enable == bottomOverScrollEnabled) {
            return;
        }
        if (userMaxPullUpDistance > 0) {
            maxBottomOverScroll = !enable ? 0 : userMaxPullUpDistance;
        } else {
            maxBottomOverScroll = enable ? ScrollUtils.getVerticalOverScrollDistance(getContext()) : 0;
        }
        bottomOverScrollEnabled = enable;
    }

    public void setConsumeMoveEvent(boolean consume) {
        VLog.d(TAG, "setConsumeMoveEvent: " + consume);
        consumeMoveEvent = consume;
    }

    public void setDampCoeffFactorPow(float dampCoeffFactorPow) {
        this.dampCoeffFactorPow = dampCoeffFactorPow;
    }

    public void setDampCoeffFix(float dampCoeffFix) {
        this.dampCoeffFix = dampCoeffFix;
    }

    public void setDampCoeffPow(float dampCoeffPow) {
        this.dampCoeffPow = dampCoeffPow;
    }

    public void setDampCoeffZoom(float dampCoeffZoom) {
        this.dampCoeffZoom = dampCoeffZoom;
    }

    public void setDisallowIntercept(boolean disallowIntercept) {
        VLog.d(TAG, "setDisallowIntercept, disallow = " + disallowIntercept);
        this.disallowIntercept = disallowIntercept;
    }

    /**
     * Writes the same field as setDisallowIntercept.
     */
    public void setDisallowInterceptEnable(boolean disallowIntercept) {
        VLog.d(TAG, "setDisalowInterceptEnable, enable = " + disallowIntercept);
        this.disallowIntercept = disallowIntercept;
    }

    public void setDisplacementThreshold(int displacementThreshold) {
        this.displacementThreshold = displacementThreshold;
    }

    public void setDynamicDisallowInterceptEnable(boolean enable) {
        VLog.d(TAG, "setDynamicDisallowInterceptEnable, enable = " + enable);
        this.dynamicDisallowInterceptEnabled = enable;
    }

    public void setEnableOverDrag(boolean enableOverDrag) {
        this.enableOverDrag = enableOverDrag;
    }

    public void setFlingSnapHelper(FlingSnapHelper flingSnapHelper) {
        this.flingSnapHelper = flingSnapHelper;
    }

    public void setIsViewPager(boolean isViewPager) {
        this.isViewPager = isViewPager;
    }

    public void setLeftOverScrollEnable(boolean enable) {
        // The left maximum takes the pull-right limit if positive, else the horizontal default.
        if (enable == leftOverScrollEnabled) {
            return;
        }
        if (userMaxPullRightDistance > 0) {
            maxLeftOverScroll = !enable ? 0 : userMaxPullRightDistance;
        } else {
            maxLeftOverScroll = enable ? ScrollUtils.getHorizontalOverScrollDistance(getContext()) : 0;
        }
        leftOverScrollEnabled = enable;
    }

    public void setNestedChildEnable(boolean enable) {
        VLog.d(TAG, "setNestedChildEnable: " + enable);
        childHelperEnabledFlag = enable;
        // The null check covers calls from the constructor's attribute loop, which runs before
        // childHelper is built.
        if (childHelper != null) {
            childHelper.setNestedScrollingEnabled(enable);
        }
    }

    public void setNestedListener(NestedScrollListener listener) {
        nestedListener = listener;
        // setChildScrollListener does nothing while the listener is null, so a listener set after
        // inflation installs the child hook here. The hook reads nestedListener on each event, so
        // later replacements also take effect.
        setChildScrollListener();
    }

    public void setPageScrollStateChangeEnd(boolean pageScrollStateChangeEnd) {
        this.pageScrollStateChangeEnd = pageScrollStateChangeEnd;
    }

    public void setRightOverScrollEnable(boolean enable) {
        // The right maximum takes the pull-left limit if positive, else the horizontal default.
        if (enable == rightOverScrollEnabled) {
            return;
        }

        if (userMaxPullLeftDistance > 0) {
            maxRightOverScroll = !enable ? 0 : userMaxPullLeftDistance;
        } else {
            maxRightOverScroll = enable ? ScrollUtils.getHorizontalOverScrollDistance(getContext()) : 0;
        }
        rightOverScrollEnabled = enable;
    }

    public void setScrollFactor(float scrollFactor) {
        this.scrollFactor = scrollFactor;
    }

    public void setSpringDampingRatio(float ratio) {
        // Friction is derived from the current tension, so set stiffness or tension before the
        // damping ratio; a later tension change leaves friction as it was.
        this.springFriction = (float) SpringUtils.calcFriction(ratio, springTension);
        updateSpring();
    }

    public void setSpringFriction(float springFriction) {
        this.springFriction = springFriction;
        updateSpring();
    }

    public void setSpringStiffness(float stiffness) {
        this.springTension = (float) SpringUtils.stiffnessToTension(stiffness);
        this.updateSpring();
    }

    public void setSpringTension(float springTension) {
        this.springTension = springTension;
        updateSpring();
    }

    public void setTopOverScrollEnable(boolean enable) {
        if (enable == topOverScrollEnabled) {
            return;
        }
        // The top maximum takes the pull-down limit if positive, else the vertical default.
        if (userMaxPullDownDistance > 0) {
            maxTopOverScroll = !enable ? 0 : userMaxPullDownDistance;
        } else {
            maxTopOverScroll = enable ? ScrollUtils.getVerticalOverScrollDistance(getContext()) : 0;
        }
        topOverScrollEnabled = enable;
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnabled = touchEnable;
    }

    public void setUserMaxPullDownDistance(int userMaxPullDownDistance) {
        // Each user limit setter recomputes all four maxima at once. A value of 0 or less falls
        // back to the ScrollUtils defaults.
        this.userMaxPullDownDistance = userMaxPullDownDistance;
        updatePullDistances();
    }

    public void setUserMaxPullLeftDistance(int userMaxPullLeftDistance) {
        this.userMaxPullLeftDistance = userMaxPullLeftDistance;
        updatePullDistances();
    }

    public void setUserMaxPullRightDistance(int userMaxPullRightDistance) {
        this.userMaxPullRightDistance = userMaxPullRightDistance;
        updatePullDistances();
    }

    public void setUserMaxPullUpDistance(int userMaxPullUpDistance) {
        this.userMaxPullUpDistance = userMaxPullUpDistance;
        updatePullDistances();
    }

    public void setVelocityMultiplier(float vMultiplier) {
        this.velocityMultiplier = vMultiplier;
    }

    public void setVelocityThreshold(int velocityThreshold) {
        this.velocityThreshold = velocityThreshold;
    }

    public void setVivoHelper(IVivoHelper vivoHelper) {
        this.vivoHelper = vivoHelper;
    }

    public void setVivoPagerSnapHelper(VivoPagerSnapHelper vivoPagerSnapHelper) {
        this.vivoHelper = vivoPagerSnapHelper;
    }

    /**
     * Lets the anonymous scroll listener reach this instance.
     */
    private NestedScrollLayout getSelf() {
        return this;
    }

    private void abortAnimation() {
        if (overScroller != null && !overScroller.isFinished()) {
            VLog.d(TAG, "abortAnimation");
            overScroller.abortAnimation();
        }
    }

    /**
     * Hit-tests against child 0, which is not necessarily scrollChild. y is corrected by scrollY,
     * but x is not corrected by scrollX.
     */
    private boolean isPointInChild(int x, int y) {
        boolean result = false;
        if (getChildCount() > 0) {
            int scrollY = getScrollY();
            final View child = getChildAt(0);
            result = y >= child.getTop() - scrollY && y < child.getBottom() - scrollY
                    && x >= child.getLeft() && x < child.getRight();
        }
        return result;
    }

    private static NestedScrollListener getNestedListener(NestedScrollLayout scrollLayout) {
        return scrollLayout.nestedListener;
    }

    /**
     * distance is only logged. The velocity comes from the scroller, is replaced by vivoHelper in
     * ViewPager mode, then by flingSnapHelper when one is set, and is finally scaled and negated.
     * Example: 2000 with a multiplier of 0.5 is passed as -1000.
     */
    private void doSpringBack(int orientation, float distance) {
        VLog.d(TAG, "doSpringBack orientation=" + orientation + " , offset = " + distance);
        if (getOrientation() == LinearLayout.VERTICAL) {
            int velocity = (int) overScroller.getCurrentVelocityY();
            if (isViewPager && vivoHelper != null) {
                velocity = (int) vivoHelper.getVPInterpolatorVel();
                VLog.d("VivoPagerSnapHelper", "doSpringBack velocity=" + velocity);
            }
            if (flingSnapHelper != null) {
                velocity = (int) flingSnapHelper.getLastFlingVelocity();
                VLog.d("FlingSnapHelper", "doSpringBack velocity=" + velocity);
            }
            velocity = (int) (velocity * velocityMultiplier);
            VLog.d(TAG, "doSpringBack velocityY=" + velocity);
            if (isViewPager) {
                overScroller.flingViewPagerY(0, 0, -velocity);
                // The user thresholds apply only to the vertical ViewPager fling, and only when
                // positive.
                if (displacementThreshold > 0) {
                    overScroller.setTopBound(displacementThreshold);
                }
                if (velocityThreshold > 0) {
                    overScroller.setBottomBound(velocityThreshold);
                }
            } else {
                // Both edge labels issue the same call; the label is not used otherwise.
                if (orientation == ORIENTATION_UP) {
                    overScroller.flingY(0, 0, -velocity);
                } else if (orientation == ORIENTATION_DOWN) {
                    overScroller.flingY(0, 0, -velocity);
                }
            }
        } else if (getOrientation() == LinearLayout.HORIZONTAL) {
            int velocity = (int) overScroller.getCurrentVelocityX();
            if (isViewPager && vivoHelper != null) {
                velocity = (int) vivoHelper.getVPInterpolatorVel();
                VLog.d("VivoPagerSnapHelper", "doSpringBack velocity=" + velocity);
            }
            if (flingSnapHelper != null) {
                velocity = (int) flingSnapHelper.getLastFlingVelocity();
                VLog.d("FlingSnapHelper", "doSpringBack velocity=" + velocity);
            }
            velocity = (int) (velocity * velocityMultiplier);
            VLog.d(TAG, "doSpringBack velocityX=" + velocity);
            if (isViewPager) {
                overScroller.flingViewPagerX(0, 0, -velocity);
            } else {
                if (orientation == ORIENTATION_LEFT) {
                    overScroller.springFlingX(0, 0, -velocity);
                } else if (orientation == ORIENTATION_RIGHT) {
                    overScroller.springFlingX(0, 0, -velocity);
                }
            }
        }
        postInvalidateOnAnimation();
    }

    private void findScrollChild() {
        // The search runs while no index or only the fallback index 0 is cached.
        if (scrollChildIndex <= 0) {
            // The first RecyclerView, NestedScrollView or ViewPager2 wins. A non-matching child
            // sets index 0 before the loop moves on. For example, [TextView, RecyclerView] ends at
            // 1, and no match ends at 0. With no children, the index stays -1, getChildAt returns
            // null and the exception fires.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                VLog.d(TAG, i + " = " + child.getClass());
                if (child instanceof RecyclerView || child instanceof NestedScrollView) {
                    scrollChildIndex = i;
                    break;
                }
                if (ViewPager2.class.isInstance(child)) {
                    isViewPager = true;
                    scrollChildIndex = i;
                    break;
                }
                scrollChildIndex = 0;
            }
        }

        VLog.d(TAG, "Is ViewPager?= " + isViewPager);
        scrollChild = getChildAt(scrollChildIndex);
        if (scrollChild == null) {
            throw new RuntimeException("NestedScrollLayout must have at least one child!");
        }
    }

    private void initOverScroller() {
        if (overScroller != null) {
            return;
        }

        // Guarded above, so repeated onViewAdded calls keep the same scroller and its state.
        overScroller = new SpringOverScroller(getContext());

        // 在嵌套滚动中关闭Spring滑动
        overScroller.setFlingEnabled(false);
    }

    private void onSpringScroll(float distance) {
        VLog.d(TAG, "onSpringScroll:" + distance);
        // The scroller's current position is used directly as the translation, not as a delta.
        transContent(distance);
    }

    /**
     * 恢复状态
     */
    private void resetOverScroll() {
        abortAnimation();
        // Clearing touchDown stops further aborts for the rest of this gesture.
        touchDown = false;
    }

    private void requestDisallowParents(boolean disallow) {
        for (ViewParent parent : parents) {
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(disallow);
            }
        }
    }

    private void onFlingOverScrollStart(int orientation, int offset) {
        VLog.d(TAG, "OnFlingOverScrollStart, orientation = " + orientation + ", offset = " + offset);
        // The listener is told before overScrolling is set and the rebound is launched.
        if (nestedListener != null) {
            nestedListener.onFlingOverScrollStart();
        }
        overScrolling = true;
        doSpringBack(orientation, offset);
    }

    private void setChildScrollListener() {
        if (scrollChildIndex >= 0 && nestedListener != null) {
            View childView = getChildAt(scrollChildIndex);
            if (childView == null) {
                return;
            }
            if (isViewPager) {
                // In ViewPager mode the hook goes on the pager's first inner child.
                // setOnScrollChangeListener replaces any listener already on that view.
                childView = ((ViewGroup) childView).getChildAt(0);
            }
            childView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    NestedScrollListener listener = getNestedListener(getSelf());
                    if (listener != null) {
                        listener.onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
                    }
                }
            });
        }
    }

    private void updatePullDistances() {
        // Example: userMaxPullUpDistance 200 with the bottom enabled gives maxBottomOverScroll
        // 200. 0 gives the vertical default, and a disabled bottom gives 0 either way.
        final int maxOverScroll = ScrollUtils.getVerticalOverScrollDistance(getContext());
        final int maxOverScrollH = ScrollUtils.getHorizontalOverScrollDistance(getContext());
        if (userMaxPullDownDistance > 0) {
            maxTopOverScroll = topOverScrollEnabled ? userMaxPullDownDistance : 0;
        } else {
            maxTopOverScroll = topOverScrollEnabled ? maxOverScroll : 0;
        }
        if (userMaxPullUpDistance > 0) {
            maxBottomOverScroll = bottomOverScrollEnabled ? userMaxPullUpDistance : 0;
        } else {
            maxBottomOverScroll = bottomOverScrollEnabled ? maxOverScroll : 0;
        }
        if (userMaxPullLeftDistance > 0) {
            maxRightOverScroll = rightOverScrollEnabled ? userMaxPullLeftDistance : 0;
        } else {
            maxRightOverScroll = rightOverScrollEnabled ? maxOverScrollH : 0;
        }
        if (userMaxPullRightDistance > 0) {
            maxLeftOverScroll = leftOverScrollEnabled ? userMaxPullRightDistance : 0;
        } else {
            maxLeftOverScroll = leftOverScrollEnabled ? maxOverScrollH : 0;
        }
    }

    private void transContent(float distance) {
        VLog.d(TAG, "transContent : distance = " + distance);
        // A positive distance needs both left and top enabled, a negative one needs right and
        // bottom, and 0 always passes. This holds for either orientation.
        if ((leftOverScrollEnabled && topOverScrollEnabled || !(distance > 0)) && (rightOverScrollEnabled && bottomOverScrollEnabled || !(distance < 0))) {
            if (getOrientation() == LinearLayout.VERTICAL) {
                // Out-of-range values are dropped rather than clamped. With both maxima at 300, a
                // request of 310 leaves moveDistance and the translation unchanged.
                if (Math.abs(distance) > Math.max(maxTopOverScroll, maxBottomOverScroll)) {
                    return;
                }
            } else {
                if (Math.abs(distance) > Math.max(maxRightOverScroll, maxLeftOverScroll)) {
                    return;
                }
            }
            moveDistance = distance;
            if (scrollChild != null) {
                if (getOrientation() == LinearLayout.VERTICAL) {
                    scrollChild.setTranslationY(moveDistance);
                } else {
                    scrollChild.setTranslationX(moveDistance);
                }
                // The listener receives every accepted translation, including the 0 that ends a
                // rebound.
                if (nestedListener != null) {
                    nestedListener.onTranslate(moveDistance);
                }
            }

        }
    }

    private boolean handlePreFling(float velocityX, float velocityY) {
        VLog.d(TAG, "onNestedPreFling, velocityX = " + velocityX + ", velocityY = " + velocityY + ", moveDistance = " + moveDistance);
        // At rest, a fling toward a disabled side is passed through untouched. Vertically,
        // negative velocity checks top and positive checks bottom. Horizontally, negative checks
        // left and positive checks right.
        if (moveDistance == 0) {
            if (getOrientation() == LinearLayout.VERTICAL) {
                if (!topOverScrollEnabled && velocityY < 0) {
                    return false;
                }
                if (!bottomOverScrollEnabled && velocityY > 0) {
                    return false;
                }
            } else {
                if (!leftOverScrollEnabled && velocityX < 0) {
                    return false;
                }
                if (!rightOverScrollEnabled && velocityX > 0) {
                    return false;
                }
            }
        }
        // No new fling starts while a rebound is running.
        if (overScrolling) {
            VLog.d(TAG, "PreFling forbidden, Is over scrolling!");
            return true;
        }
        if (getOrientation() == LinearLayout.VERTICAL) {
            // A fling with the same sign as the current translation is swallowed so the child does
            // not fling.
            if ((velocityY > 0 && moveDistance > 0) || (velocityY < 0 && moveDistance < 0)) {
                VLog.d(TAG, "PreFling forbidden!");
                return true;
            }
        } else {
            if ((velocityX > 0 && moveDistance > 0) || (velocityX < 0 && moveDistance < 0)) {
                VLog.d(TAG, "PreFling forbidden!");
                return true;
            }
        }
        // Otherwise the layout starts its own tracking fling and returns false, so the child
        // flings as well; computeScroll then watches for the edge.
        flingContent(velocityX, velocityY);
        return false;
    }

    private void updateSpring() {
        // Spring settings reach the scroller only in ViewPager mode; elsewhere the stored values
        // just wait.
        if (isViewPager && overScroller != null) {
            overScroller.setSpringConfig(springTension, springFriction);
        }
    }
}
