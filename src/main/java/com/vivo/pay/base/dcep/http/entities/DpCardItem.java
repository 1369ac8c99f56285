package com.vivo.pay.base.dcep.http.entities;

// SKELETON
public class DpCardItem {
}
