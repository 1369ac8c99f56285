/*
 * On click, shows a ReminderPopup anchored on the activity's encryptedOptimizeLayout over its
 * recyclerView with the value 2; the picked option returns to the activity through
 * AltInstallCallback.
 */
package com.vivo.pay.mifare.activity;

import android.view.View;

import reminder.ReminderPopup;

public class AltInstallClickListener implements View.OnClickListener {
    final MifareInstallListActivity activity;
    final String reminderText;

    AltInstallClickListener(MifareInstallListActivity activity, String reminderText) {
        this.activity = activity;
        this.reminderText = reminderText;
    }

    @Override
    public void onClick(View v) {
        ReminderPopup.show(activity.encryptedOptimizeLayout, activity.recyclerView, 2, new AltInstallCallback(this));
    }
}
