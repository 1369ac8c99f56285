package com.vivo.pay.base.cardbag.viewmodel;

// SKELETON
public class BaseBannerViewModel {
}
