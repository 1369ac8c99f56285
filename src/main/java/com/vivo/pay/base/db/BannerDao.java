package com.vivo.pay.base.db;

import com.google.gson.reflect.TypeToken;
import com.vivo.pay.base.bank.bean.BannerVos;

import java.util.List;

/**
 * The last banners of the bank card list, shown before the server answers.
 */
public class BannerDao {
    private static final BannerDao INSTANCE = new BannerDao();
    private final RecordStore store = new RecordStore("bank_banner");

    private BannerDao() {
    }

    public static BannerDao getInstance() {
        return INSTANCE;
    }

    public List<BannerVos> queryBanners() {
        return store.all(new TypeToken<BannerVos>() {
        }.getType());
    }

    /** Replaces the stored banners. */
    public void saveBanners(List<BannerVos> banners) {
        store.replaceAll(banners);
    }
}
