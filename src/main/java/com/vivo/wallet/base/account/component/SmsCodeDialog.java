/*
 * Builds its views in code in onCreateDialog. Setters called before that only store the value;
 * those called afterwards also update the view, so either order works. The positive button's
 * listener is replaced once the dialog shows, so an empty code shows an error and keeps the dialog
 * open, while a trimmed, non-empty code goes to SubmitListener.onSubmit. Resend, and show with
 * startCountdown, run a 60-second CountDownTimer that disables the resend button and shows the
 * seconds left; resetCountdown stops it. The back key reaches CancelListener through onCancel, and
 * the negative button reaches it directly.
 */
package com.vivo.wallet.base.account.component;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.vivo.wallet.R;
import com.vivo.wallet.base.utils.DensityUtils;
import com.vivo.wallet.base.utils.LogUtils;

/**
 * Dialog that asks for the SMS code sent to the user's phone: the masked phone number, the code
 * field, an error line, a resend button with a 60 s countdown, and a link to the security topic
 * (see {@link #openSecurityTopic()}).
 */
public class SmsCodeDialog extends DialogFragment {
    public interface SubmitListener {
        void onResend();

        void onSubmit(String smsCode);
    }

    public interface CancelListener {
        void onCancel();
    }

    /**
     * With the 1000 ms tick this gives about 60 updates of the resend label.
     */
    private static final long COUNTDOWN_MS = 60_000L;

    private String phoneNumber;
    private String hint;
    private String errorText;
    private SubmitListener submitListener;
    private CancelListener cancelListener;
    private TextView phoneView;
    private EditText codeEdit;
    private TextView errorView;
    private Button resendButton;
    private CountDownTimer countDownTimer;

    /**
     * Kept for onCreateDialog; once the view exists it is also updated at once.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        if (phoneView != null) {
            phoneView.setText(maskPhone(phoneNumber));
        }
    }

    public void setHint(String hint) {
        this.hint = hint;
        if (codeEdit != null) {
            codeEdit.setHint(hint);
        }
    }

    public void setSubmitListener(SubmitListener listener) {
        this.submitListener = listener;
    }

    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * A null or empty text hides the error line (GONE); any other text makes it visible.
     */
    public void setErrorText(String text) {
        this.errorText = text;
        if (errorView != null) {
            errorView.setText(text);
            errorView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /** "13812345678" -> "138****5678". */
    static String maskPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** Shows the dialog; {@code startCountdown} starts the resend countdown at once (a code was just sent). */
    public void show(FragmentManager manager, String tag, boolean startCountdown) {
        // Returns without doing anything when the dialog is already added or the manager has saved
        // its state, because committing the fragment transaction after state save throws
        // IllegalStateException.
        if (isAdded() || manager.isStateSaved()) {
            return;
        }
        show(manager, tag);
        // The timer may start before the views exist; onTick's null check covers that.
        if (startCountdown) {
            startCountdown();
        }
    }

    /** Stops the countdown and lets the user ask for a new code. */
    public void resetCountdown() {
        // Called when the timer finishes, before every new countdown and in onDestroyView, so the
        // button ends up enabled with its plain label.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (resendButton != null) {
            resendButton.setEnabled(true);
            resendButton.setText(R.string.wallet_sms_resend);
        }
    }

    private void startCountdown() {
        // Resetting first cancels any running timer, so only one countdown drives the button.
        resetCountdown();
        countDownTimer = new CountDownTimer(COUNTDOWN_MS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // resendButton is null until onCreateDialog runs, and getString needs the fragment
                // to be attached.
                if (resendButton != null && isAdded()) {
                    resendButton.setEnabled(false);
                    // Seconds are floored: 59,400 ms left shows 59.
                    resendButton.setText(getString(R.string.wallet_sms_resend_countdown, millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                resetCountdown();
            }
        };
        countDownTimer.start();
    }

    /** Opens the security topic page; the wallet's pages replace this with their web page. */
    public void openSecurityTopic() {
        LogUtils.i("SmsCodeDialog", "security topic requested");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 24 dp of padding on the sides, half of it (12 dp) on top, and none below.
        int pad = DensityUtils.dp2px(requireContext(), 24f);
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad / 2, pad, 0);

        phoneView = new TextView(requireContext());
        phoneView.setText(getString(R.string.wallet_sms_sent_to, maskPhone(phoneNumber)));
        root.addView(phoneView);

        codeEdit = new EditText(requireContext());
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEdit.setHint(hint);
        root.addView(codeEdit);

        errorView = new TextView(requireContext());
        errorView.setTextColor(0xFFE53935);
        root.addView(errorView);
        // Applies any error text set before creation and hides the line when there is none.
        setErrorText(errorText);

        resendButton = new Button(requireContext());
        resendButton.setText(R.string.wallet_sms_resend);
        resendButton.setOnClickListener(v -> {
            // The countdown starts before onResend, so the button is disabled even if sending
            // fails; the caller can call resetCountdown to enable it again.
            startCountdown();
            if (submitListener != null) {
                submitListener.onResend();
            }
        });
        root.addView(resendButton);

        TextView topic = new TextView(requireContext());
        topic.setText(R.string.wallet_sms_security_topic);
        topic.setGravity(Gravity.CENTER);
        topic.setOnClickListener(v -> openSecurityTopic());
        root.addView(topic);

        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.wallet_sms_title)
                .setView(root)
                .setPositiveButton(R.string.wallet_sms_submit, null)
                .setNegativeButton(android.R.string.cancel, (d, which) -> {
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                })
                .create();
        // getButton returns the button only once the dialog is shown, so the listener is put in
        // place here.
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            String code = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                setErrorText(getString(R.string.wallet_sms_empty));
                return;
            }
            if (submitListener != null) {
                submitListener.onSubmit(code);
            }
        }));
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Cancellation such as the back key arrives here; the negative button dismisses the dialog
        // instead of cancelling it, so cancelListener runs once on either path.
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the timer so it does not keep ticking against the destroyed views.
        resetCountdown();
        super.onDestroyView();
    }
}
