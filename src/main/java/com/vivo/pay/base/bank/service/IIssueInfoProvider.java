/*
 * ARouter provider contract for creating and upgrading a module's tables in a given
 * SQLiteDatabase.
 */
package com.vivo.pay.base.bank.service;

import android.database.sqlite.SQLiteDatabase;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IIssueInfoProvider extends IProvider {

    void createTables(SQLiteDatabase db);

    void upgradeTables(SQLiteDatabase db);
}
