package com.vivo.pay.base.carkey.http.entities;

import card.InstalledCard;
import cardinfo.SwipeCard;

/**
 * A Bluetooth car key installed on this phone: its name and the art its card face is drawn from.
 */
public class CarKeyBleInstallCardItem extends InstalledCard implements cardinfo.CardInfo, SwipeCard {
    public String cardName;
    public String cardColor;
    public String cardBgcColor;
    public String img;
    public String manufactureLogo;
    public String vehicleBrand;

    /** Kind of card in the card bag: 102. */
    public CarKeyBleInstallCardItem() {
        super(102);
    }

    @Override
    public String getCardPic() {
        return img;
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
