/*
 * Carries one change type plus the affected bills. Either constructor fills both the single bill
 * and the list, so getBillDetail and getBillDetails always agree.
 */
package com.vivo.wallet.bookkeep.event;

import com.vivo.wallet.bookkeep.bean.BillDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Posted on the EventBus when a bill changes. Types: "event_type_bill_add",
 * "event_type_bill_update", "event_type_bill_delete", "event_type_bill_create_time_modify",
 * "event_type_bill_patch_delete" (several bills at once).
 */
public class BillChangeEvent {
    /**
     * The event type is one of these strings. In the shown code, a batch delete posts
     * EVENT_TYPE_BILL_PATCH_DELETE through the list constructor.
     */
    public static final String EVENT_TYPE_BILL_ADD = "event_type_bill_add";
    public static final String EVENT_TYPE_BILL_UPDATE = "event_type_bill_update";
    public static final String EVENT_TYPE_BILL_DELETE = "event_type_bill_delete";
    public static final String EVENT_TYPE_BILL_CREATE_TIME_MODIFY = "event_type_bill_create_time_modify";
    public static final String EVENT_TYPE_BILL_PATCH_DELETE = "event_type_bill_patch_delete";

    private final String eventType;
    private final BillDetail billDetail;
    private final List<BillDetail> billDetails;

    public BillChangeEvent(String eventType, BillDetail billDetail) {
        this.eventType = eventType;
        this.billDetail = billDetail;
        // The list is built even for a null bill; in that case it stays empty and getBillDetail
        // returns null.
        this.billDetails = new ArrayList<>();
        if (billDetail != null) {
            billDetails.add(billDetail);
        }
    }

    public BillChangeEvent(String eventType, List<BillDetail> billDetails) {
        this.eventType = eventType;
        // The caller's list is kept as is, not copied. A null list becomes empty and the single
        // bill is then null; otherwise the single bill is the first element.
        this.billDetails = billDetails != null ? billDetails : new ArrayList<>();
        this.billDetail = this.billDetails.isEmpty() ? null : this.billDetails.get(0);
    }

    public String getEventType() {
        return eventType;
    }

    public BillDetail getBillDetail() {
        return billDetail;
    }

    public List<BillDetail> getBillDetails() {
        return billDetails;
    }
}
