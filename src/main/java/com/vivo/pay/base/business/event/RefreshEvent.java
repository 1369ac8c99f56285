package com.vivo.pay.base.business.event;

// SKELETON
public class RefreshEvent {
}
