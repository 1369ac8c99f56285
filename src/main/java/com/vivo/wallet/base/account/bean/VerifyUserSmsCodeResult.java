package com.vivo.wallet.base.account.bean;

import com.vivo.wallet.base.network.model.NetworkResult;

/** Reply to a request for a new sign-in SMS code ("0" sent, "20002" session expired). */
public class VerifyUserSmsCodeResult extends NetworkResult {
}
