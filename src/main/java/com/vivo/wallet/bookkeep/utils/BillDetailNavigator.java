package com.vivo.wallet.bookkeep.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.wallet.bookkeep.NotesBillEditActivity;
import com.vivo.wallet.bookkeep.adapter.NewBillDetailsListAdapter;
import com.vivo.wallet.bookkeep.bean.BillDetail;

import java.util.List;

/** Opens the bill editor for a new bill or for a bill of a list. */
public class BillDetailNavigator {
    private static final long OPEN_GUARD_MS = 800L;
    private static long lastOpenTime;

    /**
     * Starts the editor. A bill is passed as parcel "bill_key" in bundle "bill_bundle_key"; a
     * request code of 0 or more starts it for a result.
     */
    public static void openBillEditor(Activity activity, BillDetail bill, boolean isNew, int requestCode) {
        if (activity == null) {
            return;
        }
        // A tap reaches both the row's click listener and the list's touch listener; the second
        // open within a short time is dropped so the editor starts once.
        long now = android.os.SystemClock.uptimeMillis();
        if (now - lastOpenTime < OPEN_GUARD_MS) {
            return;
        }
        lastOpenTime = now;
        Intent intent = new Intent(activity, NotesBillEditActivity.class);
        if (bill != null && !isNew) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("bill_key", bill);
            intent.putExtra("bill_bundle_key", bundle);
        }
        intent.putExtra("come_from", activity.getPackageName());
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /** Same as {@link #openBillEditor}: a bill's detail page is its editor. */
    public static void openBillDetail(Activity activity, BillDetail bill, boolean isNew, int requestCode) {
        openBillEditor(activity, bill, isNew, requestCode);
    }

    /**
     * A tap on row {@code position} of the bill page's list, whose adapter carries the summary
     * card as one header row: bill rows open the editor, month title rows do nothing.
     */
    public static void onItemClicked(String tag, Activity activity, int position, NewBillDetailsListAdapter adapter) {
        openAt(tag, activity, position - 1, adapter);
    }

    /** A tap on row {@code position} of a list without header rows. */
    public static void openBillDetailAt(String tag, Activity activity, int position, NewBillDetailsListAdapter adapter) {
        openAt(tag, activity, position, adapter);
    }

    private static void openAt(String tag, Activity activity, int index, NewBillDetailsListAdapter adapter) {
        if (adapter == null) {
            return;
        }
        List<NewBillDetailsListAdapter.ListItem> items = adapter.getItems();
        if (index < 0 || index >= items.size()) {
            BookKeepLog.d(tag, "click outside the bill rows: " + index);
            return;
        }
        NewBillDetailsListAdapter.ListItem item = items.get(index);
        if (item.type != NewBillDetailsListAdapter.TYPE_TITLE && item.bill != null) {
            openBillEditor(activity, item.bill, false, -1);
        }
    }

    /** Same bill: equal non-zero local ids or equal non-zero global uids. */
    public static boolean isSameBill(BillDetail source, BillDetail target) {
        if (source == null || target == null) {
            return false;
        }
        return (source.getLocalId() != 0L && source.getLocalId() == target.getLocalId())
                || (source.getGlobalUid() != 0L && source.getGlobalUid() == target.getGlobalUid());
    }
}
