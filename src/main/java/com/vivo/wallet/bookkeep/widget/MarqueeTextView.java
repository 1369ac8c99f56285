/*
 * A TextView that, on ROM version 4.5 or later, becomes single-line with marquee ellipsizing and
 * always reports itself as focused. That lets the marquee scroll without real focus. On older ROM
 * versions it behaves as a plain TextView. Every constructor chains into the four-argument one, so
 * the version check runs once for each instance.
 */
package com.vivo.wallet.bookkeep.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vivo.wallet.base.utils.RomUtils;

public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (RomUtils.getRomVersion() >= 4.5) {
            setSingleLine();
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
            setFocusable(true);
        }
    }

    /**
     * 获得焦点,true使选中状态
     */
    @Override
    public boolean isFocused()
    {
        // A TextView scrolls its marquee only while focused or selected, so reporting focus here
        // keeps the text moving even when another view holds real focus.
        if (RomUtils.getRomVersion() >= 4.5) {
            return true;
        } else {
            return super.isFocused();
        }
    }
}
