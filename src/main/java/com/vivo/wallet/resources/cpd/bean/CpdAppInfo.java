/*
 * Holds one recommended app as Gson reads it from JSON. Each field maps to the JSON key of the
 * same name, and only getters are offered, so values come from parsing and stay null for keys the
 * reply lacks.
 */
package com.vivo.wallet.resources.cpd.bean;

import com.google.gson.annotations.SerializedName;

/** A recommended app (promotion list item). */
public class CpdAppInfo {
    @SerializedName("appId")
    private String appId;
    @SerializedName("appName")
    private String appName;
    @SerializedName("packageName")
    private String packageName;
    @SerializedName("iconUrl")
    private String iconUrl;
    @SerializedName("downloadUrl")
    private String downloadUrl;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
