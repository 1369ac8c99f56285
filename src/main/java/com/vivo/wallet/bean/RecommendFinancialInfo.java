/*
 * Serializable Gson model for one recommended financial product, with names, codes, rate texts,
 * detail URL, tags and a login flag mapped from JSON keys. Rates stay strings and are returned
 * unparsed. getFirstTag and getSecondTag give bounds-checked access to the tag list and return
 * null instead of throwing.
 */
package com.vivo.wallet.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendFinancialInfo implements Serializable {
    /**
     * The isNeedLogin value this constant names; any other value, including the default 0, differs
     * from it.
     */
    public static final int PRODUCT_IS_NEED_LOGIN = 1;

    @SerializedName("productNo")
    private String mProductNo;
    @SerializedName("productName")
    private String mProductName;
    @SerializedName("fundCode")
    private String mFundCode;
    /**
     * Kept as the raw server text; nothing here parses it as a number.
     */
    @SerializedName("interestRate")
    private String mInterestRate;
    @SerializedName("discountsTip")
    private String mDiscountsTip;
    @SerializedName("productDetailUrl")
    private String mProductDetailUrl;
    @SerializedName("interestRateDesc")
    private String mInterestRateDesc;
    /**
     * Null when the key is missing from the JSON; the tag getters below check for that.
     */
    @SerializedName("tagList")
    private ArrayList<String> mTagList;
    @SerializedName("isNeedLogin")
    private int mIsNeedLogin;

    public String getProductNo() {
        return mProductNo;
    }

    public void setProductNo(String productNo) {
        this.mProductNo = productNo;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String productName) {
        this.mProductName = productName;
    }

    public String getFundCode() {
        return mFundCode;
    }

    public void setFundCode(String fundCode) {
        this.mFundCode = fundCode;
    }

    public String getInterestRate() {
        return mInterestRate;
    }

    public void setInterestRate(String interestRate) {
        this.mInterestRate = interestRate;
    }

    public String getDiscountsTip() {
        return mDiscountsTip;
    }

    public void setDiscountsTip(String discountsTip) {
        this.mDiscountsTip = discountsTip;
    }

    public String getProductDetailUrl() {
        return mProductDetailUrl;
    }

    public void setProductDetailUrl(String productDetailUrl) {
        this.mProductDetailUrl = productDetailUrl;
    }

    public String getInterestRateDesc() {
        return mInterestRateDesc;
    }

    public void setInterestRateDesc(String interestRateDesc) {
        this.mInterestRateDesc = interestRateDesc;
    }

    public ArrayList<String> getTagList() {
        return mTagList;
    }

    public void setTagList(ArrayList<String> tagList) {
        this.mTagList = tagList;
    }

    /**
     * Null when the list is null or empty; for tags ["new", "hot"] it returns "new".
     */
    public String getFirstTag() {
        if (mTagList != null && mTagList.size() > 0) {
            return mTagList.get(0);
        }
        return null;
    }

    /**
     * Needs at least two entries: ["new"] gives null, ["new", "hot"] gives "hot".
     */
    public String getSecondTag() {
        if (mTagList != null && mTagList.size() > 1) {
            return mTagList.get(1);
        }
        return null;
    }
    public int getIsNeedLogin() {
        return mIsNeedLogin;
    }

    public void setIsNeedLogin(int isNeedLogin) {
        this.mIsNeedLogin = isNeedLogin;
    }
}
