/*
 * Stores bank card issuer records in one SQLite table, split by an integer type, and reads them
 * back as IssuerInfo objects. syncIssuers first deletes every row of a type, then writes the new
 * list inside a transaction. queryIssuersByType and queryIssuersByBankName read rows back through
 * cursorToIssuerInfo. Each database access holds the inherited lock, so reads and writes from
 * different threads run one at a time. toContentValues and cursorToIssuerInfo are the only places
 * that map fields to columns, so a new column must be added to both and to the create statement.
 */
package com.vivo.pay.bank.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.util.IOUtils;
import com.vivo.pay.base.db.BaseDbHelper;
import com.vivo.pay.base.bank.http.entities.IssuerInfo;
import com.vivo.pay.base.bank.service.IIssueInfoProvider;
import com.vivo.pay.base.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 发卡行信息库
 */
public class IssueInfoDbHelper extends BaseDbHelper implements IIssueInfoProvider {
    private static final String TAG = "IssueInfoDbHelper";

    @Override
    public void createTables(SQLiteDatabase db) {
        // Returns early when the table already exists, so the create statement runs only on a
        // fresh database; upgradeTables is empty, so columns added to this statement later do not
        // reach an existing table.
        if (tableExists(db, "nfc_bank_issuer_info_new")) {
            return;
        }
        String sql = "create table if not exists nfc_bank_issuer_info_new" +
                "(bankName text not null, " +
                "logoURL text, " +
                "hotTag integer default 0, " +
                "debitIssuerId text, " +
                "debitCardAttr text, " +
                "debitWebUrl text, " +
                "couponLabel text, " +
                "creditIssuerId text," +
                "creditCardAttr text, " +
                "creditWebUrl text, " +
                "type integer)";
        db.execSQL(sql);
    }

    @Override
    public void upgradeTables(SQLiteDatabase db) {
    }

    @Override
    public void init(Context context) {

    }

    /**
     * 先删除该类型的旧数据，删除成功后再写入新数据
     */
    public void syncIssuers(List<IssuerInfo> issuerInfos, int type) {
        // The delete runs before the list is checked, so a null or empty list still clears that
        // type; if the delete fails, the old rows stay and nothing new is written.
        boolean deleteIssuers = deleteIssuersByType(type);
        Logger.d(TAG, "sync issuer:" + deleteIssuers);
        if (issuerInfos == null || issuerInfos.size() < 1 || !deleteIssuers) {
            return;
        }
        replaceIssuers(issuerInfos, type);
    }

    /**
     * 在事务中逐条替换写入
     */
    private void replaceIssuers(List<IssuerInfo> issuerInfos, int type) {
        if (issuerInfos == null || issuerInfos.size() < 1) {
            return;
        }
        // Stays true only while every replace returns a row id; a single -1 leaves the transaction
        // unmarked, so endTransaction rolls back every row of this batch. The delete in
        // syncIssuers ran outside this transaction, so after a rollback the type has no rows.
        boolean isSuccess = true;
        synchronized (lock) {
            SQLiteDatabase db = getDatabase();
            try {
                db.beginTransaction();
                for (IssuerInfo issuerInfo : issuerInfos) {
                    // Rows with a null or empty bankName are skipped because that column is
                    // declared not null; a skipped row does not mark the batch as failed.
                    if (issuerInfo != null && !TextUtils.isEmpty(issuerInfo.bankName)) {
                        // The table declares no unique key, so replace acts as a plain insert
                        // here; a type has no duplicate rows only because syncIssuers deletes that
                        // type first.
                        if (db.replace("nfc_bank_issuer_info_new", null, toContentValues(issuerInfo, type)) == -1) {
                            isSuccess = false;
                        }
                    }
                }
                if (isSuccess) {
                    db.setTransactionSuccessful();
                }
                Logger.i(TAG, "update list:" + isSuccess);
            } catch (Exception e) {
                Logger.i(TAG, "update list:" + e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    private boolean deleteIssuersByType(int type) {
        synchronized (lock) {
            String whereClause = "type = ? ";
            String[] whereArgs = new String[]{String.valueOf(type)};
            int rows = -1;
            try {
                SQLiteDatabase db = getDatabase();
                rows = db.delete("nfc_bank_issuer_info_new", whereClause, whereArgs);
                Logger.i(TAG, "delete: rows = " + rows);
            } catch (Exception e) {
                Logger.i(TAG, "delete: " + e.getMessage());
                return false;
            }
            // delete returns the count of removed rows, which is 0 or more, so false comes only
            // from the exception branch; zero matching rows still counts as success.
            return rows != -1;
        }
    }


    public List<IssuerInfo> queryIssuersByType(int type) {
        // Always returns a list, never null: it is empty when no row has the type or the query
        // throws, and rows read before an exception are kept.
        List<IssuerInfo> result = new ArrayList<IssuerInfo>();
        synchronized (lock) {
            SQLiteDatabase db = getDatabase();
            Cursor cursor = null;
            try {
                cursor = db.query("nfc_bank_issuer_info_new", null,
                        "type =? ",
                        new String[]{String.valueOf(type)}, null, null, null);
                while (cursor.moveToNext()) {
                    result.add(cursorToIssuerInfo(cursor));
                }
            } catch (Exception e) {
                Logger.e(TAG, "queryFuzzyMatchList: " + e.getMessage());
            } finally {
                // Closes the cursor on every path, including when the query itself threw.
                IOUtils.close(cursor);
            }
        }
        return result;
    }

    /**
     * 根据银行名模糊查询
     */
    public List<IssuerInfo> queryIssuersByBankName(String bankName) {
        List<IssuerInfo> result = new ArrayList<IssuerInfo>();
        // Null or empty input returns the empty list without touching the database.
        if (TextUtils.isEmpty(bankName)) {
            return result;
        }
        synchronized (lock) {
            SQLiteDatabase db = getDatabase();
            Cursor cursor = null;
            try {
                // Searches only type 1 rows and wraps the name in % wildcards for a substring
                // match, so "Bank" matches "City Bank Ltd".
                cursor = db.query("nfc_bank_issuer_info_new", null,
                        "type =? AND bankName like ?",
                        new String[]{String.valueOf(1), "%" + bankName + "%"}, null, null, null);
                while (cursor.moveToNext()) {
                    result.add(cursorToIssuerInfo(cursor));
                }
            } catch (Exception e) {
                Logger.e(TAG, "queryFuzzyMatchList: " + e.getMessage());
            } finally {
                IOUtils.close(cursor);
            }
        }
        return result;
    }

    /**
     * 转化为ContentValues
     */
    private ContentValues toContentValues(IssuerInfo issuerInfo, int type) {
        ContentValues values = new ContentValues();
        // Empty strings are left out, so those columns are stored as null and read back as null
        // rather than as empty strings.
        if (!TextUtils.isEmpty(issuerInfo.bankName)) {
            values.put("bankName", issuerInfo.bankName);
        }
        if (!TextUtils.isEmpty(issuerInfo.logoURL)) {
            values.put("logoURL", issuerInfo.logoURL);
        }
        if (!TextUtils.isEmpty(issuerInfo.debitIssuerId)) {
            values.put("debitIssuerId", issuerInfo.debitIssuerId);
        }
        if (!TextUtils.isEmpty(issuerInfo.debitCardAttr)) {
            values.put("debitCardAttr", issuerInfo.debitCardAttr);
        }
        if (!TextUtils.isEmpty(issuerInfo.debitWebUrl)) {
            values.put("debitWebUrl", issuerInfo.debitWebUrl);
        }
        if (!TextUtils.isEmpty(issuerInfo.creditIssuerId)) {
            values.put("creditIssuerId", issuerInfo.creditIssuerId);
        }
        if (!TextUtils.isEmpty(issuerInfo.creditCardAttr)) {
            values.put("creditCardAttr", issuerInfo.creditCardAttr);
        }
        if (!TextUtils.isEmpty(issuerInfo.creditWebUrl)) {
            values.put("creditWebUrl", issuerInfo.creditWebUrl);
        }
        if (!TextUtils.isEmpty(issuerInfo.couponLabel)) {
            values.put("couponLabel", issuerInfo.couponLabel);
        }
        // hotTag and type are always written; type comes from the caller, not from IssuerInfo.
        values.put("hotTag", issuerInfo.hotTag);
        values.put("type", type);
        return values;
    }

    /**
     * cursor转化为issuer
     */
    private IssuerInfo cursorToIssuerInfo(Cursor cursor) {
        // The type column is not read back, so returned objects carry no type; callers already
        // know it from their query.
        IssuerInfo issuerInfo = new IssuerInfo();
        issuerInfo.bankName = cursor.getString(cursor.getColumnIndex("bankName"));
        issuerInfo.logoURL = cursor.getString(cursor.getColumnIndex("logoURL"));
        issuerInfo.debitIssuerId = cursor.getString(cursor.getColumnIndex("debitIssuerId"));
        issuerInfo.debitCardAttr = cursor.getString(cursor.getColumnIndex("debitCardAttr"));
        issuerInfo.debitWebUrl = cursor.getString(cursor.getColumnIndex("debitWebUrl"));
        issuerInfo.creditIssuerId = cursor.getString(cursor.getColumnIndex("creditIssuerId"));
        issuerInfo.creditCardAttr = cursor.getString(cursor.getColumnIndex("creditCardAttr"));
        issuerInfo.creditWebUrl = cursor.getString(cursor.getColumnIndex("creditWebUrl"));
        issuerInfo.couponLabel = cursor.getString(cursor.getColumnIndex("couponLabel"));
        issuerInfo.hotTag = cursor.getInt(cursor.getColumnIndex("hotTag"));
        return issuerInfo;
    }

}
