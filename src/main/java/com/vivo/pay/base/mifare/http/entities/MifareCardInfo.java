package com.vivo.pay.base.mifare.http.entities;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;

import com.vivo.pay.base.O00000oO.O000000o.O00000o0;

import card.BaseCard;

/**
 * A door card installed on this phone.
 */
public class MifareCardInfo implements O00000o0, cardinfo.CardInfo, BaseCard, Parcelable {
    public String aid;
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
    /** Kind of card in the card bag (2). */
    public int cardType = 2;

    @Override
    public String getAid() {
        return aid;
    }

    @Override
    public String getCardId() {
        return cardId;
    }

    public int getExpireState() {
        return expireState;
    }

    @Override
    public int getCardType() {
        return cardType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Parcelled as its JSON form. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<MifareCardInfo> CREATOR = new Creator<MifareCardInfo>() {
        @Override
        public MifareCardInfo createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), MifareCardInfo.class);
        }

        @Override
        public MifareCardInfo[] newArray(int size) {
            return new MifareCardInfo[size];
        }
    };

    @Override
    public String getCardKeyPrimary() {
        return aid;
    }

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
