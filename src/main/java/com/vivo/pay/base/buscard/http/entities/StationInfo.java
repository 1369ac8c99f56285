package com.vivo.pay.base.buscard.http.entities;

/**
 * A station event of a transit card swipe: the card, the station status ("03" entered, "04" left) and the times (ms) of the field event and of the transaction.
 */
public class StationInfo {
    public String aid;
    public String stationStatus;
    public long hciTime;
    public long transTime;
}
