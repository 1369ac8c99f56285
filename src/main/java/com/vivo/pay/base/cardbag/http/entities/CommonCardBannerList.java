package com.vivo.pay.base.cardbag.http.entities;

import java.util.List;

/**
 * The banner configuration of a page.
 */
public class CommonCardBannerList {
    public int bannerType;
    public List<CardsBannerListRspInfosBean> bannerListRespVos;
}
