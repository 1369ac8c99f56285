/*
 * Draws a plain line as a View whose background supplies the colour and whose thickness is applied
 * in onMeasure. The constructor reads colour, thickness and orientation from attributes, looks up
 * a global-theme drawable, then calls applyBackground. The configuration, visibility and
 * follow-colour hooks call applyBackground again to refresh the colour. Thickness and orientation
 * affect only measurement, so their setters request layout instead of repainting.
 */
package com.torviria.widget.components.divider;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.components.R;

public class VDivider extends View {
    /**
     * 上下文
     */
    private final Context context;
    /**
     * 分割线默认颜色
     */
    private int attrColor;
    /**
     * 分割线默认厚度
     */
    private int dividerHeight;
    /**
     * 方向
     */
    private int orientation;
    /**
     * 上次Ui模式
     */
    private int lastUiMode;
    /**
     * 是否应用全局主题
     */
    private boolean applyGlobalTheme = false;

    /**
     * 全局主题支持，生效时的drawableId
     */
    private int globalDrawableId = 0;
    //原子能力：跟随系统色开关，默认跟随系统色。
    private boolean followColor = true;
    /**
     * 分割线颜色
     */
    private int dividerColor;
    /**
     * Resource of the XML or style colour, 0 for a literal colour.
     */
    private int attrColorResId;

    public VDivider(Context context) {
        this(context, null);
    }

    public VDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        VLogUtils.d("vcomponents_4.1.0.3", "new instance");
        VReflectionUtils.setNightMode(this, 0);
        // Stored before any change arrives, so onConfigurationChanged can tell a UI-mode switch
        // apart from other configuration changes.
        lastUiMode = getResources().getConfiguration().uiMode;
        this.context = context;
        // Values from XML override R.style.Vigour_VDivider_Default; the style-attribute argument
        // here is 0, so defStyleAttr reaches only the super constructor.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VDivider,
                0, R.style.Vigour_VDivider_Default);
        attrColor = typedArray.getColor(
                R.styleable.VDivider_android_background,
                context.getResources().getColor(R.color.torviria_divider_color_rom13_5));
        int defaultDividerHeight = context.getResources().getDimensionPixelOffset(R.dimen.torviria_divider_height_rom13_5);
        // Only a real dimension counts; match_parent and wrap_content are stored as integer flags,
        // not dimensions, so they fall back to the default thickness.
        TypedValue heightValue = typedArray.peekValue(R.styleable.VDivider_android_layout_height);
        dividerHeight = heightValue != null && heightValue.type == TypedValue.TYPE_DIMENSION
                ? typedArray.getDimensionPixelOffset(R.styleable.VDivider_android_layout_height, defaultDividerHeight)
                : defaultDividerHeight;
        orientation = typedArray.getInt(R.styleable.VDivider_android_orientation, 0);
        // An id of 0 means the background was a literal colour, not a reference, so it cannot be
        // re-resolved after a mode change.
        attrColorResId = typedArray.getResourceId(R.styleable.VDivider_android_background, 0);
        typedArray.recycle();
        applyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        globalDrawableId = VGlobalThemeUtils.getGlobalIdentifier(context, globalDrawableId,
                applyGlobalTheme, "vigour_linear_view_divider_light", "drawable", "vivo");
        applyBackground();
    }

    /**
     * Picks the global drawable first, then a divider colour, then a customised attribute colour,
     * then the system colour. A divider colour of 0 counts as unset, and an attribute colour equal
     * to the default colour goes to the system-colour path.
     */
    private void applyBackground() {
        if (globalDrawableId != 0) {
            setBackground(VResUtils.getDrawable(getContext(), globalDrawableId));
        } else if (dividerColor != 0) {
            setBackgroundColor(dividerColor);
        } else if (attrColor != context.getResources().getColor(R.color.torviria_divider_color_rom13_5)) {
            setBackgroundColor(attrColor);
        } else {
            VThemeIconUtils.setSystemColorOS4(getContext(), followColor, new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setSystemColorRom13AndLess(float systemVersion) {
                    setViewDefaultColor();
                }

                @Override
                public void setSystemColorByDayModeRom14(int[] systemColorRom14s) {
                    // Day mode uses entry 12 of the system colour array and night mode uses entry
                    // 6, so the array needs at least 13 entries.
                    int color = systemColorRom14s[12];
                    setBackgroundColor(color);
                }

                @Override
                public void setSystemColorNightModeRom14(int[] systemColorRom14s) {
                    int color = systemColorRom14s[6];
                    setBackgroundColor(color);
                }

                @Override
                public void setViewDefaultColor() {
                    setBackgroundColor(attrColor);
                }
            });
        }
    }

    /**
     * 是否跟随系统色，默认跟随。
     */
    public void setFollowColor(boolean isFollowColor) {
        // Only the system-colour branch reads followColor, so this has no visible effect while a
        // global drawable, divider colour or customised attribute colour wins.
        followColor = isFollowColor;
        applyBackground();
    }

    /**
     * 设置分割线的颜色
     */
    public void setDividerColor(int color) {
        // Sets the background directly rather than through applyBackground, so a global drawable
        // is covered only until the next refresh restores it.
        if (dividerColor != color) {
            dividerColor = color;
            setBackgroundColor(color);
        }
    }

    /**
     * 设置分割线的高度
     */
    public void setDividerHeight(int height) {
        if (dividerHeight != height) {
            dividerHeight = height;
            requestLayout();
        }
    }

    public void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Orientation 0 is horizontal, which is the default. For example, a 2px divider in a
        // 1080px width spec measures 1080 by 2. getSize ignores the spec mode, so wrap_content
        // takes the whole available length.
        if (orientation == LinearLayout.HORIZONTAL) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), dividerHeight);
        } else {
            setMeasuredDimension(dividerHeight, MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (lastUiMode != newConfig.uiMode) {
            lastUiMode = newConfig.uiMode;
            // The XML or style colour is re-resolved from its resource; a literal colour stays.
            if (attrColorResId != 0) {
                attrColor = context.getResources().getColor(attrColorResId);
            }
        }
        // Runs even when the UI mode is unchanged, so any configuration change picks the
        // background again.
        applyBackground();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Refreshes only on becoming visible, picking up theme or system colour changes that
        // happened while hidden.
        if (visibility == View.VISIBLE) {
            applyBackground();
        }
    }
}
