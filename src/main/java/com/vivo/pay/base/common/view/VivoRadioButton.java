/*
 * Radio button whose button drawable comes from DrawableLoader. It uses a static drawable for the
 * state at construction or after an unanimated change, and starts an animated drawable on each
 * real checked-state change made through setChecked.
 */
package com.vivo.pay.base.common.view;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.vivo.drawable.DrawableLoader;
import com.vivo.pay.base.common.ResourceIds;

public class VivoRadioButton extends AppCompatRadioButton {

    public VivoRadioButton(Context context) {
        this(context, null);
    }

    public VivoRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VivoRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateButtonDrawable();
    }


    /**
     * Picks static variant 1 when checked and 2 when unchecked.
     */
    private void updateButtonDrawable() {
        if (isChecked()) {
            setButtonDrawable(DrawableLoader.getDrawable(getContext(), ResourceIds.DrawableIds.radioButton, 1));
        } else {
            setButtonDrawable(DrawableLoader.getDrawable(getContext(), ResourceIds.DrawableIds.radioButton, 2));
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Compared before super.setChecked so it reflects the actual transition; repeated calls
        // with the same value skip the animation.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (!changed) {
            return;
        }
        // Animated variant 2 is used for becoming checked, 1 for becoming unchecked, the reverse
        // of the static numbering.
        int animType = isChecked() ? 2 : 1;
        AnimatedVectorDrawable drawable = DrawableLoader.getAnimatedDrawable(getContext(), ResourceIds.DrawableIds.radioButton, animType);
        setButtonDrawable(drawable);
        drawable.start();
    }

    public void setCheckedAnimated(boolean checked, boolean animation) {
        boolean changed = checked != isChecked();
        if (!changed) {
            return;
        }
        if (animation) {
            setChecked(checked);
        } else {
            // Calls the parent directly to bypass the animating override, then sets the matching
            // static drawable.
            super.setChecked(checked);
            setButtonDrawable(checked ?
                    DrawableLoader.getDrawable(getContext(), ResourceIds.DrawableIds.radioButton, 1) :
                    DrawableLoader.getDrawable(getContext(), ResourceIds.DrawableIds.radioButton, 2));
        }
    }
}
