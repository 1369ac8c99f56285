/*
 * Caches the city list as records of kind "bus_city". insertCity keys each city by
 * System.nanoTime(), queryCities returns them in insertion order, and clearCities deletes them
 * all.
 */
package com.vivo.pay.base.db;

import com.vivo.pay.base.buscard.http.entities.BusCityInfoModel;

import java.util.List;

/**
 * The last city list of the transit card search, shown before the server answers.
 */
public class CityDao {
    private static final CityDao INSTANCE = new CityDao();
    private final RecordStore store = new RecordStore("bus_city");

    private CityDao() {
    }

    public static CityDao getInstance() {
        return INSTANCE;
    }

    public List<BusCityInfoModel> queryCities() {
        return store.all(BusCityInfoModel.class);
    }

    public void insertCity(BusCityInfoModel city) {
        if (city != null) {
            store.put(String.valueOf(System.nanoTime()), city);
        }
    }

    public void clearCities() {
        store.deleteAll();
    }
}
