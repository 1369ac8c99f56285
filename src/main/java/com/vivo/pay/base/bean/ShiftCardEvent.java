package com.vivo.pay.base.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Posted on EventBus when a card was moved in or out: whether lists must update and whether to return to the current page.
 */
public class ShiftCardEvent {
    @SerializedName("isUpdate")
    public boolean mIsUpdate;
    @SerializedName("isBackCurrentPage")
    public boolean mIsBackCurrentPage;

    public ShiftCardEvent() {
    }

    public ShiftCardEvent(boolean isUpdate, boolean isBackCurrentPage) {
        this.mIsUpdate = isUpdate;
        this.mIsBackCurrentPage = isBackCurrentPage;
    }
}
