/*
 * Fetches the banner configuration for a payment order page from BankApi and publishes one banner
 * through a lazily created LiveData. The request runs on the io scheduler, and its Disposable is
 * kept in a CompositeDisposable that onCleared releases. From the response only the first banner
 * of the first "vivopay" group with banners is used, and only when it has a picture URL. Errors
 * and non-matching responses post nothing, so observers keep the previous value.
 */
package com.vivo.pay.bank.model;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.base.bank.http.BankApi;
import com.vivo.pay.base.cardbag.http.entities.CardsBannerListRspInfosBean;
import com.vivo.pay.base.cardbag.http.entities.CardsBannerRspInfosBean;
import com.vivo.pay.base.cardbag.http.entities.CommonCardBannerList;
import com.vivo.pay.base.http.entities.ReturnMsg;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ConfigViewModel extends LoadingViewModel {

    private final CompositeDisposable disposables = new CompositeDisposable();

    private MutableLiveData<CardsBannerRspInfosBean> bannerLiveData;

    public ConfigViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<CardsBannerRspInfosBean> getBannerData() {
        if (bannerLiveData == null) {
            bannerLiveData = new MutableLiveData<>();
        }
        return bannerLiveData;
    }

    public void loadBanner() {
        // The subscriber runs on the io thread, since no observeOn is applied, so results are
        // delivered with postValue.
        Disposable disposable = BankApi.getTsmLibData(
                4, "vivopay",
                "vivopayTradeOrderPage", "nfcBankSpecialAreaTitle")
                .subscribeOn(Schedulers.io()).subscribe(new Consumer<ReturnMsg<CommonCardBannerList>>() {
                    @Override
                    public void accept(ReturnMsg<CommonCardBannerList> cardBanner) throws Exception {
                        // Only a response whose code equals "0" is read. A null data object ends
                        // processing without posting.
                        if ("0".equals(cardBanner.code)) {
                            CommonCardBannerList data = cardBanner.data;
                            if (data == null) return;
                            List<CardsBannerListRspInfosBean> bannerListRespVos = data.bannerListRespVos;
                            if (bannerListRespVos != null && bannerListRespVos.size() > 0) {
                                List<CardsBannerRspInfosBean> banners = null;
                                // The first group whose cardCode is "vivopay" and whose banner
                                // list is non-empty wins, and later groups are ignored. Example:
                                // for groups [other, vivopay with 2 banners, vivopay with 1], the
                                // second group's list is chosen.
                                for (CardsBannerListRspInfosBean bannerList : bannerListRespVos) {
                                    List<CardsBannerRspInfosBean> bannerRspInfosBeans = bannerList.bannerRespVos;
                                    if (TextUtils.equals(bannerList.cardCode, "vivopay")
                                            && bannerRspInfosBeans != null && bannerRspInfosBeans.size() > 0) {
                                        banners = bannerRspInfosBeans;
                                        break;
                                    }
                                }
                                if (banners != null) {
                                    // Only the first banner is considered. A null entry or an
                                    // empty picUrl posts nothing, even if later banners have
                                    // pictures.
                                    CardsBannerRspInfosBean banner = banners.get(0);
                                    if (null != banner && !TextUtils.isEmpty(banner.picUrl)) {
                                        getBannerData().postValue(banner);
                                    }
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Nothing is posted when the request fails.
                    }
                });
        // Kept so that onCleared can cancel a request that is still in flight.
        disposables.add(disposable);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The check avoids disposing the composite twice if onCleared runs more than once.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

}
