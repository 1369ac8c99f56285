/*
 * Takes the list of card application results from a LiveData, splits it into succeeded and failed
 * entries, clears the auth cache, posts a finish event and a bind-card event on EventBus, then
 * opens a result page and finishes the hosting activity once the looper is idle. Each handled
 * entry has its status overwritten with -2, so a redelivery of the same objects puts none of them
 * into either group, though the events and navigation still run.
 */
package com.vivo.pay.bank.observer;

import android.app.Activity;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.pay.bank.event.BankFlowFinishedEvent;
import com.vivo.pay.base.bank.event.BindCardEvent;
import com.vivo.pay.base.bank.http.entities.SpanInfo;
import com.vivo.pay.base.bank.tsm.AuthCacheManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class LoadingResultObserver implements Observer<ArrayList<SpanInfo>> {

    /**
     * Held weakly so the observer does not keep the activity reachable; get() may return null by
     * the time navigation runs, and the idle handler then finishes nothing.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * Sent only with the general result route, never with the single-failure route.
     */
    private final String applyChannel;

    public LoadingResultObserver(Activity activity, String applyChannel) {
        this.activityRef = new WeakReference<>(activity);
        this.applyChannel = applyChannel;
    }

    @Override
    public void onChanged(ArrayList<SpanInfo> spanInfos) {
        dispatchResults(spanInfos);
    }

    /**
     * A null list returns before any event or navigation, and null entries are skipped; entries
     * with statuses other than 2 or -1 are left unchanged and go into neither list.
     */
    public void dispatchResults(ArrayList<SpanInfo> spanInfos) {
        if (spanInfos == null)
            return;
        //按申请结果分组，已处理的状态统一置为 -2
        ArrayList<SpanInfo> success = new ArrayList<>();
        ArrayList<SpanInfo> failed = new ArrayList<>();
        for (SpanInfo spanInfo : spanInfos) {
            if (spanInfo == null)
                continue;
            // Example: statuses [2, -1, 0] give one success and one failure, and the first two
            // entries end up at -2.
            if (spanInfo.resultStatus == 2) {
                spanInfo.resultStatus = -2;
                success.add(spanInfo);
            } else if (spanInfo.resultStatus == -1) {
                spanInfo.resultStatus = -2;
                failed.add(spanInfo);
            }
        }

        // Runs for every non-null list, even when both groups are empty.
        AuthCacheManager.getInstance().clear();
        EventBus.getDefault().post(new BankFlowFinishedEvent());

        //添加虚拟卡成功或失败, 通知卡包列表
        if (success.size() > 0) {
            BindCardEvent bindCardEvent = new BindCardEvent(3);
            // Only the first success's virtualCardRefId is carried; with two successes the second
            // ref id is not sent.
            bindCardEvent.virtualCardRefId = success.get(0).virtualCardRefId;
            EventBus.getDefault().post(bindCardEvent);
        } else if (failed.size() > 0) {
            EventBus.getDefault().post(new BindCardEvent(2));
        }

        //跳转结果页并结束当前页面
        navigateToResult(success, failed);
    }

    /**
     * The failure route needs exactly zero successes, one failure and a non-empty failedDescribe;
     * zero and one without a description, or two failures, fall through to the general result
     * route with both lists.
     */
    protected void navigateToResult(ArrayList<SpanInfo> success, ArrayList<SpanInfo> failed) {
        final Activity target = this.activityRef.get();
        if (success.size() == 0 && failed.size() == 1) {
            // 仅一张卡申请失败且有失败描述时，跳转失败页
            SpanInfo failureInfo = failed.get(0);
            if (failureInfo != null && !TextUtils.isEmpty(failureInfo.failedDescribe)) {
                ARouter.getInstance().build("/nfc_pay/apply_card_route")
                        .withString("failed_describe", failureInfo.failedDescribe)
                        .withString("failed_reason", failureInfo.reasonAnalysis)
                        .withString("failed_suggest", failureInfo.suggest)
                        .withBoolean("token2_apply_failed", true)
                        .navigation(target);
                finishOnIdle(target);
                // Returning here keeps the general result route from opening as well.
                return;
            }
        }
        ARouter.getInstance().build("/nfc_pay/result_route")
                .withParcelableArrayList("extra_key_success_card", success)
                .withParcelableArrayList("extra_key_failure_card", failed)
                .withString("extra_key_apply_channel", applyChannel)
                .navigation(target);
        finishOnIdle(target);
    }

    /**
     * Adds a one-shot idle handler to the calling thread's looper queue; returning false removes
     * it after its first run, so finish is called once. It needs a thread with a Looper.
     */
    private void finishOnIdle(final Activity target) {
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (target != null)
                    target.finish();
                return false;
            }
        });
    }
}
