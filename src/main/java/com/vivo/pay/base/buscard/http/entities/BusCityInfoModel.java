/*
 * Holds one row of the city list, with a full constructor for rows built in code. The getters turn
 * a null sort id, sort name or pinyin into "", so callers comparing them get "" rather than null.
 */
package com.vivo.pay.base.buscard.http.entities;

/**
 * A row of the bus-card city list: type 0 city, 1 hot city, 2 hot card; sortId is its index-bar group.
 */
public class BusCityInfoModel {
    public int type;
    public String cityName;
    public String sortId;
    public String sortName;
    public String provinceName;
    public String provinceCode;
    public String cityCode;
    public String cityPinyin;
    public String firstLevelName;
    public String pinyinFirst;

    /**
     * Leaves every field null and type 0, which the class comment maps to a plain city.
     */
    public BusCityInfoModel() {
    }

    public BusCityInfoModel(int type, String cityName, String sortId, String sortName, String provinceName, String provinceCode, String cityCode, String cityPinyin, String firstLevelName, String pinyinFirst) {
        this.type = type;
        this.cityName = cityName;
        this.sortId = sortId;
        this.sortName = sortName;
        this.provinceName = provinceName;
        this.provinceCode = provinceCode;
        this.cityCode = cityCode;
        this.cityPinyin = cityPinyin;
        this.firstLevelName = firstLevelName;
        this.pinyinFirst = pinyinFirst;
    }

    /**
     * Returns "" rather than null, so rows without a group can still be compared or grouped; the
     * public field itself may still be null.
     */
    public String getSortId() {
        return sortId == null ? "" : sortId;
    }

    public String getSortName() {
        return sortName == null ? "" : sortName;
    }

    public String getCityPinyin() {
        return cityPinyin == null ? "" : cityPinyin;
    }
}
