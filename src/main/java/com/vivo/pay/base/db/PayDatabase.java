package com.vivo.pay.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vivo.pay.base.VivoNfcPayApplication;

/**
 * The pay module's SQLite database "vivo_pay.db". Besides the tables the DB helpers create for
 * themselves, it holds:
 * <ul>
 * <li>bank_card: the bound bank cards (JSON of NfcBankCardInfo) with their lookup keys and local
 * switches;</li>
 * <li>record: a keyed JSON store (kind, id, json, sort) for the smaller caches (banners, QR codes,
 * tokens, transactions, cities, campuses, configuration).</li>
 * </ul>
 */
public final class PayDatabase extends SQLiteOpenHelper {
    public static final String NAME = "vivo_pay.db";
    private static final int VERSION = 1;

    public static final String TABLE_BANK_CARD = "bank_card";
    public static final String TABLE_RECORD = "record";

    private static PayDatabase sInstance;

    private PayDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    public static synchronized PayDatabase get() {
        if (sInstance == null) {
            VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
            if (app == null) {
                throw new IllegalStateException("the application is not created yet");
            }
            sInstance = new PayDatabase(app.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE_BANK_CARD + " ("
                + "card_acct_no text primary key, "
                + "pay_card_acct_no text, "
                + "virtual_card_ref_id text, "
                + "qr_token_id text, "
                + "card_ref_id text, "
                + "card_type text, "
                + "open_state integer default 1, "
                + "json text)");
        db.execSQL("create table if not exists " + TABLE_RECORD + " ("
                + "kind text not null, "
                + "id text not null, "
                + "sort integer default 0, "
                + "json text, "
                + "primary key (kind, id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
