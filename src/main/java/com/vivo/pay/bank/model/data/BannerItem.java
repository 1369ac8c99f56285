package com.vivo.pay.bank.model.data;

/** A banner page of the bind-card lead carousel. */
public class BannerItem {

    public String bannerId;
    /** Image shown at the fixed (large screen) size. */
    public String fixedImageUrl;
    /** Image shown at the scaled (phone) size. */
    public String scaledImageUrl;
    public String picUrl;
    /** Target opened when the banner is tapped. */
    public String skipUrl;
}
