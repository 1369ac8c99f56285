package com.vivo.pay.base.bean;

/**
 * An entry of the double-click guide: its texts and the link it opens.
 */
public class SwipeEntryItemData {
    public String title;
    public String subTitle;
    public String link;
    public int linkType;
    public String iconUrl;
}
