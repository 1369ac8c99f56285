package com.vivo.pay.base.cardbag.http.entities;

// SKELETON
public class CommonCardBannerList {
}
