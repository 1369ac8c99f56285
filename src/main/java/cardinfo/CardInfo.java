package cardinfo;

import com.vivo.pay.base.O00000oO.O000000o.WalletCard;

/** A card of the card bag whose face the card-picture helpers draw (the wallet's card contract). */
public interface CardInfo extends WalletCard {
}
