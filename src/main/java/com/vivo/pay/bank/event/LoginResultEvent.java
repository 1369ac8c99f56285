package com.vivo.pay.bank.event;

/** Result code of the re-login dialog page. */
public class LoginResultEvent {

    public final int resultCode;

    public LoginResultEvent(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return "LoginResultEvent{resultCode=" + resultCode + "}";
    }
}
