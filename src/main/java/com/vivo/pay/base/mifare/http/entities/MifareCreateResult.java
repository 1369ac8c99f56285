package com.vivo.pay.base.mifare.http.entities;

/**
 * The reply that creates a door card: its aid, and the TSM session (ssid, sign) whose script writes
 * the card to the secure element.
 */
public class MifareCreateResult {
    public String aid;
    public String ssid;
    public String sign;
}
