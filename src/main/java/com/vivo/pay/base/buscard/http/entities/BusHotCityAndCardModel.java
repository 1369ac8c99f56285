package com.vivo.pay.base.buscard.http.entities;

import java.util.List;

/**
 * The hot cities and hot cards of the bus-card search.
 */
public class BusHotCityAndCardModel {
    public List<HotCityListBean> hotCityList;
    public List<HotCardListBean> hotCardList;

    public static class HotCityListBean {
        public String cityName;
        public String cityCode;
    }

    public static class HotCardListBean {
        public String cardName;
        public String cardCode;
    }
}
