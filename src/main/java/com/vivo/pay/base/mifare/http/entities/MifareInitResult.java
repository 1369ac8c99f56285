package com.vivo.pay.base.mifare.http.entities;

/**
 * The reply that starts the remote delete of a door card.
 */
public class MifareInitResult {
    public String moveId;
    public int isSupportMove;
    public int isEncrypted;
    public String unSupportMoveMsg;
}
