package com.vivo.wallet.resources.event;

/** Tells the user-info holder that something about the user changed; {@link #getSource()} says what. */
public class UserInfoTriggerEvent {
    public enum Source {
        /** The payment-code (QR) status changed. */
        QR_STATUS
    }

    private final Source source;
    private String qrStatus;
    private int qrStatusChannel;

    public UserInfoTriggerEvent(Source source) {
        this.source = source;
    }

    public Source getSource() {
        return source;
    }

    public String getQrStatus() {
        return qrStatus;
    }

    /** "1" payment code opened, "0" closed. */
    public void setQrStatus(String qrStatus) {
        this.qrStatus = qrStatus;
    }

    public int getQrStatusChannel() {
        return qrStatusChannel;
    }

    /** The channel through which the status changed. */
    public void setQrStatusWithChannel(int channel) {
        this.qrStatusChannel = channel;
    }
}
