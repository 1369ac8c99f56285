/*
 * Collects the remaining details needed to bind a bank card whose number comes from the previous
 * screen, then submits an application. Those details are expiry and CVN (hidden for card type
 * "5"), two number fields, a phone number and an SMS code. Input arrives through two custom number
 * keyboards and a CVN keyboard driven by InputBankCardInfoViewModel, which reports digit counts
 * and encrypted results through LiveData. Submitting validates the fields and shows an agreement
 * dialog; agreeing asks VerifySmsCodeViewModel for a reference id. That id and the encrypted CVN
 * gate submitIfReady, which either applies for the card or routes to real-name authentication. A
 * card result reloads the card list, after which a bind event is posted and the result screen
 * replaces this one.
 */
package com.vivo.pay.bank.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.ViewModelStore;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torviria.widget.timepicker.VDatePicker;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.event.FaceVerifyEvent;
import com.vivo.pay.bank.listener.SimpleTextWatcher;
import com.vivo.pay.bank.util.AccessibilityHelper;
import com.vivo.pay.bank.util.BankTrackUtil;
import com.vivo.pay.bank.util.ClickDebouncer;
import com.vivo.pay.bank.util.KeyboardUtils;
import com.vivo.pay.bank.util.ToolbarHelper;
import com.vivo.pay.bank.model.BankCardListViewModel;
import com.vivo.pay.bank.model.InputBankCardInfoViewModel;
import com.vivo.pay.bank.model.VerifySmsCodeViewModel;
import com.vivo.pay.bank.observer.SmsContentObserver;
import com.vivo.pay.bank.observer.SmsHandler;
import com.vivo.pay.bank.view.BankCardElementView;
import com.vivo.pay.base.bank.listener.BankCardListener;
import com.vivo.pay.base.bank.bean.BankAgreementResultBean;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.event.BindCardEvent;
import com.vivo.pay.base.bank.http.entities.BankCardResult;
import com.vivo.pay.base.bank.http.entities.CheckBinResult;
import com.vivo.pay.base.bank.http.entities.SpanInfo;
import com.vivo.pay.base.common.dialog.AlertDialogBuilder;
import com.vivo.pay.base.common.dialog.AlertDialogFactory;
import com.vivo.pay.base.common.os.NFCButton;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.common.util.NetworkUtils;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.base.intent.IntentParams;
import com.vivo.wallet.base.toast.ToastUtils;
import com.vivo.wallet.base.component.view.InputKeyboard;
import com.vivo.wallet.base.component.view.vivo.timepicker.DatePickerDialog;
import com.vivo.wallet.service.h5.config.H5Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InputBankCardElementsActivity extends BaseBankActivity {
    private static final String TAG = "InputBankCardElementsActivity";


    /**
     * "1" when the card type is "5", otherwise "2"; passed to every BankTrackUtil.trackEvent call
     * here.
     */
    private String bizType;
    private InputKeyboard primaryKeyboard;
    private InputKeyboard secondaryKeyboard;
    /**
     * Copied from the EXTRA_KEY_IS_AUTH extra and sent unchanged as authorizationStatus in the
     * application map.
     */
    private String authorizationStatus;
    private DatePickerDialog datePickerDialog;
    private String cardType;
    private String inputType;
    private String fullCardNumber;
    /**
     * Later overwritten with the reference id from VerifySmsCodeViewModel and sent as cardInfo;
     * the parameter of the token observer shadows this field.
     */
    private String encryptedCardInfo;
    private String issuerId;
    /**
     * Seconds left on the SMS resend countdown, recomputed on each tick; 60 is only the starting
     * value.
     */
    private long countdownSeconds = 60;
    private SmsHandler smsHandler;
    private EditText smsCodeEdit;
    private InputBankCardInfoViewModel cardInfoViewModel;
    private EditText idNumberEdit;
    private String bankName;
    private String encryptedCvn2;
    private EditText cvnEdit;
    /**
     * Armed when a reference id or a successful face verification arrives and cleared by
     * submitIfReady, so each signal leads to at most one application.
     */
    private boolean readyToSubmit;
    private TextView resendSmsButton;
    private TextView countdownText;
    private CountDownTimer countdownTimer;
    private SmsContentObserver smsObserver;

    private EditText cardNumberEdit;
    private String bankLogoPath;
    private EditText phoneEdit;
    private NFCButton submitButton;
    private EditText expiryDateEdit;
    private BankCardListViewModel bankCardListViewModel;
    private VerifySmsCodeViewModel smsCodeViewModel;
    private String qrTokenId;

    private String phoneNumber;

    private String realNameStatus;

    /**
     * Receives callbacks from the CVN keyboard started in initViewModels; it is nulled in
     * onDestroy.
     */
    private BankCardListener keyboardListener = new BankCardListener() {
        @Override
        public void onEditorChanged(int count) {
            LogUtil.d(TAG, "onEditorChanged: count = " + count);
            // 安全键盘只回传输入位数，用圆点占位显示
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < count; i++) {
                builder.append("\u25cf");
            }
            cvnEdit.setText(builder.toString());
            // The dot string has exactly count characters, so this puts the caret at its end.
            if (count <= 3) {
                cvnEdit.setSelection(count);
            }
            // Encryption is requested only on the step from fewer than three digits to three, so
            // repeated callbacks at three don't request it again. Clearing cvn2Encrypted first
            // makes submitIfReady wait for the new encrypted value.
            if (lastCvnCount < 3 && count == 3) {
                cvn2Encrypted = false;
                cardInfoViewModel.encryptPin("5".equals(cardType), fullCardNumber);
            }
            lastCvnCount = count;
        }

        @Override
        public void onShow() {
            LogUtil.d(TAG, "onShow: ");
            // Going through showCvnKeyboard hides the system keyboard and clears focus from the
            // other fields.
            showCvnKeyboard();
        }

        @Override
        public void onHide() {
            LogUtil.d(TAG, "onHide: ");
            KeyboardUtils.clearFocus(new EditText[]{cvnEdit});
            expiryDateEdit.setCursorVisible(false);
        }
    };

    /**
     * -1 means unset; initExpirySection replaces these with the current year and month unless the
     * card type is "5".
     */
    private int selectedYear = -1;
    private int selectedMonth = -1;
    private int defaultYear = -1;
    private int defaultMonth = -1;
    /**
     * Digit count from the previous CVN keyboard callback, compared to detect the step to three
     * digits.
     */
    private int lastCvnCount = 0;

    private String sourceFrom;

    /**
     * 页面开始时间
     */
    private final long openedAtMillis = System.currentTimeMillis();
    private final int cvnCount = 0;
    /**
     * True once the current CVN has an encrypted value; submitIfReady requires it except for card
     * type "5".
     */
    private boolean cvn2Encrypted = false;
    /**
     * Built on the first showAgreementDialog call and reused afterwards, so its text always comes
     * from the first agreement list.
     */
    private AlertDialogBuilder agreementDialog;

    /**
     * Copies the bin-check result into extras read back by initViewModels and bindCardInfo; the
     * result's color travels under EXTRA_KEY__AUTH_TIPS and becomes the card background.
     */
    public static void launch(Activity activity, CheckBinResult result) {
        Intent intent = new Intent(activity, InputBankCardElementsActivity.class);
        intent.putExtra("EXTRA_BANK_CARD_NUM", result.cardNumber);
        intent.putExtra("EXTRA_BANK_CARD_NAME", result.bankName);
        intent.putExtra("EXTRA_BANK_CARD_TYPE", result.cardType);
        intent.putExtra("EXTRA_BANK_CARD_LOGO_PATH", result.bankLogo);
        intent.putExtra("EXTRA_ISSUER_ID", result.issuerId);
        intent.putExtra("EXTRA_KEY_INPUT_TYPE", result.inputType);
        intent.putExtra("EXTRA_KEY_IS_AUTH", result.isAuth);
        intent.putExtra("EXTRA_KEY__AUTH_TIPS", result.color);
        intent.putExtra("real_name_status", result.realNameStatus);
        intent.putExtra("EXTRA_KEY_SOURCE_FROM", result.sourceFrom);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClickDebouncer.install(this);
        setContentView(BankResources.LayoutRes.activityInputBankCard);
        // 加入H5Config
        H5Config.allowedHosts.add("base.95516.com");

        // initViewModels sets cardType before bindCardInfo, initExpirySection and initCvnSection
        // read it to label the card or hide the type "5" sections, so this order must hold.
        initViewModels();
        initToolbar();

        bindCardInfo();

        initExpirySection();
        initCvnSection();

        initCardSection();
        initPhoneSection();
        initSmsSection();
        initSubmitButton();//提交按钮动作

        // The keyboards are created last; showPhoneKeyboard and showCardKeyboard do nothing while
        // they are still null.
        initKeyboards();

        //日志上报
        BankTrackUtil.trackEvent(bizType, "1", "1", getChannelCode(), "2");

    }


    /**
     * Primary serves phoneEdit and secondary serves cardNumberEdit (see showPhoneKeyboard and
     * showCardKeyboard). Showing either one disables the other, and hiding either clears focus
     * from the field it served.
     */
    private void initKeyboards() {
        RelativeLayout primaryKeyboardContainer = (RelativeLayout) findViewById(BankResources.IdRes.layoutPrimaryKeyboard);
        RelativeLayout secondaryKeyboardContainer = (RelativeLayout) findViewById(BankResources.IdRes.layoutSecondaryKeyboard);
        primaryKeyboard = new InputKeyboard(this, primaryKeyboardContainer);
        secondaryKeyboard = new InputKeyboard(this, secondaryKeyboardContainer);

        primaryKeyboard.setKeyboardListener(new InputKeyboard.KeyboardListener() {
            @Override
            public void onKeyboardShow() {
                LogUtil.i(TAG, "onKeyboardShow: ");
                secondaryKeyboard.setEnabled(false);
            }

            @Override
            public void onKeyboardHide() {
                LogUtil.i(TAG, "onKeyboardHide: ");
                KeyboardUtils.clearFocus(new EditText[]{phoneEdit});
            }
        });

        secondaryKeyboard.setKeyboardListener(new InputKeyboard.KeyboardListener() {
            @Override
            public void onKeyboardShow() {
                LogUtil.i(TAG, "onKeyboardShow: ");
                primaryKeyboard.setEnabled(false);
            }

            @Override
            public void onKeyboardHide() {
                LogUtil.i(TAG, "onKeyboardHide: ");
                KeyboardUtils.clearFocus(new EditText[]{cardNumberEdit});
            }
        });
    }

    /**
     * Reads card type and source, then wires the LiveData observers that link the asynchronous
     * SMS, encryption, submission and result stages; each stage only advances when its observer
     * fires.
     */
    private void initViewModels() {
        IntentParams intent = new IntentParams(getIntent());
        cardType = intent.getString("EXTRA_BANK_CARD_TYPE");
        sourceFrom = intent.getString("EXTRA_KEY_SOURCE_FROM");
        if ("5".equals(cardType)) {//判断是否是虚拟卡
            bizType = "1";
        } else {
            bizType = "2";
        }
        // Final stage: after a card result, requestBankData(6) reloads the list and this observer
        // hands off to the result screen.
        bankCardListViewModel = ViewModelProviders.of(this).get(BankCardListViewModel.class);
        bankCardListViewModel.getBankCardList().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onCardListLoaded((List) o);
            }

            public void onCardListLoaded(List<NfcBankCardInfo> innerCards) {
                dismissLoading();
                // The qrTokenId is attached only when the card result carried one.
                BindCardEvent event = new BindCardEvent(6);
                if (!TextUtils.isEmpty(qrTokenId)) {
                    event.qrTokenId = qrTokenId;
                }
                EventBus.getDefault().post(event);
                Intent intent = new Intent(InputBankCardElementsActivity.this, QuickBindResultActivity.class);
                ArrayList<SpanInfo> spanInfos = new ArrayList<>();
                SpanInfo spanInfo = new SpanInfo();
                spanInfo.bankLogo = bankLogoPath;
                spanInfo.qrTokenId = qrTokenId;
                spanInfo.bankName = bankName;
                spanInfo.cardType = cardType;
                spanInfo.resultStatus = -2;
                // Only the last four digits go to the result screen; a null or shorter number
                // leaves span unset.
                if (fullCardNumber != null && fullCardNumber.length() >= 4) {
                    spanInfo.span = fullCardNumber.substring(fullCardNumber.length() - 4);
                }
                spanInfos.add(spanInfo);
                intent.putExtra("extra_key_success_card", spanInfos);

                // "01" when no source was passed, "13" for any non-empty source.
                if (TextUtils.isEmpty(sourceFrom)) {
                    intent.putExtra("extra_key_apply_channel", "01");
                } else {
                    intent.putExtra("extra_key_apply_channel", "13");
                }

                startActivity(intent);
                // Finishing removes this form from the back stack once the result screen is
                // started.
                finish();
            }
        });

        cardInfoViewModel = ViewModelProviders.of(this).get(InputBankCardInfoViewModel.class);
        // Starts CVN keyboard verification with the shared keyboardListener; the flag observer
        // below restarts it whenever the flag is not true.
        cardInfoViewModel.startCardVerify(this, "5".equals(cardType), keyboardListener);
        cardInfoViewModel.getFlagLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onKeyboardReadyChanged((Boolean) o);
            }
            public void onKeyboardReadyChanged(Boolean ready) {
                LogUtil.d(TAG, "onChanged: initUPSafetyKeyboard = " + ready);
                // Boolean.TRUE.equals treats null as not ready, so a null flag also restarts
                // verification.
                if (!Boolean.TRUE.equals(ready)) {
                    cardInfoViewModel.startCardVerify(InputBankCardElementsActivity.this, "5".equals(cardType), keyboardListener);
                }
            }
        });
        cardInfoViewModel.getEncryptedPin().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onCvn2Encrypted((String) o);
            }

            public void onCvn2Encrypted(String encryptedCvn2) {
                // An empty result discards the keyboard input and the dots, so the user types the
                // CVN again and a new encryption starts at three digits.
                if (TextUtils.isEmpty(encryptedCvn2)) {
                    LogUtil.e(TAG, "onChanged: get encrypted cvn2 failed!");
                    cardInfoViewModel.clearPinInput();
                    cvnEdit.setText("");
                    dismissLoading();
                    return;
                }

                cvn2Encrypted = true;
                InputBankCardElementsActivity.this.encryptedCvn2 = encryptedCvn2;

                // The encrypted CVN and the reference id can arrive in either order; submitIfReady
                // checks both, so calling it from each observer covers both cases.
                submitIfReady();
            }
        });
        cardInfoViewModel.getTokenLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onCardInfoEncrypted((String) o);
            }

            // Second half of the resend-button request: the encrypted card and phone data go to
            // requestSmsCode together with the current encryptedCvn2 field.
            public void onCardInfoEncrypted(String encryptedCardInfo) {
                if (TextUtils.isEmpty(encryptedCardInfo)) {
                    dismissLoading();
                    return;
                }
                smsCodeViewModel.requestSmsCode(encryptedCardInfo, encryptedCvn2);
            }
        });

        smsCodeViewModel = ViewModelProviders.of(this).get(VerifySmsCodeViewModel.class);
        smsCodeViewModel.getRequestResultLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onSmsRequestResult((ReturnMsg) o);
            }

            public void onSmsRequestResult(ReturnMsg<Object> result) {
                dismissLoading();

                // Any code other than "0" counts as failure and stops the countdown so the resend
                // button returns at once; a null result skips the toast.
                if (result == null || !"0".equals(result.code)) {
                    if (result != null) {
                        ToastUtils.showToast(result.msg + "(" + result.code + ")");
                    }
                    stopCountdown();
                }
            }
        });
        smsCodeViewModel.getRefIdLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onRefIdReceived((String) o);
            }

            public void onRefIdReceived(String refId) {
                // An empty reference id ends the flow with a failure toast and leaves
                // readyToSubmit untouched.
                if (TextUtils.isEmpty(refId)) {
                    dismissLoading();
                    ToastUtils.showToast("\u5f00\u901a\u94f6\u884c\u5361\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                    return;
                }

                // The reference id replaces encryptedCardInfo and is sent as cardInfo by
                // submitIfReady.
                encryptedCardInfo = refId;
                readyToSubmit = true;

                submitIfReady();
            }
        });
        smsCodeViewModel.getBankCardLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onBankCardResult((BankCardResult) o);
            }

            public void onBankCardResult(BankCardResult bankCard) {
                // qrTokenId is kept only when the result carries virtualCardMetadata; it later
                // goes into the bind event and the result screen.
                if (bankCard != null && bankCard.virtualCardMetadata != null) {
                    qrTokenId = bankCard.virtualCardMetadata.qrTokenId;
                }
                bankCardListViewModel.requestBankData(6);
            }
        });

        smsCodeViewModel.getSuccessLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onRegisterSuccess((Boolean) o);
            }

            // Only dismisses the loading state; the Boolean value is not used.
            public void onRegisterSuccess(Boolean success) {
                dismissLoading();
            }
        });
        smsCodeViewModel.getBankCardMsgLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onBankCardMsg((ReturnMsg) o);
            }

            // Failure path: the message and result data are forwarded to the apply-card route;
            // result is dereferenced directly, so this expects a non-null value.
            public void onBankCardMsg(ReturnMsg<BankCardResult> result) {
                dismissLoading();
                ARouter.getInstance()
                        .build("/nfc_pay/apply_card_route")
                        .withString("failed_describe", result.msg)
                        .withParcelable("error_result", result.data)
                        .navigation(InputBankCardElementsActivity.this);
            }
        });
    }


    private void initSubmitButton() {
        submitButton = (NFCButton) findViewById(BankResources.IdRes.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps within the debounce window are ignored.
                if (ClickDebouncer.isRapidClick(v)) {
                    return;
                }

                // 检查网络状态
                if (!NetworkUtils.isNetworkAvailable()) {
                    // Offline, a network-error dialog is shown and no validation or submission
                    // runs.
                    new AlertDialogFactory().createBuilder(InputBankCardElementsActivity.this)
                            .setTitle(getString(BankResources.StringRes.titleNetworkError))
                            .setMessage(getString(BankResources.StringRes.messageNetworkError))
                            .setPositiveButton(getString(BankResources.StringRes.btnSettings))
                            .setNegativeButton(getString(BankResources.StringRes.btnCancel))
                            .create()
                            .show();
                    return;
                }

                // Expiry and CVN are checked only for card type "10"; the CVN field holds one dot
                // per typed digit, so its length equals the digit count.
                if ("10".equals(cardType)) {
                    if (expiryDateEdit.length() != 5) {
                        ToastUtils.showToast(BankResources.StringRes.toastExpiryInvalid);
                        showDatePicker();
                        return;
                    }
                    if (cvnEdit.length() != 3) {
                        ToastUtils.showToast(BankResources.StringRes.toastCvnInvalid);
                        showCvnKeyboard();
                        return;
                    }
                }
                // The cardNumberEdit text is checked by ClickDebouncer.isValidCardNumber; on
                // failure focus moves to that field and its keyboard opens.
                String idNumber = cardNumberEdit.getText().toString().trim();
                if (!ClickDebouncer.isValidCardNumber(idNumber)) {
                    ToastUtils.showToast(BankResources.StringRes.toastCardNumberInvalid);
                    KeyboardUtils.clearFocus(cvnEdit, idNumberEdit, phoneEdit, smsCodeEdit);
                    KeyboardUtils.requestFocus(cardNumberEdit);
                    showCardKeyboard();
                    return;
                }
                // 验证手机号码
                phoneNumber = phoneEdit.getText().toString();
                // Same phone rule as the resend button: exactly 11 characters starting with "1"; a
                // 10-digit number or one starting with "2" fails. The value is kept in phoneNumber
                // for the agreement callback.
                if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11 || !phoneNumber.startsWith("1")) {
                    ToastUtils.showLongToast(BankResources.StringRes.toastPhoneInvalid);
                    KeyboardUtils.clearFocus(cvnEdit, idNumberEdit, cardNumberEdit, smsCodeEdit);
                    KeyboardUtils.requestFocus(phoneEdit);
                    showPhoneKeyboard();
                    return;
                }

                //日志上报
                BankTrackUtil.trackEvent(bizType, "1", "1", true, openedAtMillis, getChannelCode(), "2");

                // The dialog is given a single entry, the user agreement page.
                List<BankAgreementResultBean.BankAgreementListBean> beans = new ArrayList<>();
                BankAgreementResultBean.BankAgreementListBean bean1 = new BankAgreementResultBean.BankAgreementListBean();
                bean1.url = "https://base.95516.com/s/wl/WebAPP/helpAgree/page/agreement/user.html?cntryCode=86";
                bean1.name = getString(BankResources.StringRes.agreementUserName);
                beans.add(bean1);

                showAgreementDialog(beans);
            }
        });
    }

    /**
     * Returns early for a null or empty list. Titles are wrapped in brackets and concatenated,
     * e.g. beans named A and B give "《A》《B》", then placed into the agreementTextFormat string.
     */
    private void showAgreementDialog(List<BankAgreementResultBean.BankAgreementListBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (BankAgreementResultBean.BankAgreementListBean bean : list) {
            sb.append("《" + bean.name + "》");
        }
        String agreement = sb.toString();
        if (TextUtils.isEmpty(agreement) || agreement.length() == 0) {
            return;
        }

        String content = getString(BankResources.StringRes.agreementTextFormat, agreement.substring(0, agreement.length()));
        // Inflated only once; later calls reuse the dialog, so a different list would not change
        // its text.
        if (agreementDialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(BankResources.LayoutRes.dialogAgreementContent, null);
            TextView agreementTextView = dialogView.findViewById(BankResources.IdRes.agreementTextView);
            agreementTextView.setText(buildAgreementText(content, list));
            clearHighlight(agreementTextView);
            agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
            agreementDialog = new AlertDialogBuilder(this)
                    .setTitle(BankResources.StringRes.agreementDialogTitle)
                    .setView(dialogView)
                    .setCancelable(true)
                    .setPositiveButton(BankResources.StringRes.agreeButton, new AlertDialogBuilder.ButtonClickListener() {
                        @Override
                        public void onButtonClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Loading shows here only for real-name status "1"; otherwise
                            // submitIfReady will route to authentication rather than apply.
                            if ("1".equals(realNameStatus)) {
                                showLoading();
                            }

                            String cardNumber = cardNumberEdit.getText().toString().trim();
                            String idNumber = idNumberEdit.getText().toString().trim();
                            // Joined with "|": full card number, phone, the literal 01,
                            // cardNumberEdit text, idNumberEdit text, SMS code, and for type "10"
                            // the expiry as YYMM, so "07/31" adds "|3107".
                            StringBuilder builder = new StringBuilder(fullCardNumber + "|" + phoneNumber + "|01|" + cardNumber + "|" + idNumber);
                            builder.append("|");
                            builder.append(smsCodeEdit.getText().toString().trim());

                            if ("10".equals(cardType)) {
                                builder.append("|");
                                builder.append(getExpiryYymm());
                            }
                            // The reference id comes back through getRefIdLiveData and arms
                            // submitIfReady.
                            smsCodeViewModel.registerCardRefId(builder.toString());
                            BankTrackUtil.trackClick(getChannelCode(),"2",getString(BankResources.StringRes.agreeButton));
                        }
                    })
                    .setNegativeButton(BankResources.StringRes.disagreeButton, new AlertDialogBuilder.ButtonClickListener() {
                        @Override
                        public void onButtonClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            BankTrackUtil.trackClick(getChannelCode(),"2",getString(BankResources.StringRes.disagreeButton));
                        }
                    }).create();
        }

        // Skips showing when the dialog is missing, already visible or the activity is finishing.
        if (agreementDialog == null || agreementDialog.isShowing() || isFinishing()) {
            return;
        }
        agreementDialog.show();
        //日志上报
        BankTrackUtil.trackPageEvent(getChannelCode(),"2");
    }

    /**
     * Makes each 《…》 title clickable and coloured, pairing the i-th title with the i-th bean;
     * returns null for an empty bean list.
     */
    private SpannableStringBuilder buildAgreementText(String text, List<BankAgreementResultBean.BankAgreementListBean> beans) {
        if (beans == null || beans.size() == 0) {
            return null;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text);

        List<Integer> startIndexes = new ArrayList<>();
        int lastIndex = -1;
        // Records the index of every 《 in the text.
        while ((lastIndex = text.indexOf("《", lastIndex + 1)) != -1) {
            startIndexes.add(lastIndex);
        }

        List<Integer> endIndexes = new ArrayList<>();
        lastIndex = -1;
        // Stores each 》 index plus one so the span includes the closing bracket; in "读《A》" the
        // span runs from 1 to 4.
        while ((lastIndex = text.indexOf("》", lastIndex + 1)) != -1) {
            endIndexes.add(lastIndex + 1);
        }

        int startIndexLength = startIndexes.size();
        int endIndexLength = endIndexes.size();
        // Any mismatch between the bracket counts and the number of beans returns the text without
        // links.
        if (beans.size() != startIndexLength || startIndexLength == 0 || endIndexLength == 0 || startIndexLength != endIndexLength) {
            return builder;
        }

        for (int i = 0; i < startIndexLength; i++) {
            int startIndex = startIndexes.get(i);
            int endIndex = endIndexes.get(i);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(BankResources.ColorRes.linkColor)) {
                // Removes the underline and paints the highlight colour behind the link text.
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.bgColor = getResources().getColor(BankResources.ColorRes.linkHighlightColor);
                }
            };
            int finalI = i;
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Opens the web view route with the bean's name as title and its url.
                    ARouter.getInstance().build("/nfc_bankcard/tag_pay_web_view")
                            .withString("title", beans.get(finalI).name)
                            .withString("web_url", beans.get(finalI).url)
                            .navigation();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            // A pair whose closing bracket comes before its opening one is left unstyled.
            if (endIndex > startIndex) {
                builder.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(foregroundColorSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * A transparent highlight colour hides the tint LinkMovementMethod shows on a tapped span.
     */
    private void clearHighlight(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * "2" only when sourceFrom is exactly "0"; null or any other value gives "1".
     */
    private String getChannelCode() {
        return TextUtils.equals("0", sourceFrom) ? "2" : "1";
    }

    /**
     * Called from the encrypted-CVN observer, the reference-id observer and onFaceVerifyEvent. It
     * proceeds only once readyToSubmit is armed and the CVN is encrypted; card type "5" skips the
     * CVN check.
     */
    private void submitIfReady() {
        if (!readyToSubmit || (!cvn2Encrypted && !"5".equals(cardType))) {
            return;
        }
        // Cleared before acting so a later callback cannot apply again without a new signal.
        readyToSubmit = false;
        String phoneNum = phoneEdit.getText().toString().trim();
        if ("1".equals(realNameStatus)) {//已认证
            //申请银行卡
            HashMap<String, String> map = new HashMap<>();
            map.put("cardNumInput", inputType);
            map.put("cardAttr", bankName);
            map.put("pan", fullCardNumber);
            map.put("cardType", cardType);
            map.put("cardInfo", encryptedCardInfo);
            // cvn2 is left out when no encrypted CVN exists, as for type "5".
            if (!TextUtils.isEmpty(encryptedCvn2)){
                map.put("cvn2", encryptedCvn2);
            }
            map.put("cardPhoneNum", phoneNum);
            // isFusion is "" when sourceFrom is null and "1" for any non-null value, including an
            // empty one.
            map.put("isFusion", sourceFrom == null ? "" : "1");
            map.put("issuerId", issuerId);
            map.put("authorizationStatus", authorizationStatus);

            smsCodeViewModel.applyNoneNfcBankCard(map);
        } else {//未实名认证--调用实名认证页面，回调自动绑卡流程
            // Without real-name status "1" the user goes to authentication; a successful
            // FaceVerifyEvent later re-arms and calls submitIfReady again.
            ARouter.getInstance().build("/nfc_pay/auth_route")
                    .withString("op", "5")
                    .withString("EXTRA_KEY_SOURCE_FROM", sourceFrom)
                    .withString("biz_type", "2")
                    .navigation(this);
        }
    }

    /**
     * Runs on the main thread. On success it marks real-name status "1" and re-enters
     * submitIfReady, which still needs an encrypted CVN unless the type is "5"; failure does
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceVerifyEvent(FaceVerifyEvent event) {
        boolean isSuccess = event.success;
        LogUtil.i(TAG, "onFaceEvent " + isSuccess);
        if (isSuccess) {//刷脸成功
            realNameStatus = "1";
            showLoading();
            readyToSubmit = true;
            //提交申请银行卡
            submitIfReady();
        }
    }


    private void initSmsSection() {
        resendSmsButton = findViewById(BankResources.IdRes.resendSmsButton);
        resendSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发送验证码
                String phoneNum = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11 || !phoneNum.startsWith("1")) {
                    // 手机号无效
                    ToastUtils.showLongToast(BankResources.StringRes.toastPhoneInvalid);
                    return;
                }
                // The countdown starts before the request; a failed request result calls
                // stopCountdown.
                startCountdown();
                // The encrypted result of registerCardOperation reaches the token observer, which
                // requests the SMS code.
                cardInfoViewModel.registerCardOperation(fullCardNumber + "|" + phoneNum);
            }
        });
        countdownText = findViewById(BankResources.IdRes.countdownTextView);
        // Sixty seconds ticking once a second; with 42300 ms left the text shows 42.
        countdownTimer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownSeconds = millisUntilFinished / 1000;
                countdownText.setText(getString(BankResources.StringRes.countdownResendFormat, countdownSeconds));
            }

            @Override
            public void onFinish() {
                resendSmsButton.setVisibility(View.VISIBLE);
                countdownText.setVisibility(View.GONE);
            }
        };

        smsCodeEdit = findViewById(BankResources.IdRes.smsCodeEdit);
        smsCodeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });


        //添加verifycode
        smsHandler = new SmsHandler(smsCodeEdit);
        smsObserver = new SmsContentObserver(smsHandler);
        getContentResolver().registerContentObserver(
                Uri.parse("content://sms/"), true, smsObserver);

    }

    private void initPhoneSection() {
        phoneEdit = findViewById(BankResources.IdRes.phoneEdit);
        // Returning true consumes the touch, so only the custom keyboard opens, on release.
        phoneEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showPhoneKeyboard();
                }
                return true;
            }
        });
        ImageView phoneClearButton = findViewById(BankResources.IdRes.phoneClearButton);
        phoneClearButton.setContentDescription(getString(BankResources.StringRes.descClearFormat, getString(BankResources.StringRes.labelPhone)));
        phoneClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setText("");
            }
        });
        ImageView phoneHelpButton = findViewById(BankResources.IdRes.phoneHelpButton);
        phoneHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickDebouncer.isRapidClick(v)) {
                    return;
                }
                showSimpleDialog(getString(BankResources.StringRes.titlePhoneHint),
                        getString(BankResources.StringRes.messagePhoneHint),
                        getString(BankResources.StringRes.btnKnow));
            }
        });
        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When an edit starts at index 0 the whole text is parsed as an int and cleared
                // unless it equals 1. Typing "5" first is rejected, "1" stays, and text too long
                // for an int throws and is kept. The listener is detached around setText so it
                // doesn't re-enter itself.
                if (start == 0 && !TextUtils.isEmpty(s)) {
                    try {
                        phoneEdit.removeTextChangedListener(this);
                        int phoneNum = Integer.parseInt(s.toString());
                        if (phoneNum != 1) {
                            phoneEdit.setText("");
                            // s is reset so the visibility logic below sees the cleared text.
                            s = "";
                        }
                    } catch (Exception e) {
                        LogUtil.i(TAG, "onTextChanged: error");
                    }
                    phoneEdit.addTextChangedListener(this);
                }
                int length = s.length();
                if (length != 0) {
                    phoneHelpButton.setVisibility(View.GONE);
                    phoneClearButton.setVisibility(View.VISIBLE);
                } else {
                    phoneClearButton.setVisibility(View.GONE);
                    phoneHelpButton.setVisibility(View.VISIBLE);//显示帮助
                }

                if (length == 11) {
                    // 手机号填写完整后转到验证码输入框
                    focusEditText(smsCodeEdit);
                }
                updateSubmitButton();
            }
        });
    }

    /**
     * Disables the card-number keyboard and moves focus to phoneEdit before showing the primary
     * keyboard; nothing happens until initKeyboards has run.
     */
    private void showPhoneKeyboard() {
        if (secondaryKeyboard != null && primaryKeyboard != null) {
            secondaryKeyboard.setEnabled(false);
            KeyboardUtils.clearFocus(new EditText[]{cardNumberEdit});
            KeyboardUtils.requestFocus(phoneEdit);
            primaryKeyboard.show(phoneEdit, 0);
        }
    }

    private void initCardSection() {
        idNumberEdit = findViewById(BankResources.IdRes.idNumberEdit);
        // Screen readers get AccessibilityHelper.maskText output whenever the field text contains
        // "*".
        idNumberEdit.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (host.getId() == BankResources.IdRes.idNumberEdit) {
                    String idNumber = idNumberEdit.getText().toString();
                    if (idNumber.contains("*")) {
                        info.setText(AccessibilityHelper.maskText(idNumber));
                    }
                } else if (host.getId() == BankResources.IdRes.cardNumberEdit) {
                    String idNumber = cardNumberEdit.getText().toString();
                    if (idNumber.contains("*")) {
                        info.setText(AccessibilityHelper.maskText(idNumber));
                    }
                }
            }
        });
        ImageView idNumberClearButton = findViewById(BankResources.IdRes.idNumberClearButton);
        idNumberClearButton.setContentDescription(getString(BankResources.StringRes.descClearFormat, getString(BankResources.StringRes.labelIdNumber)));
        idNumberClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idNumberEdit.setText("");
                // The content description is cleared together with the text.
                idNumberEdit.setContentDescription("");
            }
        });
        idNumberEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
                idNumberClearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
        cardNumberEdit = findViewById(BankResources.IdRes.cardNumberEdit);
        cardNumberEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showCardKeyboard();
                }
                return true;
            }
        });
        ImageView cardNumberClearButton = findViewById(BankResources.IdRes.cardNumberClearButton);
        cardNumberClearButton.setContentDescription(getString(BankResources.StringRes.descClearFormat, getString(BankResources.StringRes.labelCardNumber)));
        cardNumberClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardNumberEdit.setText("");
            }
        });
        cardNumberEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
                cardNumberClearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Counterpart of showPhoneKeyboard for cardNumberEdit; it passes 2 to InputKeyboard.show where
     * the phone path passes 0.
     */
    private void showCardKeyboard() {
        if (primaryKeyboard != null && secondaryKeyboard != null) {
            primaryKeyboard.setEnabled(false);
            KeyboardUtils.requestFocus(cardNumberEdit);
            KeyboardUtils.clearFocus(new EditText[]{phoneEdit});
            secondaryKeyboard.show(cardNumberEdit, 2);
        }
    }

    private void initCvnSection() {
        RelativeLayout layout = (RelativeLayout) findViewById(BankResources.IdRes.cvnLayout);
        cvnEdit = (EditText) findViewById(BankResources.IdRes.cvnEdit);
        // For card type "5" the CVN section is hidden and none of its listeners are attached.
        if ("5".equals(cardType)) {
            layout.setVisibility(View.GONE);
            return;
        }

        cvnEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float x = event.getX();
                    float y = event.getY();
                    // 仅在抬手位置落在输入框内时弹出安全键盘
                    if (x > 0.0F && x < cvnEdit.getWidth() && y > 0.0F && y < cvnEdit.getHeight()) {
                        showCvnKeyboard();
                    }
                }
                return true;
            }
        });
        cvnEdit.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                super.sendAccessibilityEvent(host, eventType);
                // Accessibility clicks don't go through the touch listener, so here the system
                // keyboard is hidden and the CVN keyboard is raised on the UI thread.
                if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED && host.getId() == BankResources.IdRes.cvnEdit) {
                    //隐藏虚拟键盘
                    KeyboardUtils.hideSoftKeyboard(getApplicationContext(), getWindow().getDecorView());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCvnKeyboard();
                            InputKeyboard.hide(getApplicationContext(), cvnEdit);
                        }
                    });
                }
            }
        });
        cvnEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // At three dots the CVN input is paused and focus moves to idNumberEdit with its
                // caret at the end.
                if (s.length() == 3) {
                    cardInfoViewModel.pauseVerify();
                    if (idNumberEdit.length() > 0) {
                        idNumberEdit.setSelection(idNumberEdit.length());
                    }
                    KeyboardUtils.showKeyboard(idNumberEdit);
                }
                updateSubmitButton();
            }
        });
        ImageView cvnHelpButton = (ImageView) findViewById(BankResources.IdRes.cvnHelpButton);
        cvnHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickDebouncer.isRapidClick(v)) {
                    return;
                }
                showDialogWithIcon(getString(BankResources.StringRes.titleCvnHint),
                        getString(BankResources.StringRes.messageCvnHint),
                        BankResources.DrawableRes.iconCvnHint,
                        getString(BankResources.StringRes.btnKnow));
            }
        });
    }

    /**
     * Hides the system keyboard and clears focus from every field, resumes verification, and only
     * then gives focus back to cvnEdit.
     */
    private void showCvnKeyboard() {
        KeyboardUtils.hideSoftKeyboard(getApplicationContext(), getWindow().getDecorView());
        KeyboardUtils.clearFocus(expiryDateEdit, cvnEdit, idNumberEdit, cardNumberEdit, phoneEdit);
        cardInfoViewModel.resumeVerify();
        KeyboardUtils.requestFocus(cvnEdit);
    }

    /**
     * phoneEdit keeps its focus state here; this is called when the phone number reaches 11
     * characters.
     */
    private void focusEditText(EditText editText) {
        KeyboardUtils.clearFocus(cvnEdit, idNumberEdit, cardNumberEdit);
        KeyboardUtils.requestFocus(editText);
        KeyboardUtils.showKeyboard(editText);
    }

    /**
     * Enabled only when both number fields are non-blank, the phone has 11 characters and the SMS
     * code 6; type "10" also needs a five-character expiry and three CVN dots.
     */
    private void updateSubmitButton() {
        boolean isEnabled = cardNumberEdit != null && idNumberEdit != null &&
                idNumberEdit.getText() != null &&
                cardNumberEdit.getText() != null && !TextUtils.isEmpty(cardNumberEdit.getText()
                .toString().trim()) &&
                !TextUtils.isEmpty(idNumberEdit.getText().toString().trim()) &&
                phoneEdit.length() == 11 && smsCodeEdit.length() == 6;
        if ("10".equals(cardType)) {
            isEnabled = isEnabled && !(expiryDateEdit.length() != 5 || cvnEdit.length() != 3);
        }
        if (submitButton != null) {
            // setEnabled is skipped when the state hasn't changed.
            if (submitButton.isEnabled() == isEnabled) {
                return;
            }
            submitButton.setEnabled(isEnabled);
        }
    }

    private void initExpirySection() {
        RelativeLayout layout = (RelativeLayout) findViewById(BankResources.IdRes.expiryLayout);
        expiryDateEdit = (EditText) findViewById(BankResources.IdRes.expiryDateEdit);
        if ("5".equals(cardType)) {
            layout.setVisibility(View.GONE);
            return;
        }

        // Seeds the selection with the current year and month; Calendar.MONTH is zero-based, so
        // July gives 6.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        selectedYear = defaultYear = calendar.get(Calendar.YEAR);
        selectedMonth = defaultMonth = calendar.get(Calendar.MONTH);
        ImageView expiryHelpButton = (ImageView) findViewById(BankResources.IdRes.expiryHelpButton);
        expiryHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickDebouncer.isRapidClick(v)) {
                    return;
                }
                showDialogWithIcon(getString(BankResources.StringRes.titleExpiryHint),
                        getString(BankResources.StringRes.messageExpiryHint),
                        BankResources.DrawableRes.iconExpiryHint,
                        getString(BankResources.StringRes.btnKnow));
            }
        });
        expiryDateEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.i(TAG, "onTouch:Date " + event.getAction());
                // Action 1 is MotionEvent.ACTION_UP, so the picker opens on release.
                if (event.getAction() == 1) {
                    showDatePicker();
                }
                return true;
            }
        });
        expiryDateEdit.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                super.sendAccessibilityEvent(host, eventType);
                if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                    if (host.getId() == BankResources.IdRes.expiryDateEdit) {
                        //隐藏虚拟键盘
                        KeyboardUtils.hideSoftKeyboard(getApplicationContext(), getWindow().getDecorView());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDatePicker();
                                InputKeyboard.hide(getApplicationContext(), cvnEdit);
                            }
                        });
                    }
                }
            }
        });

        // The picker opens as soon as the section is built, making expiry the first input.
        showDatePicker();

    }

    /**
     * Reads the remaining extras and fills the card preview; the card number needs at least four
     * characters for the last-four substring.
     */
    private void bindCardInfo() {
        IntentParams intent = new IntentParams(getIntent());
        String cardNumber = intent.getString("EXTRA_BANK_CARD_NUM");
        fullCardNumber = cardNumber;
        bankName = intent.getString("EXTRA_BANK_CARD_NAME");

        issuerId = intent.getString("EXTRA_ISSUER_ID");
        inputType = intent.getString("EXTRA_KEY_INPUT_TYPE");
        bankLogoPath = intent.getString("EXTRA_BANK_CARD_LOGO_PATH");
        BankCardElementView bankCardView = (BankCardElementView) findViewById(BankResources.IdRes.bankCardView);
        bankCardView.setBankNum(cardNumber.substring(cardNumber.length() - 4));
        bankCardView.setBankName(bankName);
        bankCardView.setBankIconPath(bankLogoPath);
        // The EXTRA_KEY__AUTH_TIPS value, 4 when absent, selects the card background.
        bankCardView.setBankBackground(intent.getInt("EXTRA_KEY__AUTH_TIPS", 4));
        if ("5".equals(cardType)) {
            bankCardView.setBankType(getString(BankResources.StringRes.bankTypeVirtual));
        } else {
            bankCardView.setBankType(getString(BankResources.StringRes.bankTypeCredit));
        }

        authorizationStatus = intent.getString("EXTRA_KEY_IS_AUTH");
        realNameStatus = intent.getString("real_name_status");

    }

    private void initToolbar() {
        ToolbarHelper.setupToolbar(this, BankResources.IdRes.toolbar);

    }

    /**
     * Builds MM/YY with a zero-padded month and the year modulo 2000, e.g. 2031 and 7 give
     * "07/31"; setSelection(5) relies on that five-character length.
     */
    private void setExpiryText(int year, int month) {
        String monthStr = month > 9 ? String.valueOf(month) : "0" + month;
        String str = String.format("%s/%d", monthStr, year % 2000);
        expiryDateEdit.setText(str);
        expiryDateEdit.setSelection(5);
    }

    private void showDatePicker() {
        //隐藏虚拟键盘
        KeyboardUtils.hideSoftKeyboard(getApplicationContext(), getWindow().getDecorView());
        KeyboardUtils.clearFocus(cvnEdit, idNumberEdit, cardNumberEdit, phoneEdit, smsCodeEdit);
        KeyboardUtils.requestFocus(expiryDateEdit);
        // Created once and seeded with the selection at that moment. Years run from it to twenty
        // years later, and the earliest date is when the page opened.
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(InputBankCardElementsActivity.this, new com.torviria.widget.timepicker.VDatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(VDatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                    selectedYear = year;
                    // One is added to monthOfYear before formatting, so monthOfYear 6 in 2031
                    // shows "07/31".
                    selectedMonth = monthOfYear + 1;
                    setExpiryText(selectedYear, selectedMonth);
                    // Moves straight on to the CVN while fewer than three digits are entered.
                    if (cvnEdit.length() != 3) {
                        showCvnKeyboard();
                    }


                    updateSubmitButton();
                }
            }, selectedYear, selectedMonth, 1, 0);
            datePickerDialog.setRange(selectedYear, selectedYear + 20);
            VDatePicker datePickerView = datePickerDialog.getDatePicker();
            if (datePickerView != null) {

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(openedAtMillis);
                datePickerView.setMinDate(cal.getTimeInMillis());
            }
            // Touches outside the dialog don't dismiss it.
            datePickerDialog.setTouchOutsideCancelable(false);
            datePickerDialog.setTitle(BankResources.StringRes.titleDatePicker);
        }

        if (datePickerDialog.isShowing()) {
            return;
        }
        datePickerDialog.show();
    }

    /**
     * Turns "MM/YY" into "YYMM" by joining the split parts in reverse, e.g. "07/31" gives "3107";
     * text of any other length is returned unchanged, and a null Editable gives "".
     */
    private String getExpiryYymm() {
        String expiry;
        Editable expiryDate = expiryDateEdit.getText();
        if (expiryDate != null) {
            expiry = expiryDate.toString();
            if (expiry.length() == 5) {
                String[] split = expiry.split("/");
                if (split.length == 2) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = split.length - 1; i >= 0; i--) {
                        String one = split[i];
                        sb.append(one);
                    }
                    expiry = sb.toString();
                }
            }
        } else {
            expiry = "";
        }
        return expiry;
    }

    /**
     * 监听 Stop 事件
     */
    @Override
    protected void onStop() {
        // Leaving the screen drops the CVN keyboard input and its dots, so the CVN must be entered
        // again on return.
        super.onStop();
        if (cardInfoViewModel != null) {
            cardInfoViewModel.clearPinInput();
            cvnEdit.setText("");
        }
    }

    /**
     * 监听 Destroy 事件
     */
    @Override
    protected void onDestroy() {
        // Releases the SMS observer, pending handler messages, view models and timer; exceptions
        // while clearing the ViewModelStore are swallowed.
        super.onDestroy();
        keyboardListener = null;
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        if (smsHandler != null) {
            smsHandler.removeCallbacksAndMessages(null);
        }
        try {
            ViewModelStore viewModelStore = this.getViewModelStore();
            viewModelStore.clear();
        } catch (Exception e) { }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Restarts the single timer from its full 60 seconds and swaps the resend button for the
     * countdown text.
     */
    private void startCountdown() {
        if (countdownTimer != null) {
            countdownTimer.start();
            resendSmsButton.setVisibility(View.GONE);
            countdownText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels the timer and shows the resend button at once.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            resendSmsButton.setVisibility(View.VISIBLE);
            countdownText.setVisibility(View.GONE);
        }
    }


}
