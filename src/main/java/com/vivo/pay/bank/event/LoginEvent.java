package com.vivo.pay.bank.event;

/** Account login state change: 1 exit, 2 retry login, 3 logged in (reload user info). */
public class LoginEvent {

    public int state;

    public LoginEvent() {
    }

    public LoginEvent(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "LoginEvent{state=" + state + "}";
    }
}
