package com.vivo.wallet.bookkeep.utils;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.vivo.ic.BaseLib;

/** Resource look-ups of the bookkeeping module against the application context. */
public class ResourceUtils {

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(BaseLib.getContext(), colorRes);
    }

    /** The resource id to use for the given attribute id: the id itself when it is valid, else 0. */
    public static int getResourceId(int attrRes) {
        return attrRes != 0 ? attrRes : 0;
    }

    /** Sets the card's corner radius from a dimension; without shadow the elevation is removed. */
    public static void setCardCorner(CardView cardView, int dimenRes, boolean withShadow) {
        if (cardView == null) {
            return;
        }
        cardView.setRadius(BaseLib.getContext().getResources().getDimension(dimenRes));
        if (!withShadow) {
            cardView.setCardElevation(0f);
        }
    }
}
