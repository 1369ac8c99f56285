/*
 * Forwards the option picked in the popup opened by InstalledCardClickListener, with that
 * listener's reminder text, to the fragment's onEncryptedReminderAction.
 */
package com.vivo.pay.mifare.fragment;

import reminder.ReminderPopup;

public class InstalledCardCallback implements ReminderPopup.OnOptionClickListener {
    final InstalledCardClickListener clickListener;

    InstalledCardCallback(InstalledCardClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onOptionClick(int i) {
        clickListener.fragment.onEncryptedReminderAction(i, clickListener.reminderText);
    }
}
