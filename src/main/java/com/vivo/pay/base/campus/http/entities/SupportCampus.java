/*
 * Holds one campus as the "campus/support/list" request returns it, as plain public fields.
 * CampusModel and CampusInfoModel extend it.
 */
package com.vivo.pay.base.campus.http.entities;

/**
 * A campus the server supports.
 */
public class SupportCampus {
    public String aid;
    public String spId;
    public String schoolId;
    public String schoolName;
    public String schoolLogoUrl;
    public String pkgName;
    public String appDownloadUrl;
    public String cardPicUrl;
    public String officialWebsite;
    public int skipType;
    public int cardPicType;
    public String schoolRemarks;
    public String schoolRemarksUrl;
    public String installPopupTitle;
    public String installPopupInfo;
    public String installPopupButton;
}
