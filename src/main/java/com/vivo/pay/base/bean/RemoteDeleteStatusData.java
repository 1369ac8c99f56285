package com.vivo.pay.base.bean;

/**
 * Whether the old phone of a card is online (inline 1) for a remote delete.
 */
public class RemoteDeleteStatusData {
    public int inline;
    public String moveId;
}
