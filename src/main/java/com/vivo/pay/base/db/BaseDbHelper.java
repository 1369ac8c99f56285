package com.vivo.pay.base.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the module helpers that keep their own tables in the pay database ({@link PayDatabase}).
 * The tables are created on the first use of {@link #getDatabase()}.
 */
public abstract class BaseDbHelper {
    protected final Object lock = new Object();
    private volatile boolean tablesReady;

    public abstract void createTables(SQLiteDatabase db);

    public abstract void upgradeTables(SQLiteDatabase db);

    protected SQLiteDatabase getDatabase() {
        SQLiteDatabase db = PayDatabase.get().getWritableDatabase();
        if (!tablesReady) {
            synchronized (lock) {
                if (!tablesReady) {
                    createTables(db);
                    tablesReady = true;
                }
            }
        }
        return db;
    }

    protected boolean tableExists(SQLiteDatabase db, String table) {
        Cursor c = db.rawQuery("select count(*) from sqlite_master where type = 'table' and name = ?",
                new String[]{table});
        try {
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            c.close();
        }
    }
}
