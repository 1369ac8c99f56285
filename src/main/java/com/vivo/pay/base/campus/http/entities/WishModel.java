package com.vivo.pay.base.campus.http.entities;

// SKELETON
public class WishModel {
}
