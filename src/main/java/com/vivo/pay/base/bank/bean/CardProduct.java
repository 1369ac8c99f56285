/*
 * Holds display data for one card product as strings: issuer id, product id, display name,
 * version, card art, front colour and type. It is Serializable, and its type constants are
 * "CREDIT" and "DEBIT".
 */
package com.vivo.pay.base.bank.bean;

import java.io.Serializable;

/**
 * 仅作展示，业务层请忽略。
 */
public class CardProduct implements Serializable{
    private static final String TAG = "CardProduct";
    public static final String TYPE_CREDIT = "CREDIT";
    public static final String TYPE_DEBIT = "DEBIT";


    /**
     * 发卡行id
     */
    public String mIssuerId;

    /**
     * 卡产品id
     */
    public String mCardProductId;

    /**
     * 卡产品显示名称
     */
    public String mDisplayName;

    /**
     * 版本编号
     */
    public String mVersion;

    /**
     * 卡面图片
     */
    public String mCardArt;

    /**
     * 卡面颜色
     */
    public String mFrontColor;

    /**
     * 卡类型
     */
    public String mType;
}
