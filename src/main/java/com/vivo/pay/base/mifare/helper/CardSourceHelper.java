package com.vivo.pay.base.mifare.helper;

import com.vivo.pay.base.bank.http.WalletServer;
import com.vivo.pay.base.mifare.http.entities.MifareCardInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/** What the door-card pages pass on about where a card came from. */
public final class CardSourceHelper {
    private CardSourceHelper() {
    }

    /** The source details of the card as JSON (source, uid, sector data); "" without a card. */
    public static String getCardSourceExtra(MifareCardInfo card) {
        if (card == null) {
            return "";
        }
        Map<String, String> extra = new LinkedHashMap<>();
        extra.put("cardSource", card.cardSource == null ? "" : card.cardSource);
        extra.put("uid", card.getCardId() == null ? "" : card.getCardId());
        extra.put("sectorDataUuid", card.sectorDataUuid == null ? "" : card.sectorDataUuid);
        extra.put("isEncrypted", card.isEncrypted == null ? "" : card.isEncrypted);
        return WalletServer.gson().toJson(extra);
    }
}
