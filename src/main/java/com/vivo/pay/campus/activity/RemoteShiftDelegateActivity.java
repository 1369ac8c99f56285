/*
 * Runs the move of a cloud card onto this phone and shows its progress. onCreate takes the card
 * from the intent; given only an aid, findCard fetches the user's cloud cards first. startShift
 * then asks for a shift order number and hands it to RemoteProgressViewModel. Progress returns
 * through LiveData to showProgress, which queries again every POLL_DELAY ms until the status is
 * STATUS_DONE, and every failure path ends in showFailed. The card and orderNo fields are shared
 * by these steps and by the retry button, and onDestroy drops pending polls and requests.
 */
package com.vivo.pay.campus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.vivo.pay.base.bean.ShiftProgressWrapperData;
import com.vivo.pay.base.buscard.http.api.BusCardHttpRequest;
import com.vivo.pay.base.buscard.http.entities.UserCloudCardInfo;
import com.vivo.pay.buscard.viewmodel.RemoteProgressViewModel;
import com.vivo.pay.campus.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Moves a cloud card (one kept in the cloud or still bound to an old phone) onto this phone. The
 * campus card list hands over the card ("user_cloud_card_info"); the campus shift page its "aid",
 * which is looked up among the user's cloud cards. The page takes a shift order for the card and
 * follows the move's progress (RemoteProgressViewModel) until it is done; a failed move can be
 * retried.
 */
@Route(path = "/cloudcard/RemoteShiftDelegateActivity")
public class RemoteShiftDelegateActivity extends AppCompatActivity {
    /** Status of a finished move; others but null mean it is still running. */
    private static final int STATUS_DONE = 1;
    /**
     * Wait between progress queries, in milliseconds.
     */
    private static final long POLL_DELAY = 1000L;

    /**
     * Bound to the main looper so the delayed re-query runs on the UI thread, where the ViewModel
     * and the views are used.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds both HTTP subscriptions so that onDestroy can cancel them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private RemoteProgressViewModel viewModel;
    private UserCloudCardInfo card;
    private String orderNo;
    private TextView statusView;
    private View retryButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        card = intent == null ? null : intent.getParcelableExtra("user_cloud_card_info");
        String aid = intent == null ? null : intent.getStringExtra("aid");
        // Either a full card or an aid is required; with neither there is nothing to move.
        if (card == null && TextUtils.isEmpty(aid)) {
            finish();
            return;
        }
        setContentView(R.layout.campus_activity_remote_shift);
        statusView = findViewById(R.id.campus_remote_shift_status);
        retryButton = findViewById(R.id.campus_remote_shift_retry);
        // Retry reuses the stored orderNo. showFailed shows this button only once an order number
        // exists.
        retryButton.setOnClickListener(v -> {
            retryButton.setVisibility(View.GONE);
            viewModel.retryProgress(orderNo, card.oldModelName);
        });
        // The ViewModel is scoped to this activity, and observing with this as owner stops
        // delivery once the activity is destroyed.
        viewModel = ViewModelProviders.of(this).get(RemoteProgressViewModel.class);
        viewModel.getProgressLiveData().observe(this, this::showProgress);
        // Only a false or null success shows the failure; a true value leaves the text to
        // showProgress.
        viewModel.getSuccessLiveData().observe(this, success -> {
            if (!Boolean.TRUE.equals(success)) {
                showFailed();
            }
        });
        if (card != null) {
            startShift();
        } else {
            findCard(aid);
        }
    }

    private void findCard(String aid) {
        // The query runs on the io scheduler and its result is handled on the main thread, where
        // the views are updated.
        disposables.add(BusCardHttpRequest.queryUserCloudCards("", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(msg -> {
                    if ("0".equals(msg.code) && msg.data != null) {
                        // Every card is checked and the last one with a matching aid wins. With no
                        // match, card stays null and the failure is shown.
                        for (UserCloudCardInfo info : msg.data) {
                            if (TextUtils.equals(aid, info.aid)) {
                                card = info;
                            }
                        }
                    }
                    if (card == null) {
                        showFailed();
                    } else {
                        startShift();
                    }
                }, throwable -> showFailed()));
    }

    private void startShift() {
        ((TextView) findViewById(R.id.campus_remote_shift_name)).setText(card.cardName);
        // Shows progress 0 while the order number is being fetched.
        statusView.setText(getString(R.string.campus_remote_shift_running, 0));
        disposables.add(BusCardHttpRequest.queryShiftInOrderNo(card.cardCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(msg -> {
                    // A code other than "0", missing data or an empty order number all count as
                    // failure. orderNo is not set on this path, so before any order exists the
                    // retry button stays hidden.
                    if (!"0".equals(msg.code) || msg.data == null || TextUtils.isEmpty(msg.data.orderNo)) {
                        showFailed();
                        return;
                    }
                    orderNo = msg.data.orderNo;
                    viewModel.queryProgress(orderNo, card.oldModelName);
                }, throwable -> showFailed()));
    }

    private void showProgress(ShiftProgressWrapperData data) {
        if (data == null) {
            showFailed();
            return;
        }
        // A finished move sets RESULT_OK and posts no further query, which ends the polling.
        if (data.status == STATUS_DONE) {
            statusView.setText(R.string.campus_remote_shift_done);
            setResult(RESULT_OK);
            return;
        }
        statusView.setText(getString(R.string.campus_remote_shift_running, data.progress));
        // Each unfinished result schedules exactly one more query, so polling goes on at
        // one-second steps for as long as results keep arriving.
        handler.postDelayed(() -> viewModel.queryProgress(orderNo, card.oldModelName), POLL_DELAY);
    }

    private void showFailed() {
        statusView.setText(R.string.campus_remote_shift_failed);
        // Retry needs an order number to resume, so the button stays hidden when the failure came
        // before one was obtained.
        retryButton.setVisibility(orderNo == null ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Removes a pending poll so that no query runs after the page is gone.
        handler.removeCallbacksAndMessages(null);
        disposables.clear();
        super.onDestroy();
    }
}
