package com.vivo.pay.base.O00000oO.O000000o;

/**
 * A card the wallet shows (bank, transit, door card ...): what the card lists, swipe pages and
 * reports read of it. {@link com.vivo.pay.base.data.model.CardInfo} is the same contract.
 */
public interface WalletCard {
    String getAid();

    /** Key that tells the card apart from the others. */
    String getCardKeyPrimary();

    /** URL of the card face image. */
    String getCardPic();

    String getCardId();

    /** Id the card is reported under. */
    String getReportId();

    String getCardName();

    /** Kind of card (bank, transit, door ...). */
    int getCardType();

    /** Code of the banners shown with the card. */
    String getBannerCode();
}
