/*
 * Collects a credit card's expiry month, three-digit CVN2 and phone number, then shows a terms
 * dialog and sends the card data to InputBankCardInfoViewModel once the user confirms. The view
 * model drives a separate CVN2 keyboard. It reports each typed digit through keyboardListener,
 * which masks the field, and it delivers results through two LiveData streams: an encrypted CVN2
 * and an encrypted card token. Each result sets its own flag (cvn2Ready, cardDataReady), and
 * navigateToNextPage routes onward only when both are set. onCreate wires the view model before
 * onViewCreated finds the views. After each field is completed, focus moves to the next missing
 * one among date, CVN2 and phone.
 */
package com.vivo.pay.bank.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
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
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torviria.widget.timepicker.VDatePicker;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.listener.SimpleTextWatcher;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.KeyboardUtils;
import com.vivo.pay.bank.activity.InputBankCardInfoActivity;
import com.vivo.pay.bank.model.InputBankCardInfoViewModel;
import com.vivo.pay.bank.view.BankCardElementView;
import com.vivo.pay.base.bank.keyboard.BankCardListener;
import com.vivo.pay.base.bank.bean.BankAgreementResultBean;
import com.vivo.pay.base.bank.http.entities.CheckBinResult;
import com.vivo.pay.base.common.dialog.AlertDialogBuilder;
import com.vivo.pay.base.common.dialog.AlertDialogFactory;
import com.vivo.pay.base.common.os.NFCButton;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.common.util.NetworkUtils;
import com.vivo.pay.base.intent.IntentParams;
import com.vivo.wallet.base.toast.ToastUtils;
import com.vivo.wallet.base.component.view.InputKeyboard;
import com.vivo.wallet.base.component.view.vivo.timepicker.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Reads its card details from the host activity's intent extra "EXTRA_KEY_NORMAL_BIND".
 * getBindType casts the host to InputBankCardInfoActivity, so it must run inside that activity.
 */
public class InputCreditCardInfoFragment extends BankBaseFragment {

    private static final String TAG = "InputCreditCardInfoFragment";

    /**
     * Built on first use in showDatePicker and reused afterwards, so its starting year and month
     * are fixed at creation.
     */
    private DatePickerDialog datePickerDialog;

    private ImageView clearPhoneButton;

    private EditText validityEdit;

    private EditText cvn2Edit;
    private EditText phoneNumberEdit;
    private NFCButton nextButton;

    private int retryCount;

    private InputKeyboard keyboardHelper;
    private String phoneNumber;
    private AlertDialogBuilder dialog;
    /**
     * Tracking codes passed to BankTrackUtil; bindSource is replaced from the intent and falls
     * back to "1" when that is empty.
     */
    private String bindSource = "1";
    private String bizType = "2";
    private String actionType = "1";
    /**
     * These two flags record whether the view model has returned an encrypted CVN2 and an
     * encrypted card token; navigation needs both to be true.
     */
    private boolean cvn2Ready;
    private boolean cardDataReady;

    private InputBankCardInfoViewModel viewModel;

    private CheckBinResult checkBinResult;

    private String sourceFrom;

    /**
     * Encrypted token from getTokenLiveData, forwarded as "encrypt_data" when navigating.
     */
    private String encryptData = "";

    /**
     * Encrypted CVN2 from getEncryptedPin, forwarded as "encrypt_cvn2".
     */
    private String encryptCvn2 = "";

    /**
     * Digit count from the previous onEditorChanged call, used to detect the step from fewer than
     * three digits to exactly three.
     */
    private int lastCvn2Length;

    /**
     * Display form of the prefilled card phone; the confirm handler compares against it to decide
     * whether the phone goes into the data string.
     */
    private String formattedPhoneNumber;

    /**
     * minYear and minMonth come from startTime, with a zero-based month as Calendar gives it. year
     * and month start there and are changed by the prefilled expiry and the date picker.
     */
    private int year = -1;
    private int month = -1;
    private int minYear = -1;
    private int minMonth = -1;
    /**
     * When not empty, takes precedence over the field text in the card data and the navigation
     * payload; the phone watcher clears it whenever the length is not 11.
     */
    private String editedPhoneNumber;
    private boolean reportEnable = true;
    private BankCardListener keyboardListener ;

    /**
     * Fixed when the fragment is constructed; it is the earliest date the picker allows and the
     * start time passed to trackNextEvent.
     */
    private final long startTime = System.currentTimeMillis();

    /**
     * Builds the listener handed to startCardVerify. Its callbacks touch cvn2Edit, phoneNumberEdit
     * and validityEdit, so they assume onViewCreated has already found those views.
     */
    public InputCreditCardInfoFragment(){
        keyboardListener = new BankCardListener() {
            @Override
            public void onEditorChanged(int editorSize) {
                LogUtil.i(TAG, "onEditorChanged: count = " + editorSize);
                // The secure keyboard reports only a count, never the digits, so the field shows
                // one dot per digit; a count of 2 gives "●●".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < editorSize; i++) {
                    sb.append("●");
                }
                cvn2Edit.setText(sb.toString());
                // Keeps the caret after the dots for counts up to three.
                if (editorSize <= 3) {
                    cvn2Edit.setSelection(editorSize);
                }
                // On the move from fewer than three digits to exactly three, cvn2Ready is reset so
                // that navigation waits for a fresh encrypted CVN2, and clearPinInput is called on
                // the view model.
                if (lastCvn2Length < 3 && editorSize == 3) {
                    cvn2Ready = false;
                    viewModel.clearPinInput();
                }

                // Stored after the check above, so the next call compares against this count.
                lastCvn2Length = editorSize;
            }

            @Override
            public void onShow() {
                LogUtil.i(TAG, "onShow: ");
                if(keyboardHelper != null){
                    keyboardHelper.setVisible(true);
                }
                showCvn2Keyboard();

            }

            @Override
            public void onHide() {
                LogUtil.i(TAG, "onHide: ");
                KeyboardUtils.hideKeyboard(cvn2Edit);
                // 只有输入完cvn2, 才会展示年月组件
                if (cvn2Edit.length() == 3) {
                    // Once the CVN2 is complete, an unfinished phone comes first and the expiry
                    // date second.
                    if (phoneNumberEdit.length() != 11) {
                        showPhoneKeyboard();
                    } else if (validityEdit.length() != 5) {
                        // 隐藏键盘后展示年月
                        showDatePicker();
                    }
                }
            }
        };

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is attached here, before any view exists, so startCardVerify runs once
        // per fragment creation and its callbacks may arrive before onViewCreated.
        observeViewModel(ViewModelProviders.of(this).get(InputBankCardInfoViewModel.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(BankResources.LayoutRes.inputCreditCardLayout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentParams params = new IntentParams(baseActivity.getIntent());
        checkBinResult =
                (CheckBinResult) params.getParcelable("EXTRA_KEY_NORMAL_BIND");
        // Without card details nothing can be shown, so the activity finishes and the return skips
        // all view setup, leaving every view field null.
        if (checkBinResult == null) {
            LogUtil.i(TAG, "result is null");
            baseActivity.finish();
            return;
        }
        sourceFrom = checkBinResult.sourceFrom;
        retryCount = params.getInt("EXTRA_BANK_CARD_RETRY_COUNT", 0);
        bindSource = params.getString("BIND_SOURCE");
        if (TextUtils.isEmpty(bindSource)) {
            bindSource = "1";
        }
        RelativeLayout layoutContainer = view.findViewById(BankResources.IdRes.keyboardContainer);
        // Custom on-screen keyboard placed in the layout's keyboard container and used for the
        // phone field.
        keyboardHelper = new InputKeyboard(getContext(), layoutContainer);
        keyboardHelper.setKeyboardListener(new InputKeyboard.KeyboardListener() {
            @Override
            public void onKeyboardShow() {
                LogUtil.i(TAG, "onKeyboardShow");
            }

            @Override
            public void onKeyboardHide() {
                LogUtil.i(TAG, "onKeyboardHide");
                // When the custom keyboard closes, the system keyboard is also hidden for the date
                // and phone fields.
                KeyboardUtils.hideKeyboard(validityEdit,phoneNumberEdit);
            }
        });
        // The order matters. initPhoneInput may set prefilled text, which fires its watcher and
        // judgeShowValidityKeyboard, and both read validityEdit and cvn2Edit, so the date and CVN2
        // fields must be found first.
        bindBankCard(view);
        initExpirationDate(view, checkBinResult.expirationDate);
        initCvn2Input(view);
        initPhoneInput(view);
        initNextButton(view);
        BankTrackUtil.trackEvent(bizType, actionType,
                bindSource, getBindType(),"2");
    }

    /**
     * For type 0 the full card number is known and only its last four digits are shown, so
     * "6222000011112222" shows "2222" and the number must have at least four characters. Other
     * types show cardNo as given.
     */
    private void bindBankCard(View view) {
        BankCardElementView bankCardView = view.findViewById(BankResources.IdRes.bankCardView);
        String bankNum;
        if (checkBinResult.type == 0) {
            int start = checkBinResult.cardNumber.length() - 4;
            bankNum = checkBinResult.cardNumber.substring(start);
        } else {
            bankNum = checkBinResult.cardNo;
        }
        bankCardView.setBankNum(bankNum);
        bankCardView.setBankName(checkBinResult.bankName);
        bankCardView.setBankIconPath(checkBinResult.bankLogo);
        bankCardView.setBankType(getString(BankResources.StringRes.bankTypeLabel));
        bankCardView.setBankBackground(checkBinResult.color);
    }

    private void initExpirationDate(View view, String expirationDate) {
        RelativeLayout relativeLayout = view.findViewById(BankResources.IdRes.expirationLayout);
        validityEdit = view.findViewById(BankResources.IdRes.validityEditId);
        ImageView validityIcon = view.findViewById(BankResources.IdRes.validityIcon);
        validityIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickDebouncer.isFastClick(v)) {
                    return;
                }
                BankTrackUtil.trackClickEvent(bizType, actionType,
                        "5", bindSource,reportEnable);
                showDialog(getString(BankResources.StringRes.expirationTitle),
                        getString(BankResources.StringRes.expirationMessage),
                        BankResources.DrawableRes.iconExpiration, getString(BankResources.StringRes.confirmText));
            }
        });
        // Calendar.MONTH is zero-based, so the seventh month is stored as 6 here.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(startTime);
        minYear = now.get(Calendar.YEAR);
        minMonth = now.get(Calendar.MONTH);
        year = minYear;
        month = minMonth;
        // When isNeedPassword is "0", no expiry is asked for. The row is hidden and the current
        // month is written in so that isInputComplete still sees five characters; year 2030 with
        // month index 6 gives "07/30".
        if ("0".equals(checkBinResult.isNeedPassword)) {
            setValidityText(year, month + 1);
            relativeLayout.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(expirationDate) && expirationDate.length() == 6) {
            try {
                year = Integer.parseInt(expirationDate.substring(0, 2)) + 2000;
                if (year < minYear) {
                    year = minYear;
                } else {
                    month = Integer.parseInt(expirationDate.substring(2, 4));
                    month = month - 1;
                    setValidityText(year, month + 1);
                }
            } catch (Exception e) {
                LogUtil.i(TAG, "parseInt " + e.getMessage());
                year = minYear;
                month = minMonth;
            }
        }

        // Returning true consumes every touch, so the EditText never opens the system keyboard;
        // lifting the finger opens the date picker instead.
        validityEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.i(TAG, "onTouch:Date " + event.getAction());
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showDatePicker();
                }
                return true;
            }
        });
        // Accessibility clicks do not pass through onTouch, so this delegate gives screen-reader
        // users the same date picker and moves input focus to the field.
        validityEdit.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                super.sendAccessibilityEvent(host, eventType);
                if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED
                        && host.getId() == BankResources.IdRes.validityEditId) {
                    showDatePicker();
                    InputKeyboard.focusInput(host.getContext(), validityEdit);
                }
            }
        });
    }

    private void initCvn2Input(View view) {
        cvn2Edit = view.findViewById(BankResources.IdRes.cvn2EditId);
        ImageView cvn2Icon = view.findViewById(BankResources.IdRes.cvn2Icon);
        cvn2Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickDebouncer.isFastClick(v)) {
                    return;
                }
                BankTrackUtil.trackClickEvent(bizType, actionType,
                        "5", bindSource,reportEnable);
                showDialog(getString(BankResources.StringRes.cvn2Title),
                        getString(BankResources.StringRes.cvn2Message),
                        BankResources.DrawableRes.iconCvn2, getString(BankResources.StringRes.confirmText));
            }
        });
        cvn2Edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float x = event.getX();
                    float y = event.getY();
                    // Only a release inside the field's bounds counts as a tap, so a drag that
                    // ends outside does not call resumeVerify.
                    if (x > 0 && x < cvn2Edit.getWidth() && y > 0 && y < cvn2Edit.getHeight()) {
                        viewModel.resumeVerify();
                        BankTrackUtil.trackClickEvent(bizType, actionType,
                                "7", bindSource,reportEnable);
                    }
                }
                return true;
            }
        });
        cvn2Edit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reaching three masked dots signals the view model that CVN2 entry is done. The
                // button state is re-checked on every change, including when onStop clears the
                // field.
                if (s.length() == 3) {
                    viewModel.onPinComplete();
                }
                updateNextButton();
            }
        });
        cvn2Edit.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                super.sendAccessibilityEvent(host, eventType);
                if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED
                        && host.getId() == BankResources.IdRes.cvn2EditId) {
                    viewModel.resumeVerify();
                    InputKeyboard.focusInput(host.getContext(), cvn2Edit);
                    BankTrackUtil.trackClickEvent(bizType, actionType,
                            "7", bindSource,reportEnable);
                }
            }
        });
    }

    private void initPhoneInput(View view) {
        clearPhoneButton = view.findViewById(BankResources.IdRes.clearPhoneIcon);
        // The clear icon's content description is built from the phone label so screen readers can
        // announce it.
        clearPhoneButton.setContentDescription(getString(BankResources.StringRes.phoneDescriptionFormat,getString(BankResources.StringRes.phoneLabel)));
        phoneNumberEdit = view.findViewById(BankResources.IdRes.phoneEditId);
        ImageView phoneIcon = view.findViewById(BankResources.IdRes.phoneIcon);
        phoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickDebouncer.isFastClick(v)) {
                    return;
                }
                BankTrackUtil.trackClickEvent(bizType, actionType,
                        "5", bindSource,reportEnable);
                showErrorDialog(getString(BankResources.StringRes.errorTitle),
                        getString(BankResources.StringRes.errorMessage),
                        getString(BankResources.StringRes.confirmText));

            }
        });

        clearPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher below, which hides this button and disables
                // Next.
                phoneNumberEdit.setText("");
            }
        });
        phoneNumberEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showPhoneKeyboard();
                    BankTrackUtil.trackClickEvent(bizType, actionType,
                            "7", bindSource,reportEnable);
                }

                return true;
            }
        });
        phoneNumberEdit.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                super.sendAccessibilityEvent(host, eventType);
                if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED
                        && host.getId() == BankResources.IdRes.phoneEditId) {
                    showPhoneKeyboard();
                    BankTrackUtil.trackClickEvent(bizType, actionType,
                            "7", bindSource,reportEnable);
                }
            }
        });
        phoneNumberEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For a change starting at position 0, the whole text is parsed as an int, and any
                // value other than 1 empties the field, so a lone first digit must be 1. Text that
                // does not parse as an int is logged and kept. The watcher is removed around
                // setText so this callback is not re-entered.
                if(start == 0 && !TextUtils.isEmpty(s)){
                    try {
                        phoneNumberEdit.removeTextChangedListener(this);
                        int phoneFirstNum = Integer.parseInt(s.toString());
                        if(phoneFirstNum != 1){
                            phoneNumberEdit.setText("");
                            s = "";
                        }
                    }catch (Exception e){
                        LogUtil.i(TAG, "onTextChanged: " + e.getMessage());
                    }
                    phoneNumberEdit.addTextChangedListener(this);
                }

                // Uses s, which is replaced by "" when the field was just emptied, so the clear
                // button hides in that case.
                int length = s.length();
                if (length != 0) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
                // An 11-digit phone moves focus to the first unfinished field, date before CVN2;
                // when both are done, the custom keyboard is made visible.
                if (length == 11) {
                    if (validityEdit.length() != 5) {
                        showDatePicker();
                    } else if (cvn2Edit.length() != 3) {
                        showCvn2Keyboard();
                    } else {
                        keyboardHelper.setVisible(true);
                    }
                } else {
                    editedPhoneNumber = "";
                }

                updateNextButton();
            }
        });
        // A prefilled phone is formatted and written in. This fires the watcher, and then the CVN2
        // keyboard or date picker opens depending on whether an expiry is still needed.
        if (!TextUtils.isEmpty(checkBinResult.cardPhoneNum)) {
            formattedPhoneNumber = ClickDebouncer.formatPhoneNumber(checkBinResult.cardPhoneNum);
            phoneNumberEdit.setText(formattedPhoneNumber);
            judgeShowValidityKeyboard();
        } else {
            // 当前消息队列空闲时去请求展示键盘
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    showPhoneKeyboard();
                    return false;
                }
            });
        }
    }

    private void initNextButton(View view) {
        nextButton = view.findViewById(BankResources.IdRes.nextButtonId);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickDebouncer.isFastClick(v)) {
                    return;
                }
                // Checks run in a fixed order: network, expiry, CVN2, then phone. Each failure
                // shows its own message, and a failed expiry or CVN2 check also opens that field's
                // input.
                if (!NetworkUtils.isNetworkAvailable()) {
                    new AlertDialogFactory().create(baseActivity)
                            .setTitle(getString(BankResources.StringRes.alertTitle))
                            .setMessage(getString(BankResources.StringRes.alertMessage))
                            .setPositiveText(getString(BankResources.StringRes.alertPositive))
                            .setNegativeText(getString(BankResources.StringRes.alertNegative)).build().show();
                    return;
                }
                actionType = "1";
                keyboardHelper.setVisible(true);
                if (validityEdit.length() != 5) {
                    ToastUtils.show(BankResources.StringRes.validityRequiredMsg);
                    showDatePicker();
                    return;
                }
                if (cvn2Edit.length() != 3) {
                    ToastUtils.show(BankResources.StringRes.cvn2_incomplete);
                    showCvn2Keyboard();
                    return;
                }
                phoneNumber = getPhoneNumber();
                // The phone must be exactly 11 characters and start with "1", for example "1"
                // followed by ten digits.
                if (TextUtils.isEmpty(phoneNumber)
                        || phoneNumber.length() != 11
                        || !phoneNumber.startsWith("1")) {
                    ToastUtils.showError(BankResources.StringRes.phoneRequiredMsg);
                    return;
                }

                // A single agreement entry is built from the card's terms URL tcUrl with a fixed
                // display name.
                List<BankAgreementResultBean.BankAgreementListBean> agreements = new ArrayList<>();
                BankAgreementResultBean.BankAgreementListBean names = new BankAgreementResultBean.BankAgreementListBean();
                names.url = checkBinResult.tcUrl;
                names.name = getString(BankResources.StringRes.agreementName);
                agreements.add(names);
                showAgreementDialog(agreements);
                BankTrackUtil.trackNextEvent(bizType, actionType,
                        bindSource,reportEnable,startTime, getBindType(), "1");
            }
        });
    }

    /**
     * Builds the dialog once and caches it in dialog. Later calls only show it again, so its text
     * and links come from the first list passed in, while the confirm handler reads phoneNumber
     * and the field values at click time.
     */
    private void showAgreementDialog(List<BankAgreementResultBean.BankAgreementListBean> agreements) {
        if (agreements == null || agreements.size() == 0 || baseActivity == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (BankAgreementResultBean.BankAgreementListBean agreement : agreements) {
            // Each name is wrapped in 《》; buildAgreementSpannable later finds these marks to place
            // one link per agreement.
            sb.append("《" +agreement.name + "》");
        }
        String agreementName = sb.toString();
        if (TextUtils.isEmpty(agreementName) || agreementName.length() == 0) {
            return;
        }
        // substring(0, length) returns the whole string, so the full bracketed list goes into the
        // format string.
        String serviceString = getString(BankResources.StringRes.agreementFormat, agreementName.substring(0,
                agreementName.length()));
        if (dialog == null) {
            View agreementDialogView = LayoutInflater.from(baseActivity).inflate(BankResources.LayoutRes.agreementDialogLayout, null);
            TextView agreementText = agreementDialogView.findViewById(BankResources.IdRes.agreementTextId);
            clearHighlightColor(agreementText);
            agreementText.setText(buildAgreementSpannable(serviceString, agreements));
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            dialog = new AlertDialogBuilder(baseActivity)
                    .setTitle(BankResources.StringRes.agreementDialogTitle)
                    .setCancelable(true)
                    .setView(agreementDialogView)
                    .setPositiveButton(BankResources.StringRes.agreementConfirm, new AlertDialogBuilder.ButtonClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            String data;
                            // Fields are joined with "|". Type 0 sends cardNumber|MMYY|phone, so
                            // expiry "07/30" becomes "0730". Other types send virtualCardRefId,
                            // and the phone slot is left empty when the phone matches the
                            // prefilled value: formattedPhoneNumber when an expiry is needed,
                            // cardPhoneNum when it is not.
                            if (checkBinResult.type == 0) {
                                data =  checkBinResult.cardNumber + "|" + getValidityDigits() + "|" + (TextUtils.isEmpty(editedPhoneNumber) ? phoneNumber:editedPhoneNumber);
                            } else {
                                if ("1".equals(checkBinResult.isNeedPassword)) {
                                    if (phoneNumber.equals(formattedPhoneNumber)) {
                                        data =  checkBinResult.virtualCardRefId + "||" + getValidityDigits();
                                    } else {
                                        data = checkBinResult.virtualCardRefId + "|" + phoneNumber + "|" + getValidityDigits();
                                    }
                                } else {
                                    if (phoneNumber.equals(checkBinResult.cardPhoneNum)) {
                                        data =  checkBinResult.virtualCardRefId + "||";
                                    } else {
                                        data =  checkBinResult.virtualCardRefId + "|"  +phoneNumber + "|";
                                    }
                                }

                            }
                            // Cleared before the request so navigation waits for the token
                            // produced by this registration, not a previous one.
                            cardDataReady = false;
                            viewModel.registerCardOperation(data);
                            BankTrackUtil.trackConfirm(getBindType(),
                                    "1", getString(BankResources.StringRes.agreementConfirm));
                        }
                    })
                    .setNegativeButton(BankResources.StringRes.agreementCancel, new AlertDialogBuilder.ButtonClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            BankTrackUtil.trackConfirm(getBindType(),
                                    "1", getString(BankResources.StringRes.agreementCancel));
                        }
                    })
                    .create();
        }
        // Shows the dialog only when it is not already on screen and the activity is not
        // finishing, and tracks the event only when it is actually shown.
        if(dialog != null && !dialog.isShowing() && !baseActivity.isFinishing()){
            dialog.show();
            BankTrackUtil.trackExit(getBindType(), "1");
        }
    }

    private String getBindType() {
        // The bind type is "2" when the host baseActivity's sourceFrom is "0", and "1" otherwise. The
        // host must be an InputBankCardInfoActivity for this cast.
        return (baseActivity != null && TextUtils.equals("0",((InputBankCardInfoActivity)baseActivity).mSourceFrom)) ? "2":"1";
    }

    /**
     * Shows the custom keyboard for the phone field and hides the system keyboard so the two do
     * not overlap.
     */
    private void showPhoneKeyboard() {
        keyboardHelper.showKeyboard(phoneNumberEdit, 0);
        KeyboardUtils.hideKeyboard(phoneNumberEdit);
    }

    /**
     * Hides the custom and system keyboards before opening the picker. The dialog is built on
     * first call and starts on the year and month held at that moment.
     */
    private void showDatePicker() {
        LogUtil.i(TAG, "showUserValidityPeriodInput");
        keyboardHelper.setVisible(false);
        KeyboardUtils.hideKeyboard(validityEdit);
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(getContext(), new com.torviria.widget.timepicker.VDatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(VDatePicker datePickerCompat, int year, int month, int dayOfMonth) {
                    InputCreditCardInfoFragment.this.year = year;
                    // Picker months are zero-based, so the value is stored plus one; picking index
                    // 6 stores 7 and writes "07/..".
                    InputCreditCardInfoFragment.this.month = month + 1;
                    setValidityText(InputCreditCardInfoFragment.this.year, InputCreditCardInfoFragment.this.month);
                    if (cvn2Edit.length() != 3) {
                        showCvn2Keyboard();
                    } else if (phoneNumberEdit.length() != 11) {
                        showPhoneKeyboard();
                    } else {
                        keyboardHelper.setVisible(true);
                    }
                    // After a date is set, focus moves to CVN2, then the phone, and otherwise the
                    // custom keyboard is shown, as in the phone watcher.
                    updateNextButton();
                }
            }, year, month, 1, 0);
            // Selectable years run from minYear to minYear + 20, and setMinDate at startTime also
            // blocks months before the current one.
            datePickerDialog.setDateRange(minYear,minYear + 20);
            VDatePicker datePicker = datePickerDialog.getDatePicker();
            if (datePicker != null) {
                Calendar now = Calendar.getInstance();
                now.setTimeInMillis(startTime);
                datePicker.setMinDate(now.getTimeInMillis());
            }
            datePickerDialog.setDayVisible(false);
            datePickerDialog.setTitle(BankResources.StringRes.datePickerTitle);
        }
        if (!datePickerDialog.isShowing()) {
            datePickerDialog.show();
        }
    }

    /**
     * Formats a one-based month and a full year as "MM/YY": month 7 of year 2031 gives "07/31".
     * The selection at 5 places the caret after that five-character text.
     */
    private void setValidityText(int year, int month) {
        String monthStr;
        if (month > 9) {
            monthStr = String.valueOf(month);
        } else {
            monthStr = "0" + month;
        }
        validityEdit.setText(String.format("%s/%d", monthStr, year % 2000));
        validityEdit.setSelection(5);
    }

    /**
     * resumeVerify hands CVN2 entry back to the view model, and the system keyboard is hidden for
     * the CVN2 field.
     */
    private void showCvn2Keyboard() {
        viewModel.resumeVerify();
        KeyboardUtils.hideKeyboard(cvn2Edit);
    }

    /**
     * Called after a phone is prefilled; when no expiry is needed or one is already filled, the
     * CVN2 is next, otherwise the date picker.
     */
    private void judgeShowValidityKeyboard() {
        LogUtil.i(TAG, "judgeShowDateKeyboard");
        if ("0".equals(checkBinResult.isNeedPassword) || validityEdit.length() == 5) {
            showCvn2Keyboard();
        } else {
            showDatePicker();
        }
    }

    /**
     * Calls setEnabled only when the state actually changes. Does nothing before initNextButton
     * has found the button.
     */
    private void updateNextButton() {
        boolean enable = isInputComplete();
        if (nextButton != null) {
            if (nextButton.isEnabled() == enable) {
                return;
            }
            nextButton.setEnabled(enable);
        }
    }

    /**
     * The required lengths are a five-character "MM/YY", three masked CVN2 dots and an
     * 11-character phone; a null view counts as incomplete.
     */
    private boolean isInputComplete() {
        boolean validityOk = validityEdit != null && 5 == validityEdit.length();
        boolean cvn2Ok = cvn2Edit != null && 3 == cvn2Edit.length();
        boolean phoneNumberOk = phoneNumberEdit != null && 11 == phoneNumberEdit.length();
        return validityOk && cvn2Ok && phoneNumberOk;
    }

    /**
     * Stores the view model and starts card verification with keyboardListener. Registers three
     * observers bound to this fragment's lifecycle: the flag stream, the encrypted CVN2 and the
     * card token.
     */
    public void observeViewModel(com.vivo.pay.bank.model.InputBankCardInfoViewModel viewModel) {
        this.viewModel = viewModel;
        viewModel.startCardVerify(baseActivity, false, keyboardListener);
        viewModel.getFlagLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object initUPSafetyKeyboard) {
                LogUtil.i(TAG, "onChanged: initUPSafetyKeyboard = " + initUPSafetyKeyboard);
                // Any flag value other than Boolean.TRUE, including null, restarts verification
                // with the same listener.
                if (!Boolean.TRUE.equals(initUPSafetyKeyboard)) {
                    viewModel.startCardVerify(baseActivity, false, keyboardListener);
                }
            }
        });
        viewModel.getEncryptedPin().observe(this, new Observer() {
            @Override
            public void onChanged(Object encryptCvn2) {
                // An empty encrypted CVN2 clears the pin input and the masked field and hides
                // loading, so the user must type the CVN2 again.
                if (TextUtils.isEmpty((String) encryptCvn2)) {
                    LogUtil.e(TAG, "onChanged: get encrypted cvn2 failed! " + cardDataReady);
                    viewModel.clearPinInput();
                    cvn2Edit.setText("");
                    hideLoading();
                    return;
                }
                cvn2Ready = true;
                InputCreditCardInfoFragment.this.encryptCvn2 = (String) encryptCvn2;
                navigateToNextPage();
            }
        });
        viewModel.getTokenLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object encryptData) {
                // An empty token only hides loading; cardDataReady stays false, so no navigation
                // happens.
                if (TextUtils.isEmpty((String) encryptData)) {
                    hideLoading();
                } else {
                    cardDataReady = true;
                    InputCreditCardInfoFragment.this.encryptData = (String) encryptData;
                    navigateToNextPage();
                }
            }
        });
    }

    /**
     * Runs after each encrypted result and navigates only when both are present. Only
     * cardDataReady is reset, so a later CVN2 result alone cannot navigate again until a new token
     * arrives.
     */
    private void navigateToNextPage() {
        if(cvn2Ready && cardDataReady){
            cardDataReady = false;
            checkBinResult.phoneNumber = TextUtils.isEmpty(editedPhoneNumber)? getPhoneNumber() : editedPhoneNumber;
            Postcard navigator;
            // A realNameStatus of "1" goes straight to the apply-card route; any other value goes
            // to the auth route with op "4" and biz_type "2". Both routes receive the card
            // details, both encrypted strings and the source.
            if ("1".equals(checkBinResult.realNameStatus)) {
                navigator = ARouter.getInstance().build("/nfc_pay/apply_card_route");
            } else {
                navigator =
                        ARouter.getInstance().build("/nfc_pay/auth_route")
                                .withString("op", "4")
                                .withString("biz_type", "2");
            }
            navigator.withParcelable("check_bind", checkBinResult)
                    .withString("encrypt_data", encryptData)
                    .withString("encrypt_cvn2", encryptCvn2)
                    .withString("EXTRA_KEY_SOURCE_FROM",sourceFrom)
                    .navigation(baseActivity);

        }
    }

    /**
     * Returns null when there is no activity or no agreements. Otherwise it pairs the n-th 《 with
     * the n-th 》 to make link ranges; in "see 《A》", 《 is at 4 and the range ends at 7, after 》.
     */
    private SpannableStringBuilder buildAgreementSpannable(String serviceString,
                                                           List<BankAgreementResultBean.BankAgreementListBean> agreements) {
        if (baseActivity == null || agreements == null || agreements.size() == 0) {
            return null;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(serviceString);
        List<Integer> startIndexes = new ArrayList<>();
        int start = -1;
        while ((start = serviceString.indexOf("《", start + 1)) != -1) {
            startIndexes.add(start);
        }
        List<Integer> endIndexes = new ArrayList<>();
        int end = -1;
        while ((end = serviceString.indexOf("》", end + 1)) != -1) {
            // end + 1 makes the range end exclusive while still covering the closing mark.
            endIndexes.add(end + 1);
        }
        int startSize = startIndexes.size();
        int endSize = endIndexes.size();

        // Links are added only when the marks pair up and their count equals the number of
        // agreements; otherwise the text is returned without links.
        if (agreements.size() == startSize && startSize != 0 && endSize != 0 && startSize == endSize) {
            int size = startIndexes.size();
            for (int i = 0; i < size; i++) {
                int startIndex = startIndexes.get(i);
                int endIndex = endIndexes.get(i);
                // Colours the agreement name, removes the underline and paints a highlight
                // background from the activity's resources.
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(BankResources.ColorRes.agreementColor)) {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.bgColor = baseActivity.getResources().getColor(BankResources.ColorRes.highlightBackground);
                    }
                };

                // The loop index is copied into a local so the click handler opens the matching
                // agreement's title and URL.
                int index = i;
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ARouter.getInstance().build("/common/base_web_activity").
                                withString("title", agreements.get(index).name).
                                withString("web_url", agreements.get(index).url).navigation();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                };
                if (endIndex > startIndex) {
                    spannableStringBuilder.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(colorSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableStringBuilder;
    }


    /**
     * A transparent highlight colour stops the tapped link from flashing a selection colour.
     */
    private void clearHighlightColor(View agreementText) {
        if (agreementText instanceof TextView) {
            ((TextView) agreementText).setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * A five-character "MM/YY" loses its slash, so "07/30" becomes "0730"; any other length is
     * returned unchanged, and null text gives "".
     */
    private String getValidityDigits() {
        CharSequence validity = validityEdit.getText();
        String validityStr = "";
        if (validity != null) {
            String isValidity = validity.toString();
            if (isValidity.length() == 5) {
                validityStr = isValidity.replaceAll("/", "");
            } else {
                validityStr = isValidity;
            }
        }
        return validityStr;
    }

    private String getPhoneNumber() {
        return phoneNumberEdit.getText().toString();
    }

    /**
     * Each stop clears the secure pin input and the masked CVN2, so the CVN2 must be entered again
     * after the fragment returns.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (viewModel != null) {
            viewModel.clearPinInput();
            cvn2Edit.setText("");
            hideLoading();
        }
    }

    /**
     * Drops the keyboard listener reference and clears this fragment's ViewModelStore before
     * super.onDestroy; any exception from clearing is ignored.
     */
    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "onDestroy");
        keyboardListener = null;
        try{
            getViewModelStore().clear();
        }catch (Exception e){

        }
        super.onDestroy();
    }
}
