package com.vivo.pay.base.buscard.utils;

// SKELETON
public class BusCardConfigUtils {
}
