/*
 * Shows a section title row: an empty contentLabel hides both the title and the divider, otherwise
 * the title's first character decides whether it gets the divider and the larger text size.
 */
package com.vivo.pay.bank.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.base.bank.http.entities.BasicAdapterData;
import com.vivo.pay.base.common.base.BasicViewHolder;

public class QuickSearchBankTitleViewHolder extends BasicViewHolder<BasicAdapterData> {
    private final TextView titleView;
    private final View dividerView;

    public QuickSearchBankTitleViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(BankResources.IdRes.tv_title);
        dividerView = itemView.findViewById(BankResources.IdRes.v_divider);
    }

    @Override
    public void bind(BasicAdapterData data, int position, int type) {
        super.bind(data, position, type);

        String title = data.contentLabel;
        if (TextUtils.isEmpty(title)){
            titleView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }else{
            titleView.setText(title);
            // Only cased letters count: "A" or "b" shows the divider at 15sp, while "#", a digit
            // or a character with no case, such as a Chinese one, hides it and uses 13sp.
            char c = title.charAt(0);
            boolean isAlphabet = Character.isUpperCase(c) || Character
                    .isLowerCase(c);
            if (isAlphabet) {
                dividerView.setVisibility(View.VISIBLE);
                titleView.setTextSize(15f);
            } else {
                dividerView.setVisibility(View.GONE);
                titleView.setTextSize(13f);
            }
        }
    }
}
