/*
 * Gson model of one row of the home information feed. The server fields are read only through
 * getters, while the ad response is attached afterwards in code and alone decides whether the row
 * counts as an ad. Exposure data adds the article id, the information type and the request id to
 * what ExposeItem's getExposeAppData returns.
 */
package com.vivo.wallet.bean.information;

import com.google.gson.annotations.SerializedName;
import com.vivo.adsdk.ads.group.feed.IFeedAdResponse;
import com.vivo.expose.model.ExposeAppData;
import com.vivo.expose.model.ExposeItem;

import java.util.List;

/**
 * One entry of the home information feed: an article (information type and show type decide
 * the row layout) or a feed ad carried by the ad SDK's response.
 */
public class HomeInfoItemBean extends ExposeItem {
    @SerializedName("id") private String id;
    @SerializedName("informationType") private int informationType;
    @SerializedName("showType") private int showType;
    @SerializedName("title") private String title;
    @SerializedName("spmContent") private String spmContent;
    @SerializedName("skipUrl") private String skipUrl;
    @SerializedName("skipType") private int skipType;
    @SerializedName("originalUrl") private String originalUrl;
    @SerializedName("imageUrl") private String imageUrl;
    /**
     * Null when the JSON has no imageUrlList key.
     */
    @SerializedName("imageUrlList") private List<String> imageUrlList;
    @SerializedName("postTime") private long postTime;
    @SerializedName("reqId") private String reqId;
    @SerializedName("video") private boolean video;
    /**
     * The JSON key is "author", so renaming this Java field does not change parsing.
     */
    @SerializedName("author") private HomeInfoAuthorBean homeInfoAuthorBean;
    /** Set when the entry is an ad delivered by the ad SDK (not part of the server JSON). */
    private transient IFeedAdResponse feedAdResponse;

    public String getId() {
        return id;
    }

    public int getInformationType() {
        return informationType;
    }

    public int getShowType() {
        return showType;
    }

    public String getTitle() {
        return title;
    }

    public String getSpmContent() {
        return spmContent;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public int getSkipType() {
        return skipType;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public long getPostTime() {
        return postTime;
    }

    public String getReqId() {
        return reqId;
    }

    public boolean getVideo() {
        return video;
    }

    public HomeInfoAuthorBean getHomeInfoAuthorBean() {
        return homeInfoAuthorBean;
    }

    public IFeedAdResponse getFeedAdResponse() {
        return feedAdResponse;
    }

    /**
     * The field is transient, so Gson neither fills nor writes it. This setter is the only place
     * in the class that assigns it.
     */
    public void setFeedAdResponse(IFeedAdResponse feedAdResponse) {
        this.feedAdResponse = feedAdResponse;
    }

    /** True for an ad entry. */
    public boolean isFeedAds() {
        // Setting the response back to null turns the entry into an article again.
        return feedAdResponse != null;
    }

    @Override
    public ExposeAppData getExposeAppData() {
        ExposeAppData data = super.getExposeAppData();
        // A null id or reqId is reported as an empty string. informationType is sent as its
        // number, which is 0 when the JSON lacks it.
        data.putAnalytics("info_id", id == null ? "" : id);
        data.putAnalytics("info_type", String.valueOf(informationType));
        data.putAnalytics("req_id", reqId == null ? "" : reqId);
        return data;
    }
}
