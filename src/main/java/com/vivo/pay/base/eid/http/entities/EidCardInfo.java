package com.vivo.pay.base.eid.http.entities;

// SKELETON
public class EidCardInfo {
}
