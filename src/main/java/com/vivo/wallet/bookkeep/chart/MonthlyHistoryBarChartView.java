/*
 * Draws a horizontally scrollable bar chart of monthly totals, with an amount above each bar, a
 * month label below it and a date caption under a base line. updateChart rebuilds the item list
 * and the per-bar start heights, then computeXCoords, updateDataMax and updateYScaleValues set the
 * bar positions and the y scale, whose top label valueToY reads back. onDraw runs a rise-in
 * animation frame by frame through drawFirstStartAnimation, then switches to drawBars, which eases
 * bar heights toward a new scale while mMaxChanged is set. Drags change mScrollOffset, and a
 * release runs ScrollAnimator and then recomputes the scale from the bars now in view. Taps and
 * setClickIndex move the selection, notify click listeners and may ask the load-more listener for
 * an older month; the animation counters, mTopValues and mMaxChanged are shared by all these paths
 * and advance one step per invalidated frame.
 */
package com.vivo.wallet.bookkeep.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.vivo.ic.BaseLib;
import com.vivo.wallet.base.utils.DensityUtils;
import com.vivo.wallet.base.toast.WalletLogger;
import com.vivo.wallet.bookkeep.BookkeepResources;
import com.vivo.wallet.bookkeep.utils.AppConfig;
import com.vivo.wallet.bookkeep.utils.BookkeepReporter;
import com.vivo.wallet.bookkeep.utils.DateFormats;
import com.vivo.wallet.bookkeep.utils.LocaleUtils;
import com.vivo.wallet.resources.utils.DeviceUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MonthlyHistoryBarChartView
extends View {
    /**
     * Both colors are resolved once, when the class loads, from the library's application context
     * rather than the view's context, so every instance shares them.
     */
    private static int mBarColor = ContextCompat.getColor(BaseLib.getContext(), BookkeepResources.color.chart_bar);
    private static int mBarHighlightColor = ContextCompat.getColor(BaseLib.getContext(), BookkeepResources.color.chart_bar_selected);
    // Easing steps used when the bars are re-scaled to a new visible maximum.
    private static final float[] mRiseRatios = new float[]{0.02f, 0.07f, 0.164f, 0.3f, 0.45f, 0.575f, 0.668f, 0.74f, 0.8f, 0.845f, 0.88f, 0.91f, 0.935f, 0.955f, 0.97f, 0.98f, 0.99f, 0.995f, 0.998f, 1.0f};
    private static final float[] mSwingRatios = new float[]{0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, -1.0f, -0.9f, -0.8f, -0.7f, -0.6f, -0.5f, -0.4f, -0.3f, -0.2f, -0.1f};
    // Easing steps for the bars rising from the base line on the first draw.
    private static final float[] FIRST_ANIM_RATIOS = new float[]{0.0f, 0.058f, 0.139f, 0.236f, 0.333f, 0.422f, 0.502f, 0.572f, 0.632f, 0.684f, 0.732f, 0.77f, 0.807f, 0.836f, 0.864f, 0.888f, 0.909f, 0.927f, 0.942f, 0.955f, 0.967f, 0.976f, 0.983f, 0.99f, 0.994f, 0.998f, 0.999f};
    // Easing steps for the value labels on the first draw.
    private static final float[] LABEL_ANIM_RATIOS = new float[]{0.0f, 0.218f, 0.404f, 0.537f, 0.636f, 0.713f, 0.773f, 0.822f, 0.862f, 0.894f, 0.921f, 0.943f, 0.96f, 0.973f, 0.983f, 0.991f, 0.996f, 0.999f};
    /**
     * Width that the visible slots are spread over: 638 dp on wide screens, 360 dp otherwise, set
     * in initPaints.
     */
    private int mMaxX;
    /**
     * Y of the bar bottoms and the base line, 126 dp; valueToY scales every bar height against it.
     */
    private float mBaseY;
    private int mLeftX;
    /**
     * Largest total among the bars last found in view; only its roundUpMax value feeds the y
     * scale.
     */
    private int mMaxValue;
    /**
     * Set when the rounded scale changed, and throughout the rise-in; drawBars eases heights while
     * it is set and clears it after the last mRiseRatios step.
     */
    private boolean mMaxChanged;
    /**
     * Both items are cleared at the start of each onDraw and refilled by updateLeftAndFirstItem
     * for use by drawCurrentTime.
     */
    private ItemData mFirstMonthItem;
    private ItemData mDataLeftItem;
    private int mLabelGap;
    private int mTextPadding;
    /**
     * Per-item bar top y from the last frame drawn without easing; each easing step measures from
     * these values, which are rewritten only once mMaxChanged is clear again.
     */
    private float[] mTopValues;
    private int mTimeTextHeight;
    private int mValueGap;
    private int mGapWidth;
    private TextPaint mLabelTextPaint;
    private Paint mValuePaint;
    private TextPaint mHighlightTextPaint;
    private Paint mTimePaint;
    private Paint mBarPaint;
    private Paint mBarHighlightPaint;
    private Paint mBaseLinePaint;
    private Paint mLabelPaint;
    private int mMaxOffsetBase;
    private int mLabelHeightOffset;
    private int mBarWidth;
    private float mLastRawX;
    private float mDownX;
    private int mTextTopGap;
    private float mStartOffset;
    private ArrayList<int[]> mYearAndMonth;
    private float mDownRawX;
    private OnLoadMoreListener mLoadMoreListener;
    private Paint mTextPaint;
    /**
     * Left x of each bar, indexed like mHistoryList and rebuilt by computeXCoords.
     */
    private float[] mXCoords = new float[0];
    /**
     * Y-scale labels built by updateYScaleValues, largest value first; valueToY parses index 0.
     */
    private List<String> mValueLabels = new ArrayList<String>();
    /**
     * Copy of mValueLabels taken just before they are rebuilt for a changed scale.
     */
    private List<String> mPrevValueLabels = new ArrayList<String>();
    private Rect mTextBounds = new Rect();
    private RectF mBarRect = new RectF();
    /**
     * Selected bar, drawn with the highlight paint; -1 until data arrives.
     */
    private int mClickIndex = -1;
    /**
     * Bar last picked by a tap or by setClickIndex; handleClick ignores taps on it, and the start
     * value -100 matches no index.
     */
    private int mLastClickIndex = -100;
    /**
     * How far the bars are shifted left; larger values move them further left.
     */
    private float mScrollOffset = -1.0f;
    /**
     * Last drag step in raw pixels, positive when the finger moves left; it becomes the starting
     * velocity of ScrollAnimator, and setClickIndex sets it to 54 or -54.
     */
    private float mMovingLeftThisTime = 0.0f;
    /**
     * Current step into mRiseRatios for a re-scale.
     */
    private int mRiseIndex = 0;
    private List<ItemData> mHistoryList = new ArrayList<ItemData>();
    /**
     * Current frame into FIRST_ANIM_RATIOS; once it passes the last index, onDraw stops calling
     * drawFirstStartAnimation.
     */
    private int mDummyAnim = 0;
    /**
     * Current step into LABEL_ANIM_RATIOS; it stops at the last entry while the bars keep rising.
     */
    private int mLabelAnimStep = 0;
    private ArrayList<OnClickIndexListener> mClickListeners = new ArrayList<OnClickIndexListener>();
    private int mPendingIndex = -1;
    private int mLastTouchIndex = -1;
    private float mXOffsetValue = 0.0f;
    /**
     * The three edges below are set in initPaints; at 1 px per dp on a narrow screen they are
     * mDataLeftX -1 (left clip edge), mRightX 419 (right clip edge) and mStartX 0 (start of the
     * first slot).
     */
    private float mDataLeftX = 0.0f;
    private float mRightX = 0.0f;
    private float mStartX = 0.0f;
    /**
     * Upper bound for mScrollOffset; starts at 0 and grows by one bar step for each item
     * computeXCoords sees added at the old end.
     */
    private float mScrollTotal = 0.0f;
    public boolean mAnimationEnabled = true;
    public Calendar mCalendar = Calendar.getInstance();
    private boolean mIsWideScreen;
    /**
     * The assignment inside the condition sets mIsWideScreen during field initialization, before
     * the constructor calls initPaints, so initPaints already sees it: 10 slots on wide screens, 6
     * otherwise.
     */
    private int mVisibleBarCount = (this.mIsWideScreen = DeviceUtils.isWideScreen()) ? 10 : 6;
    /**
     * Orders items by total, largest first; the difference is scaled by 100 and truncated, so
     * totals less than 0.01 apart compare equal, e.g. 12.345 against 12.34 gives 0.
     */
    private Comparator mDateComparator = new Comparator(){

        @Override
        public int compare(Object object, Object object2) {
            ItemData itemData = (ItemData)object;
            return (int)((((ItemData)object2).total - itemData.total) * 100.0);
        }
    };
    private Context mContext;

    public MonthlyHistoryBarChartView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        this.initPaints();
    }

    private void initPaints() {
        Context context = this.mContext;
        // Falls back to the library's application context when the view has none.
        Resources resources = (context == null ? BaseLib.getContext() : context).getResources();
        this.mValuePaint = new Paint();
        this.mValuePaint.setAntiAlias(true);
        this.mValuePaint.setColor(resources.getColor(BookkeepResources.color.chart_text));
        this.mTimePaint = new Paint();
        this.mTimePaint.setAntiAlias(true);
        this.mTimePaint.setColor(resources.getColor(BookkeepResources.color.chart_text));
        this.mTimePaint.setTextSize((float)resources.getDimensionPixelSize(BookkeepResources.dimen.chart_text_size));
        this.mBarPaint = new Paint();
        this.mBarPaint.setColor(mBarColor);
        this.mBarHighlightPaint = new Paint();
        this.mBarHighlightPaint.setColor(mBarHighlightColor);
        this.mBaseLinePaint = new Paint();
        this.mBaseLinePaint.setAntiAlias(true);
        this.mBaseLinePaint.setStrokeWidth(2.0f);
        if (AppConfig.altTheme) {
            this.mBaseLinePaint.setColor(resources.getColor(BookkeepResources.color.chart_base_line_alt));
        } else {
            this.mBaseLinePaint.setColor(resources.getColor(BookkeepResources.color.chart_base_line));
        }
        this.mTextPaint = new Paint();
        this.mTextPaint.setAntiAlias(true);
        this.mTextPaint.setColor(resources.getColor(BookkeepResources.color.chart_label));
        this.mLabelPaint = new Paint();
        this.mLabelPaint.setAntiAlias(true);
        this.mLabelPaint.setColor(resources.getColor(BookkeepResources.color.chart_label));
        this.mLabelTextPaint = new TextPaint();
        this.mLabelTextPaint.setAntiAlias(true);
        this.mLabelTextPaint.setColor(resources.getColor(BookkeepResources.color.chart_value_text));
        this.mLabelTextPaint.setTextSize((float)resources.getDimensionPixelSize(BookkeepResources.dimen.chart_text_size));
        this.mHighlightTextPaint = new TextPaint(this.mLabelTextPaint);
        this.mHighlightTextPaint.setTextSize((float)resources.getDimensionPixelSize(BookkeepResources.dimen.chart_text_size_small));
        // Sizes are converted from dp once; the edges at the end depend on mVisibleBarCount, which
        // field initialization has already set.
        this.mBaseY = this.dpToPx(126.0f);
        this.mLeftX = this.dpToPx(0.0f);
        this.mLabelGap = this.dpToPx(2.0f);
        this.mValueGap = this.dpToPx(21.0f);
        this.mTimeTextHeight = this.dpToPx(18.0f);
        this.mTextTopGap = this.dpToPx(2.0f);
        this.mMaxX = this.dpToPx(this.mIsWideScreen ? 638.0f : 360.0f);
        this.mValuePaint.setTextSize((float)resources.getDimensionPixelSize(BookkeepResources.dimen.chart_text_size_small));
        this.mTextPadding = this.dpToPx(2.0f);
        this.mTextPaint.setTextSize(24.0f);
        this.mLabelPaint.setTextSize(24.0f);
        this.mGapWidth = this.dpToPx(1.0f);
        this.mBarWidth = this.dpToPx(59.0f);
        this.mStartOffset = 0.0f;
        // Slot width is (mMaxX - mLeftX) / mVisibleBarCount, e.g. 360 / 6 = 60 at 1 px per dp; a
        // bar step (59 bar plus 1 gap) is also 60 there.
        this.mXOffsetValue = (float)(this.mMaxX - this.mLeftX) / (float)this.mVisibleBarCount;
        // Left clip edge: one slot minus two gaps minus a bar, 60 - 2 - 59 = -1.
        this.mDataLeftX = this.mXOffsetValue - (float)(this.mGapWidth * 2) - (float)this.mBarWidth + (float)this.mLeftX;
        // Right clip edge: all slots plus one bar step less 1 px, 360 + 60 - 1 = 419, so one bar
        // beyond the slots can still be drawn.
        this.mRightX = (float)this.mLeftX + (float)this.mVisibleBarCount * this.mXOffsetValue + (float)(this.mGapWidth + this.mBarWidth) - 1.0f;
        // Start of the first slot: 60 - 1 - 59 = 0; a bar is skipped when the bar after it starts
        // left of mLeftX + mStartX.
        this.mStartX = this.mXOffsetValue - (float)this.mGapWidth - (float)this.mBarWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any exception is logged and ends the frame early, so the rest of the chart is not drawn
        // for that frame.
        try {
            WalletLogger.d("MonthlyHistoryBarChartView", "column onDraw start mXCoords=" + Arrays.toString(this.mXCoords));
            this.mFirstMonthItem = null;
            this.mDataLeftItem = null;
            if (this.mAnimationEnabled) {
                // The rise-in owns the first FIRST_ANIM_RATIOS.length frames and lays out
                // coordinates only on its first frame, so drags do not move the bars until it
                // ends.
                if (this.mDummyAnim <= FIRST_ANIM_RATIOS.length - 1) {
                    this.updateLeftAndFirstItem();
                    WalletLogger.d("MonthlyHistoryBarChartView", "drawYAxisAndXScaleValue drawFirstStartAnimation");
                    this.drawFirstStartAnimation(canvas);
                } else {
                    // Clamp, then lay out from mScrollOffset before the left and first-month items
                    // are picked, since both read mXCoords.
                    this.limitScrollOffset();
                    this.computeXCoords();
                    this.updateLeftAndFirstItem();
                    WalletLogger.d("MonthlyHistoryBarChartView", "drawYAxisAndXScaleValue drawYAxisAndXScaleValue 1");
                    this.drawBars(canvas);
                }
            } else {
                this.limitScrollOffset();
                this.computeXCoords();
                this.updateLeftAndFirstItem();
                this.drawBaseLine(canvas);
                WalletLogger.d("MonthlyHistoryBarChartView", "drawYAxisAndXScaleValue drawYAxisAndXScaleValue 2");
                this.drawBars(canvas);
            }
            // Drawn after the bars so the line covers their bottom edges, then the date caption
            // goes under it.
            this.drawBaseLine(canvas);
            this.drawCurrentTime(canvas);
        }
        catch (Exception exception) {
            WalletLogger.e("MonthlyHistoryBarChartView", "onDraw Exception: ", exception);
        }
    }

    /**
     * Walks the list in order, so mDataLeftItem becomes the first bar whose right edge reaches
     * mDataLeftX, and mFirstMonthItem the first month-1 item among those whose right edge also
     * stays at or left of mMaxX - mDataLeftX (361 at 1 px per dp). Either stays null when nothing
     * qualifies.
     */
    private void updateLeftAndFirstItem() {
        WalletLogger.d("MonthlyHistoryBarChartView", "updateLeftAndFirstItem()");
        for (int n = 0; n < this.mHistoryList.size(); ++n) {
            if (this.mXCoords[n] + (float)this.mBarWidth >= this.mDataLeftX) {
                if (this.mDataLeftItem == null) {
                    this.mDataLeftItem = this.mHistoryList.get(n);
                }
                if (this.mXCoords[n] + (float)this.mBarWidth <= (float)this.mMaxX - this.mDataLeftX) {
                    if (this.mHistoryList.get(n).firstMonth && this.mFirstMonthItem == null) {
                        this.mFirstMonthItem = this.mHistoryList.get(n);
                    }
                    WalletLogger.d("MonthlyHistoryBarChartView", "mHistoryList.get(i).firstMonth=" + this.mHistoryList.get(n).firstMonth);
                }
            }
            WalletLogger.d("MonthlyHistoryBarChartView", "updateLeftAndFirstItem : mFirstMonth=" + this.mFirstMonthItem + ", mDataLeft=" + this.mDataLeftItem);
        }
    }

    /**
     * Draws each bar with its amount above and month label below. While mMaxChanged is set, each
     * call draws one easing step from the stored mTopValues toward the valueToY target and
     * requests the next frame; otherwise bars snap to the target, which is recorded in mTopValues.
     */
    private void drawBars(Canvas canvas) {
        WalletLogger.d("MonthlyHistoryBarChartView", "mXOffsetValue=" + this.mXOffsetValue + " mRight=" + this.mDataLeftX + "  mStartX=" + this.mStartX);
        boolean needInvalidate = false;
        boolean animating;
        if (this.mMaxChanged) {
            animating = true;
        } else {
            this.mRiseIndex = 0;
            animating = false;
        }
        for (int n = 0; n < this.mHistoryList.size(); ++n) {
            int next = n == this.mHistoryList.size() - 1 ? n : n + 1;
            // A bar is skipped when the bar after it starts left of the first slot, so it lies
            // fully off the left, or when it starts past mRightX; the last bar tests its own x.
            if (this.mXCoords[next] < (float)this.mLeftX + this.mStartX || this.mXCoords[n] > this.mRightX) continue;
            this.mBarRect.left = this.mXCoords[n];
            float textOffset = 0.0f;
            if (!this.mMaxChanged) {
                // Settled frame: the target becomes the start point for the next re-scale.
                int top = this.valueToY((int)this.mHistoryList.get(n).total);
                if (this.mBarRect.top < 0.0f) {
                    this.mBarRect.top = 0.0f;
                }
                this.mBarRect.top = top;
                this.mTopValues[n] = this.mBarRect.top;
            } else {
                // Eases from the start top toward the target; e.g. start 100, target 50 and ratio
                // 0.3 give 100 - 50 * 0.3 = 85. mTopValues is left alone, so every step measures
                // from the same start.
                float target = this.valueToY((int)this.mHistoryList.get(n).total);
                if (target > this.mTopValues[n]) {
                    this.mBarRect.top = this.mTopValues[n] + (target - this.mTopValues[n]) * mRiseRatios[this.mRiseIndex];
                } else if (target < this.mTopValues[n]) {
                    this.mBarRect.top = this.mTopValues[n] - (this.mTopValues[n] - target) * mRiseRatios[this.mRiseIndex];
                } else {
                    this.mBarRect.top = target;
                }
            }
            this.mBarRect.right = this.mBarRect.left + (float)this.mBarWidth;
            this.mBarRect.bottom = this.mBaseY;
            // A bar straddling the right edge is cut at mRightX.
            if (this.mBarRect.right >= this.mRightX && this.mBarRect.left <= this.mRightX && this.mBarRect.left >= this.mRightX - (float)this.mBarWidth) {
                this.mBarRect.right = this.mRightX;
            }
            Paint paint = this.mBarPaint;
            if (n == this.mClickIndex) {
                paint = this.mBarHighlightPaint;
            }
            // A bar overlapping mDataLeftX is cut at it; one lying fully left of it is not drawn.
            if (this.mBarRect.left <= this.mRightX) {
                if (this.mBarRect.left >= this.mDataLeftX) {
                    canvas.drawRect(this.mBarRect, paint);
                } else if (this.mBarRect.left < this.mDataLeftX && this.mBarRect.left > this.mDataLeftX - (float)this.mBarWidth) {
                    this.mBarRect.left = this.mDataLeftX;
                    canvas.drawRect(this.mBarRect, paint);
                }
            }
            String value = DateFormats.AMOUNT_FORMAT.format(this.mHistoryList.get(n).total);
            // The amount label takes the same easing offset as the bar top, measured from the
            // stored start.
            float target = this.valueToY((int)this.mHistoryList.get(n).total);
            if (target > this.mTopValues[n]) {
                textOffset = mRiseRatios[this.mRiseIndex] * (target - this.mTopValues[n]);
            } else if (target < this.mTopValues[n]) {
                textOffset = -(this.mTopValues[n] - target) * mRiseRatios[this.mRiseIndex];
            }
            int saveCount = canvas.save();
            StaticLayout layout = new StaticLayout(value, this.mLabelTextPaint, this.mBarWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
            int shift;
            // Amounts longer than 11 characters are lifted by half the layout height plus the
            // padding; shorter ones by half the layout height only, once both subtractions are
            // applied.
            if (value.length() > 11) {
                textOffset -= (float)layout.getHeight() / 2.0f;
                shift = this.mTextPadding;
            } else {
                shift = layout.getHeight() / 2;
            }
            textOffset -= (float)shift;
            // Label top: start top, minus padding and half the value gap, plus the top gap and the
            // easing and lift offsets; the layout is centered in one bar width.
            canvas.translate(this.mXCoords[n], this.mTopValues[n] - (float)this.mTextPadding - (float)(this.mValueGap / 2) + (float)this.mTextTopGap + textOffset);
            layout.draw(canvas);
            // restoreToCount undoes the translate so later draws use the untranslated canvas.
            if (saveCount >= 1) {
                canvas.restoreToCount(saveCount);
            }
            // A month label equal to the highlight resource string is drawn as a centered
            // StaticLayout with the smaller highlight paint; any other label is plain text under
            // the bar in mValuePaint.
            if (this.getResources().getString(BookkeepResources.string.chart_highlight_label).equals(this.mHistoryList.get(n).showDay)) {
                int dayCount = canvas.save();
                StaticLayout dayLayout = new StaticLayout(this.mHistoryList.get(n).showDay, this.mHighlightTextPaint, this.mBarWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                if (this.mBarRect.right <= this.mRightX) {
                    if (!(this.mXCoords[n] >= this.mDataLeftX) && this.mXCoords[n] < this.mDataLeftX && this.mXCoords[n] > this.mDataLeftX - (float)this.mBarWidth) {
                        this.mBarRect.left = this.mDataLeftX;
                    }
                    canvas.translate(this.mXCoords[n], this.mBarRect.bottom + (float)this.mLabelGap);
                    dayLayout.draw(canvas);
                }
                if (dayCount >= 1) {
                    canvas.restoreToCount(dayCount);
                }
            } else {
                // Bounds are measured once for both placements below: x centers the text width in
                // the bar, and the baseline sits one text height plus mLabelGap below mBaseY.
                this.mValuePaint.getTextBounds(this.mHistoryList.get(n).showDay, 0, this.mHistoryList.get(n).showDay.length(), this.mTextBounds);
                if (this.mBarRect.right <= this.mRightX) {
                    if (this.mXCoords[n] >= this.mDataLeftX) {
                        canvas.drawText(this.mHistoryList.get(n).showDay, this.mXCoords[n] + (float)((this.mBarWidth - this.mTextBounds.width()) / 2), this.mBarRect.bottom + (float)this.mTextBounds.height() + (float)this.mLabelGap, this.mValuePaint);
                    } else if (this.mXCoords[n] < this.mDataLeftX && this.mXCoords[n] > this.mDataLeftX - (float)this.mBarWidth) {
                        this.mBarRect.left = this.mDataLeftX;
                        canvas.drawText(this.mHistoryList.get(n).showDay, this.mXCoords[n] + (float)((this.mBarWidth - this.mTextBounds.width()) / 2), this.mBarRect.bottom + (float)this.mTextBounds.height() + (float)this.mLabelGap, this.mValuePaint);
                    }
                }
            }
        }
        // After the last of the 20 mRiseRatios steps the re-scale ends and no frame is requested;
        // before that the step advances and, while easing, the view redraws. A settled call resets
        // the step to 0 at its start.
        int step = this.mRiseIndex;
        if (step == mRiseRatios.length - 1) {
            this.mMaxChanged = false;
        } else {
            needInvalidate = animating;
        }
        if (this.mMaxChanged) {
            this.mRiseIndex = step + 1;
        }
        if (needInvalidate) {
            this.invalidate();
        }
    }

    /**
     * Keeps the text before the first '-' and appends the localized day suffix for Chinese locales
     * or '/' otherwise; a null day throws inside the try, is logged, and yields an empty string.
     */
    private String formatDay(String day) {
        boolean chinese = LocaleUtils.isChinese();
        StringBuilder builder = new StringBuilder();
        try {
            builder.append(day.split("-")[0]);
            if (chinese) {
                builder.append(this.getResources().getString(BookkeepResources.string.chart_day_suffix));
            } else {
                builder.append("/");
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
            WalletLogger.w("MonthlyHistoryBarChartView", "day = " + day + ",  " + exception.getMessage());
        }
        return builder.toString();
    }

    /**
     * Lays bars out one step (bar plus gap) apart. When the count differs from the stored array,
     * old coordinates stay aligned to the right end, extra leading items are placed one step
     * further left each, and the offset and its limit shift by the added count times the step,
     * negative for a smaller count; otherwise every x is rebuilt from mScrollOffset.
     */
    private void computeXCoords() {
        int step = this.mBarWidth + this.mGapWidth;
        if (this.mXCoords != null && this.mXCoords.length != 0 && this.mXCoords.length != this.mHistoryList.size()) {
            int added = this.mHistoryList.size() - this.mXCoords.length;
            float[] coords = new float[this.mHistoryList.size()];
            int i = this.mHistoryList.size() - 1;
            int j = this.mXCoords.length - 1;
            for (; j >= 0 && i >= 0; --i, --j) {
                coords[i] = this.mXCoords[j];
            }
            // Items prepended to the history are laid out to the left of the known ones.
            for (; i >= 0; --i) {
                coords[i] = coords[i + 1] - (float)step;
            }
            this.mXCoords = null;
            this.mXCoords = coords;
            // Shifting the offset by the prepended width keeps old bars in place on later frames:
            // with step 60 and 3 items added, offset and limit rise by 180, and old bar j, now at
            // index j + 3, recomputes to the same x.
            float shift = (float)(added * step);
            this.mScrollTotal = this.mScrollTotal + shift;
            this.mScrollOffset += shift;
        } else {
            this.mXCoords = null;
            this.mXCoords = new float[this.mHistoryList.size()];
            // This reduces to mLeftX + mStartX + i * step - mScrollOffset, because mXOffsetValue -
            // mStartX - mBarWidth is one gap; at 1 px per dp with offset 0, bar i sits at 60 * i.
            float offset = -this.mScrollOffset + (this.mXOffsetValue - this.mStartX - (float)this.mBarWidth);
            for (int i = 0; i < this.mHistoryList.size(); ++i) {
                this.mXCoords[i] = this.mDataLeftX + (float)(i * step) + offset;
            }
        }
    }

    // Maps an amount to a y coordinate, scaled against the top y-scale label.
    private int valueToY(int value) {
        // The top label is parsed back into a number: a plain integer is used as is; otherwise a
        // comma counts as a decimal point and a 'w' or 'k' suffix multiplies by 10000 or 1000, so
        // '1,5w' gives 15000. No labels, or a label with neither form, leave the scale at 1.
        int n = this.mValueLabels.size();
        float maxLabel = 1.0f;
        if (n > 0) {
            try {
                maxLabel = (float)Integer.parseInt(this.mValueLabels.get(0));
            }
            catch (NumberFormatException numberFormatException) {
                try {
                    String label = this.mValueLabels.get(0);
                    if (this.mValueLabels.get(0).contains(",")) {
                        label = label.replace(",", ".");
                        WalletLogger.w("MonthlyHistoryBarChartView", "NumberFormatException 1: " + numberFormatException.getMessage());
                    }
                    if (this.mValueLabels.get(0).endsWith("w")) {
                        maxLabel = Float.parseFloat(label.replace("w", "")) * 10000.0f;
                    } else if (this.mValueLabels.get(0).endsWith("k")) {
                        maxLabel = Float.parseFloat(label.replace("k", "")) * 1000.0f;
                    }
                }
                catch (NumberFormatException numberFormatException2) {
                    WalletLogger.w("MonthlyHistoryBarChartView", "NumberFormatException 2: " + numberFormatException2.getMessage());
                }
                catch (IndexOutOfBoundsException indexOutOfBoundsException) {
                    WalletLogger.w("MonthlyHistoryBarChartView", "IndexOutOfBoundsException: " + indexOutOfBoundsException.getMessage());
                }
            }
        }
        // A bar equal to the top label reaches 4/5 of mBaseY above the line: with mBaseY 126, top
        // label 1000 and value 500, y = 126 - 100.8 * 0.5 = 75.6, truncated to 75.
        float baseY = this.mBaseY;
        return (int)(baseY - 4.0f * baseY / 5.0f * (float)value / maxLabel);
    }

    /**
     * Returns the item with the largest total from a sorted copy, leaving the list's order as it
     * was; an empty list or a failed sort gives null.
     */
    public ItemData getDataMax() {
        List<ItemData> list = this.mHistoryList;
        if (list != null && list.size() > 0) {
            ArrayList<ItemData> arrayList = new ArrayList<ItemData>();
            try {
                arrayList.addAll(this.mHistoryList);
                Collections.sort(arrayList, this.mDateComparator);
                return arrayList.get(0);
            }
            catch (Exception exception) {
                return null;
            }
            finally {
                arrayList.clear();
            }
        }
        return null;
    }

    /**
     * Looks only at bars passing the drawBars visibility test, takes the largest total, and
     * reports a change only when its rounded scale differs: current 800 and new 850 both round to
     * 900, giving false, while 1200 rounds to 2000, giving true and storing 1200. A non-positive
     * current maximum is replaced even when the rounded values match; errors give false.
     */
    private boolean updateDataMax() {
        try {
            List<ItemData> list = this.mHistoryList;
            if (list != null && list.size() > 0) {
                ArrayList<ItemData> visible = new ArrayList<ItemData>();
                boolean changed = true;
                for (int n = 0; n < this.mHistoryList.size(); ++n) {
                    int next = n == this.mHistoryList.size() - 1 ? n : n + 1;
                    if (this.mXCoords[next] >= (float)this.mLeftX + this.mStartX && this.mXCoords[n] <= this.mRightX) {
                        WalletLogger.d("MonthlyHistoryBarChartView", "updateDataMax : list.add=" + String.valueOf(this.mHistoryList.get(n)) + " List.size()=" + this.mHistoryList.size());
                        visible.add(this.mHistoryList.get(n));
                    }
                }
                Collections.sort(visible, this.mDateComparator);
                if (visible.size() > 0 && this.roundUpMax((int)visible.get(0).total) != this.roundUpMax(this.mMaxValue)) {
                    this.mMaxValue = (int)visible.get(0).total;
                } else {
                    changed = false;
                }
                if (this.mMaxValue <= 0 && visible.size() > 0) {
                    this.mMaxValue = (int)visible.get(0).total;
                }
                visible.clear();
                return changed;
            }
            return false;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            WalletLogger.w("MonthlyHistoryBarChartView", "updateDataMax--" + exception.getMessage());
            return false;
        }
    }

    /**
     * Draws the date caption below the month labels at mBaseY + 1.5 * mTimeTextHeight +
     * mTextTopGap + 11 dp, indented 16 dp from its anchor.
     */
    private void drawCurrentTime(Canvas canvas) {
        WalletLogger.d("MonthlyHistoryBarChartView", "--drawCurrentTime()--");
        if (this.mDataLeftItem == null) {
            WalletLogger.w("MonthlyHistoryBarChartView", "null == mDataLeft");
            return;
        }
        int alpha = 0;
        // isSameDay compares field values, so this holds when the leftmost bar is itself the
        // first-month bar; then a single caption is drawn at that bar, never left of startX.
        boolean sameDay = this.mFirstMonthItem != null && this.mFirstMonthItem.isSameDay(this.mDataLeftItem);
        WalletLogger.d("MonthlyHistoryBarChartView", "drawCurrentTime : sameDay=" + sameDay);
        float startX = this.mStartX + (float)this.mLeftX;
        this.mTimePaint.setAlpha(255);
        if (sameDay) {
            float x = this.mXCoords[this.mHistoryList.indexOf(this.mDataLeftItem)] >= startX ? this.mXCoords[this.mHistoryList.indexOf(this.mDataLeftItem)] : startX;
            canvas.drawText(this.formatDay(this.mDataLeftItem.day), x + (float)this.dpToPx(16.0f), this.mBaseY + (float)(this.mTimeTextHeight * 3) / 2.0f + (float)this.mTextTopGap + (float)this.dpToPx(11.0f), this.mTimePaint);
        } else {
            // Otherwise the first-month caption is drawn at its own bar and the leftmost bar's
            // caption at startX.
            ItemData firstMonth = this.mFirstMonthItem;
            if (firstMonth != null && firstMonth != null) {
                String firstDay = this.formatDay(firstMonth.day);
                this.mTimePaint.getTextBounds(firstDay, 0, firstDay.length(), this.mTextBounds);
                canvas.drawText(firstDay, this.mXCoords[this.mHistoryList.indexOf(this.mFirstMonthItem)] + (float)this.dpToPx(16.0f), this.mBaseY + (float)(this.mTimeTextHeight * 3 / 2) + (float)this.mTextTopGap + (float)this.dpToPx(11.0f), this.mTimePaint);
            }
            String leftDay = this.formatDay(this.mDataLeftItem.day);
            this.mTimePaint.getTextBounds(leftDay, 0, leftDay.length(), this.mTextBounds);
            if (this.mFirstMonthItem != null && this.mFirstMonthItem != null) {
                float pushOffset = 0.0f;
                WalletLogger.d("MonthlyHistoryBarChartView", String.format("mDataLeft{%s}, mFirstMonth{%s} = A{%s} > B{%s} ? ", this.mDataLeftItem, this.mFirstMonthItem, this.mXCoords[this.mHistoryList.indexOf(this.mDataLeftItem)] - (float)this.dpToPx(16.0f), this.mXCoords[this.mHistoryList.indexOf(this.mFirstMonthItem)]));
                float firstX = this.mXCoords[this.mHistoryList.indexOf(this.mFirstMonthItem)];
                int textAlpha;
                // The left label is pushed out and faded by the first-month label.
                if (firstX < (float)this.mTextBounds.width() + startX) {
                    // E.g. text width 40, gap 1, startX 0 and firstX 30 give a push of 10 and
                    // alpha (39 - 10) * 255 / 39 = 189; at firstX 1 the push is 39 and alpha 0.
                    pushOffset = (float)this.mTextBounds.width() - firstX + startX;
                    textAlpha = (int)(((float)(this.mTextBounds.width() - this.mGapWidth) - pushOffset) * 255.0f / (float)(this.mTextBounds.width() - this.mGapWidth));
                } else {
                    textAlpha = 255;
                }
                // Alpha is held to 0..255: 255 and above give 255, and a negative value leaves it
                // at 0.
                if (textAlpha >= 255) {
                    alpha = 255;
                } else if (textAlpha >= 0) {
                    alpha = textAlpha;
                }
                this.mTimePaint.setAlpha(alpha);
                canvas.drawText(leftDay, startX - pushOffset + (float)this.dpToPx(16.0f), this.mBaseY + (float)(this.mTimeTextHeight * 3 / 2) + (float)this.mTextTopGap + (float)this.dpToPx(11.0f), this.mTimePaint);
            } else {
                // With no first-month bar in view, the caption stays fully opaque at startX.
                this.mTimePaint.setAlpha(255);
                canvas.drawText(leftDay, startX + (float)this.dpToPx(16.0f), this.mBaseY + (float)(this.mTimeTextHeight * 3 / 2) + (float)this.mTextTopGap + (float)this.dpToPx(11.0f), this.mTimePaint);
            }
        }
    }

    /**
     * The line runs 1 px below mBaseY from mLeftX to one pixel past mRightX, with a 2 px stroke.
     */
    private void drawBaseLine(Canvas canvas) {
        float left = this.mLeftX;
        float baseY = this.mBaseY;
        canvas.drawLine(left, baseY + 1.0f, this.mRightX + 1.0f, baseY + 1.0f, this.mBaseLinePaint);
    }

    /**
     * Offsets past mScrollTotal are clamped to mScrollTotal; offsets up to mScrollTotal are
     * left alone. The lower bound of 0 is applied by the touch handling, not here.
     */
    private void limitScrollOffset() {
        if (this.mScrollOffset > this.mScrollTotal) {
            this.mScrollOffset = this.mScrollTotal;
        }
    }

    /**
     * Selects the bar whose span contains x, with y at or above the base line, unless it is the
     * bar last picked; it may then request older data and notifies listeners. A miss or a repeat
     * tap only redraws.
     */
    private void handleClick(float f, float f2) {
        for (int i = 0; i < this.mHistoryList.size(); ++i) {
            if (!(f >= this.mXCoords[i]) || !(f <= this.mXCoords[i] + (float)this.mBarWidth) || !(f2 <= this.mBaseY) || i == this.mLastClickIndex) continue;
            this.mClickIndex = i;
            this.mLastClickIndex = i;
            this.loadMore(i);
            this.notifyClickIndexChanged();
            return;
        }
        this.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // With no data every event is consumed and nothing happens.
        List<ItemData> list = this.mHistoryList;
        if (list != null && list.size() != 0) {
            int action = motionEvent.getAction();
            // Ancestors are asked not to intercept, so horizontal drags stay with the chart.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            // Action 0 is ACTION_DOWN: raw x feeds drag deltas, and view x feeds the tap and swipe
            // distances on release.
            if (action == 0) {
                this.mLastRawX = motionEvent.getRawX();
                this.mDownRawX = motionEvent.getRawX();
                this.mDownX = motionEvent.getX();
            } else if (action == 1) {
                // Action 1 is ACTION_UP. A release more than 1 px from the press starts a
                // decelerating scroll whose end recomputes the scale; otherwise the scale is
                // recomputed at once. Either path first copies the old labels when the rounded
                // maximum changed.
                float x = motionEvent.getX();
                if (Math.abs(motionEvent.getX() - this.mDownX) > 1.0f) {
                    ChartAnimationManager.getInstance().execute(new ScrollAnimator(this.mMovingLeftThisTime, new AnimationEndCallback(){

                        @Override
                        public void onAnimationEnd() {
                            MonthlyHistoryBarChartView.this.mMaxChanged = MonthlyHistoryBarChartView.this.updateDataMax();
                            if (MonthlyHistoryBarChartView.this.mMaxChanged) {
                                MonthlyHistoryBarChartView.this.mPrevValueLabels.clear();
                                MonthlyHistoryBarChartView.this.mPrevValueLabels.addAll(MonthlyHistoryBarChartView.this.mValueLabels);
                            }
                            MonthlyHistoryBarChartView.this.updateYScaleValues();
                            if (MonthlyHistoryBarChartView.this.mScrollOffset < 0.0f) {
                                MonthlyHistoryBarChartView.this.mScrollOffset = 0.0f;
                            }
                            MonthlyHistoryBarChartView.this.postInvalidate();
                        }
                    }), 0);
                } else {
                    this.mMaxChanged = this.updateDataMax();
                    if (this.mMaxChanged) {
                        this.mPrevValueLabels.clear();
                        this.mPrevValueLabels.addAll(this.mValueLabels);
                    }
                    this.updateYScaleValues();
                    this.postInvalidate();
                }
                // Releases under 15 px from the press also count as a tap, reported and passed to
                // handleClick, so a release between 1 and 15 px both scrolls and taps.
                if (Math.abs(x - this.mDownX) < 15.0f) {
                    BookkeepReporter.reportEvent("\u5207\u6362\u6708\u4efd");
                    this.handleClick(motionEvent.getX(), motionEvent.getY());
                }
                // A release more than 0.8 bar widths right of the press x asks the listener
                // for the month before the earliest loaded item. For a 59 px bar that is 47.2 px.
                if ((double)(x - this.mDownX) > (double)this.mBarWidth * 0.8 && this.mLoadMoreListener != null) {
                    String startDay;
                    if (this.mHistoryList != null && !this.mHistoryList.isEmpty() && this.mHistoryList.get(0) != null) {
                        startDay = this.mHistoryList.get(0).day;
                        WalletLogger.d("MonthlyHistoryBarChartView", "ACTION_MOVE nextStartDate=" + startDay);
                    } else {
                        startDay = "";
                    }
                    // The month passed comes from getPreviousMonth as the year followed by a
                    // two-digit month, or empty when the oldest day is missing or does not parse.
                    this.mLoadMoreListener.onLoadMore(this.getPreviousMonth(startDay), this.mClickIndex);
                }
            } else if (action == 2) {
                // Action 2 is ACTION_MOVE: a leftward finger move gives a positive delta that
                // shifts bars left; values below 0 are clamped here, and the upper limit is
                // applied at draw time.
                float rawX = motionEvent.getRawX();
                this.mMovingLeftThisTime = this.mLastRawX - rawX;
                this.mScrollOffset += this.mMovingLeftThisTime;
                this.mLastRawX = rawX;
                if (this.mScrollOffset < 0.0f) {
                    this.mScrollOffset = 0.0f;
                }
                this.invalidate();
            } else {
                // Other actions, such as a cancel, go to the base View handling and return its
                // result.
                return super.onTouchEvent(motionEvent);
            }
        }
        return true;
    }

    /**
     * Parses 'yyyy-MM', steps back one month with Calendar.MONTH (field 2) and returns YEAR (field
     * 1) followed by the two-digit month with no separator; a January input gives the previous
     * year and '12'. Empty or unparsable input returns an empty string.
     */
    private String getPreviousMonth(String month) {
        String result;
        try {
            Date date = new SimpleDateFormat("yyyy-MM", Locale.CHINA).parse(month);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(2, -1);
            result = String.valueOf(calendar.get(1)) + String.format(Locale.CHINA, "%02d", Integer.valueOf(calendar.get(2) + 1));
        }
        catch (Exception exception) {
            WalletLogger.logError("MonthlyHistoryBarChartView", "getPreviousMonth error:", exception);
            result = "";
        }
        return result;
    }

    /**
     * Converts with DensityUtils using the view's context, or the library context when that is
     * null.
     */
    private int dpToPx(float f) {
        Context context = this.mContext;
        return DensityUtils.dp2px(context == null ? BaseLib.getContext() : context, f);
    }

    // Rounds a maximum amount up on its leading digit for the y scale.
    private int roundUpMax(int value) {
        // Amounts under 500 use 500. Otherwise unit is ten to the power of digits minus one and
        // the leading digit goes up by one: 500 gives 600, 850 gives 900, 1200 gives 2000, 9999
        // gives 10000.
        int result = 500;
        if (value >= 500) {
            int length = String.valueOf(value).length();
            int unit = 1;
            for (int i = 1; i < length; ++i) {
                unit *= 10;
            }
            int head = value / unit;
            // The second form applies only to ten-digit values with leading digit 2 (2,000,000,000
            // and up): it gives 2 * unit + head + 1, e.g. 2,000,000,003, where (head + 1) * unit
            // would exceed the int range.
            if (length <= 4 || unit <= 100000000 || head <= 1 && unit <= 1000000000) {
                result = (head + 1) * unit;
            } else {
                result = unit * 2 + (head + 1);
            }
            WalletLogger.d("MonthlyHistoryBarChartView", "lengNum=" + unit + "  result=" + result);
        }
        return result;
    }

    /**
     * Builds the scale top down in quarters of the rounded maximum, with integer division, then
     * appends one more 0: 2000 gives 2000, 1500, 1000, 500, 0, 0, and 900 gives 900, 675, 450,
     * 225, 0, 0.
     */
    private void updateYScaleValues() {
        boolean chinese = LocaleUtils.isChinese();
        int max = this.roundUpMax(this.mMaxValue);
        this.mValueLabels.clear();
        for (int i = 0; i < 5; ++i) {
            int value = max / 4 * (4 - i);
            this.mValueLabels.add(this.formatScaleValue(chinese, value));
        }
        this.mValueLabels.add("0");
    }

    /**
     * Values from 100000 up are cut to one decimal, in thousands with 'k', or for Chinese locales
     * in ten-thousands with 'w': 200000 gives '200k' or '20w', 150000 gives '150k' or '15w'.
     */
    private String formatScaleValue(boolean chinese, int n) {
        if (n < 100000) {
            return String.valueOf(n);
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        if (!chinese) {
            return this.trimTrailingZeros(decimalFormat.format((float)n / 1000.0f)) + "k";
        }
        return this.trimTrailingZeros(decimalFormat.format((float)n / 10000.0f)) + "w";
    }

    /**
     * Only strings with a '.' after the first character are trimmed, first of trailing zeros and
     * then of a bare trailing dot, so '20.0' becomes '20' and '2.50' becomes '2.5'. A comma
     * separator from DecimalFormat's default locale leaves '20,0' as is, and valueToY swaps that
     * comma back.
     */
    private String trimTrailingZeros(String s) {
        return s.indexOf(".") > 0 ? s.replaceAll("0+?$", "").replaceAll("[.]$", "") : s;
    }

    /**
     * Draws one frame of the rise-in: bars grow from mBaseY by FIRST_ANIM_RATIOS[mDummyAnim] and
     * amounts float up by LABEL_ANIM_RATIOS[mLabelAnimStep]. It selects the newest bar, sets
     * mMaxChanged for the run and invalidates until the last of the 27 steps, when it clears the
     * flag and moves mDummyAnim past the end so onDraw switches to drawBars.
     */
    private void drawFirstStartAnimation(Canvas canvas) {
        WalletLogger.d("MonthlyHistoryBarChartView", "--drawFirstStartAnimation()--");
        WalletLogger.d("MonthlyHistoryBarChartView", "mMaxChanged=" + this.mMaxChanged);
        if (this.mDummyAnim == 0) {
            this.limitScrollOffset();
            this.computeXCoords();
        }
        if (this.mDummyAnim > FIRST_ANIM_RATIOS.length - 1) {
            return;
        }
        this.mMaxChanged = true;
        this.mClickIndex = this.mHistoryList.size() - 1;
        boolean needInvalidate = false;
        boolean animating;
        if (this.mMaxChanged) {
            animating = true;
        } else {
            this.mDummyAnim = 0;
            this.mLabelAnimStep = 0;
            animating = false;
        }
        for (int i = 0; i < this.mHistoryList.size(); ++i) {
            // Unlike drawBars, this visibility test uses the bar's own x.
            if (this.mXCoords[i] < (float)this.mLeftX + this.mStartX || this.mXCoords[i] > this.mRightX) continue;
            this.mBarRect.left = this.mXCoords[i];
            int top = this.valueToY((int)this.mHistoryList.get(i).total);
            if (this.mMaxChanged) {
                // E.g. mBaseY 126, target 26 and ratio 0.5 give 126 - 100 * 0.5 = 76.
                this.mBarRect.top = this.mBaseY - (this.mBaseY - (float)top) * FIRST_ANIM_RATIOS[this.mDummyAnim];
            }
            this.mBarRect.right = this.mBarRect.left + (float)this.mBarWidth;
            this.mBarRect.bottom = this.mBaseY;
            if (this.mBarRect.right >= this.mRightX && this.mBarRect.left <= this.mRightX && this.mBarRect.left >= this.mRightX - (float)this.mBarWidth) {
                this.mBarRect.right = this.mRightX;
            }
            Paint paint = this.mBarPaint;
            if (i == this.mClickIndex) {
                paint = this.mBarHighlightPaint;
            }
            if (this.mBarRect.left <= this.mRightX) {
                if (this.mBarRect.left >= this.mDataLeftX) {
                    canvas.drawRect(this.mBarRect, paint);
                } else if (this.mBarRect.left < this.mDataLeftX && this.mBarRect.left > this.mDataLeftX - (float)this.mBarWidth) {
                    this.mBarRect.left = this.mDataLeftX;
                    canvas.drawRect(this.mBarRect, paint);
                }
            }
            String value = DateFormats.AMOUNT_FORMAT.format(this.mHistoryList.get(i).total);
            // The label rises toward half a value gap above the final top; its 18 steps run out
            // first and then hold at 0.999 while the bars keep rising.
            float textY = this.mBaseY - (this.mBaseY - (float)top + (float)this.mValueGap / 2.0f) * LABEL_ANIM_RATIOS[this.mLabelAnimStep];
            int saveCount = canvas.save();
            StaticLayout layout = new StaticLayout(value, this.mLabelTextPaint, this.mBarWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
            int shift;
            if (value.length() > 11) {
                // Long amounts get the same extra lift of half the layout height plus padding as
                // in drawBars.
                textY -= (float)(layout.getHeight() / 2);
                shift = this.mTextPadding;
            } else {
                shift = layout.getHeight() / 2;
            }
            canvas.translate(this.mXCoords[i], textY - (float)shift);
            layout.draw(canvas);
            if (saveCount >= 1) {
                canvas.restoreToCount(saveCount);
            }
            if (this.getResources().getString(BookkeepResources.string.chart_highlight_label).equals(this.mHistoryList.get(i).showDay)) {
                int dayCount = canvas.save();
                StaticLayout dayLayout = new StaticLayout(this.mHistoryList.get(i).showDay, this.mHighlightTextPaint, this.mBarWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                if (this.mBarRect.right <= this.mRightX) {
                    if (!(this.mXCoords[i] >= this.mDataLeftX) && this.mXCoords[i] < this.mDataLeftX && this.mXCoords[i] > this.mDataLeftX - (float)this.mBarWidth) {
                        this.mBarRect.left = this.mDataLeftX;
                    }
                    canvas.translate(this.mXCoords[i], this.mBarRect.bottom + (float)this.mLabelGap);
                    dayLayout.draw(canvas);
                }
                if (dayCount >= 1) {
                    canvas.restoreToCount(dayCount);
                }
            } else {
                this.mValuePaint.getTextBounds(this.mHistoryList.get(i).showDay, 0, this.mHistoryList.get(i).showDay.length(), this.mTextBounds);
                if (this.mBarRect.right <= this.mRightX) {
                    if (this.mXCoords[i] >= this.mDataLeftX) {
                        canvas.drawText(this.mHistoryList.get(i).showDay, this.mXCoords[i] + (float)((this.mBarWidth - this.mTextBounds.width()) / 2), this.mBarRect.bottom + (float)this.mTextBounds.height() + (float)this.mLabelGap, this.mValuePaint);
                    } else if (this.mXCoords[i] < this.mDataLeftX && this.mXCoords[i] > this.mDataLeftX - (float)this.mBarWidth) {
                        this.mBarRect.left = this.mDataLeftX;
                        canvas.drawText(this.mHistoryList.get(i).showDay, this.mXCoords[i] + (float)((this.mBarWidth - this.mTextBounds.width()) / 2), this.mBarRect.bottom + (float)this.mTextBounds.height() + (float)this.mLabelGap, this.mValuePaint);
                    }
                }
            }
        }
        // The frame that draws the last step neither invalidates nor advances the label step, and
        // mDummyAnim ends at 27, one past the last index.
        int step = this.mDummyAnim;
        if (step == FIRST_ANIM_RATIOS.length - 1) {
            this.mMaxChanged = false;
            this.mDummyAnim = step + 1;
        } else {
            needInvalidate = animating;
        }
        if (this.mMaxChanged) {
            ++this.mDummyAnim;
            if (this.mLabelAnimStep < LABEL_ANIM_RATIOS.length - 1) {
                ++this.mLabelAnimStep;
            }
        }
        if (needInvalidate) {
            this.invalidate();
        }
    }

    /**
     * With false, onDraw skips the rise-in and goes straight to drawBars from the first frame.
     */
    public void setStartAnimation(boolean bl) {
        this.mAnimationEnabled = bl;
    }

    /**
     * Listeners are appended with no duplicate check, so one added twice is notified twice; null
     * is ignored.
     */
    public void setClickCallBacks(OnClickIndexListener onClickIndexListener) {
        if (onClickIndexListener == null) {
            return;
        }
        WalletLogger.i("MonthlyHistoryBarChartView", "---setWidgetProvider---");
        if (this.mClickListeners == null) {
            this.mClickListeners = new ArrayList<OnClickIndexListener>();
        }
        this.mClickListeners.add(onClickIndexListener);
    }

    /**
     * Moves the selection by one bar: 1 toward the older left end, 2 toward the newer right end.
     * Any other value, or a move past either end, returns without notifying; a left move may also
     * request older data.
     */
    public void setClickIndex(int n) {
        // A selected bar counts as in view when its x is not negative and its right edge plus gap
        // stays within mRightX + 2 minus one step, 419 + 2 - 60 = 361 at 1 px per dp; otherwise
        // the view scrolls.
        float limit = this.mRightX + 2.0f - (float)(this.mGapWidth + this.mBarWidth);
        if (n == 1) {
            int index = this.mClickIndex;
            if (index <= 0) {
                return;
            }
            int previous = index - 1;
            this.mClickIndex = previous;
            this.mLastClickIndex = previous;
            // In ScrollAnimator -54 decays to -21, -8 and -3, moving the bars 32 px right; the
            // right move's 54 moves them 32 px left.
            this.mMovingLeftThisTime = -54.0f;
            this.loadMore(previous);
        } else {
            if (n != 2 || this.mClickIndex >= this.mHistoryList.size() - 1) {
                return;
            }
            this.mLastClickIndex = ++this.mClickIndex;
            this.mMovingLeftThisTime = 54.0f;
        }
        WalletLogger.d("MonthlyHistoryBarChartView", "--setClickIndex()-- mClickIndex=" + this.mClickIndex + "  mMovingLeftThisTime=" + this.mMovingLeftThisTime);
        if (!(this.mXCoords[this.mClickIndex] < 0.0f) && !(this.mXCoords[this.mClickIndex] + (float)this.mBarWidth + (float)this.mGapWidth > limit)) {
            this.invalidate();
        } else {
            WalletLogger.d("MonthlyHistoryBarChartView", "moving");
            ChartAnimationManager.getInstance().execute(new ScrollAnimator(this.mMovingLeftThisTime, new AnimationEndCallback(){

                @Override
                public void onAnimationEnd() {
                    MonthlyHistoryBarChartView.this.mMaxChanged = MonthlyHistoryBarChartView.this.updateDataMax();
                    if (MonthlyHistoryBarChartView.this.mMaxChanged) {
                        MonthlyHistoryBarChartView.this.mPrevValueLabels.clear();
                        MonthlyHistoryBarChartView.this.mPrevValueLabels.addAll(MonthlyHistoryBarChartView.this.mValueLabels);
                    }
                    MonthlyHistoryBarChartView.this.updateYScaleValues();
                    MonthlyHistoryBarChartView.this.postInvalidate();
                }
            }), 0);
        }
        // Listeners are told of each completed move, whether or not it scrolled.
        this.notifyClickIndexChanged();
    }

    /**
     * Fires only while the selection is among the first three bars (index 0 to 2), asking for the
     * month before the oldest loaded item and passing n along.
     */
    private void loadMore(int n) {
        if (this.mClickIndex <= 2 && this.mLoadMoreListener != null) {
            String startDay = this.mHistoryList != null && !this.mHistoryList.isEmpty() && this.mHistoryList.get(0) != null ? this.mHistoryList.get(0).day : "";
            this.mLoadMoreListener.onLoadMore(this.getPreviousMonth(startDay), n);
        }
    }

    /**
     * Passes the current selection to each listener in the order added, skipping null entries.
     */
    private void notifyClickIndexChanged() {
        WalletLogger.d("MonthlyHistoryBarChartView", "--onClickIndexChanged()--");
        for (int i = 0; i < this.mClickListeners.size(); ++i) {
            if (this.mClickListeners.get(i) != null) {
                this.mClickListeners.get(i).onClickIndex(this.mClickIndex);
            }
        }
    }

    /**
     * Keeps the given list by reference as {year, month} pairs; it must be an ArrayList of int
     * arrays holding at least two values, or the cast or the logging loop throws. Null or empty
     * input leaves the earlier list.
     */
    public void setDataList(List list) {
        if (list == null) {
            return;
        }
        if (list.size() <= 0) {
            return;
        }
        this.mYearAndMonth = (ArrayList)list;
        for (int[] yearAndMonth : this.mYearAndMonth) {
            WalletLogger.d("MonthlyHistoryBarChartView", "mYearAndMonth : {year, month}=" + yearAndMonth[0] + " , " + yearAndMonth[1]);
        }
    }

    /**
     * Replaces any earlier listener; null turns load-more requests off.
     */
    public void setOnlOadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Shows one bar per month. The arrays come newest first (as the report page keeps them) and
     * are drawn oldest left, newest right; days are "yyyy-MM". A load-more keeps the selected
     * month selected, a fresh load selects the newest month.
     */
    public void updateChart(String startDay, String endDay, List<String> days, double[] totals, boolean loadMore) {
        // A missing array leaves the chart unchanged.
        if (days == null || totals == null) {
            return;
        }
        // On a load-more the selected month's day is remembered so the selection can be found
        // again in the rebuilt list.
        String selectedDay = loadMore && this.mClickIndex >= 0 && this.mClickIndex < this.mHistoryList.size()
                ? this.mHistoryList.get(this.mClickIndex).day : null;
        List<ItemData> items = new ArrayList<ItemData>();
        // Extra entries in the longer input are ignored.
        int count = Math.min(days.size(), totals.length);
        // Walking backwards puts the last input entry first in the list and input entry 0 last.
        for (int i = count - 1; i >= 0; --i) {
            ItemData item = new ItemData();
            item.total = totals[i];
            item.day = days.get(i);
            String[] parts = item.day == null ? new String[0] : item.day.split("-");
            // The month number loses its leading zero, so a '03' part gives '3'; a day without '-'
            // gets an empty month, and a non-numeric month throws NumberFormatException out of
            // this method.
            String month = parts.length > 1 ? String.valueOf(Integer.parseInt(parts[1])) : "";
            item.firstMonth = "1".equals(month);
            // Only input entry 0 on a fresh load shows the highlight label instead of its month
            // number.
            item.showDay = i == 0 && !loadMore
                    ? this.getResources().getString(BookkeepResources.string.chart_highlight_label) : month;
            items.add(item);
        }
        this.mHistoryList = items;
        // New start heights default to the base line and old ones are copied aligned to the newest
        // end, so bars already shown ease from their old height and new ones from zero height.
        float[] tops = new float[items.size()];
        Arrays.fill(tops, this.mBaseY);
        if (this.mTopValues != null) {
            for (int i = tops.length - 1, j = this.mTopValues.length - 1; i >= 0 && j >= 0; --i, --j) {
                tops[i] = this.mTopValues[j];
            }
        }
        this.mTopValues = tops;
        int index = items.size() - 1;
        if (selectedDay != null) {
            // If the day occurs more than once the last match wins; with no match the newest bar
            // stays selected.
            for (int i = 0; i < items.size(); ++i) {
                if (selectedDay.equals(items.get(i).day)) {
                    index = i;
                }
            }
        }
        this.mClickIndex = index;
        this.mLastClickIndex = index;
        // Must run before updateDataMax, which reads the new coordinates; a changed count takes
        // the shifting path in computeXCoords even on a fresh load.
        this.computeXCoords();
        // A changed rounded maximum makes the next drawBars calls ease to the new scale.
        this.mMaxChanged = this.updateDataMax();
        this.updateYScaleValues();
        this.invalidate();
    }

    /** 1 when the first (oldest) bar is selected, 2 when the last one is, 0 otherwise. */
    public int getBoundary() {
        // An empty list with no selection reports 1, and a single bar at index 0 also reports 1,
        // never 2.
        if (this.mClickIndex <= 0) {
            return 1;
        }
        if (this.mClickIndex >= this.mHistoryList.size() - 1) {
            return 2;
        }
        return 0;
    }

    public static interface OnLoadMoreListener {
        public void onLoadMore(String var1, int var2);
    }

    public static interface OnClickIndexListener {
        public void onClickIndex(int var1);
    }

    // Decelerates the scroll offset step by step until it nearly stops.
    private class ScrollAnimator
    implements Runnable {
        boolean running = true;
        float velocity;
        AnimationEndCallback mCallbackOnEnd;

        private ScrollAnimator(float f, AnimationEndCallback animationEndCallback) {
            this.velocity = f;
            this.running = true;
            this.mCallbackOnEnd = animationEndCallback;
        }

        @Override
        public void run() {
            // Each pass truncates velocity * 0.4 toward zero, adds it to the offset, applies the
            // upper clamp and posts a redraw with postInvalidate, which may be called from any
            // thread; 54 gives steps 21, 8 and 3 for 32 px in all, and a start below 5 still adds
            // one step.
            while (this.running) {
                long l = System.currentTimeMillis();
                this.velocity = (float)((int)(this.velocity * 0.4f));
                MonthlyHistoryBarChartView.this.mScrollOffset += this.velocity;
                MonthlyHistoryBarChartView.this.limitScrollOffset();
                MonthlyHistoryBarChartView.this.postInvalidate();
                // The end callback runs on the same thread as run(), after the last step has been
                // added.
                if (Math.abs(this.velocity) < 5.0f) {
                    this.running = false;
                    this.mCallbackOnEnd.onAnimationEnd();
                    return;
                }
                long l2 = System.currentTimeMillis() - l;
                // Each pass takes at least 20 ms; an interrupt is printed and the loop goes on.
                if (l2 < 20L) {
                    try {
                        Thread.sleep(20L - l2);
                    }
                    catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    }
                }
            }
        }
    }

    private interface AnimationEndCallback {
        public void onAnimationEnd();
    }

    /**
     * An inner class, so every item holds a reference to the chart view that created it.
     */
    public class ItemData {
        public double total;
        public String day;
        public boolean firstMonth;
        public String showDay;

        @Override
        public String toString() {
            return "total:" + this.total + ", day:" + this.day + ", showDay:" + this.showDay + ", firstMonth:" + this.firstMonth;
        }

        /**
         * Compares values, not identity: totals within 0.001 and equal day, showDay and
         * firstMonth. This item's day and showDay must be non-null, or equals throws.
         */
        public boolean isSameDay(ItemData itemData) {
            if (itemData == null) {
                return false;
            }
            return Math.abs(this.total - itemData.total) < 0.001 && this.day.equals(itemData.day) && this.showDay.equals(itemData.showDay) && this.firstMonth == itemData.firstMonth;
        }
    }

}
