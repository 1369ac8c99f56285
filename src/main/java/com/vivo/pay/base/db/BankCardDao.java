/*
 * Keeps the phone's bound bank cards in the bank_card table, one row per card account number,
 * holding the whole card as Gson JSON plus copies of its lookup fields (pay account number,
 * virtual card reference, QR token id, card type) in their own columns. All reads go through
 * query, which returns only the parsed json column in rowid order; first takes the earliest match
 * of a single column. Writes that change the card go through update, which rewrites the columns
 * and JSON together so they stay in step. replaceCards brings the table in line with a server
 * list. Many public names are aliases of one lookup or count.
 */
package com.vivo.pay.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The bound bank cards of this phone, in {@link PayDatabase#TABLE_BANK_CARD}: one row per card
 * account number with the card (as JSON) and the keys it is looked up by.
 */
public class BankCardDao {
    private static final String TAG = "BankCardDao";
    private static final String TABLE = PayDatabase.TABLE_BANK_CARD;
    private static final BankCardDao INSTANCE = new BankCardDao();

    private BankCardDao() {
    }

    public static BankCardDao getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches the database on every call; PayDatabase.get throws IllegalStateException if the
     * application instance does not exist yet.
     */
    private static SQLiteDatabase db() {
        return PayDatabase.get().getWritableDatabase();
    }

    /**
     * A null where returns every row. Rowid order is first-insert order, because update rewrites a
     * row in place and keeps its rowid.
     */
    private synchronized List<NfcBankCardInfo> query(String where, String[] args) {
        List<NfcBankCardInfo> cards = new ArrayList<>();
        Cursor c = db().query(TABLE, new String[]{"json"}, where, args, null, null, "rowid asc");
        try {
            while (c.moveToNext()) {
                try {
                    // A row whose JSON fails to parse is logged and skipped, and a null result is
                    // dropped, so the list can be shorter than the row count.
                    NfcBankCardInfo card = RecordStore.gson().fromJson(c.getString(0), NfcBankCardInfo.class);
                    if (card != null) {
                        cards.add(card);
                    }
                } catch (RuntimeException e) {
                    LogUtil.e(TAG, "unreadable card: " + e.getMessage());
                }
            }
        } finally {
            c.close();
        }
        return cards;
    }

    /**
     * A null or empty value returns null without touching the database.
     */
    private NfcBankCardInfo first(String column, String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        List<NfcBankCardInfo> cards = query(column + " = ?", new String[]{value});
        return cards.isEmpty() ? null : cards.get(0);
    }

    private synchronized int count(String where, String[] args) {
        // A null where counts the whole table; args are bound to the ? placeholders in where.
        Cursor c = db().rawQuery("select count(*) from " + TABLE + (where == null ? "" : " where " + where), args);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    // ---- whole list ----

    public List<NfcBankCardInfo> queryCards() {
        return query(null, null);
    }

    public List<NfcBankCardInfo> queryBankCards() {
        return queryCards();
    }

    /** Cards that can show a payment code: those holding a QR token. */
    public List<NfcBankCardInfo> getAvailableCards() {
        // Both NULL and empty-string tokens are excluded.
        return query("qr_token_id is not null and qr_token_id != ''", null);
    }

    public int count() {
        return count(null, null);
    }

    public int getCount() {
        return count();
    }

    public int getCardCount() {
        return count();
    }

    /** Number of cards of the given card type. */
    public int countCards(String cardType) {
        // A null type is bound as "", so it counts rows whose card_type is the empty string, not
        // rows where it is NULL.
        return count("card_type = ?", new String[]{cardType == null ? "" : cardType});
    }

    /** Number of cards that take part in swiping (showSwipe on). */
    public int getSwipeCount() {
        // showSwipe exists only inside the JSON, so every card is parsed and counted here instead
        // of in SQL.
        int n = 0;
        for (NfcBankCardInfo card : queryCards()) {
            if (card.showSwipe) {
                n++;
            }
        }
        return n;
    }

    // ---- one card ----

    public NfcBankCardInfo findByCardAcctNo(String cardAcctNo) {
        return first("card_acct_no", cardAcctNo);
    }

    public NfcBankCardInfo findCardByAcctNo(String cardAcctNo) {
        return findByCardAcctNo(cardAcctNo);
    }

    public NfcBankCardInfo findByAcctNo(String cardAcctNo) {
        return findByCardAcctNo(cardAcctNo);
    }

    public NfcBankCardInfo queryByAcctNo(String cardAcctNo) {
        return findByCardAcctNo(cardAcctNo);
    }

    public NfcBankCardInfo queryCardInfo(String cardAcctNo) {
        return findByCardAcctNo(cardAcctNo);
    }

    /** Reads the card again from the database. */
    public NfcBankCardInfo refreshByCardAcctNo(String cardAcctNo) {
        return findByCardAcctNo(cardAcctNo);
    }

    public NfcBankCardInfo findByPayCardAcctNo(String payCardAcctNo) {
        return first("pay_card_acct_no", payCardAcctNo);
    }

    public NfcBankCardInfo queryCardByVirtualCardRefId(String virtualCardRefId) {
        return first("virtual_card_ref_id", virtualCardRefId);
    }

    public NfcBankCardInfo queryByVirtualCardRefId(String virtualCardRefId) {
        return queryCardByVirtualCardRefId(virtualCardRefId);
    }

    public NfcBankCardInfo queryCardByQrTokenId(String qrTokenId) {
        return first("qr_token_id", qrTokenId);
    }

    // ---- writes ----

    /** Stores the card under its account number, replacing the stored one. */
    public synchronized void update(NfcBankCardInfo card) {
        // Without an account number there is no key, so the card is silently not stored.
        if (card == null || TextUtils.isEmpty(card.cardAcctNo)) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("card_acct_no", card.cardAcctNo);
        cv.put("pay_card_acct_no", card.payCardAcctNo);
        cv.put("virtual_card_ref_id", card.virtualCardRefId);
        cv.put("qr_token_id", card.qrTokenId);
        cv.put("card_type", card.cardType);
        cv.put("json", RecordStore.gson().toJson(card));
        // Works as an upsert: zero updated rows means no row has this account number, so one is
        // inserted. card_ref_id and open_state are left out of cv, so an update keeps their stored
        // values, while an insert gets the table defaults.
        int rows = db().update(TABLE, cv, "card_acct_no = ?", new String[]{card.cardAcctNo});
        if (rows == 0) {
            db().insert(TABLE, null, cv);
        }
    }

    /**
     * Stores the phone's cards of the server's list (cloud cards stay out), each keeping its own swipe switch;
     * stored cards the list no longer holds are removed.
     */
    public synchronized void replaceCards(List<NfcBankCardInfo> cards) {
        List<String> listed = new ArrayList<>();
        for (NfcBankCardInfo card : cards) {
            // Cloud cards and cards without an account number are neither stored nor added to
            // listed.
            if (card != null && card.dataType != com.vivo.pay.base.bank.cache.BankCardListHolder.DATA_TYPE_CLOUD
                    && !TextUtils.isEmpty(card.cardAcctNo)) {
                NfcBankCardInfo stored = findByCardAcctNo(card.cardAcctNo);
                if (stored != null) {
                    // The stored swipe switch overrides the one the server sent.
                    card.showSwipe = stored.showSwipe;
                }
                update(card);
                listed.add(card.cardAcctNo);
            }
        }
        // Removal pass. Example: stored A and B, server list A (cloud) and C. C is stored and
        // listed becomes {C}, so A and B are deleted. An empty list deletes every card, and a null
        // list throws NullPointerException.
        for (NfcBankCardInfo stored : queryCards()) {
            if (!listed.contains(stored.cardAcctNo)) {
                removeByAcctNo(stored.cardAcctNo);
            }
        }
    }

    public synchronized void updateQrTokenId(String virtualCardRefId, String qrTokenId) {
        // An unknown reference does nothing. Going through update keeps the qr_token_id column and
        // the JSON in step.
        NfcBankCardInfo card = queryCardByVirtualCardRefId(virtualCardRefId);
        if (card != null) {
            card.qrTokenId = qrTokenId;
            update(card);
        }
    }

    /** Records the card reference the bank gave the card with this virtual card reference. */
    public synchronized void updateCardRefId(String virtualCardRefId, String cardRefId) {
        if (TextUtils.isEmpty(virtualCardRefId)) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("card_ref_id", cardRefId);
        // Writes only the column and leaves the JSON unchanged. query reads only json, so this
        // value never reaches the returned cards. No matching row means no change.
        db().update(TABLE, cv, "virtual_card_ref_id = ?", new String[]{virtualCardRefId});
    }

    /** Stores whether the card's entry is expanded ("open") in the card list. */
    public synchronized void saveOpenState(String cardAcctNo, boolean open) {
        if (TextUtils.isEmpty(cardAcctNo)) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("open_state", open ? 1 : 0);
        // Also writes a column outside the JSON.
        db().update(TABLE, cv, "card_acct_no = ?", new String[]{cardAcctNo});
    }

    /** Switches the card's taking part in swiping on or off. */
    public synchronized void setSwipeEnabled(String cardAcctNo, boolean enabled) {
        // showSwipe lives in the JSON, so the card is read, changed and stored whole.
        NfcBankCardInfo card = findByCardAcctNo(cardAcctNo);
        if (card != null) {
            card.showSwipe = enabled;
            update(card);
        }
    }

    public synchronized int removeByAcctNo(String cardAcctNo) {
        if (TextUtils.isEmpty(cardAcctNo)) {
            return 0;
        }
        // Returns 0 or 1, because card_acct_no is the primary key.
        return db().delete(TABLE, "card_acct_no = ?", new String[]{cardAcctNo});
    }

    public int deleteByCardAcctNo(String cardAcctNo) {
        return removeByAcctNo(cardAcctNo);
    }

    public synchronized void deleteAll() {
        db().delete(TABLE, null, null);
    }
}
