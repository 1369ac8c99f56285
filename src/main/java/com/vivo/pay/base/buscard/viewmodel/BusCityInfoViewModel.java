/*
 * Gathers the data of the transit-card search page: cities read from the local CityDao cache, and
 * cities, hot entries and cards fetched from the server, each posted to its own LiveData. Plain
 * requests go through RequestViewModel.request, which posts a reply with code "-1" on failure;
 * recommended cities and the shift check reshape the reply first. Searches keep their own
 * Disposable, so a new search cancels the previous one. Each subscription is added to disposables,
 * so clearing the view model stops it.
 */
package com.vivo.pay.base.buscard.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.base.buscard.http.api.BusCardHttpRequest;
import com.vivo.pay.base.buscard.http.entities.BusAllCityModel;
import com.vivo.pay.base.buscard.http.entities.BusCardTypeList;
import com.vivo.pay.base.buscard.http.entities.BusCityInfoModel;
import com.vivo.pay.base.buscard.http.entities.BusHotCityAndCardModel;
import com.vivo.pay.base.db.CityDao;
import com.vivo.pay.base.http.entities.ReturnMsg;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/** The cities and cards of the transit-card search: cached cities, hot ones, all, and searches. */
public class BusCityInfoViewModel extends RequestViewModel {
    private final MutableLiveData<List<BusCityInfoModel>> localCities = new MutableLiveData<>();
    private final MutableLiveData<ReturnMsg<BusHotCityAndCardModel>> hotCityAndCard = new MutableLiveData<>();
    private final MutableLiveData<ReturnMsg<List<BusAllCityModel>>> allCities = new MutableLiveData<>();
    private final MutableLiveData<List<BusCityInfoModel>> recommendCities = new MutableLiveData<>();
    private final MutableLiveData<ReturnMsg<List<BusCardTypeList>>> searchCards = new MutableLiveData<>();
    private final MutableLiveData<BusCardTypeList> shiftCardResult = new MutableLiveData<>();
    /**
     * The running search, if any; searchCards disposes it before starting another, so only the
     * latest search posts to searchCards.
     */
    private Disposable pendingSearch;

    public BusCityInfoViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<BusCityInfoModel>> getLocalCities() {
        return localCities;
    }

    public MutableLiveData<ReturnMsg<BusHotCityAndCardModel>> getHotCityAndCard() {
        return hotCityAndCard;
    }

    public MutableLiveData<ReturnMsg<List<BusAllCityModel>>> getAllCities() {
        return allCities;
    }

    public MutableLiveData<List<BusCityInfoModel>> getRecommendCities() {
        return recommendCities;
    }

    public MutableLiveData<ReturnMsg<List<BusCardTypeList>>> getSearchCards() {
        return searchCards;
    }

    public MutableLiveData<BusCardTypeList> getShiftCardResult() {
        return shiftCardResult;
    }

    /** Posts the city list saved by the last search page. */
    public void loadLocalCities() {
        // Reads the cache on the io scheduler; a read error posts an empty list instead, so
        // observers always get a list.
        disposables.add(Observable.fromCallable(new java.util.concurrent.Callable<List<BusCityInfoModel>>() {
            @Override
            public List<BusCityInfoModel> call() {
                return CityDao.getInstance().queryCities();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<BusCityInfoModel>>() {
                    @Override
                    public void accept(List<BusCityInfoModel> cities) {
                        localCities.postValue(cities);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        localCities.postValue(new ArrayList<BusCityInfoModel>());
                    }
                }));
    }

    public void requestHotCityAndCard(String type) {
        // Posts the raw reply, so observers must check the code themselves; a failed request
        // arrives as code "-1".
        request(BusCardHttpRequest.queryHotCityAndCard(type), hotCityAndCard);
    }

    public void requestAllCities() {
        request(BusCardHttpRequest.queryAllCities(), allCities);
    }

    /** Posts the recommended cities for key; an empty list when there are none or the request fails. */
    public void queryRecommendCities(String key) {
        request(BusCardHttpRequest.queryRecommendCities(key), new Consumer<ReturnMsg<List<BusCityInfoModel>>>() {
            @Override
            public void accept(ReturnMsg<List<BusCityInfoModel>> msg) {
                // Unlike the hot and all-city requests, this never posts a failure reply: a
                // non-"0" code, null data or a request error all become an empty list.
                recommendCities.postValue(isSuccess(msg) && msg.data != null ? msg.data : new ArrayList<BusCityInfoModel>());
            }
        });
    }

    /** Searches the cards; a newer search replaces one still running. */
    public void searchCards(String key, int clickType, String searchType) {
        // Disposing stops the old search from posting a stale result, and removing it keeps the
        // composite from holding one entry per search typed.
        if (pendingSearch != null) {
            pendingSearch.dispose();
            disposables.remove(pendingSearch);
        }
        // Subscribed directly rather than through request, because the Disposable must be kept in
        // pendingSearch; the error path still posts a "-1" reply built by failure.
        pendingSearch = BusCardHttpRequest.searchCards(key, clickType, searchType)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ReturnMsg<List<BusCardTypeList>>>() {
                    @Override
                    public void accept(ReturnMsg<List<BusCardTypeList>> msg) {
                        searchCards.postValue(msg);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        searchCards.postValue(RequestViewModel.<List<BusCardTypeList>>failure(throwable));
                    }
                });
        disposables.add(pendingSearch);
    }

    /** Asks whether the card can be moved onto this phone; posts the card with the server's answer, or null. */
    public void checkShiftCard(final BusCardTypeList card) {
        // A null card posts null at once, the same value a failed check posts.
        if (card == null) {
            shiftCardResult.postValue(null);
            return;
        }
        request(BusCardHttpRequest.checkShiftCard(card.aid, card.cardCode), new Consumer<ReturnMsg<BusCardTypeList>>() {
            @Override
            public void accept(ReturnMsg<BusCardTypeList> msg) {
                // Example: a "0" reply with null data posts the card passed in, a "0" reply with
                // data posts the server's card, and any other code or a request error posts null.
                shiftCardResult.postValue(isSuccess(msg) ? (msg.data != null ? msg.data : card) : null);
            }
        });
    }
}
