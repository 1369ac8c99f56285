/*
 * Shows a heading row in the auto swing list by mapping the bean's type code to a string resource.
 * createTypeView inflates the row, and setItem fills its single text view.
 */
package com.vivo.pay.swing.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.pay.swing.R;
import com.vivo.pay.swing.model.SwingCardBean;
import com.vivo.pay.swing.adapter.AutoSwingAdapter;

public class AutoSwingTypeHolder extends AutoSwingAdapter.ViewHolder {
    private TextView typeText;

    public AutoSwingTypeHolder(View view) {
        super(view);
        typeText = view.findViewById(R.id.type_text);
    }

    @Override
    public void setItem(SwingCardBean bean) {
        super.setItem(bean);
        // Only types 1, 2, 4, 5, 6 and 7 have a string. Any other value, 3 included, leaves the
        // text as the layout or the previous binding set it.
        if (bean.type == 1) {
            typeText.setText(R.string.type_1);
        } else if (bean.type == 2) {
            typeText.setText(R.string.type_2);
        } else if (bean.type == 4) {
            typeText.setText(R.string.type_4);
        } else if (bean.type == 5) {
            typeText.setText(R.string.type_5);
        } else if (bean.type == 6) {
            typeText.setText(R.string.type_6);
        } else if (bean.type == 7) {
            typeText.setText(R.string.type_7);
        }
    }

    public static View createTypeView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_auto_swing_type, parent, false);
    }
}
