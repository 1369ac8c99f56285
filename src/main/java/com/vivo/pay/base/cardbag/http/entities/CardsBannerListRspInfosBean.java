package com.vivo.pay.base.cardbag.http.entities;

import java.util.List;

/**
 * The banners of one card type.
 */
public class CardsBannerListRspInfosBean {
    public String cardCode;
    public List<CardsBannerRspInfosBean> bannerRespVos;
}
