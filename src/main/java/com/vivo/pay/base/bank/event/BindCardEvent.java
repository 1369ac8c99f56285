package com.vivo.pay.base.bank.event;

/**
 * Posted on EventBus when a bind step ends or the card list must be refreshed. The number given to the constructor
 * is the outcome (1 refresh, 2 failed, 3 bound, 6 bound with elements ...); it is read as type, status and dataType.
 */
public class BindCardEvent {
    public int type;
    public int status;
    public int dataType;
    public int index;
    public int isQrUser;
    public String message;
    public String cardAcctNo;
    public String cardId;
    public String cardRefId;
    public String qrTokenId;
    public String virtualCardRefId;

    public BindCardEvent(int type) {
        this.type = type;
        this.status = type;
        this.dataType = type;
    }

    @Override
    public String toString() {
        return "BindCardEvent{type=" + type + ", cardAcctNo=" + cardAcctNo + ", virtualCardRefId=" + virtualCardRefId + "}";
    }
}
