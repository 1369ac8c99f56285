package com.vivo.pay.base.cardbag.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.base.bank.http.BankApi;
import com.vivo.pay.base.bank.http.WalletServer;
import com.vivo.pay.base.buscard.viewmodel.RequestViewModel;
import com.vivo.pay.base.cardbag.http.entities.CommonCardBannerList;
import com.vivo.pay.base.http.entities.ReturnMsg;

import io.reactivex.functions.Consumer;

/**
 * The banners of a card page: requested from the server and kept, so the page can show the last
 * ones at once next time.
 */
public class BaseBannerViewModel extends RequestViewModel {
    private static final String PREFS = "card_banner_cache";
    private static final String KEY_LAST = "last_banner";

    private final MutableLiveData<ReturnMsg<CommonCardBannerList>> bannerResult = new MutableLiveData<>();
    private final MutableLiveData<CommonCardBannerList> cacheBanner = new MutableLiveData<>();

    public BaseBannerViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<ReturnMsg<CommonCardBannerList>> getBannerResult() {
        return bannerResult;
    }

    public MutableLiveData<ReturnMsg<CommonCardBannerList>> getBannerLiveData() {
        return bannerResult;
    }

    public MutableLiveData<CommonCardBannerList> getCacheBannerData() {
        return cacheBanner;
    }

    private SharedPreferences prefs() {
        return getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Posts the banners kept from the last successful request (null when none). */
    public void loadCache() {
        String json = prefs().getString(KEY_LAST, null);
        cacheBanner.setValue(TextUtils.isEmpty(json) ? null : WalletServer.gson().fromJson(json, CommonCardBannerList.class));
    }

    /** Requests count banners of business on pageId (area names the page's special area). */
    public void requestBanner(int count, String business, String pageId, String area) {
        request(BankApi.getCardBanners(count, business, pageId, area), new Consumer<ReturnMsg<CommonCardBannerList>>() {
            @Override
            public void accept(ReturnMsg<CommonCardBannerList> msg) {
                if (isSuccess(msg) && msg.data != null) {
                    prefs().edit().putString(KEY_LAST, WalletServer.gson().toJson(msg.data)).apply();
                }
                bannerResult.postValue(msg);
            }
        });
    }
}
