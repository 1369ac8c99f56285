package com.vivo.pay.bank.listener;

/** The authorise button of the card picker was tapped. */
public interface AuthListener {

    void onAuthClick();
}
