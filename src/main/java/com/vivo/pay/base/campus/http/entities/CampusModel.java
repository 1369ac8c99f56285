package com.vivo.pay.base.campus.http.entities;

/**
 * A campus before it becomes a list row.
 */
public class CampusModel {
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

    public CampusModel() {
    }

    public CampusModel(String aid, String spId, String schoolId, String schoolName, String schoolLogoUrl, String pkgName, String appDownloadUrl, String cardPicUrl, String officialWebsite, int skipType, int cardPicType, String schoolRemarks, String schoolRemarksUrl, String installPopupTitle, String installPopupInfo, String installPopupButton) {
        this.aid = aid;
        this.spId = spId;
        this.schoolId = schoolId;
        this.schoolName = schoolName;
        this.schoolLogoUrl = schoolLogoUrl;
        this.pkgName = pkgName;
        this.appDownloadUrl = appDownloadUrl;
        this.cardPicUrl = cardPicUrl;
        this.officialWebsite = officialWebsite;
        this.skipType = skipType;
        this.cardPicType = cardPicType;
        this.schoolRemarks = schoolRemarks;
        this.schoolRemarksUrl = schoolRemarksUrl;
        this.installPopupTitle = installPopupTitle;
        this.installPopupInfo = installPopupInfo;
        this.installPopupButton = installPopupButton;
    }
}
