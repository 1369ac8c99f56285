/*
 * Exposes the VBlankTextView styleable array and its textColor index from the widget components
 * resources.
 */
package blank;

import com.torviria.widget.components.R;

/** Styleable of VBlankTextView. */
public final class BlankTextStyleable {
    public static final int[] VBlankTextView = R.styleable.VBlankTextView;
    public static final int VBlankTextView_textColor = R.styleable.VBlankTextView_textColor;

    private BlankTextStyleable() {
    }
}
