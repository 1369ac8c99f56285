package com.vivo.pay.base.db;

import com.vivo.pay.bank.db.IssueInfoDbHelper;
import com.vivo.pay.base.bank.http.entities.IssuerInfo;

import java.util.List;

/**
 * The card issuers (banks) by list type, kept by the bank module's {@link IssueInfoDbHelper}.
 */
public final class IssuerDbHelper {
    private static final IssuerDbHelper INSTANCE = new IssuerDbHelper();
    private final IssueInfoDbHelper helper = new IssueInfoDbHelper();

    private IssuerDbHelper() {
    }

    public static IssuerDbHelper getInstance() {
        return INSTANCE;
    }

    /** Replaces the issuers of the type. */
    public void saveIssuers(List<IssuerInfo> issuers, int type) {
        helper.syncIssuers(issuers, type);
    }

    public void saveIssuerList(List<IssuerInfo> issuers, int type) {
        saveIssuers(issuers, type);
    }

    public List<IssuerInfo> queryIssuers(int type) {
        return helper.queryIssuersByType(type);
    }

    public List<IssuerInfo> getIssuerList(int type) {
        return queryIssuers(type);
    }

    /** Issuers whose bank name contains the text. */
    public List<IssuerInfo> fuzzyQueryIssuers(String text) {
        return helper.queryIssuersByBankName(text);
    }
}
