package com.vivo.pay.swing.bean;

/** One entry of the "add a card" guide: the card type it adds, its icon and two lines of text. */
public class GuidBean {
    public int type;
    public int iconRes;
    public String title;
    public String subtitle;

    public GuidBean(int type, int iconRes, String title, String subtitle) {
        this.type = type;
        this.iconRes = iconRes;
        this.title = title;
        this.subtitle = subtitle;
    }
}
