package com.torviria.widget.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.VPixelUtils;

/**
 * Title bar of the kit: a navigation button, a title and a row of menu items (icons or texts).
 * Menu items are added one by one and identified by the id each add returns; a click on an item
 * reaches the {@link VToolbarInternal.OnMenuItemClickListener} with a MenuItem of that id.
 * <p>Icons are drawable resource ids or one of the built-in icon types below (values under 0x10000).
 */
public class VToolbar extends LinearLayout {
    /** Built-in icon types. */
    public static final int ICON_TYPE_BACK = 3859;
    public static final int ICON_TYPE_ADD = 3874;
    public static final int ICON_TYPE_MORE = 3892;
    /** Id of the overflow ("more") item shown by {@link #setMoreItemVisible(boolean)}. */
    public static final int MENU_ID_MORE = 65521;

    private static final int FIRST_MENU_ID = 0x1000;

    private final ImageButton navButton;
    private final TextView titleView;
    private final LinearLayout menuContainer;
    private final MenuBuilder menu;
    private final SparseArray<View> itemViews = new SparseArray<>();
    private int nextMenuId = FIRST_MENU_ID;
    private boolean batching;
    private VToolbarInternal.OnMenuItemClickListener menuItemClickListener;

    public VToolbar(Context context) {
        this(context, null);
    }

    public VToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(VPixelUtils.dp2Px(56));
        int pad = VPixelUtils.dp2Px(4);
        setPadding(pad, 0, pad, 0);
        menu = new MenuBuilder(context);

        navButton = new ImageButton(context);
        navButton.setBackground(null);
        navButton.setVisibility(GONE);
        int size = VPixelUtils.dp2Px(48);
        addView(navButton, new LayoutParams(size, size));

        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        titleLp.setMarginStart(VPixelUtils.dp2Px(12));
        addView(titleView, titleLp);

        menuContainer = new LinearLayout(context);
        menuContainer.setOrientation(HORIZONTAL);
        menuContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(menuContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    /** A built-in icon type, a drawable resource id, or 0 to hide the navigation button. */
    public void setNavigationIcon(int iconTypeOrRes) {
        setNavigationIcon(iconTypeOrRes == 0 ? null : resolveIcon(iconTypeOrRes));
    }

    public void setNavigationIcon(Drawable icon) {
        navButton.setImageDrawable(icon);
        navButton.setVisibility(icon == null ? GONE : VISIBLE);
    }

    public void setNavigationContentDescription(CharSequence description) {
        navButton.setContentDescription(description);
    }

    public void setNavigationOnClickListener(OnClickListener listener) {
        navButton.setOnClickListener(listener);
    }

    public View getNavButtonView() {
        return navButton.getVisibility() == VISIBLE ? navButton : null;
    }

    public void setMenuItemClickListener(VToolbarInternal.OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    /** Adds an icon item (built-in icon type or drawable resource id) and returns its id. */
    public int addIconMenuItem(int iconTypeOrRes) {
        return addMenuItem(resolveIcon(iconTypeOrRes), null);
    }

    /** Adds a text item and returns its id. */
    public int addTextMenuItem(CharSequence text) {
        return addMenuItem(null, text);
    }

    /** Sets the description (accessibility text and item title) of an item. */
    public void setMenuItemDescription(int menuId, CharSequence description) {
        MenuItem item = menu.findItem(menuId);
        if (item != null) {
            item.setTitle(description);
        }
        View view = itemViews.get(menuId);
        if (view != null) {
            view.setContentDescription(description);
        }
    }

    /** Same as {@link #setMenuItemDescription(int, CharSequence)}. */
    public void setMenuItemContentDescription(int menuId, CharSequence description) {
        setMenuItemDescription(menuId, description);
    }

    /** Shows or hides the overflow ("more") item, id {@link #MENU_ID_MORE}. */
    public void setMoreItemVisible(boolean showMore) {
        View more = itemViews.get(MENU_ID_MORE);
        if (showMore && more == null) {
            addMenuItem(MENU_ID_MORE, new ToolbarIcon(ICON_TYPE_MORE), null);
        } else if (more != null) {
            more.setVisibility(showMore ? VISIBLE : GONE);
        }
    }

    /** Shows or hides an item. */
    public void setMenuItemVisible(int menuId, boolean visible) {
        MenuItem item = menu.findItem(menuId);
        if (item != null) {
            item.setVisible(visible);
        }
        View view = itemViews.get(menuId);
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /** The view of an item, or null. */
    public View getMenuItemView(int menuId) {
        return itemViews.get(menuId);
    }

    /** Starts a batch of menu changes: the menu row is laid out once at {@link #endMenuBatch()}. */
    public void beginMenuBatch() {
        batching = true;
    }

    /** Ends a batch of menu changes. */
    public void endMenuBatch() {
        batching = false;
        menuContainer.requestLayout();
    }

    /** The view a popup of the overflow item anchors to (the "more" button, else the menu row). */
    public View getPopupView() {
        View more = itemViews.get(MENU_ID_MORE);
        return more != null ? more : menuContainer;
    }

    /** Adds an item (icon, or text when no icon) and returns its id. */
    public int addMenuItem(Drawable icon, CharSequence text) {
        return addMenuItem(nextMenuId++, icon, text);
    }

    private int addMenuItem(int id, Drawable icon, CharSequence text) {
        final MenuItem item = menu.add(0, id, menu.size(), text == null ? "" : text);
        final View view;
        if (icon != null) {
            ImageButton button = new ImageButton(getContext());
            button.setBackground(null);
            button.setImageDrawable(icon);
            int size = VPixelUtils.dp2Px(48);
            menuContainer.addView(button, new LayoutParams(size, size));
            view = button;
        } else {
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setTextSize(15);
            textView.setTextColor(0xFF2A72FF);
            textView.setGravity(Gravity.CENTER);
            int pad = VPixelUtils.dp2Px(8);
            textView.setPadding(pad, 0, pad, 0);
            menuContainer.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            view = textView;
        }
        view.setId(id);
        view.setContentDescription(text);
        view.setOnClickListener(v -> {
            if (menuItemClickListener != null) {
                menuItemClickListener.onMenuItemClick(item);
            }
        });
        itemViews.put(id, view);
        if (!batching) {
            menuContainer.requestLayout();
        }
        return id;
    }

    private Drawable resolveIcon(int iconTypeOrRes) {
        if (iconTypeOrRes == ICON_TYPE_BACK || iconTypeOrRes == ICON_TYPE_ADD || iconTypeOrRes == ICON_TYPE_MORE) {
            return new ToolbarIcon(iconTypeOrRes);
        }
        if ((iconTypeOrRes >>> 24) != 0) {
            try {
                return getContext().getDrawable(iconTypeOrRes);
            } catch (Exception e) {
                return new ToolbarIcon(ICON_TYPE_MORE);
            }
        }
        return new ToolbarIcon(ICON_TYPE_MORE);
    }

    /** The built-in icons, drawn with lines: a back arrow, a plus, three dots. */
    private static final class ToolbarIcon extends Drawable {
        private final int type;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ToolbarIcon(int type) {
            this.type = type;
            paint.setColor(0xFF333333);
            paint.setStrokeWidth(VPixelUtils.dp2Px(2));
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public int getIntrinsicWidth() {
            return VPixelUtils.dp2Px(24);
        }

        @Override
        public int getIntrinsicHeight() {
            return VPixelUtils.dp2Px(24);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            float r = Math.min(b.width(), b.height()) / 3f;
            if (type == ICON_TYPE_BACK) {
                canvas.drawLine(cx + r / 2, cy - r, cx - r / 2, cy, paint);
                canvas.drawLine(cx - r / 2, cy, cx + r / 2, cy + r, paint);
            } else if (type == ICON_TYPE_ADD) {
                canvas.drawLine(cx - r, cy, cx + r, cy, paint);
                canvas.drawLine(cx, cy - r, cx, cy + r, paint);
            } else {
                float dot = paint.getStrokeWidth();
                canvas.drawCircle(cx - r, cy, dot, paint);
                canvas.drawCircle(cx, cy, dot, paint);
                canvas.drawCircle(cx + r, cy, dot, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
