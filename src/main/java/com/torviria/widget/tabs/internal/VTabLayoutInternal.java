/*
 * Builds a horizontally scrolling row of text tabs inside one LinearLayout strip and draws a bar
 * under the selected tab. newTab makes a TextView-backed Tab, addTab numbers it and appends its
 * view, and selection by click or selectTab recolours every tab, redraws the bar and tells the
 * listeners when the position changed. The selected index, -1 when empty, is the state shared by
 * selection, drawing and getSelectedTabPosition.
 */
package com.torviria.widget.tabs.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.VPixelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally scrolling row of text tabs with an indicator under the selected one. Tabs are
 * {@link Tab} objects; selecting one (by touch or by {@link #selectTab}) notifies the
 * {@link OnTabSelectedListener}s.
 */
public class VTabLayoutInternal extends HorizontalScrollView {

    /** A tab: its text and position. */
    public static class Tab {
        private final TextView view;
        private CharSequence text;
        /**
         * Stays -1 until addTab assigns the tab's index in the list; selectTab ignores tabs at -1.
         */
        private int position = -1;
        private Object tag;

        Tab(TextView view) {
            this.view = view;
        }

        public CharSequence getText() {
            return text;
        }

        public int getPosition() {
            return position;
        }

        public View getView() {
            return view;
        }

        public Object getTag() {
            return tag;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }
    }

    /** Receives tab selection. */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);
    }

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selected = -1;
    private int selectedColor = 0xFF000000;
    private int normalColor = 0xFF888888;

    public VTabLayoutInternal(Context context) {
        this(context, null);
    }

    public VTabLayoutInternal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VTabLayoutInternal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to at least the visible width when the tabs are
        // narrower.
        setFillViewport(true);
        // Makes sure onDraw is called, which paints the indicator.
        setWillNotDraw(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(0xFF2A72FF);
    }

    public Tab newTab() {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(15);
        int pad = VPixelUtils.dp2Px(12);
        tv.setPadding(pad, pad / 2, pad, pad / 2);
        tv.setTextColor(normalColor);
        final Tab tab = new Tab(tv);
        // Clicks go through selectTab; before addTab the position is -1, so a click on an unadded
        // tab does nothing.
        tv.setOnClickListener(v -> selectTab(tab));
        return tab;
    }

    public void addTab(Tab tab) {
        // The position is the list size before adding, so tabs are numbered 0, 1, 2 in add order.
        tab.position = tabs.size();
        tabs.add(tab);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        strip.addView(tab.view, lp);
        // The first tab added to an empty row is selected at once, which notifies the listeners.
        if (selected < 0) {
            selectTab(tab);
        }
    }

    public void removeAllTabs() {
        tabs.clear();
        strip.removeAllViews();
        // Back to no selection, so the next addTab selects its tab again.
        selected = -1;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return selected;
    }

    /** Sets a tab's text. */
    public void updateTabText(Tab tab, CharSequence text) {
        if (tab == null) {
            return;
        }
        tab.text = text;
        tab.view.setText(text);
        tab.view.setContentDescription(text);
    }

    public void selectTab(Tab tab) {
        if (tab == null || tab.position < 0) {
            return;
        }
        // Selecting the tab that is already selected still recolours and redraws but notifies
        // nobody.
        boolean changed = selected != tab.position;
        selected = tab.position;
        for (Tab t : tabs) {
            t.view.setTextColor(t.position == selected ? selectedColor : normalColor);
            t.view.setSelected(t.position == selected);
        }
        invalidate();
        if (changed) {
            // Iterates a copy so a listener may add or remove listeners during the callback.
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabSelected(tab);
            }
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        // Null and duplicates are ignored, so each listener hears a change once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.remove(listener);
    }

    public void setTabTextColors(int normal, int selectedColor) {
        this.normalColor = normal;
        this.selectedColor = selectedColor;
        // Existing tabs are recoloured at once; tabs made later start with the normal colour and
        // take the selected one on selection.
        for (Tab t : tabs) {
            t.view.setTextColor(t.position == selected ? selectedColor : normal);
        }
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Tab tab = getTabAt(selected);
        // No bar without a selection, or before the tab has been laid out with a width.
        if (tab == null || tab.view.getWidth() == 0) {
            return;
        }
        int h = VPixelUtils.dp2Px(3);
        // The bar sits at the bottom, VPixelUtils.dp2Px(3) tall, over the middle half of the tab:
        // a tab from 100 to 300 gives inset 50 and a bar from 150 to 250.
        int inset = tab.view.getWidth() / 4;
        canvas.drawRect(tab.view.getLeft() + inset, getHeight() - h, tab.view.getRight() - inset, getHeight(),
                indicatorPaint);
    }
}
