/*
 * Holds a campus with only the inherited SupportCampus fields, adding none of its own. Its
 * constructor assigns all sixteen fields, taking its parameters in the same order as SupportCampus
 * declares them.
 */
package com.vivo.pay.base.campus.http.entities;

/**
 * A campus before it becomes a list row: the fields of a {@link SupportCampus}, set from one by position.
 */
public class CampusModel extends SupportCampus {
    public CampusModel() {
    }

    /**
     * With sixteen mostly-String parameters, two swapped arguments still compile; the position,
     * not the type, decides which field gets a value.
     */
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
