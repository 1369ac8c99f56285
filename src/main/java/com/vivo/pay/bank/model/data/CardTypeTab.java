package com.vivo.pay.bank.model.data;

/** One page of the "where is my card number" guide: a title and four labelled pictures. */
public class CardTypeTab {

    public String title;
    public boolean showTitle = true;
    public boolean highlighted;
    /** String resources of the labels. */
    public int[] labelResIds;
    /** Drawable resources of the pictures, in the order of the labels. */
    public int[] iconResIds;
}
