package com.vivo.pay.base.bean;

// SKELETON
public class MifareDirectGuidanceEvent {
}
