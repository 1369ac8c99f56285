package com.vivo.wallet.bookkeep.utils;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/** Display names and chart colours of bill categories (event names). */
public class BillCategoryUtils {
    /** Tab of the report page: true for expense, false for income. */
    public static boolean expenseMode = true;

    private static final Map<String, String> NAMES = new HashMap<>();
    private static final int[] PALETTE = {
            0xFFF5A623, 0xFF4A90E2, 0xFF7ED321, 0xFFD0021B, 0xFF9013FE, 0xFF50E3C2, 0xFFB8E986,
            0xFFF8E71C, 0xFF8B572A, 0xFFBD10E0, 0xFF417505, 0xFF4A4A4A, 0xFFFF6F61, 0xFF00A3E0,
            0xFF9B9B9B};

    static {
        String[][] pairs = {
                {"consumption", "消费"}, {"food", "餐饮"}, {"shop", "购物"}, {"house", "居家"},
                {"traffic", "交通"}, {"communication", "通讯"}, {"entertainment", "娱乐"},
                {"medical", "医疗"}, {"education", "教育"}, {"evelope", "人情"}, {"travel", "旅游"},
                {"investment", "投资"}, {"lend", "借出"}, {"repayment", "还帐"}, {"other", "其他"},
                {"salary", "工资"}, {"financial", "理财"}, {"evelope_ve", "报销"}, {"borrow", "借入"},
                {"debt", "收债"}, {"other_ve", "其他"}};
        for (String[] pair : pairs) {
            NAMES.put("vnd.android.cursor.dir/" + pair[0], pair[1]);
        }
    }

    /** "vnd.android.cursor.dir/food" gives "餐饮"; any other name (user categories) is shown as is. */
    public static String getCategoryName(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return "";
        }
        String name = NAMES.get(eventName);
        return name != null ? name : eventName;
    }

    /** A stable colour per category for the pie chart. */
    public static int getCategoryColor(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return Color.GRAY;
        }
        int index = (getCategoryName(eventName).hashCode() & 0x7fffffff) % PALETTE.length;
        return PALETTE[index];
    }
}
