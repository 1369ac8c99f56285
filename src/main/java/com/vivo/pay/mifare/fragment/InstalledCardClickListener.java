package com.vivo.pay.mifare.fragment;

import android.view.View;

import reminder.ReminderPopup;

/**
 * Shows the reminder popup over mHintLayout with 1. The alternate listener uses mHintLayoutSecond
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
        ReminderPopup.show(fragment.mHintLayout, fragment.mRecyclerView, 1, new InstalledCardCallback(this));
    }
}
