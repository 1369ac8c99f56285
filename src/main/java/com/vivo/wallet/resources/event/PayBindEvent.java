package com.vivo.wallet.resources.event;

/** Result of binding a card for payment: code "0" success, else failure with a message. */
public class PayBindEvent {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
