package com.vivo.pay.base.cardbag.http.entities;

/**
 * A banner: picture, title and the link it opens.
 */
public class CardsBannerRspInfosBean {
    public String title;
    public String picUrl;
    public String picLink;
    public String picLinkType;
    public String taskId;
}
