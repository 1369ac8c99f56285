package com.vivo.pay.base.bean;

/**
 * A swipe rule of a transit card: the tip shown when it applies, the timeout in seconds and the failed swipes allowed.
 */
public class BusSwipeConfigBean {
    public String cardCode;
    public String ruleType;
    public String title;
    public String content;
    public int timeThreshold;
    public int swipeFailTimes;
}
