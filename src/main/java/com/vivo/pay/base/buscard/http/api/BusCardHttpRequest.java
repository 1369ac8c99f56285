package com.vivo.pay.base.buscard.http.api;

// SKELETON
public class BusCardHttpRequest {
}
