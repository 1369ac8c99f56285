package com.vivo.pay.base.buscard.utils;

import com.vivo.pay.base.bank.http.WalletServer;

import java.util.List;

/** The display configuration of a transit card, passed between pages as JSON. */
public final class BusCardConfigUtils {
    private BusCardConfigUtils() {
    }

    /** The list as a JSON array; "" for no list. */
    public static String configListToString(List<?> configList) {
        return configList == null || configList.isEmpty() ? "" : WalletServer.gson().toJson(configList);
    }
}
