/*
 * Carries a campus card installed on the phone through a Parcel and exposes its fields to the card
 * bag through the InstalledCard getters. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, and CREATOR routes parcel reads to that constructor.
 */
package com.vivo.pay.base.campus.http.entities;

import android.os.Parcel;
import android.os.Parcelable;

import card.InstalledCard;

/**
 * A campus card installed on this phone.
 */
public class CampusCardInfo extends InstalledCard implements Parcelable {
    public String cardId;
    public String schoolId;
    public String schoolName;
    public String cardPicUrl;
    public String balance;

    public CampusCardInfo() {
        // Both constructors pass 7 to InstalledCard, so parcelled and freshly built cards start
        // from the same value.
        super(7);
    }

    /**
     * Must read in the same order as writeToParcel: aid, cardId, schoolId, schoolName, cardPicUrl,
     * balance, cardType. A field added on one side only shifts every later read.
     */
    protected CampusCardInfo(Parcel in) {
        super(7);
        // aid and cardType are not declared in this class; they are inherited and still travel
        // through the parcel.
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
    public String getCardPic() {
        return cardPicUrl;
    }

    @Override
    public String getCardId() {
        return cardId;
    }

    /**
     * The report id and the banner code both come from schoolId, so a card without a schoolId has
     * neither.
     */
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
