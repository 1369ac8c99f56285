package com.vivo.pay.base.data.model;

import com.vivo.pay.base.O00000oO.O000000o.WalletCard;

/**
 * A card the wallet shows; the same contract as {@link WalletCard}.
 */
public interface CardInfo extends WalletCard {
}
