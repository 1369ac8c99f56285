package com.vivo.pay.campus.bean;

import java.util.ArrayList;
import java.util.List;

/** The steps shown before a campus card is shifted out of this phone (title, text, icon each). */
public class ShiftOutInfo {
    public String title;
    public List<ShiftOutItem> items = new ArrayList<>();

    /** One step of the shift-out explanation. */
    public static class ShiftOutItem {
        public String title;
        public String content;
        public int iconResId;

        public ShiftOutItem(String title, String content, int iconResId) {
            this.title = title;
            this.content = content;
            this.iconResId = iconResId;
        }
    }
}
