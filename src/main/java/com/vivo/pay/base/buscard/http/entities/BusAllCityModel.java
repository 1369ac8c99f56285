package com.vivo.pay.base.buscard.http.entities;

/**
 * A city with bus cards, as the server lists them.
 */
public class BusAllCityModel {
    public String cityName;
    public String province;
    public String cityCode;

    public String getCityName() {
        return cityName;
    }

    public String getProvince() {
        return province;
    }

    public String getCityCode() {
        return cityCode;
    }
}
