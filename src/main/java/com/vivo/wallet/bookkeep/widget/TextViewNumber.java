/*
 * A TextView that applies the number typeface from FontUtils in every constructor, so instances
 * built from XML or in code both render with it; applyNumberTypeface is public, so callers can
 * apply it again later.
 */
package com.vivo.wallet.bookkeep.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vivo.wallet.bookkeep.utils.FontUtils;

@Deprecated
public class TextViewNumber extends TextView
{
    public TextViewNumber(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        applyNumberTypeface(context);
    }

    public TextViewNumber(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyNumberTypeface(context);
    }

    public TextViewNumber(Context context)
    {
        super(context);
        applyNumberTypeface(context);
    }

    public void applyNumberTypeface(Context context)
    {
        setTypeface(FontUtils.getNumberTypeface());
    }
}
