/*
 * SQLiteOpenHelper for wallet_config.db at version 1. onCreate makes one table with an
 * auto-increment id and one TEXT column per switch. onUpgrade drops that table and builds it
 * again, so an upgrade loses every stored value.
 */
package com.vivo.wallet.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database behind WalletConfigProvider: one table "wallet_config" with a column per debug switch
 * (the provider's sub-paths).
 */
public class WalletConfigDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "wallet_config.db";
    /**
     * Raising this number makes onUpgrade run, which wipes every stored switch and environment
     * value.
     */
    private static final int DB_VERSION = 1;

    public WalletConfigDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every value column is TEXT, so switch states and the two environment settings are all
        // stored as strings.
        db.execSQL("CREATE TABLE IF NOT EXISTS wallet_config ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "is_open_encrypt TEXT, "
                + "mce_env TEXT, "
                + "is_open_monitor TEXT, "
                + "is_open_preload TEXT, "
                + "is_open_inspect TEXT, "
                + "is_open_vconsole TEXT, "
                + "open_exposure_visualize TEXT, "
                + "preload_env TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS wallet_config");
        onCreate(db);
    }
}
