/*
 * Supplies banner items for a bank screen. loadBanners builds a one-item list locally and posts it
 * through a lazily created SingleLiveEvent; no network or database call is made. The composite
 * disposable is released when the ViewModel is cleared.
 */
package com.vivo.pay.bank.model;

import android.app.Application;

import com.vivo.pay.bank.model.data.BannerItem;
import com.vivo.pay.base.bank.event.SingleLiveEvent;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class BannerViewModel extends LoadingViewModel {
    private final CompositeDisposable disposables = new CompositeDisposable();

    private SingleLiveEvent<List<BannerItem>> banners;

    public BannerViewModel(Application application) {
        super(application);
    }

    public SingleLiveEvent<List<BannerItem>> getBanners() {
        if (banners == null) {
            banners = new SingleLiveEvent<>();
        }
        return banners;
    }

    /**
     * postValue lets this be called from any thread. A new list is built and posted on every call.
     */
    public void loadBanners(String cardType, String language, String country) {
        getBanners().postValue(buildBanners());
    }

    /**
     * Returns a fresh list with one item holding a fixed picture address and skip address.
     */
    private List<BannerItem> buildBanners() {
        List<BannerItem> list = new ArrayList<>();

        BannerItem item2 = new BannerItem();
        item2.picUrl = "https://files.example/nfc/nfcDoor/banner/1691661520881.png";
        item2.skipUrl = "https://files.example/nfc/nfcDoor/banner/1691661520941.png";
        list.add(item2);
        return list;
    }

    /**
     * Disposes the composite only if it has not been disposed already, so repeated clearing is
     * harmless.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
