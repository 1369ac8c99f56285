/*
 * Inflates a guide layout into this vertical LinearLayout and fills its image and text from the
 * guideText and guideDrawable XML attributes. The setters replace either one later from code.
 */
package com.vivo.pay.bank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.base.common.util.ViewUtils;

public class QueryGuideView extends LinearLayout {

    private ImageView image;
    private TextView label;

    public QueryGuideView(Context context) {
        this(context, null);
    }

    public QueryGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QueryGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the inflated children to this view, so the
        // findViewById calls below can find guide_image and guide_text only after this step.
        LayoutInflater.from(context).inflate(BankResources.LayoutRes.query_guide_view, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, BankResources.StyleableAttrs.QueryGuideView);
        String label = typedArray.getString(BankResources.StyleableAttrs.QueryGuideView_guideText);
        Drawable drawable = typedArray.getDrawable(BankResources.StyleableAttrs.QueryGuideView_guideDrawable);
        // Both values are already read into locals, so the TypedArray can be recycled before the
        // child views are looked up.
        typedArray.recycle();

        setOrientation(LinearLayout.VERTICAL);

        image = findViewById(BankResources.IdRes.guide_image);
        ViewUtils.adaptImageView(context, image, 0);
        this.label = findViewById(BankResources.IdRes.guide_text);
        // With no guideDrawable attribute, the image keeps whatever the inflated layout gave it.
        if (drawable != null) {
            image.setImageDrawable(drawable);
        }
        // A missing guideText attribute yields null, which TextView shows as empty text.
        this.label.setText(label);
    }


    public void setTextLabel(String text) {
        if (label != null) {
            label.setText(text);
        }
    }

    public void setTextLabel(int resId) {
        if (label != null) {
            label.setText(resId);
        }
    }

    /**
     * Loads the drawable through ContextCompat against this view's own context.
     */
    public void setDrawableLabel(int resId) {
        if (image != null) {
            image.setImageDrawable(ContextCompat.getDrawable(getContext(), resId));
        }
    }
}
