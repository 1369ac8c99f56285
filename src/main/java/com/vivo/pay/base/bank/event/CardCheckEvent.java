package com.vivo.pay.base.bank.event;

// SKELETON
public class CardCheckEvent {
}
