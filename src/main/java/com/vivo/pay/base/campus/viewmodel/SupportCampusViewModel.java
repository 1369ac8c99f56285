/*
 * Each public method starts one read or request and lands its result in its own LiveData, which
 * pages observe through the getters. Saved data comes from CampusDbManager through readLocal with
 * a Callable; server calls go through request with a Retrofit Observable. Both cloud-card lists
 * share requestCloudCards, differing only in the card status filter.
 */
package com.vivo.pay.base.campus.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.base.bank.http.WalletServer;
import com.vivo.pay.base.buscard.http.api.BusCardHttpRequest;
import com.vivo.pay.base.buscard.http.entities.UserCloudCardInfo;
import com.vivo.pay.base.buscard.viewmodel.RequestViewModel;
import com.vivo.pay.base.campus.http.entities.CampusInfoModel;
import com.vivo.pay.base.campus.http.entities.SupportCampus;
import com.vivo.pay.base.db.CampusDbManager;
import com.vivo.pay.base.http.entities.ReturnMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The campuses the wallet supports: the cached list, the server's list, the user's campus cloud
 * cards (and those still on an old phone), search and wishes for new campuses.
 */
public class SupportCampusViewModel extends RequestViewModel {
    /** moduleType of campus cards. */
    public static final String MODULE_CAMPUS = "106";

    /**
     * Retrofit endpoints on the wallet server, created through WalletServer.service.
     */
    interface Service {
        @POST("campus/support/list")
        Observable<ReturnMsg<List<SupportCampus>>> supportList(@Body Map<String, String> body);

        @POST("campus/wish")
        Observable<ReturnMsg<String>> wish(@Body Map<String, String> body);
    }

    /**
     * One LiveData per request, so a slow response from one request never overwrites another's
     * result. dbCampusList and searchResult both come from the same saved campus table.
     */
    private final MutableLiveData<List<CampusInfoModel>> dbCampusList = new MutableLiveData<>();
    private final MutableLiveData<ReturnMsg<List<SupportCampus>>> supportCampusList = new MutableLiveData<>();
    private final MutableLiveData<List<UserCloudCardInfo>> cloudCardList = new MutableLiveData<>();
    private final MutableLiveData<List<UserCloudCardInfo>> newCloudCardList = new MutableLiveData<>();
    private final MutableLiveData<List<CampusInfoModel>> searchResult = new MutableLiveData<>();
    private final MutableLiveData<ReturnMsg<String>> wishResult = new MutableLiveData<>();

    public SupportCampusViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<CampusInfoModel>> getDbCampusList() {
        return dbCampusList;
    }

    public MutableLiveData<ReturnMsg<List<SupportCampus>>> getSupportCampusList() {
        return supportCampusList;
    }

    public MutableLiveData<List<UserCloudCardInfo>> getCloudCardList() {
        return cloudCardList;
    }

    public MutableLiveData<List<UserCloudCardInfo>> getNewCloudCardList() {
        return newCloudCardList;
    }

    public MutableLiveData<List<CampusInfoModel>> getSearchResult() {
        return searchResult;
    }

    public MutableLiveData<ReturnMsg<String>> getWishResult() {
        return wishResult;
    }

    /** Posts the campus list saved last time. */
    public void loadDbCampusList() {
        readLocal(new Callable<List<CampusInfoModel>>() {
            @Override
            public List<CampusInfoModel> call() {
                return CampusDbManager.getInstance().getCampusInfos();
            }
        }, dbCampusList);
    }

    public void requestSupportCampusList() {
        // Sends an empty body, so the server's list does not depend on anything about the user
        // here.
        request(WalletServer.service(Service.class).supportList(new HashMap<String, String>()), supportCampusList);
    }

    /**
     * The user's campus cloud cards, and with them those still on an old phone (the page's
     * pending remote deletions); an empty list when there are none or the request fails.
     */
    public void requestUserCloudCards() {
        // Two separate requests, each posting to its own LiveData, so the page gets both the full
        // list and the old-phone list.
        requestCloudCards("", cloudCardList);
        requestNewCloudCards();
    }

    /** The user's campus cards still bound to an old phone (status 2). */
    public void requestNewCloudCards() {
        requestCloudCards("2", newCloudCardList);
    }

    /**
     * cardStatus "" sends no status filter; requestNewCloudCards passes "2".
     */
    private void requestCloudCards(String cardStatus, final MutableLiveData<List<UserCloudCardInfo>> target) {
        request(BusCardHttpRequest.queryUserCloudCards(MODULE_CAMPUS, cardStatus), new Consumer<ReturnMsg<List<UserCloudCardInfo>>>() {
            @Override
            public void accept(ReturnMsg<List<UserCloudCardInfo>> msg) {
                // A failed result and a success without data both become an empty list, so
                // observers of these two lists never receive null from this path.
                target.postValue(isSuccess(msg) && msg.data != null ? msg.data : new ArrayList<UserCloudCardInfo>());
            }
        });
    }

    /** Posts the saved campuses whose name contains key or whose pinyin starts with it. */
    public void searchCampus(final String key) {
        readLocal(new Callable<List<CampusInfoModel>>() {
            @Override
            public List<CampusInfoModel> call() {
                List<CampusInfoModel> result = new ArrayList<>();
                // A blank or whitespace-only key yields an empty result, not the whole list.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(key.trim())) {
                    return result;
                }
                // Trimming and Locale.ROOT lowercasing make " PKU " and "pku" match the same rows,
                // independent of the device language's case rules.
                String k = key.trim().toLowerCase(Locale.ROOT);
                List<CampusInfoModel> all = CampusDbManager.getInstance().getCampusInfos();
                if (all == null) {
                    return result;
                }
                for (CampusInfoModel campus : all) {
                    // Only type 0 rows are searched, so cloud-card and installed-app rows never
                    // appear in results.
                    if (campus == null || campus.type != 0) {
                        continue;
                    }
                    String name = campus.schoolName == null ? "" : campus.schoolName.toLowerCase(Locale.ROOT);
                    String pinyin = campus.cityPinyin == null ? "" : campus.cityPinyin.replace(",", "").toLowerCase(Locale.ROOT);
                    String initials = campus.cityPinyinAll == null ? "" : campus.cityPinyinAll.toLowerCase(Locale.ROOT);
                    // The name may contain the key anywhere, but both pinyin forms must start with
                    // it. For example, the key "jing" matches "beijing" only through the name.
                    if (name.contains(k) || pinyin.startsWith(k) || initials.startsWith(k)) {
                        result.add(campus);
                    }
                }
                return result;
            }
        }, searchResult);
    }

    /** Asks for the campus named text to be supported. */
    public void doCampusWish(String text) {
        Map<String, String> body = new HashMap<>();
        // A null text is sent as an empty school name, not dropped from the body.
        body.put("schoolName", text == null ? "" : text);
        request(WalletServer.service(Service.class).wish(body), wishResult);
    }
}
