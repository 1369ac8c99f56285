package com.vivo.pay.base.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Array;

/**
 * Parcels a bean as its JSON form: the writeToParcel and CREATOR of the beans that travel between
 * pages this way call here.
 */
public final class JsonParcels {
    private static final Gson GSON = new Gson();

    private JsonParcels() {
    }

    public static void write(Parcel dest, Object bean) {
        dest.writeString(GSON.toJson(bean));
    }

    /** The CREATOR of a bean parcelled by {@link #write}. */
    public static <T> Parcelable.Creator<T> creator(final Class<T> type) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                return GSON.fromJson(in.readString(), type);
            }

            @Override
            @SuppressWarnings("unchecked")
            public T[] newArray(int size) {
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
