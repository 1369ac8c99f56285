package com.vivo.pay.base.carkey.http.entities;

// SKELETON
public class CarKeyDigitalKeyShareSessionForUi {
}
