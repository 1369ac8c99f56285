/*
 * Shows three text tabs in a row (left, center and right) and restyles them around one selected
 * index. The constructor reads styled drawables, a text color list and a text size, sets the
 * padding that setTabBackground applies, creates the tabs, then selects tab 0; each step reads
 * state the previous one filled. One shared click listener maps a clicked view back to its index,
 * moves the selection and forwards to that tab's optional listener.
 */
package com.vivo.wallet.bookkeep.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vivo.ic.BaseLib;
import com.vivo.wallet.base.utils.DensityUtils;
import com.vivo.wallet.base.utils.RomUtils;
import com.vivo.wallet.bookkeep.R2;
import com.vivo.wallet.bookkeep.utils.DeviceUtils;
import com.vivo.wallet.bookkeep.utils.ResourceUtils;

public class TabSelector extends LinearLayout
{
    /**
     * Index 0 is left, 1 center and 2 right, matching the order initTabs adds them; the other
     * per-tab arrays share this indexing.
     */
    private MarqueeTextView[] tabViews;

    private int tabWidth;

    private int tabHeight;

    private Drawable[] tabBackgrounds;

    private OnClickListener[] tabClickListeners;

    private ColorStateList[] tabTextColors;

    private boolean[] tabEnabled;

    private Context context;

    private int[] currentStateSet;

    public TabSelector(Context context, AttributeSet attr)
    {
        super(context, attr);
        this.tabViews = new MarqueeTextView[3];
        this.tabWidth = 80;
        this.tabHeight = -1;
        this.tabBackgrounds = new Drawable[3];
        this.tabClickListeners = new OnClickListener[3];
        this.tabTextColors = new ColorStateList[3];
        this.tabEnabled = new boolean[3];
        this.currentStateSet = new int[1];
        this.currentTab = -1;
        this.tabPadding = 0;
        if (null == context)
        {
            context = BaseLib.getContext();
        }
        this.context = context;
        int defStyleAttr = ResourceUtils.getResourceId(R2.attr.tabSelectorStyleAttr);
        TypedArray a = this.context.obtainStyledAttributes(attr, R2.styleable.TabSelector, defStyleAttr,
                R2.style.tabSelectorStyle);
        // Replaced in initTabs, where every tab is sized to half the screen width.
        this.tabWidth = (int)a.getDimension(R2.styleable.tabWidth, -2.0F);

        this.tabBackgrounds[2] = a.getDrawable(R2.styleable.tabBackgroundRight);

        this.tabBackgrounds[0] = a.getDrawable(R2.styleable.tabBackgroundLeft);

        this.tabBackgrounds[1] = a.getDrawable(R2.styleable.tabBackgroundCenter);

        setTabStateColorList(a.getColorStateList(R2.styleable.tabTextColor));

        int tabTextSize = a.getDimensionPixelSize(R2.styleable.tabPadding, this.context.getResources().getDimensionPixelOffset(R2.dimen.defaultTabPadding));

        a.recycle();
        // Set before initTabs because setTabBackground pads each tab with this value; tablets get
        // no horizontal padding.
        if (DeviceUtils.isPad())
        {
            this.tabPadding = 0;
        }
        else
        {
            this.tabPadding = this.context.getResources().getDimensionPixelOffset(R2.dimen.tabPaddingAlt);
        }
        setBaselineAligned(false);
        initTabs(this.context);
        // currentTab is still -1 here, so this call passes the same-index check and applies colors
        // and backgrounds to all three tabs.
        setSelectorTab(0);
        setTabTextSizeInUnit(0, tabTextSize);
    }

    private void initTabs(Context context)
    {
        for (int i = 0; i < 3; i++)
        {
            this.tabViews[i] = new MarqueeTextView(context, null, R2.style.tabSelectorStyle);
            this.tabViews[i].setGravity(17);
            this.tabViews[i].setTextSize(15.0F);
            this.tabViews[i].setTypeface(this.tabViews[i].getTypeface(), 1);
            this.tabViews[i].setOnClickListener(this.tabClickListener);
            setTabBackground(i, this.tabBackgrounds[i]);
            this.tabEnabled[i] = true;
            // The same value on each pass, half the screen width, e.g. 540 when getScreenWidth
            // returns 1080; the height stays -1 (match parent).
            this.tabWidth = DensityUtils.getScreenWidth(this.context) / 2;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.tabWidth, this.tabHeight);
            layoutParams.gravity = 17;
            addView(this.tabViews[i], layoutParams);
        }
        setCenterTabVisible(false);
    }

    public TabSelector(Context context)
    {
        this(context, null);
    }

    public void setCenterTabVisible(boolean visible)
    {
        this.tabViews[1].setVisibility(visible ? 0 : 8);
    }

    public void setTabWidth(int width)
    {
        for (int i = 0; i < 3; i++) {
            this.tabViews[i].getLayoutParams().width = width;
        }
        requestLayout();
    }

    public void setTabHeight(int height)
    {
        for (int i = 0; i < 3; i++) {
            this.tabViews[i].getLayoutParams().height = height;
        }
        requestLayout();
    }

    /**
     * Unlike setTabBackground, ids here and in the other per-tab setters are not range-checked; an
     * id outside 0 to 2 throws ArrayIndexOutOfBoundsException.
     */
    public void setTabText(int id, String text)
    {
        this.tabViews[id].setText(text);
    }

    public void setTabTextColor(int id, int color)
    {
        this.tabViews[id].setTextColor(color);
    }

    /**
     * One list is shared by all three tabs; it takes effect only when setSelectorTab next changes
     * the selection, and a null list leaves tab colors untouched there.
     */
    public void setTabStateColorList(ColorStateList colorStateList)
    {
        this.tabTextColors[0] = colorStateList;
        for (int i = 1; i < 3; i++) {
            this.tabTextColors[i] = colorStateList;
        }
    }

    public void setTabBackground(int id, Drawable drawable)
    {
        if ((id >= 3) || (id < 0)) {
            return;
        }
        TextView textView = this.tabViews[id];
        textView.setBackground(drawable);
        int i = this.tabPadding;
        // Padding is reapplied each time because setting a background drawable can replace the
        // view's padding with the drawable's own.
        textView.setPadding(i, 54, i, 21);
    }

    private int currentTab = -1;
    private int tabPadding;

    /**
     * Finds the clicked view's index, ignores tabs whose enabled flag is false, selects the tab
     * before calling its optional listener, and stops at the first match.
     */
    private OnClickListener tabClickListener = new OnClickListener() {
        public void onClick(View view)
        {
            for (int i = 0; i < 3; i++) {
                if ((view.equals(TabSelector.this.tabViews[i])) && (TabSelector.this.tabEnabled[i]))
                {
                    TabSelector.this.setSelectorTab(i);
                    if (TabSelector.this.tabClickListeners[i] != null) {
                        TabSelector.this.tabClickListeners[i].onClick(view);
                    }
                    break;
                }
            }
        }
    };

    public void setTabClickListener(int id, OnClickListener onClickListener)
    {
        this.tabClickListeners[id] = onClickListener;
    }

    public void setTabTextSize(float sp)
    {
        setTabTextSizeInUnit(2, sp);
    }

    public void setTabTextSizeInUnit(int unit, float value)
    {
        for (int i = 0; i < 3; i++)
        {
            this.tabViews[i].setTextSize(unit, value);
            this.tabViews[i].setTypeface(this.tabViews[i].getTypeface(), 1);
        }
    }

    public void setTabTextSizePx(int index, float textSize)
    {
        setTabTextSizeWithUnit(index, 0, textSize);
    }

    public void setTabTextSizeWithUnit(int index, int unit, float textSize)
    {
        this.tabViews[index].setTextSize(unit, textSize);
    }

    public int getCurrentTab()
    {
        return this.currentTab;
    }

    /**
     * Reselecting the current index returns at once. Otherwise every tab gets a color from its
     * state list, an ellipsize mode and a background: the selected drawable for the chosen tab and
     * the unselected one for the rest.
     */
    public void setSelectorTab(int index)
    {
        if (index == this.currentTab) {
            return;
        }
        for (int i = 0; i < 3; i++)
        {
            if (i == index)
            {
                // The chosen tab gets the attribute id as is and the others get it negated, which
                // a ColorStateList matches when that state is absent.
                this.currentStateSet[0] = 16842913;

                // Marquee runs only on the selected tab, and only when the ROM version is at least
                // 4.5.
                if (RomUtils.getRomVersion() >= 4.5f) {
                    this.tabViews[i].setEllipsize(TextUtils.TruncateAt.MARQUEE);
                }
                else
                {
                    this.tabViews[i].setEllipsize(null);
                }

                // On API 22 and below the selected tab keeps whatever drawable its slot already
                // holds, e.g. the styled one on the first selection or the unselected drawable
                // from an earlier pass.
                if(Build.VERSION.SDK_INT > 22) {
                    this.tabBackgrounds[i] = ContextCompat.getDrawable(this.context, R2.drawable.tabSelectedDrawable);
                }
            }
            else
            {
                this.currentStateSet[0] = -16842913;
                this.tabViews[i].setEllipsize(null);
                this.tabBackgrounds[i] = ContextCompat.getDrawable(this.context, R2.drawable.tabUnselectedDrawable);
            }
            if (this.tabTextColors[i] != null) {
                this.tabViews[i].setTextColor(this.tabTextColors[i].getColorForState(this.currentStateSet, 0));
            }
            if ((this.tabBackgrounds[i] != null) && ((this.tabBackgrounds[i] instanceof Drawable))) {
                setTabBackground(i, this.tabBackgrounds[i]);
            }
        }
        this.currentTab = index;
    }
}
