package card;

import com.vivo.pay.base.O00000oO.O000000o.WalletCard;

/**
 * A card installed on this phone (car key, eID, campus card ...), known by the applet id (aid) it
 * lives in and its kind in the card bag. Its key and, unless a subclass says otherwise, its card id
 * are the aid; subclasses add the name, face art and report ids.
 */
public abstract class InstalledCard implements WalletCard, BaseCard {
    public String aid;
    /** Kind of card in the card bag (see {@link BaseCard}). */
    public int cardType;

    protected InstalledCard(int cardType) {
        this.cardType = cardType;
    }

    @Override
    public int getCardType() {
        return cardType;
    }

    @Override
    public String getAid() {
        return aid;
    }

    @Override
    public String getCardKeyPrimary() {
        return aid;
    }

    @Override
    public String getCardId() {
        return aid;
    }
}
