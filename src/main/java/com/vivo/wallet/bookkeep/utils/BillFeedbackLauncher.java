/*
 * Opens the wallet's bookkeeping feedback page through a view intent on a fixed app link; when no
 * app handles the link, the failure is only logged.
 */
package com.vivo.wallet.bookkeep.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens the wallet's feedback page for bookkeeping questions. */
public class BillFeedbackLauncher {
    static final String FEEDBACK_URI = "vivowallet://com.vivo.wallet/common/feedback?source=bookkeep";

    public static void launch(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FEEDBACK_URI));
        // A non-activity context can only start an activity in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Nothing else happens here, so the caller gets no sign that the page did not open.
            BookKeepLog.w("BillFeedbackLauncher", "no feedback page: " + e.getMessage());
        }
    }
}
