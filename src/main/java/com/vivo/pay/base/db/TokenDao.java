package com.vivo.pay.base.db;

/**
 * Payment tokens of the bound cards kept on the phone.
 */
public class TokenDao {
    private static final TokenDao INSTANCE = new TokenDao();
    private final RecordStore store = new RecordStore("pay_token");

    private TokenDao() {
    }

    public static TokenDao getInstance() {
        return INSTANCE;
    }

    public void deleteAll() {
        store.deleteAll();
    }
}
