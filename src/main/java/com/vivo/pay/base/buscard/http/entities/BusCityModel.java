/*
 * Holds one unsorted city of the search as public fields, with a full constructor and plain
 * getters. Unlike BusCityInfoModel, its getters return null fields as they are.
 */
package com.vivo.pay.base.buscard.http.entities;

/**
 * A city of the bus-card search, before it is sorted.
 */
public class BusCityModel {
    public String cityName;
    public String provinceName;
    public String provinceCode;
    public String cityCode;
    public String cityPinyin;
    public String sortId;
    public String sortName;

    /**
     * Leaves every field null; callers fill the public fields directly.
     */
    public BusCityModel() {
    }

    /**
     * Takes the arguments in field order, with the sort id and name last.
     */
    public BusCityModel(String cityName, String provinceName, String provinceCode, String cityCode, String cityPinyin, String sortId, String sortName) {
        this.cityName = cityName;
        this.provinceName = provinceName;
        this.provinceCode = provinceCode;
        this.cityCode = cityCode;
        this.cityPinyin = cityPinyin;
        this.sortId = sortId;
        this.sortName = sortName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }
}
