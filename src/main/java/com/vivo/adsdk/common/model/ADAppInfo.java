/*
 * Holds the package, name and download URL of a promoted app. Each is a mutable field that stays
 * null until its setter is called.
 */
package com.vivo.adsdk.common.model;

/** The app an ad promotes. */
public class ADAppInfo {
    private String appPackage;
    private String appName;
    /**
     * This value is stored as given, with no check of its format.
     */
    private String downloadUrl;

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
