package com.vivo.adsdk.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad as the ad server describes it: style (2 and 5 promote an app), button style, app,
 * deep link, landing url, creatives, and whether an activation dialog goes with it.
 */
public class ADModel {
    private String adId;
    private int adStyle;
    private int buttonStyle;
    private ADAppInfo appInfo;
    private String deepLink;
    private String linkUrl;
    private boolean activationDialog;
    private final List<ADMaterial> materials = new ArrayList<>();

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public void setAdStyle(int adStyle) {
        this.adStyle = adStyle;
    }

    public int getButtonStyle() {
        return buttonStyle;
    }

    public void setButtonStyle(int buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    public ADAppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(ADAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    /** The deep link url, or null. */
    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public boolean hasActivationDialog() {
        return activationDialog;
    }

    public void setActivationDialog(boolean activationDialog) {
        this.activationDialog = activationDialog;
    }

    public List<ADMaterial> getMaterials() {
        return materials;
    }
}
