package com.vivo.pay.base.buscard.viewmodel;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.base.http.entities.ReturnMsg;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A view model that runs server requests on the io scheduler and posts their replies to LiveData.
 * A failed request posts a reply with code "-1" and the failure as message, so observers always
 * hear back. Requests still running are dropped when the view model is cleared.
 */
public abstract class RequestViewModel extends AndroidViewModel {
    /** The code of a reply made up for a request that failed before the server answered. */
    public static final String CODE_REQUEST_FAILED = "-1";

    protected final CompositeDisposable disposables = new CompositeDisposable();

    public RequestViewModel(@NonNull Application application) {
        super(application);
    }

    /** Runs the request and posts the reply (or a failure reply) to target. */
    protected <T> void request(Observable<ReturnMsg<T>> call, final MutableLiveData<ReturnMsg<T>> target) {
        request(call, new Consumer<ReturnMsg<T>>() {
            @Override
            public void accept(ReturnMsg<T> msg) {
                target.postValue(msg);
            }
        });
    }

    /** Runs the request and hands the reply (or a failure reply) to onReply, on the io thread. */
    protected <T> void request(Observable<ReturnMsg<T>> call, final Consumer<ReturnMsg<T>> onReply) {
        disposables.add(call.subscribeOn(Schedulers.io()).subscribe(onReply, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.w(getClass().getSimpleName(), "request failed: " + throwable);
                onReply.accept(RequestViewModel.<T>failure(throwable));
            }
        }));
    }

    /** Reads a list off the main thread and posts it to target; an empty list when reading fails. */
    protected <T> void readLocal(Callable<List<T>> reader, final MutableLiveData<List<T>> target) {
        disposables.add(Observable.fromCallable(reader).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<T>>() {
                    @Override
                    public void accept(List<T> list) {
                        target.postValue(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        target.postValue(new ArrayList<T>());
                    }
                }));
    }

    public static <T> ReturnMsg<T> failure(Throwable throwable) {
        ReturnMsg<T> msg = new ReturnMsg<>();
        msg.code = CODE_REQUEST_FAILED;
        msg.msg = throwable == null ? null : throwable.getMessage();
        return msg;
    }

    /** True for a "0" reply. */
    public static boolean isSuccess(ReturnMsg<?> msg) {
        return msg != null && "0".equals(msg.code);
    }

    @Override
    protected void onCleared() {
        disposables.clear();
        super.onCleared();
    }
}
