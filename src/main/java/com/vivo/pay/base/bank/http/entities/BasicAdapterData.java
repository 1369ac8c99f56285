package com.vivo.pay.base.bank.http.entities;

/**
 * A row of the issuer lists: its view type (the layout it is shown with; 0 means the list's
 * default row) and the texts a row can show.
 */
public class BasicAdapterData {
    private int viewType;
    /** Title of a section row, or the label of an issuer row. */
    public String contentLabel;
    /** Coupon text shown beside an issuer. */
    public String couponLabel;
    /** Link or icon address of the row. */
    public String url;

    public BasicAdapterData() {
    }

    public BasicAdapterData(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
