package com.vivo.pay.base.bank.event;

/**
 * Posted on EventBus when a card delete ends.
 */
public class DeleteCardEvent {
    public boolean success;
    public String cardAcctNo;
    public String payCardAcctNo;
    public String type;
    public String deleteType;
    public String message;

    public DeleteCardEvent(boolean success) {
        this.success = success;
    }
}
