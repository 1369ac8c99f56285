package com.vivo.pay.base.core.task;

// SKELETON
public class CardVerifyControllerImpl {
}
