/*
 * A TextView whose links, the ClickableSpans in its text, respond to taps.
 */
package com.torviria.widget.vclickdrawable;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView whose ClickableSpans (links in its text) react to taps. */
public class ClickableSpanTextView extends TextView {
    public ClickableSpanTextView(Context context) {
        this(context, null);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // LinkMovementMethod routes touch events to the ClickableSpan under the finger.
        setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the coloured background a tapped link would otherwise get.
        setHighlightColor(Color.TRANSPARENT);
    }
}
