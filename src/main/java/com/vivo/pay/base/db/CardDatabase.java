package com.vivo.pay.base.db;

import android.text.TextUtils;

import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.mifare.http.entities.MifareCardInfo;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The door (mifare) cards installed on this phone, by AID.
 */
public final class CardDatabase {
    private static final CardDatabase INSTANCE = new CardDatabase();
    private final RecordStore store = new RecordStore("mifare_card");

    private CardDatabase() {
    }

    public static CardDatabase getInstance() {
        return INSTANCE;
    }

    public MifareCardInfo queryById(String aid) {
        return TextUtils.isEmpty(aid) ? null : store.<MifareCardInfo>get(aid, MifareCardInfo.class);
    }

    /** Every door card on this phone, in the order they were stored. */
    public List<MifareCardInfo> queryAll() {
        return store.<MifareCardInfo>all(MifareCardInfo.class);
    }

    /** Stores the card under its AID (its "aid" field). */
    public <T> void update(T card) {
        if (card == null) {
            return;
        }
        try {
            Field f = card.getClass().getField("aid");
            Object aid = f.get(card);
            if (aid != null && !TextUtils.isEmpty(aid.toString())) {
                store.put(aid.toString(), card);
            }
        } catch (ReflectiveOperationException e) {
            LogUtil.e("CardDatabase", "card without aid: " + card.getClass().getName());
        }
    }
}
