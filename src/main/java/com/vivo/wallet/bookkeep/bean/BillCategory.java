package com.vivo.wallet.bookkeep.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A node of the server's category tree: a category with its sub-categories. */
public class BillCategory {
    @SerializedName("name") private String name;
    @SerializedName("eventCode") private String eventCode;
    @SerializedName("children") private List<BillCategory> children;

    public String getName() {
        return name;
    }

    public String getEventCode() {
        return eventCode;
    }

    public List<BillCategory> getChildren() {
        return children;
    }
}
