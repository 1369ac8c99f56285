package com.vivo.pay.base.business.task;

import android.content.Context;
import android.util.Log;

import com.vivo.pay.base.bank.http.WalletServer;
import com.vivo.pay.base.http.entities.ReturnMsg;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** Reports to the wallet server that the user did a task (bound a card ...), for task rewards. */
public final class PayTaskReporter {
    private static final String TAG = "PayTaskReporter";

    interface Service {
        @POST("task/report")
        Observable<ReturnMsg<Object>> report(@Body Map<String, String> body);
    }

    private PayTaskReporter() {
    }

    /**
     * Sends the report in the background: the task type, the card concerned (may be empty) and
     * the task status ("3" done).
     */
    public static void reportTask(String taskType, String cardNo, String status, Context context) {
        Map<String, String> body = new HashMap<>();
        body.put("taskType", taskType == null ? "" : taskType);
        body.put("cardNo", cardNo == null ? "" : cardNo);
        body.put("status", status == null ? "" : status);
        body.put("packageName", context == null ? "" : context.getPackageName());
        WalletServer.service(Service.class).report(body)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ReturnMsg<Object>>() {
                    @Override
                    public void accept(ReturnMsg<Object> msg) {
                        Log.i(TAG, "task " + taskType + " reported: " + (msg == null ? null : msg.code));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.w(TAG, "task report failed: " + throwable);
                    }
                });
    }
}
