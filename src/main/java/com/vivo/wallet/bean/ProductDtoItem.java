package com.vivo.wallet.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.expose.model.ExposeAppData;
import com.vivo.wallet.bean.base.BaseHomeEntity;

/** A loan or insurance product of the home recommendation pager. */
public class ProductDtoItem extends BaseHomeEntity {
    @SerializedName("picUrl") private String picUrl;
    @SerializedName("amount") private String amount;
    @SerializedName("buttonTitle") private String buttonTitle;
    /** A built-in placeholder product shown with a bundled picture. */
    @SerializedName("isDefault") private boolean isDefault;
    /** 1-based position in the pager, reported with exposure and clicks. */
    private transient int itemPos;

    public String getPicUrl() {
        return picUrl;
    }

    public String getAmount() {
        return amount;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setItemPos(int itemPos) {
        this.itemPos = itemPos;
    }

    public int getItemPos() {
        return itemPos;
    }

    @Override
    public ExposeAppData getExposeAppData() {
        ExposeAppData data = super.getExposeAppData();
        data.putAnalytics("pos", String.valueOf(itemPos));
        data.putAnalytics("task_id", getTaskId() == null ? "" : getTaskId());
        return data;
    }
}
