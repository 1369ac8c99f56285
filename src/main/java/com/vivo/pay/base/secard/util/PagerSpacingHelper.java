package com.vivo.pay.base.secard.util;

// SKELETON
public class PagerSpacingHelper {
}
