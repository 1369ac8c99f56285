package widget;

import android.content.Context;
import android.view.View;

import com.vivo.pay.swing.R;

import popup.TipsPopupWindow;

/** A guide bubble with an arrow pointing at the anchor; the arrow can be shifted sideways. */
public class GuidePopupWindow extends TipsPopupWindow {
    private final View arrow;

    public GuidePopupWindow(Context context) {
        super(context);
        arrow = getContentView().findViewById(R.id.swing_tips_arrow);
    }

    public void setArrowOffset(int offsetX) {
        if (arrow != null) {
            arrow.setTranslationX(offsetX);
        }
    }

    /** Closes the bubble for good. */
    public void release() {
        dismiss();
    }
}
