package com.vivo.pay.base.bank.event;

/**
 * Asks the page on screen to show (type 1) or hide its loading dialog.
 */
public class LoadingEvent {
    public int type;
    public String loadingText;

    public LoadingEvent() {
    }

    public LoadingEvent(int type, String loadingText) {
        this.type = type;
        this.loadingText = loadingText;
    }
}
