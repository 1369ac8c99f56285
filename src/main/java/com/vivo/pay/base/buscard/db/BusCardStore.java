/*
 * Keeps two JSON lists in one private preferences file: the installed transit cards, unique by
 * aid, and the doubtful orders, stored as a whole. Every public method is synchronized on the
 * class, so the read-modify-write in saveInstalledCard or removeInstalledCard can't interleave
 * with other calls in this process. Writes use apply(), which saves to disk in the background.
 */
package com.vivo.pay.base.buscard.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.http.WalletServer;
import com.vivo.pay.base.buscard.http.entities.InstallCardInfo;
import com.vivo.pay.base.buscard.http.entities.OrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The transit cards installed on this phone and the doubtful orders (paid, outcome unknown),
 * kept as JSON lists in preferences.
 */
public final class BusCardStore {
    private static final String PREFS = "bus_card_store";
    private static final String KEY_INSTALLED = "installed_cards";
    private static final String KEY_DOUBT_ORDERS = "doubt_orders";

    private BusCardStore() {
    }

    private static SharedPreferences prefs() {
        return VivoNfcPayApplication.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Missing or empty JSON, or JSON parsed to null, gives a new empty list, so callers never get
     * null; each call parses afresh, so edits to the returned list persist only when saved.
     */
    private static <T> List<T> read(String key, TypeToken<List<T>> type) {
        String json = prefs().getString(key, null);
        List<T> list = TextUtils.isEmpty(json) ? null : WalletServer.gson().<List<T>>fromJson(json, type.getType());
        return list == null ? new ArrayList<T>() : list;
    }

    public static synchronized List<InstallCardInfo> getInstalledCards() {
        return read(KEY_INSTALLED, new TypeToken<List<InstallCardInfo>>() { });
    }

    /** Adds the card, replacing one with the same aid. */
    public static synchronized void saveInstalledCard(InstallCardInfo card) {
        if (card == null) {
            return;
        }
        List<InstallCardInfo> cards = getInstalledCards();
        // Walks backwards so a removal doesn't skip the next entry; every card with that aid is
        // removed, duplicates included, and TextUtils.equals also matches two null aids.
        for (int i = cards.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(cards.get(i).aid, card.aid)) {
                cards.remove(i);
            }
        }
        // A replaced card moves to the end of the list.
        cards.add(card);
        prefs().edit().putString(KEY_INSTALLED, WalletServer.gson().toJson(cards)).apply();
    }

    public static synchronized void removeInstalledCard(String aid) {
        List<InstallCardInfo> cards = getInstalledCards();
        for (int i = cards.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(cards.get(i).aid, aid)) {
                cards.remove(i);
            }
        }
        prefs().edit().putString(KEY_INSTALLED, WalletServer.gson().toJson(cards)).apply();
    }

    public static synchronized List<OrderInfo> getDoubtOrders() {
        return read(KEY_DOUBT_ORDERS, new TypeToken<List<OrderInfo>>() { });
    }

    public static synchronized void saveDoubtOrders(List<OrderInfo> orders) {
        // Replaces the whole stored list; null is saved as an empty list.
        prefs().edit().putString(KEY_DOUBT_ORDERS, WalletServer.gson().toJson(orders == null ? new ArrayList<OrderInfo>() : orders)).apply();
    }
}
