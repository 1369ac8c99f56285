package com.vivo.wallet.base.component.helper;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Keeps text (and icons sized with it) from growing past a limit when the user picks a large
 * system font. Level 1 allows up to 1.15 times the normal size, 2 up to 1.3, 3 up to 1.45.
 * The other text-size helper names delegate here.
 */
public class TextSizeHelper {
    public static float maxScale(int level) {
        switch (level) {
            case 1:
                return 1.15f;
            case 2:
                return 1.3f;
            case 3:
                return 1.45f;
            default:
                return Float.MAX_VALUE;
        }
    }

    public static void apply(TextView view, int level) {
        if (view == null) {
            return;
        }
        float fontScale = view.getResources().getConfiguration().fontScale;
        float max = maxScale(level);
        if (fontScale > max) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getTextSize() / fontScale * max);
        }
    }

    public static void apply(ImageView view, int level) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        float fontScale = view.getResources().getConfiguration().fontScale;
        float max = maxScale(level);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (fontScale > max && lp.width > 0 && lp.height > 0) {
            lp.width = (int) (lp.width / fontScale * max);
            lp.height = (int) (lp.height / fontScale * max);
            view.setLayoutParams(lp);
        }
    }

    public static void setTextSizeLevel(TextView view, int level) {
        apply(view, level);
    }
}
