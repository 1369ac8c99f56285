package com.vivo.pay.bank.constants;

/** Intent constants of the bank module. */
public final class BankIntentConstants {

    /** Page opened from the card-apply result notification. */
    public static final String RESULT_ACTIVITY = "com.vivo.pay.bank.activity.ApplyCardActivity";

    private BankIntentConstants() {
    }
}
