/*
 * Holds one card type from the card search as public fields filled from the server reply.
 * BusCityInfoViewModel posts lists of them from searchCards and sends a chosen one's aid and
 * cardCode to checkShiftCard.
 */
package com.vivo.pay.base.buscard.http.entities;

import java.util.List;

/**
 * A bus card type found by the search: what is needed to open, move in or show it.
 */
public class BusCardTypeList {
    public String aid;
    public String appCode;
    public String cardCode;
    public String cardName;
    public String shortCardName;
    public String cardNo;
    public String cardType;
    public String cardPicUrl;
    public String cardTag;
    public String cardStatus;
    public String cardDetailUrl;
    public String cardServiceUrl;
    public String cardDiscount;
    public String cardDiscountName;
    public String cardInst;
    public long balanceLimit;
    public long balanceMin;
    /**
     * A string flag, unlike the int flags that follow, so it must be compared as text.
     */
    public String isAllowedShift;
    public int isAllowedDel;
    public int isNeedPhone;
    public int isRecommend;
    public int isRecommendCity;
    public int isRefundCardOpenFee;
    public int stationShowSwitch;
    public String openCardFeeName;
    public String openFeeTranslate;
    public String openIsOnlyPartnerApp;
    public String openNoticeName;
    public String openPartnerAppDplink;
    public String openPartnerAppDplinkName;
    /**
     * BusCardConfigUtils.configListToString turns this into a JSON array, and gives "" when it is
     * null or empty.
     */
    public List<String> openShowConfigList;
}
