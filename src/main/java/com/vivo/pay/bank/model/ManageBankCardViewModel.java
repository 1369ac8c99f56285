/*
 * Handles the card-entry checks. encryptData sends data through CardManager with one reused
 * callback and publishes the result as a string. checkCard sends the card number and its encrypted
 * form to one of two remote BIN-check endpoints, chosen by whether the device supports NFC. Both
 * paths always publish the response to getCheckResult. Responses outside the accepted codes first
 * go through handleCheckError, which shows a toast or sets getCheckMessage. Subscriptions are
 * cleared in onCleared.
 */
package com.vivo.pay.bank.model;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.http.BankApi;
import com.vivo.pay.base.bank.http.entities.CheckBinResult;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.core.CardManager;
import com.vivo.pay.base.core.task.OperationCallback;
import com.vivo.pay.base.core.task.OperationError;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.wallet.base.toast.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ManageBankCardViewModel extends LoadingViewModel {

    /**
     * Raw-typed field exposed as MutableLiveData<String>. It only receives messages for result
     * codes "1301", "1110" and "1317" in handleCheckError.
     */
    private MutableLiveData checkMessageLiveData;
    public MutableLiveData<String> getCheckMessage() {
        if (null == checkMessageLiveData) {
            checkMessageLiveData = new MutableLiveData<String>();
        }
        return checkMessageLiveData;
    }

    private MutableLiveData encryptResultLiveData;
    public MutableLiveData<String> getEncryptResult() {
        if (null == encryptResultLiveData) {
            encryptResultLiveData = new MutableLiveData<String>();
        }
        return encryptResultLiveData;
    }

    private MutableLiveData checkResultLiveData;
    public MutableLiveData<ReturnMsg<CheckBinResult>> getCheckResult() {
        if (null == checkResultLiveData) {
            checkResultLiveData = new MutableLiveData<ReturnMsg<CheckBinResult>>();
        }
        return checkResultLiveData;
    }

    /**
     * onCleared uses clear(), not dispose(), so the container stays usable after it cancels
     * pending checks.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
    }

    public ManageBankCardViewModel(Application application) {
        super(application);
    }

    /**
     * Built on the first encryptData call and reused. requestData is overwritten on every call, so
     * overlapping calls share one callback object.
     */
    private OperationCallback encryptCallback;

    public void encryptData(final String data) {
        if (encryptCallback == null) {
            encryptCallback = new OperationCallback(1006) {

                @Override
                public void onSuccess(Object result) {
                    LogUtil.d("ManageBankCardViewModel", "encryptData result is null == " + (result == null));
                    // String.valueOf turns a null result into the text "null", so only onError
                    // publishes a real null. setValue requires that the callback is delivered on
                    // the main thread.
                    getEncryptResult().setValue(String.valueOf(result));
                }

                @Override
                public void onError(OperationError error) {
                    LogUtil.d("ManageBankCardViewModel", "encryptData error");
                    getEncryptResult().setValue(null);
                    // The encrypt result is cleared first, and then the error goes to the shared
                    // handler.
                    OperationError.handleError(error);
                }
            };
        }

        encryptCallback.requestData = data;
        CardManager.getInstance().encryptData(encryptCallback);
    }

    public void checkCard(final String origin, final String encrypt) {
        // Devices with NFC use the checkCardBin endpoint and the others use checkNoneNfcCard; both
        // take the same inputs and handle results the same way.
        if (VivoNfcPayApplication.getInstance().isNfcSupported()){
            checkNfcCard(origin, encrypt);
        }else {
            checkNoneNfcCard(origin, encrypt);
        }
    }

    private void checkNfcCard(final String origin, final String encrypt) {
        Disposable disposable = BankApi.checkCardBin(origin, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReturnMsg<CheckBinResult>>() {
                    @Override
                    public void accept(ReturnMsg<CheckBinResult> returnMsg) throws Exception {
                        LogUtil.i("ManageBankCardViewModel", "checkCard accept: " + returnMsg);
                        String code = returnMsg.code;
                        // Code "0" with data, or any of the six listed codes, is published
                        // directly. Every other response, including "0" with null data, first goes
                        // through handleCheckError and is then published unchanged. The observer
                        // must therefore check the code itself.
                        if (("0".equals(code) && returnMsg.data != null) || "20004".equals(code) || "20005".equals(code) || "20002".equals(code)|| "20014".equals(code) ||"21002".equals(code) ||"21003".equals(code)) {
                            getCheckResult().setValue(returnMsg);
                        } else {
                            handleCheckError(returnMsg);
                            getCheckResult().setValue(returnMsg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e("ManageBankCardViewModel", "checkCard: " + throwable.getMessage());
                        // A transport failure publishes null, which observers can tell apart from
                        // a non-null error response.
                        getCheckResult().setValue(null);
                    }
                });
        if (disposables !=null ) {
            disposables.add(disposable);
        }
    }

    private void checkNoneNfcCard(final String origin, final String encrypt) {
        Disposable disposable = BankApi.checkNoneNfcCardBin(origin, encrypt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReturnMsg<CheckBinResult>>() {
                    @Override
                    public void accept(ReturnMsg<CheckBinResult> returnMsg) throws Exception {
                        LogUtil.i("ManageBankCardViewModel", "checkNoneNfcCard accept: " + returnMsg);
                        String code = returnMsg.code;
                        if (("0".equals(code) && returnMsg.data != null) || "20004".equals(code) || "20005".equals(code) || "20002".equals(code)|| "20014".equals(code) ||"21002".equals(code) ||"21003".equals(code)) {
                            // Same handling as checkNfcCard, except that the results are posted
                            // with postValue.
                            getCheckResult().postValue(returnMsg);
                        } else {
                            handleCheckError(returnMsg);
                            getCheckResult().postValue(returnMsg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e("ManageBankCardViewModel", "checkNoneNfcCard: " + throwable.getMessage());
                        getCheckResult().postValue(null);
                    }
                });
        if (disposables !=null ) {
            disposables.add(disposable);
        }
    }

    /**
     * Only produces a side notification; the caller still publishes the response. Example: code
     * "1200" with msg "X" shows the toast "X(1200)", while code "1301" puts msg into
     * getCheckMessage and shows no toast.
     */
    private void handleCheckError(ReturnMsg<CheckBinResult> returnMsg) {
        if (returnMsg == null) {
            LogUtil.d("ManageBankCardViewModel", "returnMsg is null !");
            return;
        }
        String resultCode = returnMsg.code;
        if ("1301".equals(resultCode) || "1110".equals(resultCode) || "1317".equals(resultCode)) {
            getCheckMessage().postValue(returnMsg.msg);
        } else {
            ToastUtils.showToast(returnMsg.msg + "(" + resultCode + ")");
        }
    }
}
