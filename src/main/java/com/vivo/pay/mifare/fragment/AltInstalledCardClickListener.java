/*
 * On click, opens a reminder popup over the installed card list fragment; the picked option index
 * and the stored reminder text go back to the fragment's onEncryptedReminderAction through
 * AltInstalledCardCallback.
 */
package com.vivo.pay.mifare.fragment;

import android.view.View;

import reminder.ReminderPopup;

/**
 * Same as InstalledCardClickListener, but anchored on mHintLayoutSecond and passing 2 instead of 1.
 */
public class AltInstalledCardClickListener implements View.OnClickListener {
    final InstalledCardListFragment fragment;
    final String reminderText;

    AltInstalledCardClickListener(InstalledCardListFragment fragment, String reminderText) {
        this.fragment = fragment;
        this.reminderText = reminderText;
    }

    @Override
    public void onClick(View v) {
        ReminderPopup.show(fragment.mHintLayoutSecond, fragment.mRecyclerView, 2, new AltInstalledCardCallback(this));
    }
}
