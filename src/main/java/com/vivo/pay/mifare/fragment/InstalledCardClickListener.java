package com.vivo.pay.mifare.fragment;

import android.view.View;

import reminder.ReminderPopup;

/**
 * Shows the reminder popup over hintLayout with 1. The alternate listener uses hintLayoutSecond
 * and 2.
 */
public class InstalledCardClickListener implements View.OnClickListener {
    final InstalledCardListFragment fragment;
    final String reminderText;

    InstalledCardClickListener(InstalledCardListFragment fragment, String reminderText) {
        this.fragment = fragment;
        this.reminderText = reminderText;
    }

    @Override
    public void onClick(View v) {
        ReminderPopup.show(fragment.hintLayout, fragment.recyclerView, 1, new InstalledCardCallback(this));
    }
}
