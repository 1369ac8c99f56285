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

    /**
     * Starts the editor. A bill is passed as parcel "bill_key" in bundle "bill_bundle_key"; a
     * request code of 0 or more starts it for a result.
     */
    public static void openBillEditor(Activity activity, BillDetail bill, boolean isNew, int requestCode) {
        if (activity == null) {
            return;
        }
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
     * A tap on row {@code position} of a list whose adapter is wrapped with one header view:
     * bill rows open the editor, month title rows do nothing.
     */
    public static void onItemClicked(String tag, Activity activity, int position, NewBillDetailsListAdapter adapter) {
        openBillDetailAt(tag, activity, position, adapter);
    }

    public static void openBillDetailAt(String tag, Activity activity, int position, NewBillDetailsListAdapter adapter) {
        if (adapter == null) {
            return;
        }
        List<NewBillDetailsListAdapter.ListItem> items = adapter.getItems();
        int index = position - 1;
        if (index < 0 || index >= items.size()) {
            BookKeepLog.d(tag, "click outside the bill rows: " + position);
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
