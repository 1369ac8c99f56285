/*
 * Forwards the option picked in the popup opened by AltInstallClickListener, with that listener's
 * reminder text, to the activity's onEncryptedReminderClick.
 */
package com.vivo.pay.mifare.activity;

import reminder.ReminderPopup;

public class AltInstallCallback implements ReminderPopup.OnOptionClickListener {
    final AltInstallClickListener clickListener;

    AltInstallCallback(AltInstallClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onOptionClick(int i) {
        clickListener.activity.onEncryptedReminderClick(i, clickListener.reminderText);
    }
}
