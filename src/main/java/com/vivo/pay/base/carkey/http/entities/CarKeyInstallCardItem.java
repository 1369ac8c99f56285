package com.vivo.pay.base.carkey.http.entities;

import card.InstalledCard;

/**
 * A car key installed on this phone.
 */
public class CarKeyInstallCardItem extends InstalledCard {
    public String cardName;
    public String cardPicUrl;
    public String vehicleBrand;

    /** Kind of card in the card bag: 5. */
    public CarKeyInstallCardItem() {
        super(5);
    }

    @Override
    public String getCardPic() {
        return cardPicUrl;
    }

    @Override
    public String getReportId() {
        return vehicleBrand;
    }

    @Override
    public String getCardName() {
        return cardName;
    }

    @Override
    public String getBannerCode() {
        return vehicleBrand;
    }
}
