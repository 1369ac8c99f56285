package com.vivo.pay.opensdk.remote.auth;

import android.content.Intent;

/** Checks the preconditions of an authorization and helps the user meet them. */
public interface PayAuthHandler {

    /** 0 when every precondition holds, else the state of the first one that doesn't. */
    int getProcess();

    /** Opens the screen that meets the first missing precondition. */
    void startProcess();

    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
