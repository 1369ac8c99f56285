/*
 * Adds two things to the kit's clickable-span text view. Links can take the theme's main colour,
 * with the original link colours saved on first use so they can be restored. Touch filtering
 * declines events that land where no ClickableSpan sits, so a declined DOWN goes to the parent
 * instead of this view.
 */
package com.torviria.widget.privacycompliance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torviria.core.utils.VThemeIconUtils;

/**
 * The privacy statement text: its links react to taps; a tap on blank text area is passed on
 * (not consumed) unless {@link #setCanTouchBlankArea(true)}; with follow-system-colour the links
 * take the theme's main colour.
 */
public class ClickableSpanTextView extends com.torviria.widget.vclickdrawable.ClickableSpanTextView {
    private boolean canTouchBlankArea;
    private ColorStateList defaultLinkColors;

    public ClickableSpanTextView(Context context) {
        super(context);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFollowSystemColor(boolean follow) {
        // A theme colour of 0 counts as none; in that case following is skipped and the links keep
        // their current colour.
        int main = VThemeIconUtils.getThemeMainColor(getContext());
        if (follow && main != 0) {
            // Saved only the first time, so repeated calls never overwrite the original colours
            // with the theme colour.
            if (defaultLinkColors == null) {
                defaultLinkColors = getLinkTextColors();
            }
            setLinkTextColor(main);
        } else if (!follow && defaultLinkColors != null) {
            setLinkTextColor(defaultLinkColors);
        }
    }

    public void setCanTouchBlankArea(boolean can) {
        canTouchBlankArea = can;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouchBlankArea && getText() instanceof Spanned && getLayout() != null) {
            Layout layout = getLayout();
            // Turns view coordinates into layout coordinates by removing the total padding and
            // adding the scroll offset, then finds the character offset nearest the touch.
            int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
            int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
            int action = event.getActionMasked();
            // UP and CANCEL always reach super, so a gesture that began on a link still finishes
            // normally.
            if (spans.length == 0 && action != MotionEvent.ACTION_UP
                    && action != MotionEvent.ACTION_CANCEL) {
                return false;
            }
        }
        return super.onTouchEvent(event);
    }
}
