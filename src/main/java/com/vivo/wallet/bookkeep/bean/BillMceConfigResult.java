package com.vivo.wallet.bookkeep.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Server configuration of the bill page: the pay actions offered on it. */
public class BillMceConfigResult {
    @SerializedName("data") private ConfigData data;

    public ConfigData getData() {
        return data;
    }

    public static class ConfigData {
        @SerializedName("payActions") private List<PayAction> payActions;

        public List<PayAction> getPayActions() {
            return payActions;
        }

        /** One action: a title and the link it opens. */
        public static class PayAction {
            @SerializedName("title") private String title;
            @SerializedName("link") private String link;

            public String getTitle() {
                return title;
            }

            public String getLink() {
                return link;
            }
        }
    }
}
