package com.vivo.pay.base.db;

import android.text.TextUtils;

import com.vivo.pay.base.bank.http.entities.QRCodeResult;

import java.util.List;

/**
 * Payment codes fetched in advance (a batch per card), used one at a time. A code is found by the
 * card's virtual card reference or QR token id; a used code is removed.
 */
public class QRCodeDao {
    private static final QRCodeDao INSTANCE = new QRCodeDao();
    private final RecordStore store = new RecordStore("qr_code");

    private QRCodeDao() {
    }

    public static QRCodeDao getInstance() {
        return INSTANCE;
    }

    private List<QRCodeResult> all() {
        return store.all(QRCodeResult.class);
    }

    /** Stores a code; a code without id gets a new one. */
    public void insert(QRCodeResult code) {
        if (code == null) {
            return;
        }
        if (TextUtils.isEmpty(code.getId())) {
            code.setId(java.util.UUID.randomUUID().toString());
        }
        store.put(code.getId(), code);
    }

    /** The oldest unused code of the card with this reference (virtual card ref or QR token id). */
    public QRCodeResult getQRCode(String refId) {
        if (TextUtils.isEmpty(refId)) {
            return null;
        }
        for (QRCodeResult code : all()) {
            if (refId.equals(code.getVirtualCardRefId()) || refId.equals(code.getQrTokenId())) {
                return code;
            }
        }
        return null;
    }

    /** The code is used up: it is removed. */
    public void markUsed(String id) {
        if (!TextUtils.isEmpty(id)) {
            store.delete(id);
        }
    }

    public void deleteByVirtualCardRefId(String virtualCardRefId) {
        if (TextUtils.isEmpty(virtualCardRefId)) {
            return;
        }
        for (QRCodeResult code : all()) {
            if (virtualCardRefId.equals(code.getVirtualCardRefId()) && code.getId() != null) {
                store.delete(code.getId());
            }
        }
    }

    public void deleteAll() {
        store.deleteAll();
    }
}
