/*
 * Forwards the option picked in the popup opened by InstallClickListener, with that listener's
 * reminder text, to the activity's onEncryptedReminderClick.
 */
package com.vivo.pay.mifare.activity;

import reminder.ReminderPopup;

public class InstallCallback implements ReminderPopup.OnOptionClickListener {
    final InstallClickListener clickListener;

    InstallCallback(InstallClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onOptionClick(int i) {
        clickListener.activity.onEncryptedReminderClick(i, clickListener.reminderText);
    }
}
