/*
 * Adapts a car-key item to the SwipeCard contract: type and primary key come from the item's
 * getters and the name from its cardName field, while the banner is only held for callers.
 */
package swipedata;

import com.vivo.pay.base.cardbag.http.entities.CardsBannerRspInfosBean;
import com.vivo.pay.base.carkey.http.entities.CarKeyBleInstallCardItem;

import cardinfo.SwipeCard;

/** A Bluetooth car key page of the swipe window, with the banner shown under it. */
public class CarKeySwipeCard implements SwipeCard {
    private final CarKeyBleInstallCardItem carKey;
    private final CardsBannerRspInfosBean banner;

    /**
     * Neither argument is checked; a null carKey makes each SwipeCard method throw, while a null
     * banner is simply returned.
     */
    public CarKeySwipeCard(CarKeyBleInstallCardItem carKey, CardsBannerRspInfosBean banner) {
        this.carKey = carKey;
        this.banner = banner;
    }

    public CarKeyBleInstallCardItem getCarKey() {
        return carKey;
    }

    public CardsBannerRspInfosBean getBanner() {
        return banner;
    }

    @Override
    public int getCardType() {
        return carKey.getCardType();
    }

    @Override
    public String getCardKeyPrimary() {
        return carKey.getCardKeyPrimary();
    }

    @Override
    public String getCardName() {
        return carKey.cardName;
    }
}
