package card;

import com.vivo.pay.base.O00000oO.O000000o.WalletCard;

/** Any card the swipe helpers are handed (the wallet's card contract); they act on the kinds they know (bus cards: InstallCardInfo). */
public interface CardInfo extends WalletCard {
}
