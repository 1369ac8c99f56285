/*
 * Holds one popup row's text plus selected and enabled flags, which start false and true. toString
 * returns the text, or an empty string when the text is null.
 */
package com.torviria.widget.popup;

/** An item of a popup list: its text and whether it is the selected one. */
public class PopupItem {
    private CharSequence text;
    private boolean selected;
    private boolean enabled = true;

    public PopupItem(CharSequence text) {
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return text == null ? "" : text.toString();
    }
}
