/*
 * Builds the issuer (bank) picker data. loadIssuerList first publishes issuers cached in the local
 * database, then requests two remote lists in parallel, merges them in zipBankListData, saves the
 * result back to the cache and publishes it again. publishGroupedIssuers turns any issuer list
 * into IssuerGroupData: sections keyed by the uppercase first pinyin letter of the bank name, or
 * "#" for hot banks, flattened into adapter rows with a header row per section. searchIssuers runs
 * a fuzzy database query and posts to a separate LiveData. Every subscription goes into one
 * CompositeDisposable that onCleared disposes.
 */
package com.vivo.pay.bank.model;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.model.data.IssuerGroupData;
import com.vivo.pay.base.bank.http.BankApi;
import com.vivo.pay.base.bank.http.entities.BasicAdapterData;
import com.vivo.pay.base.bank.http.entities.IssuerInfo;
import com.vivo.pay.base.bank.http.entities.IssuerInfoV1;
import com.vivo.pay.base.bank.http.entities.QueryIssuerListResponse;
import com.vivo.pay.base.bank.http.entities.QueryIssuerListV1Response;
import com.vivo.pay.base.common.pinyin.PinyinException;
import com.vivo.pay.base.common.pinyin.PinyinFormat;
import com.vivo.pay.base.common.pinyin.PinyinHelper;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.db.IssuerDbHelper;
import com.vivo.pay.base.http.entities.ReturnMsg;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class IssuerInfoViewModel extends LoadingViewModel {

    /**
     * Created lazily by getIssuerData and filled by postValue from background threads; it holds
     * null when loading fails.
     */
    private MutableLiveData<IssuerGroupData> issuerDataLiveData = null;
    private MutableLiveData<List<IssuerInfo>> issuerListLiveData = null;

    private final CompositeDisposable disposables = new CompositeDisposable();

    public IssuerInfoViewModel(Application application) {
        super(application);
    }

    /**
     * Creates the holder on first use and returns that same instance afterwards, so observers and
     * the background posts share one object.
     */
    public MutableLiveData<IssuerGroupData> getIssuerData() {
        if (null == issuerDataLiveData) {
            issuerDataLiveData = new MutableLiveData<>();
        }
        return issuerDataLiveData;
    }

    public MutableLiveData<List<IssuerInfo>> getIssuerList() {
        if (null == issuerListLiveData) {
            issuerListLiveData = new MutableLiveData<>();
        }
        return issuerListLiveData;
    }

    /**
     * An observer can see two values per call: the cached grouping first, if the cache is not
     * empty, and then either the fresh grouping or null.
     */
    public void loadIssuerList() {
        // 先发布缓存列表，再合并v1和v2接口的银行列表
        Disposable disposable = Observable
                .create(new ObservableOnSubscribe<List<IssuerInfo>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<IssuerInfo>> emitter) throws Exception {
                        // The same filter value 1 is used when the success branch saves the list,
                        // so this read returns the list refreshed by that save.
                        int filter = 1;
                        List<IssuerInfo> cacheList = IssuerDbHelper.getInstance().queryIssuers(filter);
                        emitter.onNext(cacheList);
                        emitter.onComplete();
                    }
                })
                .flatMap(new Function<List<IssuerInfo>, ObservableSource<ReturnMsg<QueryIssuerListResponse>>>() {
                    @Override
                    public ObservableSource<ReturnMsg<QueryIssuerListResponse>> apply(List<IssuerInfo> cacheList) throws Exception {
                        // An empty cache publishes nothing here, so the first value the observer
                        // sees comes from the network result.
                        if (cacheList.size() > 0) {
                            publishGroupedIssuers(cacheList);
                        }
                        // zip emits only after both requests emit; if either one errors, the error
                        // consumer runs and posts null.
                        return Observable.zip(BankApi.queryIssuerList("","08")
                                , BankApi.queryIssuerListV1("","08")
                                , new BiFunction<ReturnMsg<QueryIssuerListResponse>,ReturnMsg<QueryIssuerListV1Response>, ReturnMsg<QueryIssuerListResponse>>() {
                                    @Override
                                    public ReturnMsg<QueryIssuerListResponse> apply(ReturnMsg<QueryIssuerListResponse> returnMsg, ReturnMsg<QueryIssuerListV1Response> queryIssuerListV1ResponseReturnMsg) throws Exception {
                                        return zipBankListData(returnMsg, queryIssuerListV1ResponseReturnMsg);
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ReturnMsg<QueryIssuerListResponse>>() {
                    @Override
                    public void accept(ReturnMsg<QueryIssuerListResponse> result) throws Exception {
                        // Anything other than code "0" with a non-empty list posts null, even when
                        // a cached grouping was already published.
                        if ("0".equals(result.code)
                                && null != result.data
                                && null != result.data.issuerList
                                && result.data.issuerList.size() > 0) {
                            int filter = 1;
                            // Saves the merged list, including the entries appended from the v1
                            // response.
                            IssuerDbHelper.getInstance().saveIssuers(result.data.issuerList, filter);
                            publishGroupedIssuers(result.data.issuerList);
                        } else {
                            getIssuerData().postValue(null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.i("IssuerInfoViewModel", "List " + throwable.getMessage());
                        getIssuerData().postValue(null);
                    }
                });
        // Tracked so onCleared disposes it if the view model goes away before the requests finish.
        disposables.add(disposable);
    }

    /**
     * 将v2列表中没有同名银行的v1银行追加到v2返回的列表中
     */
    private ReturnMsg<QueryIssuerListResponse> zipBankListData(final ReturnMsg<QueryIssuerListResponse> queryIssuerListResponse,
                                                               final ReturnMsg<QueryIssuerListV1Response> queryIssuerListV1Response) {
        // A null v2 response becomes a new ReturnMsg with code "99999999" and no data, which fails
        // the subscriber's code "0" check and leads to null being posted.
        if (queryIssuerListResponse == null) {
            ReturnMsg<QueryIssuerListResponse> error = new ReturnMsg<>();
            error.code = "99999999";
            LogUtil.e("IssuerInfoViewModel", "zipBankListData : queryIssuerListResponse is null ! ");
            return error;
        }
        if (queryIssuerListV1Response == null) {
            LogUtil.e("IssuerInfoViewModel", "zipBankListData : queryIssuerListV1Response is null ! ");
            return queryIssuerListResponse;
        }

        // These early returns pass the v2 response on unchanged. A failing v1 response never
        // blocks a successful v2 list.
        if (!"0".equals(queryIssuerListV1Response.code) && !"0".equals(queryIssuerListResponse.code)) {
            LogUtil.e("IssuerInfoViewModel", "zipBankListData : query data fail ! ");
            //输出错误信息
            return queryIssuerListResponse;
        } else if (!"0".equals(queryIssuerListV1Response.code)) {
            LogUtil.d("IssuerInfoViewModel", "zipBankListData : queryIssuerListV1Response is fail !");
            return queryIssuerListResponse;
        } else if (queryIssuerListV1Response.data == null) {
            return queryIssuerListResponse;
        }

        // From here on the v1 code is "0". A failing v2 code is kept as it is, so even after a
        // merge below the subscriber still rejects the result.
        List<IssuerInfoV1> issuerInfoV1List = queryIssuerListV1Response.data.issuerList;
        if (issuerInfoV1List == null) {
            LogUtil.d("IssuerInfoViewModel", "zipBankListData : v1IssuerList is null ");
            return queryIssuerListResponse;
        }

        if (queryIssuerListResponse.data == null) {
            LogUtil.e("IssuerInfoViewModel", "zipBankListData : v2Data is null ");
            return queryIssuerListResponse;
        }

        List<IssuerInfo> issuerInfoList = queryIssuerListResponse.data.issuerList;
        if (issuerInfoList == null) {
            LogUtil.e("IssuerInfoViewModel", "zipBankListData : v2IssuerList is null ");
            return queryIssuerListResponse;
        }

        // Only v2 names are collected. Names appended from v1 are not added, so two v1 entries
        // with the same new name are both appended.
        List<String> bankNameList = new ArrayList<>();
        for (int i = 0; i < issuerInfoList.size(); i++) {
            IssuerInfo issuerInfo = issuerInfoList.get(i);
            bankNameList.add(issuerInfo.bankName);
        }

        // Example: v2 names [A, B] and v1 names [B, C] give [A, B, C]; only C is converted, and it
        // is marked with isV1BankType 1.
        for (int i = 0; i < issuerInfoV1List.size(); i++) {
            IssuerInfoV1 v1 = issuerInfoV1List.get(i);
            if (bankNameList.contains(v1.bankName)) {
                LogUtil.d("IssuerInfoViewModel", "bank is repetitive , continue ... ");
                continue;
            } else {
                IssuerInfo issuerInfo = new IssuerInfo();
                issuerInfo.bankName = v1.bankName;
                issuerInfo.logoURL = v1.bankLogo;
                issuerInfo.creditIssuerId = v1.bankCreditId;
                issuerInfo.debitIssuerId = v1.bankDebitId;
                issuerInfo.isV1BankType = 1;
                // Appends to the v2 list in place, so the returned response object carries the
                // merged list.
                issuerInfoList.add(issuerInfo);
            }
        }
        return queryIssuerListResponse;
    }

    /**
     * Called from the io thread, both for the cached list and for the merged network list, which
     * is why it ends with postValue.
     */
    private void publishGroupedIssuers(List<IssuerInfo> groupList) {
        Map<String, ArrayList<IssuerInfo>> sectionedList = new HashMap<>();
        Map<String, LinkedHashSet<String>> namesByKey = new HashMap<>();
        HashSet<String> existKeySet = new HashSet<>();

        // Header text shown for the "#" section instead of the "#" key itself.
        String otherKey = getApplication().getString(BankResources.StringRes.hot_bank_section_title);
        IssuerInfo cache;
        for (IssuerInfo issuerInfo : groupList) {
            cache = issuerInfo;
            // Null entries and entries with an empty bank name are dropped from every section.
            if (cache == null
                    || TextUtils.isEmpty(cache.bankName)) {
                continue;
            }

            // Only the first UTF-16 character of the name is used, both for the section key and
            // for the per-section name set.
            String firstName = cache.bankName.substring(0, 1);
            try {
                boolean isHot = 1 == cache.hotTag;
                // Hot banks always go to "#", whatever their first letter. Otherwise the first
                // letter of the pinyin is uppercased, so a name whose pinyin starts with "zh"
                // lands under "Z".
                String key = isHot ? "#" : PinyinHelper.toPinyin(firstName, ",", PinyinFormat.WITHOUT_TONE).substring(0, 1).toUpperCase();

                ArrayList<IssuerInfo> issuerInfoList = sectionedList.get(key);
                if (issuerInfoList == null) {
                    issuerInfoList = new ArrayList<>();
                    sectionedList.put(key, issuerInfoList);
                }
                issuerInfoList.add(cache);

                LinkedHashSet<String> names = namesByKey.get(key);
                if (names == null) {
                    names = new LinkedHashSet<>();
                    namesByKey.put(key, names);

                    // existKeySet gets each key once, the first time that key gets a list, so it
                    // matches the key set of namesByKey.
                    existKeySet.add(key);
                }
                // The LinkedHashSet keeps each distinct first character once per section, in the
                // order first seen.
                names.add(firstName);

            } catch (PinyinException e) {
                // The exception can only come from toPinyin, before any map is touched, so the
                // failing entry is skipped without leaving partial state.
                LogUtil.d("IssuerInfoViewModel", "parseIssue:" + e.getMessage());
            }
        }

        List<String> keyList = new ArrayList<>(existKeySet);
        // Natural String order puts "#" (0x23) before "A" to "Z", so the hot section is always the
        // first section.
        Collections.sort(keyList);

        IssuerGroupData groupData = new IssuerGroupData();
        groupData.keys = keyList;
        groupData.namesByKey = namesByKey;

        List<BasicAdapterData> adapterList = new ArrayList<>();
        Map<String, Integer> indexMap = new HashMap<>();
        List<IssuerInfo> keyIssuerList;
        BasicAdapterData tempData;
        for (String key : keyList) {
            keyIssuerList = sectionedList.get(key);
            if (keyIssuerList == null || keyIssuerList.size() <= 0) {
                continue;
            }
            // 记录section的行索引
            indexMap.put(key, adapterList.size());
            // 添加一行用于显示组名
            tempData = new BasicAdapterData(BankResources.layout.item_section_title);
            // "#"组显示为资源中的标题
            tempData.contentLabel = "#".equals(key) ? otherKey : key;
            adapterList.add(tempData);
            // 添加组名下的项
            adapterList.addAll(keyIssuerList);
        }
        groupData.rows = adapterList;
        groupData.sectionPositions = indexMap;

        LogUtil.d("IssuerInfoViewModel", "keyList: " + keyList);
        getIssuerData().postValue(groupData);
    }

    /**
     * Each call starts its own query and posts to getIssuerList; a query failure posts null.
     */
    public void searchIssuers(String key) {
        Disposable disposable = Observable.just(key)
                .flatMap(new Function<String, ObservableSource<List<IssuerInfo>>>() {
                    @Override
                    public ObservableSource<List<IssuerInfo>> apply(String s) throws Exception {
                        List<IssuerInfo> list = IssuerDbHelper.getInstance().fuzzyQueryIssuers(s);
                        return Observable.just(list);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<IssuerInfo>>() {
                    @Override
                    public void accept(List<IssuerInfo> issuerList) throws Exception {
                        getIssuerList().postValue(issuerList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.i("IssuerInfoViewModel", "fuzzy " + throwable.getMessage());
                        getIssuerList().postValue(null);
                    }
                });
        disposables.add(disposable);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing cancels pending loads and searches. The RxJava CompositeDisposable disposes
        // immediately any disposable added to it after this.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

}
