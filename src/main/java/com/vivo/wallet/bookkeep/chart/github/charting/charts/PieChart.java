/*
 * Custom View that draws a pie or donut from one PieDataSet, where each entry's sweep is its share
 * of the dataset's y sum times 360 degrees, scaled by phaseY while animateY runs. onDraw lays the
 * pie out inside padding and extra offsets, reserving width on the right for a vertical legend. It
 * then draws slices clockwise from rotationAngle, followed by value and label texts, the hole, the
 * centre text and the legend. circleBox is shared with onTouchEvent, which maps a tap's angle back
 * onto the same cumulative sweeps to pick an entry and report it to OnChartValueSelectedListener.
 */
package com.vivo.wallet.bookkeep.chart.github.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.wallet.bookkeep.chart.github.charting.animation.Easing;
import com.vivo.wallet.bookkeep.chart.github.charting.components.Description;
import com.vivo.wallet.bookkeep.chart.github.charting.components.Legend;
import com.vivo.wallet.bookkeep.chart.github.charting.data.PieData;
import com.vivo.wallet.bookkeep.chart.github.charting.data.PieDataSet;
import com.vivo.wallet.bookkeep.chart.github.charting.data.PieEntry;
import com.vivo.wallet.bookkeep.chart.github.charting.highlight.Highlight;
import com.vivo.wallet.bookkeep.chart.github.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Pie (donut) chart: one slice per entry, sized by its share of the sum, with an optional hole,
 * percentage texts on the slices and a legend (colour dot plus label) beside or below the pie.
 */
public class PieChart extends View {
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint entryLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint legendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bounding square of the pie from the last onDraw; onTouchEvent uses it as the hit area, so
     * taps are judged against what was last drawn.
     */
    private final RectF circleBox = new RectF();
    private final Legend legend = new Legend();
    private final Description description = new Description();

    private PieData data;
    private float offsetLeft;
    private float offsetTop;
    private float offsetRight;
    private float offsetBottom;
    private float dragDecelerationFrictionCoef = 0.9f;
    private boolean drawHole = true;
    /**
     * Hole radius as a percent of the pie radius; 50 on a 100 px radius gives a 50 px hole.
     */
    private float holeRadiusPercent = 50f;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    /**
     * Degrees clockwise from three o'clock at which the first slice starts; 270 starts it at
     * twelve o'clock.
     */
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private boolean drawEntryLabels = true;
    private boolean usePercentValues;
    /**
     * Fraction 0..1 that scales every sweep; it stays 1 until animateY runs.
     */
    private float phaseY = 1f;
    private Highlight[] highlighted;
    private OnChartValueSelectedListener selectedListener;

    public PieChart(Context context) {
        this(context, null);
    }

    /**
     * Text sizes are given in dp and multiplied by the display density, e.g. 13 dp at density 3
     * gives 39 px.
     */
    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        holePaint.setColor(Color.WHITE);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        entryLabelPaint.setTextAlign(Paint.Align.CENTER);
        entryLabelPaint.setColor(Color.WHITE);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        float density = getResources().getDisplayMetrics().density;
        entryLabelPaint.setTextSize(13f * density);
        legendPaint.setTextSize(12f * density);
        legendPaint.setColor(Color.DKGRAY);
        centerTextPaint.setTextSize(12f * density);
    }

    /**
     * Converts dp to pixels; offsets, entry label size, value text size and legend spacing all go
     * through it.
     */
    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsetLeft = dp(left);
        offsetTop = dp(top);
        offsetRight = dp(right);
        offsetBottom = dp(bottom);
        invalidate();
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        // Clamped into 0..0.999.
        dragDecelerationFrictionCoef = Math.max(0f, Math.min(coef, 0.999f));
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextPaint.setTypeface(typeface);
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    public void setHoleColor(int color) {
        holePaint.setColor(color);
        invalidate();
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
        invalidate();
    }

    /** Start angle of the first slice in degrees (0 = three o'clock). */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectedListener = listener;
    }

    /** Grows the slices from 0 to full over the duration along the easing curve. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        // Animates phaseY from 0 to 1 and redraws on every update, so the slices grow from nothing
        // to full size along the easing curve.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(animation -> {
            phaseY = (float) animation.getAnimatedValue();
            invalidate();
        });
        // Reset before start so the chart is not drawn at full size before the first animation
        // frame.
        phaseY = 0f;
        animator.start();
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
        invalidate();
    }

    public void setEntryLabelColor(int color) {
        entryLabelPaint.setColor(color);
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        entryLabelPaint.setTypeface(typeface);
    }

    public void setEntryLabelTextSize(float sizeDp) {
        entryLabelPaint.setTextSize(dp(sizeDp));
    }

    /** Values on the slices are shown as percentages of the sum. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    public void setData(PieData data) {
        this.data = data;
        // New data drops any old highlight, whose indices would refer to the old entries.
        highlighted = null;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    /** Highlights the given values (null clears every highlight). */
    public void highlightValues(Highlight[] highlights) {
        highlighted = highlights;
        // Only clearing reaches the listener; a non-empty array is stored without calling
        // onValueSelected.
        if (selectedListener != null && (highlights == null || highlights.length == 0)) {
            selectedListener.onNothingSelected();
        }
        invalidate();
    }

    /**
     * Width reserved right of the pie for a vertical legend: the widest label plus 16 dp plus the
     * x entry space in dp; 0 when the legend is disabled or not vertical.
     */
    private float legendWidth(List<PieEntry> entries) {
        if (!legend.isEnabled() || legend.getOrientation() != Legend.LegendOrientation.VERTICAL) {
            return 0f;
        }
        float max = 0f;
        for (PieEntry entry : entries) {
            max = Math.max(max, legendPaint.measureText(String.valueOf(entry.getLabel())));
        }
        return max + dp(16) + dp(legend.getXEntrySpace());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet() == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float sum = set.getYValueSum();
        // Nothing is drawn for no entries or a non-positive sum, which also keeps the divisions by
        // sum below away from zero.
        if (entries.isEmpty() || sum <= 0f) {
            return;
        }
        float legendW = legendWidth(entries);
        float left = getPaddingLeft() + offsetLeft;
        float top = getPaddingTop() + offsetTop;
        float right = getWidth() - getPaddingRight() - offsetRight - legendW;
        float bottom = getHeight() - getPaddingBottom() - offsetBottom;
        // The pie takes the smaller side of the area so it stays round, centred in what is left
        // after padding, offsets and legend.
        float diameter = Math.min(right - left, bottom - top);
        if (diameter <= 0) {
            return;
        }
        float cx = left + (right - left) / 2f;
        float cy = top + (bottom - top) / 2f;
        float radius = diameter / 2f;
        circleBox.set(cx - radius, cy - radius, cx + radius, cy + radius);

        float angle = rotationAngle;
        valuePaint.setColor(data.getValueTextColor());
        valuePaint.setTextSize(dp(data.getValueTextSize()));
        valuePaint.setTypeface(data.getValueTypeface());
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            // E.g. entries 30 and 10 give sum 40 and sweeps of 270 and 90 degrees at phaseY 1; at
            // phaseY 0.5 they are 135 and 45.
            float sweep = entry.getY() / sum * 360f * phaseY;
            // The gap is capped at half the sweep so a thin slice never gets a negative arc; half
            // the gap is left on each side of the slice.
            float space = Math.min(set.getSliceSpace(), sweep / 2f);
            slicePaint.setColor(set.getColor(i));
            canvas.drawArc(circleBox, angle + space / 2f, Math.max(0f, sweep - space), true, slicePaint);
            double mid = Math.toRadians(angle + sweep / 2f);
            // With a hole, texts sit halfway across the ring (radius 100 and hole 50 percent give
            // 75); without a hole, at 65 percent of the radius.
            float textRadius = drawHole ? radius * (1f + holeRadiusPercent / 100f) / 2f : radius * 0.65f;
            float tx = cx + (float) (Math.cos(mid) * textRadius);
            float ty = cy + (float) (Math.sin(mid) * textRadius);
            // Slices of 12 degrees or less get no value or label text.
            if (sweep > 12f) {
                // In percent mode the formatter receives y divided by sum times 100, e.g. 10 of 40
                // gives 25.
                String valueText = usePercentValues
                        ? data.getValueFormatter().getFormattedValue(entry.getY() / sum * 100f)
                        : String.valueOf(entry.getY());
                canvas.drawText(valueText, tx, ty, valuePaint);
                if (drawEntryLabels && entry.getLabel() != null) {
                    canvas.drawText(entry.getLabel(), tx, ty + entryLabelPaint.getTextSize(), entryLabelPaint);
                }
            }
            angle += sweep;
        }
        // The hole is painted over the slice centres after all slices, in the hole colour.
        if (drawHole) {
            canvas.drawCircle(cx, cy, radius * holeRadiusPercent / 100f, holePaint);
        }
        if (drawCenterText && centerText.length() > 0) {
            canvas.drawText(centerText.toString(), cx, cy, centerTextPaint);
        }
        // right is the right edge of the pie area, so the legend starts just after it.
        drawLegend(canvas, entries, set, right);
    }

    private void drawLegend(Canvas canvas, List<PieEntry> entries, PieDataSet set, float pieRight) {
        if (!legend.isEnabled() || legend.getForm() == Legend.LegendForm.NONE) {
            return;
        }
        // Each legend line is the text size plus the y entry space plus 6 dp; with CENTER
        // alignment the whole block of lines is centred vertically in the view.
        float lineHeight = legendPaint.getTextSize() + dp(legend.getYEntrySpace()) + dp(6);
        float x = pieRight + dp(legend.getXEntrySpace());
        float y = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.CENTER
                ? (getHeight() - lineHeight * entries.size()) / 2f + dp(legend.getYOffset())
                : getPaddingTop() + dp(legend.getYOffset());
        float formSize = dp(8);
        for (int i = 0; i < entries.size(); i++) {
            slicePaint.setColor(set.getColor(i));
            // Vertical centre of line i; the text baseline sits a third of the text size below it,
            // beside the 8 dp form.
            float cy = y + lineHeight * i + lineHeight / 2f;
            // CIRCLE draws a dot; any other form except NONE draws a square of the same 8 dp size.
            if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + formSize / 2f, cy, formSize / 2f, slicePaint);
            } else {
                canvas.drawRect(x, cy - formSize / 2f, x + formSize, cy + formSize / 2f, slicePaint);
            }
            canvas.drawText(String.valueOf(entries.get(i).getLabel()), x + formSize + dp(6),
                    cy + legendPaint.getTextSize() / 3f, legendPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While tap highlighting is on, events other than ACTION_UP are consumed so the release
        // still reaches this view; with it off the base View handles them.
        if (!highlightPerTapEnabled || data == null || event.getAction() != MotionEvent.ACTION_UP) {
            return highlightPerTapEnabled || super.onTouchEvent(event);
        }
        float dx = event.getX() - circleBox.centerX();
        float dy = event.getY() - circleBox.centerY();
        // A tap outside the pie radius clears the highlight and tells the listener nothing is
        // selected.
        if (Math.hypot(dx, dy) > circleBox.width() / 2f) {
            highlightValues(null);
            return true;
        }
        // With screen y pointing down, atan2 gives degrees growing clockwise like the drawing
        // angles; relative shifts that into 0..360 from rotationAngle. E.g. rotation 270 and a tap
        // right of centre: ((0 - 270) % 360 + 360) % 360 = 90.
        float touchAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float relative = ((touchAngle - rotationAngle) % 360f + 360f) % 360f;
        PieDataSet set = data.getDataSet();
        float sum = set.getYValueSum();
        float acc = 0f;
        List<PieEntry> entries = set.getEntries();
        // Accumulates full sweeps, ignoring phaseY and slice gaps: with entries 30 and 10 the
        // first bound is 270, so relative 90 picks entry 0 and relative 300 picks entry 1.
        for (int i = 0; i < entries.size(); i++) {
            acc += entries.get(i).getY() / sum * 360f;
            if (relative <= acc) {
                Highlight h = new Highlight(i, 0);
                highlighted = new Highlight[]{h};
                if (selectedListener != null) {
                    selectedListener.onValueSelected(entries.get(i), h);
                }
                invalidate();
                break;
            }
        }
        return true;
    }
}
