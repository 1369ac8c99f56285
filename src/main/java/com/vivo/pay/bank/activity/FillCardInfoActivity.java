/*
 * Collects the details needed to add a bank card and forwards them in encrypted form to the
 * "/nfc_pay/auth_route" page. The details are a phone number plus either a six-digit password or
 * an expiry date and a three-digit CVN2. onCreate picks the mode from cardType and builds the
 * matching inputs, then wires InputBankCardInfoViewModel. Its secure keyboard reports typed
 * lengths through keyboardListener, and its LiveData deliver the encrypted PIN and a token.
 * Completing one field opens the next: phone, then password or date picker, then CVN2. The Next
 * button opens an agreement dialog whose confirm button checks the inputs and calls
 * registerCardOperation, and submitCard navigates only once stateFlags holds every bit of
 * requiredFlags.
 */
package com.vivo.pay.bank.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torviria.widget.timepicker.VDatePicker;
import com.vivo.pay.bank.BankResources.ColorRes;
import com.vivo.pay.bank.BankResources.DimenRes;
import com.vivo.pay.bank.BankResources.DrawableRes;
import com.vivo.pay.bank.BankResources.IdRes;
import com.vivo.pay.bank.BankResources.LayoutRes;
import com.vivo.pay.bank.BankResources.StringRes;
import com.vivo.pay.bank.widget.SimpleTextWatcher;
import com.vivo.pay.bank.event.PageFinishEvent;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.KeyboardUtils;
import com.vivo.pay.bank.network.ToolbarHelper;
import com.vivo.pay.bank.model.InputBankCardInfoViewModel;
import com.vivo.pay.bank.view.BankCardElementView;
import com.vivo.pay.base.bank.listener.BankCardListener;
import com.vivo.pay.base.bank.bean.BankAgreementResultBean;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as the click listener for the Next button, which opens the agreement dialog instead
 * of submitting directly.
 */
public class FillCardInfoActivity extends BaseBankActivity implements View.OnClickListener {

    private static final String TAG = "CardInfoFill";

    /**
     * The three FLAG_ bits are 1, 2 and 4, so each can be set and cleared in stateFlags without
     * touching the others.
     */
    private static final int FLAG_CVN2 = 0x01 << 0;
    private static final int FLAG_PHONE = 0x01 << 1;
    private static final int FLAG_PWD = 0x01 << 2;

    /**
     * The card passed in under "extra_key_bank_info"; onCreate finishes the page when it is
     * missing, so the later code can rely on it being set.
     */
    private NfcBankCardInfo cardInfo;

    private NFCButton nextButton;
    private EditText passwordInput;
    private EditText cvn2Input;
    private EditText validityInput;
    private EditText phoneInput;
    private InputKeyboard keyboardHelper;
    private DatePickerDialog datePicker;
    private InputBankCardInfoViewModel viewModel;
    private AlertDialogBuilder agreementDialog;
    /**
     * True for cardType "5", where a password replaces the expiry date and CVN2; it is set in
     * observeViewModel before any observer can fire.
     */
    private boolean passwordMode = false;


    /**
     * Bits for the results received so far: FLAG_PWD or FLAG_CVN2 once an encrypted PIN arrives,
     * and FLAG_PHONE once a token arrives.
     */
    private int stateFlags = 0;
    /**
     * Chosen expiry year and month; initValidityInput seeds them with the zero-based Calendar
     * month, and onDateSet later stores a 1-based month.
     */
    private int year = -1;
    private int month = -1;
    /**
     * Earliest selectable year and month, taken from createTime so the picker never offers a date
     * before the page opened.
     */
    private int minYear = -1;
    private int minMonth = -1;
    /**
     * Fixed when the activity is constructed, so the minimum date does not move while the page
     * stays open.
     */
    private final long createTime = System.currentTimeMillis();
    /**
     * Length reported by the previous onEditorChanged call, used to spot the moment input first
     * reaches full length.
     */
    private int lastInputLength = 0;
    /**
     * Holds the encrypted PIN, which is either the password or the CVN2 depending on passwordMode.
     */
    private String encryptedPassword;
    /**
     * Token string from the view model's token LiveData, sent as "encrypt_data".
     */
    private String encryptedData;

    //后续提交必要的flag
    private int requiredFlags = FLAG_PHONE;
    /**
     * Callbacks from the view model's secure keyboard; the real digits never reach the EditTexts,
     * which only show one bullet per typed character.
     */
    private final BankCardListener keyboardListener = new BankCardListener() {

        @Override
        public void onEditorChanged(int length) {
            LogUtil.i(TAG, "onEditorChanged: count = " + length);
            // Example: length 4 yields "●●●●", which then sets the field length checked by
            // updateNextButton and the text watchers.
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < length; i++) {
                builder.append("●");
            }
            if (passwordMode) {
                setPasswordText(builder.toString());
                // Encryption is requested only when the length passes from below full to full,
                // e.g. 5 to 6, so repeated callbacks at length 6 do not encrypt twice. The flag is
                // cleared first so the old result cannot count until the new one arrives.
                if (lastInputLength < 6 && length == 6) {
                    clearStateFlag(FLAG_PWD);
                    if (viewModel != null){
                        viewModel.encryptPin(true, getMaskedPan());
                    }
                }
            } else {
                setCvn2Text(builder.toString());
                // Same transition rule for CVN2: only the move from under 3 to exactly 3 triggers
                // encryption, and the masked PAN argument is empty here.
                if (lastInputLength < 3 && length == 3) {
                    clearStateFlag(FLAG_CVN2);
                    if (viewModel != null){
                        viewModel.encryptPin(false, "");
                    }
                }
            }
            // Must be updated after the checks above, or the full-length transition would never be
            // seen as new.
            lastInputLength = length;
        }

        @Override
        public void onShow() {
            LogUtil.i(TAG, "onShow: ");
            // Reopens whichever secure input this mode uses; both paths call resumeVerify on the
            // view model.
            if (passwordMode) {
                showPasswordKeyboard();
            } else {
                showCvn2Keyboard();
            }
        }

        @Override
        public void onHide() {
            LogUtil.i(TAG, "onHide: ");
            // 收起虚拟键盘
            KeyboardUtils.hideKeyboard(passwordInput, cvn2Input);
            // When the secret is complete but the phone number is not 11 digits, the phone
            // keyboard takes over. Otherwise, on the credit path with a complete CVN2 but no
            // five-character date, the date picker opens.
            if ((passwordInput != null && passwordInput.length() == 6 || cvn2Input != null && cvn2Input.length() == 3)
                    && phoneInput.length() != 11) {
                showPhoneKeyboard();
            } else {
                if (cvn2Input != null && cvn2Input.length() == 3) {
                    if (validityInput.length() != 5) {
                        showDatePicker();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ClickDebouncer.attach(this);
        IntentParams bundles = new IntentParams(getIntent());
        NfcBankCardInfo mBankCardInfo = (NfcBankCardInfo) bundles.getParcelable("extra_key_bank_info");
        if (mBankCardInfo == null) {
            finish();
            return;
        }

        this.cardInfo = mBankCardInfo;
        LogUtil.d(TAG, "cardType == " + mBankCardInfo.cardType);
        setContentView(LayoutRes.activity_fill_card_info);
        ToolbarHelper.setupToolbar(this, IdRes.title_bar);
        BankCardElementView vBankPhysicsCard = findViewById(IdRes.bank_card_view);
        // 默认设置第四套背景
        vBankPhysicsCard.setBankBackground(4);
        //设置卡号
        vBankPhysicsCard.setBankNum(mBankCardInfo.cardNo);
        //设置银行名称
        vBankPhysicsCard.setBankName(mBankCardInfo.bankName);
        //设置银行图标
        vBankPhysicsCard.setBankIconPath(mBankCardInfo.logoUrl);
        nextButton = findViewById(IdRes.next_button);
        nextButton.setOnClickListener(this);
        //首先初始化手机号输入控件
        initPhoneInput();
        // For card types other than "5" or "10", neither branch runs: requiredFlags stays
        // FLAG_PHONE, and with validityInput and cvn2Input null, updateNextButton keeps Next
        // disabled.
        boolean usePwdMode = false;
        if ("5".equals(mBankCardInfo.cardType)) {
            usePwdMode = true;
            // Password path: submission needs both the encrypted password (4) and the token (2),
            // so requiredFlags is 6.
            this.requiredFlags = FLAG_PWD | FLAG_PHONE;
            //密码模式，不需要设置有效期和CVN2
            vBankPhysicsCard.setBankType(getString(StringRes.bank_type_debit));
            loadUserInfo();
        } else if ("10".equals(mBankCardInfo.cardType)) {
            //设置信用卡类型
            this.requiredFlags = FLAG_CVN2 | FLAG_PHONE;
            vBankPhysicsCard.setBankType(getString(StringRes.bank_type_credit));
            initValidityInput();
            initCvn2Input();
        }
        // Runs last so the keyboard callbacks can find the input views already created above.
        observeViewModel(usePwdMode);

    }

    /**
     * Fetches the activity-scoped view model, starts card verification with keyboardListener, and
     * observes three LiveData streams. These are the keyboard init state, the encrypted PIN and
     * the token; both result streams end in submitCard, which proceeds only after both have
     * arrived.
     */
    private void observeViewModel(final boolean usePwdMode) {
        this.passwordMode = usePwdMode;
        final InputBankCardInfoViewModel inputModel = ViewModelProviders.of(this).get(InputBankCardInfoViewModel.class);
        viewModel = inputModel;
        inputModel.startCardVerify(this, usePwdMode, this.keyboardListener);
        inputModel.getFlagLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleKeyboardState((Boolean) o);
            }

            public void handleKeyboardState(Boolean state) {
                LogUtil.i(TAG, "initUPSafetyKeyboard = " + state);
                // Any value other than Boolean.TRUE, including null, restarts verification with
                // the same mode and listener.
                if (!Boolean.TRUE.equals(state)) {
                    inputModel.startCardVerify(FillCardInfoActivity.this, usePwdMode, keyboardListener);
                }
            }
        });
        inputModel.getEncryptedPin().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleEncryptedResult((String) o);
            }

            public void handleEncryptedResult(String encrypted) {
                // An empty result wipes the secure input, both masked fields and the input state,
                // and clears the matching flag so the user must type the secret again.
                if (TextUtils.isEmpty(encrypted)) {

                    LogUtil.e(TAG, "get encrypted data failed " + stateFlags);
                    viewModel.clearPinInput();
                    setCvn2Text("");
                    setPasswordText("");
                    clearInputState();
                    clearStateFlag(!usePwdMode ? FLAG_CVN2 : FLAG_PWD);
                } else {
                    // Records success for the active secret and tries submitCard, which waits if
                    // the token has not arrived yet.
                    addStateFlag(!usePwdMode ? FLAG_CVN2 : FLAG_PWD);
                    encryptedPassword = encrypted;
                    submitCard();
                }
            }
        });
        inputModel.getTokenLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleCardData((String)o);
            }

            public void handleCardData(String data) {
                // An empty token clears FLAG_PHONE, so submitCard cannot proceed until a later
                // non-empty token arrives.
                if (TextUtils.isEmpty(data)) {
                    LogUtil.e(TAG, "get data failed " + stateFlags);
                    clearInputState();
                    clearStateFlag(FLAG_PHONE);
                } else {
                    addStateFlag(FLAG_PHONE);
                    encryptedData = data;
                    submitCard();
                }
            }
        });

    }

    /**
     * Password mode only: shows the password block, pushes Next down by next_button_top_margin,
     * and wires help, clear, touch, accessibility and text handlers for passwordInput.
     */
    private void loadUserInfo() {
        View vfinancialTip = findViewById(IdRes.password_layout);
        vfinancialTip.setVisibility(View.VISIBLE);
        if (nextButton != null) {
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nextButton.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelSize(DimenRes.next_button_top_margin);
            nextButton.setLayoutParams(params);
        }
        ImageView helpButton = findViewById(IdRes.password_help);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickDebouncer.isFastClick(v)) {
                    return;
                }
                showSimpleDialog(getString(StringRes.password_title), getString(StringRes.password_help_message), getString(StringRes.help_dialog_button));
            }
        });
        passwordInput = findViewById(IdRes.password_input);
        final ImageView clearView = findViewById(IdRes.password_clear);
        clearView.setContentDescription(getString(StringRes.clear_description, getString(StringRes.password_title)));
        // Clearing needs both steps: the EditText holds only bullets, so the typed digits must
        // also be cleared inside the view model.
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordInput != null) {
                    passwordInput.setText("");
                }
                if (viewModel != null) {
                    viewModel.clearPinInput();
                }
            }
        });

        //返回键安全键盘被收起后，处理点击输入框事件
        passwordInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reacts only to a release inside the field's bounds. Returning true consumes
                // every touch, so the EditText's own focus and system keyboard handling never run.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float x = event.getX();
                    float y = event.getY();
                    if (x > 0 && x < passwordInput.getWidth() && y > 0 && y < passwordInput.getHeight()) {
                        showPasswordKeyboard();
                    }
                }
                return true;
            }
        });

        passwordInput.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                super.sendAccessibilityEvent(host, eventType);
                // For accessibility clicks, the secure keyboard is shown and
                // InputKeyboard.forceShow is called on the field, since touch handling is bypassed
                // there.
                if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED && host.getId() == IdRes.password_input) {
                    showPasswordKeyboard();
                    InputKeyboard.forceShow(host.getContext(), passwordInput);
                }
            }
        });
        passwordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                updateNextButton();
                // Reaching six bullets tells the view model the PIN is complete; the clear icon
                // shows whenever the field is not empty.
                if (s.length() == 6 && viewModel != null) {
                    viewModel.onPinComplete();
                }
                clearView.setVisibility(s.length() != 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Refreshes Next, then resumes the view model's secure input and hides the system keyboard
     * from passwordInput. Without a view model only the button refresh happens.
     */
    private void showPasswordKeyboard() {
        updateNextButton();
        if (viewModel != null) {
            viewModel.resumeVerify();
            KeyboardUtils.hideKeyboard(passwordInput);
        }
    }

    /**
     * Creates the InputKeyboard inside keyboard_container and wires the phone field. Once the
     * number reaches 11 digits, the watcher moves on to the first unfinished field. It also queues
     * an idle callback that opens the phone keyboard when the page first settles.
     */
    private void initPhoneInput() {
        RelativeLayout vKeyboardContainer = findViewById(IdRes.keyboard_container);
        keyboardHelper = new InputKeyboard(this.getApplicationContext(), vKeyboardContainer);
        keyboardHelper.setKeyboardListener(new InputKeyboard.KeyboardListener() {
            @Override
            public void onKeyboardShow() {
                LogUtil.i(TAG, "onKeyboardShow");
            }

            @Override
            public void onKeyboardHide() {
                LogUtil.i(TAG, "onKeyboardHide");
                // 收起虚拟键盘
                KeyboardUtils.hideKeyboard(phoneInput, validityInput);
            }
        });
        final ImageButton clearView = findViewById(IdRes.phone_clear);
        clearView.setContentDescription(getString(StringRes.clear_description, getString(StringRes.phone_title)));
        phoneInput = findViewById(IdRes.phone_input);
        ImageView helpButton = findViewById(IdRes.phone_help);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickDebouncer.isFastClick(v)) {
                    return;
                }
                //点击手机号输入框帮助信息得弹窗
                showSimpleDialog(getString(StringRes.phone_help_title), getString(StringRes.phone_help_message), getString(StringRes.help_dialog_button));
            }
        });

        // Emptying the field fires the text watcher below, which hides this clear icon and
        // refreshes Next.
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.setText("");
            }
        });
        //返回键安全键盘被收起后，处理点击输入框事件
        phoneInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every release opens the custom phone keyboard, and consuming the touch stops the
                // system keyboard from appearing.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showPhoneKeyboard();
                }
                return true;
            }
        });
        phoneInput.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                super.sendAccessibilityEvent(host, eventType);
                if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED && host.getId() == IdRes.phone_input) {
                    showPhoneKeyboard();
                }
            }
        });
        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 手机号输入第一个数字只允许输入数字1
                if (start == 0 && !TextUtils.isEmpty(s)) {
                    try {
                        phoneInput.removeTextChangedListener(this);
                        int firstNum = Integer.parseInt(s.toString());
                        if (firstNum != 1) {
                            phoneInput.setText("");
                            s = "";
                        }
                    } catch (Exception e) {
                        LogUtil.i(TAG, "onTextChanged: " + e.getMessage());
                    }
                    phoneInput.addTextChangedListener(this);
                }
                // Uses s rather than the field so that a cleared first digit counts as length 0
                // and hides the clear icon.
                int length = s.length();
                if (length != 0) {
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    clearView.setVisibility(View.GONE);
                }
                // At 11 digits, the first unfinished field in the order password (6), expiry (5),
                // CVN2 (3) is opened. Null checks skip fields that do not exist in this mode. When
                // all are complete, the keyboard's submit key is enabled instead.
                if (length == 11) {
                    //手机号输入完后，密码框状态确定
                    if (passwordInput != null && passwordInput.length() != 6) {
                        showPasswordKeyboard();
                    } else if (validityInput != null && validityInput.length() != 5) {//密码框完成，则弹出日起选择
                        showDatePicker();
                    } else if (cvn2Input != null && cvn2Input.length() != 3) {
                        showCvn2Keyboard();
                    } else {
                        keyboardHelper.setSubmitEnabled(true);
                    }
                }
                updateNextButton();
            }
        });
        // Returning false removes the handler after its first run, so the phone keyboard opens
        // only once, after the main queue first goes idle.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                showPhoneKeyboard();
                return false;
            }
        });
    }

    /**
     * Credit path only: shows the expiry block and seeds year and month from createTime. Touches
     * and accessibility clicks on the field open the date picker.
     */
    private void initValidityInput() {
        View validityContainer = findViewById(IdRes.validity_layout);
        validityContainer.setVisibility(View.VISIBLE);
        final View ivHelp = findViewById(IdRes.validity_help);
        ivHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickDebouncer.isFastClick(v)) {
                    return;
                }
                showDialogWithIcon(getString(StringRes.validity_help_title), getString(StringRes.validity_help_message), DrawableRes.validity_example, getString(StringRes.help_dialog_button));
            }
        });
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(createTime);
        minYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), which matches what the date picker
        // constructor expects.
        minMonth = calendar.get(Calendar.MONTH);
        year = minYear;
        month = minMonth;
        validityInput = findViewById(IdRes.validity_input);
        validityInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.i(TAG, "onTouch:Date " + event.getAction());
                // Consumes all touches and opens the picker on release, so the field is never
                // edited by typing.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showDatePicker();
                }
                return true;
            }
        });

        validityInput.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                super.sendAccessibilityEvent(host, eventType);
                if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED && host.getId() == IdRes.validity_input) {
                    showDatePicker();
                    InputKeyboard.forceShow(host.getContext(), validityInput);
                }
            }
        });

    }

    /**
     * Credit path only: shows the CVN2 block and routes touches to the view model's secure input.
     * When three bullets are present, the view model is told the CVN2 is complete.
     */
    private void initCvn2Input() {
        View vCardType = findViewById(IdRes.cvn2_layout);
        vCardType.setVisibility(View.VISIBLE);
        final ImageView ivCardIntro = findViewById(IdRes.cvn2_help);
        ivCardIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickDebouncer.isFastClick(v)) {
                    return;
                }
                showDialogWithIcon(getString(StringRes.cvn2_help_title), getString(StringRes.cvn2_help_message), DrawableRes.cvn2_example, getString(StringRes.help_dialog_button));
            }
        });

        cvn2Input = findViewById(IdRes.cvn2_input);
        cvn2Input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float x = event.getX();
                    float y = event.getY();
                    // A release inside the field's bounds resumes the secure keyboard; the touch
                    // is always consumed, as with the password field.
                    if (x > 0 && x < cvn2Input.getWidth() && y > 0 && y < cvn2Input.getHeight()) {
                        viewModel.resumeVerify();
                    }
                }
                return true;
            }
        });
        cvn2Input.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field holds only bullets written by setCvn2Text, so length 3 means all three
                // digits were entered on the secure keyboard.
                if (s.length() == 3) {
                    viewModel.onPinComplete();
                }
                updateNextButton();
            }
        });

        cvn2Input.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                super.sendAccessibilityEvent(host, eventType);
                if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED && host.getId() == IdRes.cvn2_input) {
                    viewModel.resumeVerify();
                    InputKeyboard.forceShow(host.getContext(), cvn2Input);
                }
            }
        });
    }

    /**
     * 设置有效期的值，月份1-9需要补0.
     *
     * @param month 月份 1-12
     * @param year  年份
     */
    private void showValidityDate(int year, int month) {
        // Example: month 3, year 2031 gives "03" and 31 as format arguments. The caret is then
        // placed at index 5, which assumes the formatted text is at least five characters.
        String sMonth = month > 9 ? String.valueOf(month) : "0" + month;
        validityInput.setText(getString(StringRes.validity_format, sMonth, year % 2000));
        validityInput.setSelection(5);
    }

    /**
     * Opens the custom number keyboard on phoneInput and then hides the system keyboard from the
     * same field.
     */
    private void showPhoneKeyboard() {
        keyboardHelper.showKeyboard(phoneInput, 0);
        KeyboardUtils.hideKeyboard(phoneInput);
    }

    /**
     * Builds the picker lazily on first use and reuses it afterwards, so the initial year and
     * month come from the first call only. The range runs from minYear to minYear + 20, and the
     * minimum date is createTime.
     */
    private void showDatePicker() {
        LogUtil.i(TAG, "showUserValidityPeriodInput");
        KeyboardUtils.hideKeyboard(validityInput);
        if (datePicker == null) {
            datePicker = new DatePickerDialog(FillCardInfoActivity.this, new com.torviria.widget.timepicker.VDatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(VDatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    FillCardInfoActivity.this.year = year;
                    // The picker reports a zero-based month; adding 1 gives 1 to 12, which is what
                    // showValidityDate pads.
                    FillCardInfoActivity.this.month = monthOfYear + 1;

                    showValidityDate(FillCardInfoActivity.this.year, FillCardInfoActivity.this.month);
                    // After a date is chosen, the CVN2 keyboard opens if three digits have not
                    // been entered yet.
                    if (cvn2Input.length() != 3) {
                        showCvn2Keyboard();
                    }
                    updateNextButton();
                }
            }, year, month, 1, 0);
            datePicker.setYearRange(minYear, minYear + 20);

            VDatePicker datePickerView = datePicker.getDatePicker();
            if (datePickerView != null) {
                final Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(createTime);
                datePickerView.setMinDate(calendar.getTimeInMillis());
            }
            // Auto dismiss is off, so the picker's dismissal is left to DatePickerDialog.
            datePicker.setAutoDismiss(false);
            datePicker.setTitle(StringRes.validity_picker_title);
        }
        // Checking isShowing keeps repeated touches from stacking a second show call.
        if (!datePicker.isShowing()) {
            datePicker.show();
        }
    }

    /**
     * Resumes the view model's secure input for CVN2 when it exists, then hides the system
     * keyboard from cvn2Input.
     */
    private void showCvn2Keyboard() {
        if (viewModel != null) {
            viewModel.resumeVerify();
        }
        KeyboardUtils.hideKeyboard(cvn2Input);
    }

    /**
     * 更新下一步按钮状态.
     */
    private void updateNextButton() {
        // Next is enabled only with an 11-digit phone number plus either a 6-bullet password, or a
        // 5-character expiry and a 3-bullet CVN2.
        boolean userInfoSet = phoneInput.length() == 11;
        boolean passwordSet;
        if (passwordMode) {
            passwordSet = passwordInput.length() == 6;
        } else {
            passwordSet = validityInput != null && cvn2Input != null
                    && (validityInput.length() == 5) && (cvn2Input.length() == 3);
        }
        nextButton.setEnabled(userInfoSet && passwordSet);
    }


    /**
     * Called from both result observers and proceeds only when both have succeeded. Example on the
     * credit path: stateFlags 1 (CVN2 only) fails the check against 3, while 3 passes.
     */
    private void submitCard() {
        LogUtil.d(TAG, "applyCard " + requiredFlags + "," + stateFlags);
        if (!hasStateFlag(requiredFlags)) {
            return;
        }
        // Clearing the token bit right away means a second token result is needed before another
        // navigation, while the PIN bit stays set.
        clearStateFlag(FLAG_PHONE);


        Postcard postcard = ARouter.getInstance().build("/nfc_pay/auth_route");
        // The same encrypted value goes under a different key depending on the mode.
        if (passwordMode) {
            postcard.withString("encrypt_pwd", encryptedPassword);
        } else {
            postcard.withString("encrypt_cvn2", encryptedPassword);
        }
        postcard.withString("op", "4")
                .withString("phoneNumber", getPhoneNumber())
                .withString("biz_type", "3")
                .withParcelable("extra_key_bank_info", cardInfo)
                .withString("encrypt_data", encryptedData)
                .navigation(this);
    }

    @Override
    public void onClick(View v) {
        // Next ignores rapid repeat clicks and then shows the agreement dialog. That dialog's
        // confirm button, not this click, starts registration.
        if (ClickDebouncer.isFastClick(v)) {
            return;
        }
        if (viewModel == null || cardInfo == null) {
            LogUtil.d(TAG, "mInputInfoViewModel == null || null == mBankCardInfo");
        }
        //弹出银行协议用户协议
        List<BankAgreementResultBean.BankAgreementListBean> bootLoaderAgreement = new ArrayList<>();
        BankAgreementResultBean.BankAgreementListBean bankAgreementListBean = new BankAgreementResultBean.BankAgreementListBean();
        bankAgreementListBean.url = "https://base.95516.com/s/wl/WebAPP/helpAgree/page/agreement/user.html?cntryCode=86";
        bankAgreementListBean.name = getString(StringRes.union_pay_agreement);
        bootLoaderAgreement.add(bankAgreementListBean);
        showAgreementDialog(bootLoaderAgreement);
    }

    /**
     * Builds the dialog once and caches it in agreementDialog, so its text comes from the list
     * passed on the first call. Each name is wrapped in 《》 to form the marked-up message for
     * buildAgreementText.
     */
    private void showAgreementDialog(List<BankAgreementResultBean.BankAgreementListBean> bankAgreementList) {
        if (null == bankAgreementList || bankAgreementList.size() == 0) {
            return;
        }
        StringBuilder agreementsBuilder = new StringBuilder();
        for (BankAgreementResultBean.BankAgreementListBean item : bankAgreementList) {
            agreementsBuilder.append("《" + item.name + "》");
        }
        String agreements = agreementsBuilder.toString();
        if (TextUtils.isEmpty(agreements) || agreements.length() == 0) {
            return;
        }
        String template = getString(StringRes.agreement_message, agreements.substring(0, agreements.length()));
        if (agreementDialog == null) {
            View message = LayoutInflater.from(this).inflate(LayoutRes.dialog_agreement_content, null);
            TextView content = message.findViewById(IdRes.agreement_content);
            disableHighlight(content);
            // 解析协议富文本
            content.setText(buildAgreementText(template, bankAgreementList));
            content.setMovementMethod(LinkMovementMethod.getInstance());
            agreementDialog = new AlertDialogBuilder(this)
                    .setTitle(StringRes.agreement_dialog_title)
                    .setCustomView(message)
                    .setCancelable(true)
                    .setPositiveButton(StringRes.agreement_agree, new AlertDialogBuilder.ButtonClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The confirm button checks, in order: network, then the password, or
                            // the expiry and then the CVN2. The first failure shows a message,
                            // reopens that input and stops.
                            dialog.dismiss();
                            if (!NetworkUtils.isNetworkConnected()) {
                                AlertDialogFactory dialogFactory = new AlertDialogFactory();
                                dialogFactory.setContext(FillCardInfoActivity.this)
                                        .setTitle(getString(StringRes.no_network_title))
                                        .setMessage(getString(StringRes.no_network_message))
                                        .setPositiveText(getString(StringRes.no_network_positive))
                                        .setNegativeText(getString(StringRes.no_network_negative))
                                        .create().show();
                                return;
                            }
                            boolean isPassword = passwordMode;
                            if (isPassword && passwordInput.length() != 6) {
                                ToastUtils.showToast(StringRes.password_incomplete);
                                showPasswordKeyboard();
                                return;
                            }
                            if (!isPassword) {
                                if (validityInput.length() != 5) {
                                    ToastUtils.showToast(StringRes.validity_incomplete);
                                    showDatePicker();
                                    return;
                                }
                                if (cvn2Input.length() != 3) {
                                    ToastUtils.showToast(StringRes.cvn2_incomplete);
                                    showCvn2Keyboard();
                                    return;
                                }
                            }
                            String applyInfo;
                            NfcBankCardInfo bankCard = cardInfo;
                            if (isPassword) {
                                // Joins fields with "|": the token id and phone for a password
                                // card, or the token id, the expiry with "/" removed, and the
                                // phone for a credit card.
                                applyInfo = bankCard.qrTokenId + "|" + getPhoneNumber();
                            } else {
                                applyInfo = bankCard.qrTokenId + "|" + getValidityText() + "|" + getPhoneNumber();
                            }
                            LogUtil.d(TAG, "on click:" + isPassword);
                            // Clearing FLAG_PHONE first means submitCard cannot proceed until the
                            // token observer sets the bit again.
                            clearStateFlag(FLAG_PHONE);
                            if (viewModel != null) {
                                viewModel.registerCardOperation(applyInfo);
                            }
                        }
                    })
                    .setNegativeButton(StringRes.agreement_cancel, new AlertDialogBuilder.ButtonClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        // Shows the dialog only if it is not already showing and the activity is not finishing.
        if (agreementDialog != null && !agreementDialog.isShowing() && !isFinishing()) {
            agreementDialog.show();
        }

    }

    /**
     * Turns each 《…》 range in the template into a link to the matching list entry, in order. The
     * first bracket pair opens elements[0] in the web view route, and so on. If the count of 《 or
     * 》 differs from the element count, or from each other, the plain text is returned without
     * links.
     */
    private SpannableStringBuilder buildAgreementText(String template, final List<BankAgreementResultBean.BankAgreementListBean> elements) {
        if (elements == null || elements.size() == 0) {
            return null;
        }
        SpannableStringBuilder content = new SpannableStringBuilder();
        int start = -1;
        content.append(template);
        List<Integer> indexStarts = new ArrayList<>();
        while ((start = template.indexOf("《", start + 1)) != -1) {
            indexStarts.add(start);
        }
        List<Integer> indexEnds = new ArrayList<>();
        int end = -1;
        while ((end = template.indexOf("》", end + 1)) != -1) {
            // Adding 1 to each end index keeps the closing 》 inside the span, since span ends are
            // exclusive.
            indexEnds.add(end + 1);
        }
        int startNum = indexStarts.size();
        int endNum = indexEnds.size();
        if (elements.size() != startNum || startNum == 0 || endNum == 0 || startNum != endNum) {
            return content;
        }
        for (int i = 0; i < startNum; i++) {
            int istart = indexStarts.get(i).intValue();
            int iend = indexEnds.get(i).intValue();
            // Colors the link text and fills its background, and removes the underline that a
            // ClickableSpan would otherwise draw.
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(ColorRes.agreement_link_color)) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.bgColor = getResources().getColor(ColorRes.agreement_link_background);
                }
            };
            // Copies i into a final local so each click handler opens its own element.
            final int j = i;
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ARouter.getInstance().build("/nfc_bankcard/tag_pay_web_view")
                            .withString("title", elements.get(j).name)
                            .withString("web_url", elements.get(j).url)
                            .navigation();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            // A span is set only when the i-th 》 comes after the i-th 《, so out-of-order brackets
            // leave that part unstyled.
            if (iend > istart) {
                content.setSpan(clickableSpan, istart, iend, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                content.setSpan(foregroundColorSpan, istart, iend, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return content;
    }

    /**
     * Makes the touch highlight transparent, so tapping a link does not flash a highlight over the
     * text.
     */
    private void disableHighlight(View tv) {
        if (tv instanceof TextView) {
            ((TextView) tv).setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Writes masked text and keeps the caret at its end; an empty value puts the caret at 0. This
     * is a no-op when the CVN2 field does not exist in password mode.
     */
    private void setCvn2Text(String value) {
        if (cvn2Input != null) {
            cvn2Input.setText(value);
            if (TextUtils.isEmpty(value)) {
                cvn2Input.setSelection(0);
            } else {
                cvn2Input.setSelection(value.length());
            }
        }

    }

    /**
     * The password counterpart of setCvn2Text, skipped when there is no password field on the
     * credit path.
     */
    private void setPasswordText(final String value) {
        if (passwordInput != null) {
            passwordInput.setText(value);
            if (TextUtils.isEmpty(value)) {
                passwordInput.setSelection(0);
            } else {
                passwordInput.setSelection(value.length());
            }
        }
    }



    /**
     * Returns the expiry with every "/" removed, but only when the field holds exactly five
     * characters. Otherwise, or when the field is absent, it returns an empty string.
     */
    private String getValidityText() {
        if (validityInput == null) {
            return "";
        }
        CharSequence dateString = validityInput.getText();
        // 有效期数字化
        String nValidityPeriod = "";
        if (null != dateString && dateString.length() == 5) {
            nValidityPeriod = dateString.toString().replaceAll("/", "");
        }
        return nValidityPeriod;
    }

    /**
     * Returns the trimmed phone text, or an empty string when the view or its text is null.
     */
    private String getPhoneNumber() {
        if (phoneInput == null) {
            return "";
        }
        Editable content = phoneInput.getText();
        if (content == null) {
            return "";
        }
        return content.toString().trim();
    }


    /**
     * Runs on the main thread for each PageFinishEvent delivered to this subscriber and closes the
     * page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PageFinishEvent mPageFinishEvent) {
        LogUtil.i(TAG, "PageFinishEvent");
        finish();
    }


    /**
     * The card's fakePan is passed to encryptPin only in password mode; in CVN2 mode an empty
     * string is used.
     */
    private String getMaskedPan() {
        if (passwordMode && cardInfo != null) {
            return cardInfo.fakePan;
        }
        return "";
    }

    /**
     * Removes only the given bits; for example, stateFlags 6 with flag 2 gives 4.
     */
    private void clearStateFlag(int flag) {
        stateFlags = stateFlags & (~flag);
    }

    private void addStateFlag(int flag) {
        stateFlags = stateFlags | flag;
    }


    /**
     * True only when every bit of flag is set, so a multi-bit mask like 3 needs both 1 and 2.
     */
    private boolean hasStateFlag(int flag) {
        return (stateFlags & flag) == flag;
    }
}
