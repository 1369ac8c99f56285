/*
 * Stores Gson JSON values of one kind in the shared record table, keyed by (kind, id) and ordered
 * by the sort column. Each DAO owns its own instance with its kind name. Locking is per instance,
 * so two instances of the same kind do not exclude each other.
 */
package com.vivo.pay.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.vivo.pay.base.bank.http.WalletServer;
import com.vivo.pay.base.common.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Keyed JSON records of one kind in {@link PayDatabase#TABLE_RECORD}, kept in insertion order.
 */
final class RecordStore {
    private final String kind;

    RecordStore(String kind) {
        this.kind = kind;
    }

    static Gson gson() {
        return WalletServer.gson();
    }

    private static SQLiteDatabase db() {
        return PayDatabase.get().getWritableDatabase();
    }

    synchronized void put(String id, Object value) {
        ContentValues cv = new ContentValues();
        cv.put("kind", kind);
        cv.put("id", id);
        // The new sort is the kind's highest sort plus one, or 0 when the kind has no rows; for
        // example, sorts 0, 1, 4 give 5. Re-putting an existing id replaces its row with this new
        // sort, so that record moves to the end of all().
        cv.put("sort", DatabaseUtils.longForQuery(db(), "select ifnull(max(sort), -1) + 1 from "
                + PayDatabase.TABLE_RECORD + " where kind = ?", new String[]{kind}));
        cv.put("json", gson().toJson(value));
        db().insertWithOnConflict(PayDatabase.TABLE_RECORD, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Replaces every record of the kind by the given ones, keyed by their index. */
    synchronized void replaceAll(List<?> values) {
        SQLiteDatabase db = db();
        // The delete and inserts share one transaction, so a failure midway rolls back to the
        // previous records. A null list just clears the kind.
        db.beginTransaction();
        try {
            db.delete(PayDatabase.TABLE_RECORD, "kind = ?", new String[]{kind});
            if (values != null) {
                long sort = 0;
                for (Object value : values) {
                    ContentValues cv = new ContentValues();
                    cv.put("kind", kind);
                    cv.put("id", String.valueOf(sort));
                    cv.put("sort", sort++);
                    cv.put("json", gson().toJson(value));
                    db.insert(PayDatabase.TABLE_RECORD, null, cv);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    synchronized <T> T get(String id, Type type) {
        Cursor c = db().query(PayDatabase.TABLE_RECORD, new String[]{"json"}, "kind = ? and id = ?",
                new String[]{kind, id}, null, null, null);
        try {
            // Returns null when the id is absent or its JSON is unreadable.
            return c.moveToFirst() ? this.<T>parse(c.getString(0), type) : null;
        } finally {
            c.close();
        }
    }

    synchronized <T> List<T> all(Type type) {
        List<T> result = new ArrayList<>();
        Cursor c = db().query(PayDatabase.TABLE_RECORD, new String[]{"json"}, "kind = ?",
                new String[]{kind}, null, null, "sort asc");
        try {
            while (c.moveToNext()) {
                // Unreadable records are skipped, not returned as null.
                T value = parse(c.getString(0), type);
                if (value != null) {
                    result.add(value);
                }
            }
        } finally {
            c.close();
        }
        return result;
    }

    synchronized int delete(String id) {
        return db().delete(PayDatabase.TABLE_RECORD, "kind = ? and id = ?", new String[]{kind, id});
    }

    synchronized int deleteAll() {
        return db().delete(PayDatabase.TABLE_RECORD, "kind = ?", new String[]{kind});
    }

    /**
     * Parse errors are logged with the kind and turned into null.
     */
    private <T> T parse(String json, Type type) {
        try {
            return gson().fromJson(json, type);
        } catch (RuntimeException e) {
            LogUtil.e("RecordStore", kind + ": unreadable record " + e.getMessage());
            return null;
        }
    }
}
