/*
 * Holds a pass-through push message that Gson maps from JSON, one field per key. Each
 * @SerializedName fixes the JSON key, so a Java field can be renamed safely, but changing the
 * annotation text stops that field from parsing.
 */
package com.vivo.wallet.resources.bean;

import com.google.gson.annotations.SerializedName;

/** A pass-through push message: shown as a notification, or handled by the page that is open. */
public class TransparentMessageInfo {
    @SerializedName("msgId")
    private String msgId;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    /**
     * Primitive int, so a message without a skipType key parses to 0; the meaning of each value is
     * not defined here.
     */
    @SerializedName("skipType")
    private int skipType;
    @SerializedName("skipUrl")
    private String skipUrl;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSkipType() {
        return skipType;
    }

    public void setSkipType(int skipType) {
        this.skipType = skipType;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }
}
