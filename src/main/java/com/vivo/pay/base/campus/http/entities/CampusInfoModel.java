/*
 * Adds list-row data to a SupportCampus: the row type, its index-bar group and the city pinyin
 * forms that search matches against. Rows are built positionally from a SupportCampus's fields,
 * and SupportCampusViewModel filters saved rows by type and by these pinyin fields.
 */
package com.vivo.pay.base.campus.http.entities;

/**
 * A row of the campus list: type 0 campus, 1 cloud card, 2 installed campus app; sortId is its index-bar group. The campus fields
 * are those of {@link SupportCampus}.
 */
public class CampusInfoModel extends SupportCampus {
    public int type;
    public String sortId;
    public String sortName;
    /**
     * searchCampus strips commas from this value before prefix matching, so "bei,jing" is matched
     * as "beijing" and the key "bei" finds it.
     */
    public String cityPinyin;
    public String cityPinyinFirst;
    /**
     * searchCampus also prefix-matches the key against this value, lowercased.
     */
    public String cityPinyinAll;
    public int num;

    public CampusInfoModel() {
    }

    /**
     * The parameter order differs from the order the fields are declared in, and most parameters
     * are Strings. A call that swaps two of them still compiles, so check each argument by
     * position.
     */
    public CampusInfoModel(int type, String schoolName, String sortId, String sortName, String cityPinyin, String cityPinyinFirst, String cityPinyinAll, String cardPicUrl, String schoolLogoUrl, String pkgName, String aid, String spId, String schoolId, String appDownloadUrl, String officialWebsite, int skipType, int cardPicType, String schoolRemarks, String schoolRemarksUrl, String installPopupTitle, String installPopupInfo, String installPopupButton) {
        this.type = type;
        this.schoolName = schoolName;
        this.sortId = sortId;
        this.sortName = sortName;
        this.cityPinyin = cityPinyin;
        this.cityPinyinFirst = cityPinyinFirst;
        this.cityPinyinAll = cityPinyinAll;
        this.cardPicUrl = cardPicUrl;
        this.schoolLogoUrl = schoolLogoUrl;
        this.pkgName = pkgName;
        this.aid = aid;
        this.spId = spId;
        this.schoolId = schoolId;
        this.appDownloadUrl = appDownloadUrl;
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
