package com.vivo.pay.base.campus.viewmodel;

// SKELETON
public class SupportCampusViewModel {
}
