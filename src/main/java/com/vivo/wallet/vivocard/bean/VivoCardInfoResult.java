package com.vivo.wallet.vivocard.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.vivo.wallet.base.network.model.NetworkResult;

/** Server answer about the user's card: whether it is applied for, issued, and so on. */
public class VivoCardInfoResult extends NetworkResult {
    @SerializedName("data") private Data data;

    public Data getData() {
        return data;
    }

    /** The card's state; passed between pages as a parcel. */
    public static class Data implements Parcelable {
        /** Server card status code (0 none, other values per the card service). */
        @SerializedName("cardStatus") private int cardStatus;

        public Data() {
        }

        protected Data(Parcel in) {
            cardStatus = in.readInt();
        }

        public int getCardStatus() {
            return cardStatus;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(cardStatus);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
