/*
 * Shows a loading screen with a looping Lottie animation and a percentage label while a bank card
 * application and personalization run in a shared InputBankCardInfoViewModel. bindViewModel
 * registers all observers and must run before onDestroy, which reads viewModel. Progress is driven
 * by handler messages with what 10: obj 1 creeps one percent every 500 ms, obj 2 steps five
 * percent every second, and viewModel progress callbacks can jump it forward. Apply and
 * personalization results mark resultArrived, stop the ticking and post a success or failure
 * notification. onStop treats leaving before any result as a cancellation.
 */
package com.vivo.pay.bank.fragment;

import android.app.PendingIntent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.constants.BankIntentConstants;
import com.vivo.pay.bank.model.InputBankCardInfoViewModel;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.base.bank.http.entities.ApplyResult;
import com.vivo.pay.base.bank.http.entities.CardMetadata;
import com.vivo.pay.base.bank.http.entities.PersonalizedResult;
import com.vivo.pay.base.common.util.DeviceUtils;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.common.util.NotificationUtil;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.wallet.base.toast.ToastUtils;
import com.vivo.wallet.base.toast.TypefaceUtils;

public class LoadingPayFragment extends BankBaseFragment {
    private static final int animationRes = BankResources.RawResources.LOADING_ANIMATION;

    private InputBankCardInfoViewModel viewModel;
    private String bankName;
    private String cardType;
    private String cardLastDigits;
    private LottieAnimationView loadingAnimation;
    private TextView progressText;
    /**
     * Shown percentage, shared by the handler and the observers; the label never shows 100 because
     * updates stop below it.
     */
    private int progress = 0;
    // 0: initial state
    // 1: result received
    private int resultArrived = 0;

    /**
     * Four observers use observeForever, so they outlive the view and are removed by hand in
     * onDestroy; the two observe(this) observers are removed with the fragment's lifecycle.
     */
    public void bindViewModel(InputBankCardInfoViewModel viewModel, String bankName, String cardType) {
        this.viewModel = viewModel;
        this.bankName = bankName;
        this.cardType = cardType;
        viewModel.getMessageLiveData().observeForever(stringResultObserver);
        viewModel.getResultLiveData().observeForever(startProgressObserver);
        viewModel.getProgressLiveData().observeForever(progressObserver);
        viewModel.getPersonalizedLiveData().observeForever(personalizedObserver);
        // 申卡结果
        viewModel.getApplyResultLiveData().observe(this, new Observer<ApplyResult>() {
            @Override
            public void onChanged(ApplyResult applyResult) {
                // If the apply result has no metadata, cardLastDigits keeps its earlier value,
                // which is null on the first result.
                if (applyResult != null) {
                    CardMetadata cardMetadata = applyResult.mCardMetadata;
                    if (cardMetadata != null) {
                        cardLastDigits = cardMetadata.mLastDigits;
                    }
                }

                // 进度重置为0
                progress = 0;
                // progressText is null until onViewCreated, so the label reset is skipped if the
                // result arrives first.
                if (progressText != null) {
                    progressText.setText(getString(BankResources.StringRes.PROGRESS_FORMAT, progress));
                }

                String notificationMessage = getString(BankResources.StringRes.RESULT_SUCCESS_MESSAGE, bankName, cardType, cardLastDigits);
                String notificationButtonText = getString(BankResources.StringRes.RESULT_SUCCESS_BUTTON);

                // Reuses the host activity's intent extras so the result screen opened from the
                // notification gets the same input.
                PendingIntent pendingIntent = NotificationUtil.createPendingIntent(
                        baseActivity,
                        BankIntentConstants.RESULT_ACTIVITY,
                        baseActivity.getIntent().getExtras(),
                        "0019",
                        notificationMessage);
                NotificationUtil.showNotification(
                        baseActivity,
                        pendingIntent,
                        5,
                        BankResources.DrawableRes.ic_result_success,
                        "LoadingPayFragment",
                        notificationMessage,
                        notificationButtonText,
                        true);
                BankTrackUtil.trackEvent(notificationMessage, "116|001|02|033");

                // 进度条从0%重新开始增加
                progressHandler.removeMessages(10);
                // Restarts the slow creep from zero: one percent per 500 ms, so reaching 99 takes
                // 99 ticks, about 49.5 seconds.
                progressHandler.sendMessageDelayed(progressHandler.obtainMessage(10, 1), 500);
            }
        });
        // 返回错误码
        viewModel.getApplyMsgLiveData().observe(this, new Observer<ReturnMsg<ApplyResult>>() {
            @Override
            public void onChanged(ReturnMsg<ApplyResult> supportCardResultReturnMsg) {
                // Only marks that a reply came back, so onStop does not report a cancel; it does
                // not stop the ticking.
                resultArrived = 1;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(BankResources.LayoutRes.LOADING_PAY, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        progressText = v.findViewById(BankResources.IdRes.PROGRESS_TEXT);
        progressText.setTypeface(TypefaceUtils.create(TypefaceUtils.FONT_MEDIUM, progressText));
        progressText.setText(getString(BankResources.StringRes.PROGRESS_FORMAT, progress));
        TextView titleText = v.findViewById(BankResources.IdRes.TITLE_TEXT);
        titleText.setTypeface(TypefaceUtils.create(TypefaceUtils.FONT_REGULAR, titleText));
        loadingAnimation = v.findViewById(BankResources.IdRes.LOADING_ANIMATION_VIEW);
        // The Lottie animation loads its images from this assets folder; a repeat count of -1
        // loops it until paused or cancelled.
        loadingAnimation.setImageAssetsFolder("images_pay/");
        loadingAnimation.setAnimation(animationRes);
        loadingAnimation.setRepeatCount(-1);
        // 进入界面会进行一次layout布局，所以也要设置layout相关属性
        updateContentLayout(getResources().getConfiguration());
    }

    @Override
    public void onStop() {
        super.onStop();

        // 未拿到结果时界面被关闭，视为取消
        if (resultArrived == 0) {
            // Runs on every stop while no result has arrived, so going to the background also
            // counts as a cancel.
            ToastUtils.show(BankResources.StringRes.CANCEL_MESSAGE);
            BankTrackUtil.trackEvent(getString(BankResources.StringRes.CANCEL_MESSAGE), "116|002|01|033");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loadingAnimation != null) {
            loadingAnimation.pauseAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loadingAnimation != null) {
            loadingAnimation.playAnimation();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding drops all pending ticks; nothing restarts them on show until another observer or
        // an apply result schedules a tick.
        if (hidden) progressHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        // Pending ticks are cleared first so the handler cannot touch progressText after the
        // fragment is gone.
        progressHandler.removeCallbacksAndMessages(null);
        viewModel.getProgressLiveData().removeObserver(progressObserver);
        viewModel.getMessageLiveData().removeObserver(stringResultObserver);
        viewModel.getResultLiveData().removeObserver(startProgressObserver);
        viewModel.getPersonalizedLiveData().removeObserver(personalizedObserver);
        if (loadingAnimation != null) {
            loadingAnimation.cancelAnimation();
            loadingAnimation = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateContentLayout(newConfig);
    }

    private void updateContentLayout(Configuration newConfig) {
        // The cast requires the animation view's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) loadingAnimation.getLayoutParams();
        FragmentActivity activity = getActivity();
        // isInMultiWindowMode exists only from API 24. Multi-window wins over the pad-landscape
        // case, giving a zero margin even on a landscape pad.
        if (Build.VERSION.SDK_INT >= 24 && activity != null && activity.isInMultiWindowMode()) {
            lp.topMargin = 0;
        } else if (DeviceUtils.isPad() && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.topMargin = getResources().getDimensionPixelOffset(BankResources.DimenRes.PAD_LANDSCAPE_TOP_MARGIN);
        } else {
            lp.topMargin = getResources().getDimensionPixelOffset(BankResources.DimenRes.TOP_MARGIN);
        }
        LogUtil.d("LoadingPayFragment", "updateContentLayout:" + lp.topMargin);
        loadingAnimation.setLayoutParams(lp);
    }

    /**
     * Bound to the main looper, so every tick updates the label on the UI thread.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            if (msg.what == 10) {
                int oldProgress = progress;
                // obj must be a boxed Integer; the cast unboxes it to choose the tick mode.
                int messageWhatCode = (int) msg.obj;
                // Mode 1 reschedules while 0 < progress < 100: at 99 it posts one last tick, which
                // sets 100 and stops.
                if (messageWhatCode == 1) {
                    progress = progress + 1;
                    if (progress > 0 && progress < 100) {
                        progressHandler.sendMessageDelayed(progressHandler.obtainMessage(10, 1), 500);
                    }
                } else if (messageWhatCode == 2) {
                    progress = progress + 5;
                    if (progress <= 90) {
                        progressHandler.sendMessageDelayed(progressHandler.obtainMessage(10, 2), 1000);
                    }
                }
                // The label changes only when progress grew and stays below 100, so the final step
                // to 100 is never shown.
                if (oldProgress < progress && progress < 100) {
                    progressText.setText(getString(BankResources.StringRes.PROGRESS_FORMAT, progress));
                }
            }
        }
    };

    /**
     * 根据进度回调更新进度条
     */
    private final Observer<Integer> progressObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer chunk) {
            if (chunk == null) {
                return;
            }
            // 进度条10%初始化，后续在80%左右分阶段移动
            int baseProgress = (int) (10 + chunk * 0.8);
            // Progress only moves forward; a chunk whose mapped value is not above the current
            // percentage is ignored.
            if (progress < baseProgress) {
                progress = baseProgress;
                if (progressText != null) {
                    progressText.setText(getString(BankResources.StringRes.PROGRESS_FORMAT, progress));
                }
                // Replaces any pending slow creep with the five-percent steps one second later.
                progressHandler.removeMessages(10);
                progressHandler.sendMessageDelayed(progressHandler.obtainMessage(10, 2), 1000);
            }
        }
    };

    private final Observer<Object> startProgressObserver = new Observer<Object>() {
        @Override
        public void onChanged(Object o) {
            // Any value on the result LiveData, null included, starts the slow creep from the
            // current percentage.
            progressHandler.removeMessages(10);
            progressHandler.sendMessageDelayed(progressHandler.obtainMessage(10, 1), 500);
        }
    };

    private final Observer<String> stringResultObserver = new Observer<String>() {
        @Override
        public void onChanged(String s) {
            // A message is a final outcome: mark the result and cancel the pending tick so the
            // percentage freezes.
            resultArrived = 1;
            progressHandler.removeMessages(10);
        }
    };

    private final Observer<PersonalizedResult> personalizedObserver = new Observer<PersonalizedResult>() {
        @Override
        public void onChanged(PersonalizedResult personalizedResult) {
            resultArrived = 1;
            // Cancels the pending tick so the label freezes at its current percentage.
            progressHandler.removeMessages(10);
            // The failure notification is posted only when the result or its notifyData is null;
            // otherwise nothing is shown here.
            if (personalizedResult == null || personalizedResult.notifyData == null) {
                String notificationMessage = getString(BankResources.StringRes.RESULT_FAILED_MESSAGE, bankName, cardType, cardLastDigits);
                String notificationButtonText = getString(BankResources.StringRes.DIALOG_BUTTON_FAILED);

                // Opens the same result activity with the same extras as the success notification
                // in bindViewModel.
                PendingIntent pendingIntent = NotificationUtil.createPendingIntent(
                        baseActivity,
                        BankIntentConstants.RESULT_ACTIVITY,
                        baseActivity.getIntent().getExtras(),
                        "0019",
                        notificationMessage);
                NotificationUtil.showNotification(
                        baseActivity,
                        pendingIntent,
                        5,
                        BankResources.DrawableRes.FAILED_ICON,
                        "LoadingPayFragment",
                        notificationMessage,
                        notificationButtonText,
                        false);
            }
        }
    };
}
