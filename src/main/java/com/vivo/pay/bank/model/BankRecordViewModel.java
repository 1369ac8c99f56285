/*
 * Holds the state of a bank card's transaction-record screen. It exposes LiveData for transaction
 * pages, card title, per-date sum amounts, a QR token id and service records. Each load method
 * except loadServiceRecords resolves the card's two ids, runs its database queries on the RxJava
 * io scheduler and posts the result. loadRecordsByCardRefId and loadRecordsByTokenId call
 * loadSumAmounts before querying a page. That method shares a synchronized cache, so the sums are
 * queried once per card and period while pages are fetched repeatedly.
 */
package com.vivo.pay.bank.model;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.bean.VivoTransactionDetail;
import com.vivo.pay.base.bean.SumAmountToDate;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.core.CardManager;
import com.vivo.pay.base.core.task.OperationCallback;
import com.vivo.pay.base.core.task.OperationError;
import com.vivo.pay.base.db.BankCardDao;
import com.vivo.pay.base.db.TransactionDao;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class BankRecordViewModel extends AndroidViewModel {
    private static final String TAG = "BankRecordViewModel";

    /**
     * Receives each page from loadRecordsByCardRefId and loadRecordsByTokenId, or an empty list
     * when the query throws, so observers never get null from those two paths.
     */
    private final MutableLiveData<List<VivoTransactionDetail>> transactions = new MutableLiveData<>();

    /**
     * Posted by loadTransactionByCardRefId: the card's QR token id, "" when no card or token is
     * found, or null when the lookup throws.
     */
    private final MutableLiveData<String> qrTokenLiveData = new MutableLiveData<>();

    /**
     * Filled only by loadServiceRecords, with null when the operation fails or returns something
     * other than a List.
     */
    private final MutableLiveData<List<VivoTransactionDetail>> recordList = new MutableLiveData<>();

    /**
     * 标题
     */
    private MutableLiveData<String> cardTitle;

    /**
     * 账单金额数据
     */

    private MutableLiveData<LinkedHashMap<String, SumAmountToDate>> sumAmountsByDate;

    /**
     * 缓存的账单金额数据
     */
    private LinkedHashMap<String, SumAmountToDate> sumAmountCache = null;
    /**
     * Cache key for sumAmountCache, built from the four loadSumAmounts arguments joined with "|".
     */
    private String sumAmountKey = null;

    public BankRecordViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<List<VivoTransactionDetail>> getTransactions() {
        return transactions;
    }

    public MutableLiveData<String> getQrTokenId() {
        return qrTokenLiveData;
    }

    public MutableLiveData<List<VivoTransactionDetail>> getRecords() {
        return recordList;
    }

    /**
     * Created on first use. The load methods post "bankName(cardNo)" to it from io threads, which
     * works because postValue may be called from any thread.
     */
    public MutableLiveData<String> getCardTitle() {
        if (cardTitle == null) {
            cardTitle = new MutableLiveData<>();
        }
        return cardTitle;
    }

    public MutableLiveData<LinkedHashMap<String, SumAmountToDate>> getSumAmounts() {
        if (sumAmountsByDate == null) {
            sumAmountsByDate = new MutableLiveData<>();
        }
        return sumAmountsByDate;
    }

    /**
     * Sums are loaded before the page on the same io thread, so sumAmountsByDate is posted no
     * later than the page. The subscriber also runs on the io scheduler, since no observeOn is
     * applied, which is why results go out through postValue.
     */
    public void loadRecordsByCardRefId(String cardRefId, String virtualRefId, String startDate, String endDate, int index){
        Observable.create(new ObservableOnSubscribe<List<VivoTransactionDetail>>() {
            @Override
            public void subscribe(ObservableEmitter<List<VivoTransactionDetail>> emitter) throws Exception {
                loadSumAmounts(virtualRefId, cardRefId, startDate, endDate);
                // The same id order goes to both queries, so the sums and the page describe the
                // same card. Pages hold up to 20 rows, starting at index.
                emitter.onNext(TransactionDao.getInstance().queryTransactions(virtualRefId, cardRefId,startDate,endDate,20,index));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<List<VivoTransactionDetail>>() {
            @Override
            public void accept(List<VivoTransactionDetail> details) throws Exception {
                LogUtil.i(TAG, "getDataByCardRefId: success ");
                getTransactions().postValue(details);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                LogUtil.i(TAG, "getDataByCardRefId: error " + e.getMessage());
                // A failure posts an empty list rather than leaving the last page in place, so
                // observers can end a loading state.
                getTransactions().postValue(Collections.emptyList());
            }
        });
    }

    /**
     * tokenId is read as a QR token id when tokenType equals "03", and otherwise as a virtual card
     * ref id. The card row supplies the other id and the title.
     */
    public void loadRecordsByTokenId(String tokenId, String tokenType, String startDate, String endDate, int index) {
        Observable.create(new ObservableOnSubscribe<List<VivoTransactionDetail>>() {
            @Override
            public void subscribe(ObservableEmitter<List<VivoTransactionDetail>> emitter) throws Exception {
                LogUtil.i(TAG, "getDataByTokenId qrTokenId: ");
                List<VivoTransactionDetail> details;
                // If no card matches, virtualId stays null. For tokenId "A", startDate "s" and
                // endDate "e", the sum key then becomes "A|null|s|e" and both queries run with a
                // null virtual id.
                if (TextUtils.equals(tokenType, "03")) {
                   NfcBankCardInfo bankCardInfo = BankCardDao.getInstance().queryCardByQrTokenId(tokenId);
                   String virtualId = null;
                   if (bankCardInfo != null){
                       virtualId = bankCardInfo.virtualCardRefId;
                       getCardTitle().postValue(bankCardInfo.bankName+"("+bankCardInfo.cardNo+")");
                   }
                   loadSumAmounts(tokenId, virtualId, startDate, endDate);
                   details = TransactionDao.getInstance().queryTransactions(tokenId, virtualId, startDate, endDate, 20, index);
                } else {
                    NfcBankCardInfo bankCardInfo = BankCardDao.getInstance().queryCardByVirtualCardRefId(tokenId);
                    String cardId = null;
                    if (bankCardInfo != null){
                        cardId = bankCardInfo.qrTokenId;
                        getCardTitle().postValue(bankCardInfo.bankName+"("+bankCardInfo.cardNo+")");
                    }
                    // In this branch tokenId fills the second, virtual-card position, and the
                    // looked-up qrTokenId, possibly null, fills the first.
                    loadSumAmounts(cardId, tokenId, startDate, endDate);
                    details = TransactionDao.getInstance().queryTransactions(cardId, tokenId, startDate, endDate, 20, index);
                }
                emitter.onNext(details);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<List<VivoTransactionDetail>>() {
            @Override
            public void accept(List<VivoTransactionDetail> details) throws Exception {
                LogUtil.i(TAG, "getDataByTokenId: success ");
                getTransactions().postValue(details);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                LogUtil.i(TAG, "getDataByTokenId: error " + e.getMessage());
                getTransactions().postValue(Collections.emptyList());
            }
        });
    }

    /** 获取到token */
    public void loadTransactionByCardRefId(String bankTokenId){
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                NfcBankCardInfo bankCardInfo = BankCardDao.getInstance().queryCardByVirtualCardRefId(bankTokenId);
                // Starts as "" so that a missing card, or a card whose qrTokenId is null or empty,
                // emits "" instead of null.
                String qrTokenId = "";
                if (bankCardInfo != null) {
                    qrTokenId = bankCardInfo.qrTokenId;
                    getCardTitle().postValue(bankCardInfo.bankName + "(" + bankCardInfo.cardNo + ")");
                }
                if (!TextUtils.isEmpty(qrTokenId)) {
                    emitter.onNext(qrTokenId);
                } else {
                    emitter.onNext("");
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String qrTokenId) throws Exception {
                LogUtil.i(TAG, "getTransactionByCardRefId: accept ");
                getQrTokenId().postValue(qrTokenId);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                LogUtil.i(TAG, "getTransactionByCardRefId: error " + e.getMessage());
                // null here is distinct from the "" emitted on success, so observers can tell a
                // failed lookup from a card without a token.
                getQrTokenId().postValue(null);
            }
        });
    }

    /**
     * Runs operation 1018 through CardManager with the token id set on the callback before
     * execute. Results use setValue, which LiveData allows only on the main thread, so the
     * callback must arrive there.
     */
    public void loadServiceRecords(String tokenId) {
        OperationCallback callback = new OperationCallback(1018) {
            @Override
            public void onSuccess(Object object) {
                // The cast to List of VivoTransactionDetail is unchecked, so elements of another
                // type are not caught here.
                if (object instanceof List){
                    getRecords().setValue((List<VivoTransactionDetail>) object);
                } else {
                    getRecords().setValue(null);
                }
            }

            @Override
            public void onError(OperationError error) {
                getRecords().setValue(null);
            }
        };
        callback.tokenId = tokenId;
        CardManager.getInstance().execute(callback);
    }

    /**
     * Sums are queried only while the cache is empty or holds another card's or period's sums; later
     * pages of the same card and period keep the cached map and post nothing. A null result leaves
     * the cache empty, so the next call queries again.
     */
    public synchronized void loadSumAmounts(String qrTokenRefId, String virtualCardRefId, String startDate, String endDate) {
        // Null ids become the text "null" in the key. Example: ("Q", "V", "s", "e") gives
        // "Q|V|s|e".
        String key = qrTokenRefId + "|" + virtualCardRefId + "|" + startDate + "|" + endDate;
        // The method is synchronized because both record loaders call it from io threads, and the
        // cache and key are shared between calls.
        if (sumAmountCache == null || !key.equals(sumAmountKey)) {
            sumAmountKey = key;
            // The key is stored before the query. A null result therefore keeps the new key but
            // leaves the cache null, which forces a requery and another post on the next call.
            sumAmountCache = TransactionDao.getInstance().querySumAmounts(qrTokenRefId, virtualCardRefId, startDate, endDate);
            getSumAmounts().postValue(sumAmountCache);
        }
    }
}
