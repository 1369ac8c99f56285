package com.vivo.pay.base.core.task;

// SKELETON
public interface CardVerifyController {
}
