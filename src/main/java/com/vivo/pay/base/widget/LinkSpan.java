package com.vivo.pay.base.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A tappable link in a text: drawn in the link colour without underline, with a highlight colour
 * behind it while pressed (set on the TextView), reporting taps to a listener.
 */
public class LinkSpan extends ClickableSpan {
    private final int highlightColor;
    private final int linkColor;
    private final LinkClickListener listener;

    /** Tap on the link. */
    public interface LinkClickListener {
        void onClick(View widget);
    }

    public LinkSpan(int highlightColor, int linkColor, LinkClickListener listener) {
        this.highlightColor = highlightColor;
        this.linkColor = linkColor;
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (widget instanceof android.widget.TextView) {
            ((android.widget.TextView) widget).setHighlightColor(highlightColor);
        }
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(linkColor);
        ds.setUnderlineText(false);
    }
}
