package com.torviria.widget.privacycompliance;

/** Hears the privacy screen's buttons and check boxes. */
public interface PrivacyStateListener {
    void onNegativeClick();

    void onPositiveClick();

    void onCheckBoxChanged(String text, boolean checked);
}
