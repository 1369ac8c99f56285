/*
 * Binds one selectable card row in the quick-bind list from a SpanInfo. The row shows a
 * circle-cropped bank logo, a title that adds the card type when cardAttr is 01 or 02, the span
 * text, and a checkbox set from isChecked. The holder sets the checkbox state but does not listen
 * to it; the public checkBox field and the tags set in bind let outside code handle the check and
 * find the row's data. The accessibility descriptions are rebuilt on every bind so they match the
 * checked state.
 */
package com.vivo.pay.bank.holder;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.base.bank.http.entities.SpanInfo;
import com.vivo.pay.base.common.base.BasicViewHolder;
import com.vivo.wallet.base.component.view.vivo.WalletCheckBox;

public class QuickBindViewHolder extends BasicViewHolder<SpanInfo> {
    private final ImageView logoView;
    /**
     * Public; bind sets only its checked state, tag and description, so any listener comes from
     * outside this class.
     */
    public final WalletCheckBox checkBox;
    private final TextView titleView;
    private final TextView spanView;
    private final CircleCrop cornerTransform = new CircleCrop();

    public QuickBindViewHolder(View view) {
        super(view);
        logoView = view.findViewById(BankResources.IdRes.iv_bank_logo);
        checkBox = view.findViewById(BankResources.IdRes.cb_card_select);
        titleView = view.findViewById(BankResources.IdRes.tv_bank_name);
        spanView = view.findViewById(BankResources.IdRes.tv_card_span);

        // The row background is built once per holder from the item colour and radius and does not
        // change between binds.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getColor(BankResources.ColorRes.quick_bind_item_background));
        drawable.setCornerRadius(getDimen(BankResources.DimenRes.quick_bind_item_radius));
        RelativeLayout root = view.findViewById(BankResources.IdRes.rl_card_item);
        root.setBackground(drawable);
    }

    @Override
    public void bind(SpanInfo spanInfo, int bindId, int index) {
        super.bind(spanInfo, bindId, index);
        Glide.with(logoView)
                .load(spanInfo.bankLogo)
                .dontAnimate()
                .transform(cornerTransform)
                .into(logoView);

        String title;
        // cardAttr 01 adds 储蓄卡 (debit card) and 02 adds 信用卡 (credit card) through
        // bank_card_type_name; any other value, null included, shows only the bank name.
        if ("01".equals(spanInfo.cardAttr)) {
            title = getString(BankResources.StringRes.bank_card_type_name, spanInfo.bankName, "储蓄卡");
        } else if ("02".equals(spanInfo.cardAttr)) {
            title = getString(BankResources.StringRes.bank_card_type_name, spanInfo.bankName, "信用卡");
        } else {
            title = spanInfo.bankName;
        }
        titleView.setText(title);
        spanView.setText(getString(BankResources.StringRes.card_span, spanInfo.span));
        checkBox.setChecked(spanInfo.isChecked);
        // bindId goes on the checkbox under the key the screen's check listener reads, and the
        // SpanInfo on the row.
        checkBox.setTag(BankResources.IdRes.checkIndexTag, bindId);
        itemView.setTag(BankResources.IdRes.rl_card_item, spanInfo);
        //无障碍
        int check_status;
        if(spanInfo.isChecked){
            check_status = BankResources.StringRes.accessibility_checked;
        }else{
            check_status = BankResources.StringRes.accessibility_unchecked;
        }
        // The row description combines title, span and checked state; the checkbox description
        // uses only title and span.
        String accessibility_content = getString(BankResources.StringRes.accessibility_card_item,title,
                spanInfo.span, getString(check_status));
        itemView.setContentDescription(accessibility_content);
        String content2 = getString(BankResources.StringRes.accessibility_card_check_box,title,spanInfo.span);
        checkBox.setContentDescription(content2);
    }
}
