/*
 * Notified with the hosting activity when a personalization item is clicked.
 */
package com.vivo.wallet.person.center.moresetting.ui;

public interface PersonalizationListener {

    void onPersonalizationClicked(PersonCenterPersonalizationActivity activity);
}
