/*
 * On click, shows a ReminderPopup anchored on the activity's infoLayout over its recyclerView with
 * the value 1; the picked option returns to the activity through InstallCallback.
 */
package com.vivo.pay.mifare.activity;

import android.view.View;

import reminder.ReminderPopup;

public class InstallClickListener implements View.OnClickListener {
    final MifareInstallListActivity activity;
    final String reminderText;

    InstallClickListener(MifareInstallListActivity activity, String reminderText) {
        this.activity = activity;
        this.reminderText = reminderText;
    }

    @Override
    public void onClick(View v) {
        ReminderPopup.show(activity.infoLayout, activity.recyclerView, 1, new InstallCallback(this));
    }
}
