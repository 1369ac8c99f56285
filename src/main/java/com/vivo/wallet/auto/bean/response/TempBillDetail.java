/*
 * Carries one bill's values: an amount string, a BillDetail, and package, class, content, page id
 * and source strings. Each setter stores its argument and returns this same instance so calls can
 * chain, and each getter returns the last value set, or null if none was.
 */
package com.vivo.wallet.auto.bean.response;

import com.vivo.robust.ChangeQuickRedirect;
import com.vivo.wallet.bookkeep.bean.billlist.BillDetail;

public class TempBillDetail {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Held as a String, so no number parsing or format check happens here.
     */
    private String mBillAmount;
    /**
     * Stored by reference, so later changes to that BillDetail show through getBillDetail.
     */
    private BillDetail mBillDetail;
    private String mCls;
    private String mContent;
    private String mPageUuid;
    private String mPkg;
    private String mSource;

    public String getBillAmount() {
        return this.mBillAmount;
    }

    public BillDetail getBillDetail() {
        return this.mBillDetail;
    }

    public String getCls() {
        return this.mCls;
    }

    public String getContent() {
        return this.mContent;
    }

    public String getPageUuid() {
        return this.mPageUuid;
    }

    public String getPkg() {
        return this.mPkg;
    }

    public String getSource() {
        return this.mSource;
    }

    /**
     * Setters do no checks, so null or empty values are kept as given.
     */
    public TempBillDetail setBillAmount(String billAmount) {
        this.mBillAmount = billAmount;
        return this;
    }

    public TempBillDetail setBillDetail(BillDetail billDetail) {
        this.mBillDetail = billDetail;
        return this;
    }

    public TempBillDetail setCls(String cls) {
        this.mCls = cls;
        return this;
    }

    public TempBillDetail setContent(String content) {
        this.mContent = content;
        return this;
    }

    public TempBillDetail setPageUuid(String pageUuid) {
        this.mPageUuid = pageUuid;
        return this;
    }

    public TempBillDetail setPkg(String pkg) {
        this.mPkg = pkg;
        return this;
    }

    public TempBillDetail setSource(String source) {
        this.mSource = source;
        return this;
    }
}
