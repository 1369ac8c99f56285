package com.vivo.wallet.resources.event;

/** Result of binding a card to the wallet: status "0" success, "1" failure, with a message. */
public class VivoPayBindEvent {
    private String status;
    private String message;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getResultCode() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
