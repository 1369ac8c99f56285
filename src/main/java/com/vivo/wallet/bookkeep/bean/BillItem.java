package com.vivo.wallet.bookkeep.bean;

/**
 * One row of the smart-bill settings list: either a group title (only a view type) or a switch row
 * with title, summary, checked state and the switch source id.
 */
public class BillItem {
    private String title;
    private String summary;
    private boolean checked;
    private int sourceId = -1;
    private int viewType;

    public BillItem(int viewType) {
        this.viewType = viewType;
    }

    public BillItem(String title, String summary, boolean checked, int sourceId, int viewType) {
        this.title = title;
        this.summary = summary;
        this.checked = checked;
        this.sourceId = sourceId;
        this.viewType = viewType;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getSourceId() {
        return sourceId;
    }

    public int getViewType() {
        return viewType;
    }
}
