package com.vivo.wallet.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The home page icon grid: one entry per icon. */
public class HomePageIconBean {
    @SerializedName("iconList") private List<Icon> iconList;

    public List<Icon> getIconList() {
        return iconList;
    }

    /** An icon: title, picture and the link it opens. */
    public static class Icon {
        @SerializedName("title") private String title;
        @SerializedName("iconUrl") private String iconUrl;
        @SerializedName("skipUrl") private String skipUrl;

        public String getTitle() {
            return title;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getSkipUrl() {
            return skipUrl;
        }
    }
}
