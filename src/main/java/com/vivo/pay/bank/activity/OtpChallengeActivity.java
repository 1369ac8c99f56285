/*
 * Collects a six-digit one-time code for the card described by the SpanInfo passed under
 * "otpData", and returns it to the caller through the activity result together with the time the
 * code was sent. On open it either resumes a countdown for what is left of a 60-second window
 * measured from that send time, or requests a new code and starts a full 60-second timer. Status
 * updates from the view model either move the send time forward or stop both timers so the resend
 * link shows again. Back press asks for confirmation before cancelling.
 */
package com.vivo.pay.bank.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.widget.SimpleTextWatcher;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.KeyboardUtils;
import com.vivo.pay.bank.network.ToolbarHelper;
import com.vivo.pay.bank.model.TokenApplyQueryViewModel;
import com.vivo.pay.base.bank.http.entities.SpanInfo;
import com.vivo.pay.base.common.dialog.AlertDialogBuilder;
import com.vivo.pay.base.common.os.NFCButton;
import com.vivo.pay.base.common.util.ViewUtils;
import com.vivo.pay.base.intent.IntentParams;

@com.alibaba.android.arouter.facade.annotation.Route(path = "/nfc_pay/loading_verify")
public class OtpChallengeActivity extends BaseBankActivity implements View.OnClickListener {
    private SpanInfo spanInfo;
    private EditText etChallenge;
    private NFCButton btnConfirm;
    private TextView tvCountHint;
    private TextView tvSend;
    /**
     * Fixed 60-second timer used after each new code request; countDownTimer below covers only the
     * remainder of a window already running when the screen opened.
     */
    private CountDownTimer timer;
    private CountDownTimer countDownTimer;
    private TokenApplyQueryViewModel viewModel;
    private AlertDialogBuilder alertDialogBuilder;
    private MessageQueue.IdleHandler mIdleHandler;
    /**
     * Moment the current code was sent, in the same milliseconds as System.currentTimeMillis();
     * taken from the incoming data, reset on status 2, and returned with the code.
     */
    private long verifyTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        IntentParams params = new IntentParams(intent);

        setContentView(BankResources.LayoutRes.activity_otp_challenge);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        spanInfo = params.getParcelable("otpData");
        // Without card data there is nothing to verify, so the caller receives RESULT_CANCELED and
        // the rest of setup is skipped.
        if (spanInfo == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        verifyTime = spanInfo.time;
        ToolbarHelper.setup(this, BankResources.IdRes.toolbar).setTitle(getString(BankResources.StringRes.otp_challenge_title));
        ViewUtils.adjustForStatusBar(this, findViewById(BankResources.IdRes.content_layout), 0);

        TextView tvDesc = findViewById(BankResources.IdRes.otp_card_desc);
        // The span text is optional; when it is empty, the shorter format is used with only the
        // bank name and card type.
        if (TextUtils.isEmpty(spanInfo.span)) {
            tvDesc.setText(getString(BankResources.StringRes.otp_card_desc_format, spanInfo.bankName, ClickDebouncer.encode(getApplicationContext(), spanInfo.cardType)));
        } else {
            tvDesc.setText(getString(BankResources.StringRes.otp_card_desc_with_span_format, spanInfo.span, spanInfo.bankName, ClickDebouncer.encode(getApplicationContext(), spanInfo.cardType)));
        }
        tvSend = findViewById(BankResources.IdRes.otp_resend);
        tvSend.setOnClickListener(this);
        tvCountHint = findViewById(BankResources.IdRes.otp_countdown);
        // 60 secs count down
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds left, so 59,400 ms remaining displays 59.
                tvCountHint.setText(getString(BankResources.StringRes.otp_countdown_format, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                tvSend.setVisibility(View.VISIBLE);
                tvCountHint.setVisibility(View.GONE);
            }
        };

        btnConfirm = findViewById(BankResources.IdRes.bottom_button);
        btnConfirm.setEnabled(false);
        btnConfirm.setOnClickListener(this);

        etChallenge = findViewById(BankResources.IdRes.otp_input);
        etChallenge.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Confirm stays disabled until exactly six characters are entered, and a seventh
                // character disables it again.
                btnConfirm.setEnabled(s.length() == 6);
            }
        });

        KeyboardUtils.requestFocusAndShow(etChallenge);
        // Asks for the keyboard again once the main thread is idle, after the focus request above
        // has been handled.
        mIdleHandler = new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                KeyboardUtils.showSoftInput(etChallenge);
                // Returning false removes this handler after its first run.
                return false;
            }
        };
        Looper.myQueue().addIdleHandler(mIdleHandler);

        viewModel = ViewModelProviders.of(this).get(TokenApplyQueryViewModel.class);
        viewModel.getOtpStatus().observe(this, new Observer() {
            @Override
            public void onChanged(Object status) {
                // Status 2 resets the send time to now, so a later confirm reports the new code's
                // time; status -1 stops both countdowns and brings back the resend link.
                if (Integer.valueOf(2).equals(status)) {
                    verifyTime = System.currentTimeMillis();
                } else if (Integer.valueOf(-1).equals(status)) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    if (timer != null) {
                        timer.cancel();
                        tvSend.setVisibility(View.VISIBLE);
                        tvCountHint.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Remaining part of the 60-second window: for a code sent 20 seconds ago this is 40,000 ms
        // and the countdown resumes at 40, while a send time 60 or more seconds back triggers a
        // fresh code request instead.
        long expire = 60000 - (System.currentTimeMillis() - verifyTime);
        if (expire > 0) {
            startCountDown(expire);
        } else {
            loadUserInfo();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; the dialog's confirm button is the only cancel path.
        showCancelDialog();
    }

    @Override
    protected void onDestroy() {
        // The idle handler and both timers refer to this activity's views, so they are removed and
        // cancelled here.
        if (mIdleHandler != null) {
            Looper.myQueue().removeIdleHandler(mIdleHandler);
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (ClickDebouncer.isRapidClick(v)) {
            return;
        }

        int id = v.getId();
        if (id == BankResources.IdRes.bottom_button) {
            Intent intent = new Intent();
            // The caller receives both the typed code and its send time, so it can tell how old
            // the code is.
            intent.putExtra("verifyCode", etChallenge.getText().toString());
            intent.putExtra("verifyTime", verifyTime);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, 0);
        } else if (id == BankResources.IdRes.otp_resend) {
            loadUserInfo();
        }
    }

    /**
     * Requests a new code through the view model, then restarts the full 60-second timer and hides
     * resend until it finishes; the timer check skips the view changes once onDestroy has cleared
     * it.
     */
    private void loadUserInfo() {
        if (viewModel != null) {
            viewModel.sendOtp(spanInfo.applyChannel, spanInfo.encryptedData, spanInfo.tokenType);
        }

        if (timer != null) {
            timer.start();
            tvSend.setVisibility(View.GONE);
            tvCountHint.setVisibility(View.VISIBLE);
        }
    }

    private void startCountDown(long expire) {
        // The remainder timer counts down expire ms in one-second ticks and, like the fixed timer,
        // brings back resend when it ends.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(expire, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvCountHint.setText(getString(BankResources.StringRes.otp_countdown_format, millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    tvSend.setVisibility(View.VISIBLE);
                    tvCountHint.setVisibility(View.GONE);
                }
            };
        }
        countDownTimer.start();
        tvSend.setVisibility(View.GONE);
        tvCountHint.setVisibility(View.VISIBLE);
    }

    private void showCancelDialog() {
        // The dialog is built on first use and then reused; its positive button returns
        // RESULT_CANCELED and finishes, while the negative one only dismisses.
        if (alertDialogBuilder == null) {
            alertDialogBuilder = new AlertDialogBuilder(this).setMessage(BankResources.StringRes.otp_cancel_message).setPositiveButton(BankResources.StringRes.otp_cancel_confirm, new AlertDialogBuilder.ButtonClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }).setNegativeButton(BankResources.StringRes.cancel, new AlertDialogBuilder.ButtonClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setButtonStyle(DialogInterface.BUTTON_NEGATIVE);
        }
        // The soft keyboard, opened through the focus request and idle handler, is hidden before
        // the dialog appears.
        KeyboardUtils.hideSoftInput(getApplicationContext(), etChallenge);
        alertDialogBuilder.show();
    }
}
