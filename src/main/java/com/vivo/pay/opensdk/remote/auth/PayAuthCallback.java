package com.vivo.pay.opensdk.remote.auth;

import androidx.fragment.app.FragmentActivity;

/** The authorization screen that a {@link PayAuthHandler} serves. */
public interface PayAuthCallback {

    /** The activity the handler opens its screens from. */
    FragmentActivity getHostActivity();

    /** Every precondition holds: authorize now. */
    void confirmAuthorization();

    /** A precondition can't be met: let the user try again. */
    void onRetry();

    void showMessage(String msg);
}
