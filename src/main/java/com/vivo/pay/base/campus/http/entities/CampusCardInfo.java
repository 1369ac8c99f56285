package com.vivo.pay.base.campus.http.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.pay.base.O00000oO.O000000o.O00000o0;

import card.BaseCard;

/**
 * A campus card installed on this phone.
 */
public class CampusCardInfo implements O00000o0, BaseCard, Parcelable {
    public String aid;
    public String cardId;
    public String schoolId;
    public String schoolName;
    public String cardPicUrl;
    public String balance;
    /** Kind of card in the card bag (7). */
    public int cardType = 7;

    public CampusCardInfo() {
    }

    protected CampusCardInfo(Parcel in) {
        aid = in.readString();
        cardId = in.readString();
        schoolId = in.readString();
        schoolName = in.readString();
        cardPicUrl = in.readString();
        balance = in.readString();
        cardType = in.readInt();
    }

    public static final Creator<CampusCardInfo> CREATOR = new Creator<CampusCardInfo>() {
        @Override
        public CampusCardInfo createFromParcel(Parcel in) {
            return new CampusCardInfo(in);
        }

        @Override
        public CampusCardInfo[] newArray(int size) {
            return new CampusCardInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aid);
        dest.writeString(cardId);
        dest.writeString(schoolId);
        dest.writeString(schoolName);
        dest.writeString(cardPicUrl);
        dest.writeString(balance);
        dest.writeInt(cardType);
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
    public String getCardPic() {
        return cardPicUrl;
    }

    @Override
    public String getCardId() {
        return cardId;
    }

    @Override
    public String getReportId() {
        return schoolId;
    }

    @Override
    public String getCardName() {
        return schoolName;
    }

    @Override
    public String getBannerCode() {
        return schoolId;
    }
}
