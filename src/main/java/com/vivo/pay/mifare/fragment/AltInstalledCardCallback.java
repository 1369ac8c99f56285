/*
 * Forwards the option picked in the popup opened by AltInstalledCardClickListener, with that
 * listener's reminder text, to the fragment's onEncryptedReminderAction.
 */
package com.vivo.pay.mifare.fragment;

import reminder.ReminderPopup;

public class AltInstalledCardCallback implements ReminderPopup.OnOptionClickListener {
    final AltInstalledCardClickListener clickListener;

    AltInstalledCardCallback(AltInstalledCardClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onOptionClick(int i) {
        clickListener.fragment.onEncryptedReminderAction(i, clickListener.reminderText);
    }
}
