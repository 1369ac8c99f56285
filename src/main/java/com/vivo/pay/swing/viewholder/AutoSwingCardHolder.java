/*
 * Binds one card entry of the auto swing list into a card row. The adapter creates the row with
 * createCardView, wraps it in this holder and calls setItem for each bean. setItem sets the row
 * background according to whether the bean is the last card, shows either a bundled icon or a
 * loaded picture, sets the card name, and turns the inherited bottomSpacing into a bottom margin.
 */
package com.vivo.pay.swing.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.base.data.model.CardInfo;
import com.vivo.pay.base.common.util.Logger;
import com.vivo.pay.swing.R;
import com.vivo.pay.swing.model.SwingCardBean;
import com.vivo.pay.swing.adapter.AutoSwingAdapter;
import com.vivo.pay.swing.utils.ImageLoader;

public class AutoSwingCardHolder extends AutoSwingAdapter.ViewHolder {
    private ImageView iconView;
    private TextView titleView;
    private LinearLayout cardContainer;
    private Context context;

    public AutoSwingCardHolder(View view) {
        super(view);
        context = view.getContext();
        iconView = view.findViewById(R.id.card_icon);
        titleView = view.findViewById(R.id.card_title);
        cardContainer = view.findViewById(R.id.card_container);
    }

    @Override
    public void setItem(SwingCardBean bean) {
        super.setItem(bean);
        Logger.i("AutoSwingCardHolder", "bean is last: " + bean.isLast);
        // Both branches set a background, so a recycled row never keeps the last-card drawable
        // from its previous binding.
        if (bean.isLast) {
            Drawable drawable = context.getDrawable(R.drawable.bg_card_last);
            cardContainer.setBackground(drawable);
        } else {
            cardContainer.setBackgroundColor(context.getColor(R.color.bg_card));
        }

        CardInfo cardInfo = bean.cardInfo;
        // Cards of type 4 skip the picture URL and use the bundled default icon. Every other type
        // loads getCardPic into the icon view through ImageLoader.
        if (cardInfo.getCardType() == 4) {
            iconView.setImageResource(R.drawable.ic_card_default);
        } else {
            String imgUrl = cardInfo.getCardPic();
            ImageLoader.load(context, imgUrl, iconView, 4);
        }
        titleView.setText(cardInfo.getCardName());

        // The margin is written only when the spacing is positive. With zero, the row keeps
        // whatever layout params it already had.
        if (bottomSpacing > 0) {
            RecyclerView.LayoutParams layoutParams =
                    (RecyclerView.LayoutParams) itemView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, bottomSpacing);
            itemView.setLayoutParams(layoutParams);
        }

    }

    /**
     * Inflating with attachToRoot false gives the row layout params from parent without adding it
     * to parent, so RecyclerView attaches it itself.
     */
    public static View createCardView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_auto_swing_card, parent, false);
    }

}
