package com.vivo.pay.base.buscard.http.entities;

// SKELETON
public class CardTypeList {
}
