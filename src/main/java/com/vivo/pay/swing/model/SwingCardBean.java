package com.vivo.pay.swing.model;

import com.vivo.pay.base.data.model.CardInfo;

/**
 * One row of the auto-swing (card auto-selection) list: type 1 title, 2 group header (the group's
 * card type), 3 card, 4 empty state; a card row carries its card and whether it is the group's last.
 */
public class SwingCardBean {
    public int type;
    public boolean isLast;
    public CardInfo cardInfo;

    public SwingCardBean() {
    }

    public SwingCardBean(int type, CardInfo cardInfo, boolean isLast) {
        this.type = type;
        this.cardInfo = cardInfo;
        this.isLast = isLast;
    }
}
