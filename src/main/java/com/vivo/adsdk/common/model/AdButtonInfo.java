package com.vivo.adsdk.common.model;

/** The call-to-action button of an ad (its label). */
public class AdButtonInfo {
    private String text;

    public AdButtonInfo() {
    }

    public AdButtonInfo(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
