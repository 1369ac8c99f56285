/*
 * Gson-mapped description of one category in the bill editor's grid: its name, server event code,
 * icon address and whether it counts as expense or income. The empty constructor lets Gson build
 * it from JSON, while the four-argument one creates categories in code and leaves the icon URL
 * unset.
 */
package com.vivo.wallet.bookkeep.bean;

import com.google.gson.annotations.SerializedName;

/** One bill category of the editor grid: its name, server event code and icon. */
public class BillCategoryBean {
    @SerializedName("categoryName") private String categoryName;
    @SerializedName("eventCode") private String eventCode;
    @SerializedName("iconUrl") private String iconUrl;
    /** 0 expense, 1 income. */
    @SerializedName("incomeOrExpenses") private int type;
    /** True for a category the user created. */
    @SerializedName("custom") private boolean custom;

    public BillCategoryBean() {
    }

    public BillCategoryBean(String categoryName, String eventCode, int type, boolean custom) {
        this.categoryName = categoryName;
        this.eventCode = eventCode;
        this.type = type;
        this.custom = custom;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getType() {
        return type;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }
}
