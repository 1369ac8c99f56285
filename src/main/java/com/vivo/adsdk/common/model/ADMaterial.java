package com.vivo.adsdk.common.model;

/** One creative (image or video) of an ad: its url and its size as "W*H". */
public class ADMaterial {
    private String materialUrl;
    private String materialDimensions;

    public String getMaterialUrl() {
        return materialUrl;
    }

    public void setMaterialUrl(String materialUrl) {
        this.materialUrl = materialUrl;
    }

    public String getMaterialDimensions() {
        return materialDimensions;
    }

    public void setMaterialDimensions(String materialDimensions) {
        this.materialDimensions = materialDimensions;
    }
}
