package com.vivo.pay.base.mifare.http.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.pay.base.util.JsonParcels;

import card.InstalledCard;

/**
 * A door card installed on this phone.
 */
public class MifareCardInfo extends InstalledCard implements cardinfo.CardInfo, Parcelable {
    public String cardId;
    public String cardName;
    public String cardPicUrl;
    public String cardColor;
    public String cardSource;
    public String cardStatus;
    public String isEncrypted;
    public String noticeStatus;
    public String openid;
    public String sectorDataUuid;
    public int autoType;
    public int isDefaultData;
    public int expireState;
    /** Card kind tag chosen when the card was made ("door", or the selected type). */
    public String cardTag;
    /** Number printed on the card cover. */
    public String coverNo;
    /** Kind of card in the card bag: 2. */
    public MifareCardInfo() {
        super(2);
    }

    @Override
    public String getCardId() {
        return cardId;
    }

    public int getExpireState() {
        return expireState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Parcelled as its JSON form. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(dest, this);
    }

    public static final Creator<MifareCardInfo> CREATOR = JsonParcels.creator(MifareCardInfo.class);

    @Override
    public String getCardPic() {
        return cardPicUrl;
    }

    @Override
    public String getReportId() {
        return cardSource;
    }

    @Override
    public String getCardName() {
        return cardName;
    }

    @Override
    public String getBannerCode() {
        return cardSource;
    }
}
