package com.vivo.pay.base.business.task;

// SKELETON
public class PayStateHelper {
}
