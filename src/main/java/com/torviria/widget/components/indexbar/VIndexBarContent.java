package com.torviria.widget.components.indexbar;

/** One entry of an index bar: its text and whether it is a special (non-letter) entry such as "#". */
public class VIndexBarContent {
    private final String text;
    private final boolean special;

    public VIndexBarContent(String text, boolean special) {
        this.text = text;
        this.special = special;
    }

    public String getText() {
        return text;
    }

    public boolean isSpecial() {
        return special;
    }
}
