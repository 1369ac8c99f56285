/*
 * Collects the phone number and, when the card needs one, a 6-character PIN for a debit card whose
 * CheckBinResult comes in the host activity's intent, then passes both encrypted values to the
 * next screen through the router. A custom keyboard drives the phone field, while the view model's
 * secure keyboard reports PIN length through keyboardListener. The two fields hand focus back and
 * forth, and each rebinds the next button to whichever field is active. Pressing next opens an
 * agreement dialog whose agree button either moves from PIN to phone or asks the view model to
 * register the card. The encrypted PIN and card token arrive through LiveData observers, and
 * navigateWhenReady acts only once both have been delivered.
 */
package com.vivo.pay.bank.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.pay.bank.R;
import com.vivo.pay.bank.listener.SimpleTextWatcher;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.KeyboardUtils;
import com.vivo.pay.bank.activity.InputBankCardInfoActivity;
import com.vivo.pay.bank.model.InputBankCardInfoViewModel;
import com.vivo.pay.bank.view.BankCardElementView;
import com.vivo.pay.base.intent.IntentParams;
import com.vivo.pay.base.bank.listener.BankCardListener;
import com.vivo.pay.base.bank.bean.BankAgreementResultBean.BankAgreementListBean;
import com.vivo.pay.base.bank.http.entities.CheckBinResult;
import com.vivo.pay.base.common.dialog.AlertDialogBuilder;
import com.vivo.pay.base.common.dialog.AlertDialogFactory;
import com.vivo.pay.base.common.os.NFCButton;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.common.util.NetworkUtils;
import com.vivo.wallet.base.utils.ToastUtils;
import com.vivo.wallet.base.component.view.InputKeyboard;

import java.util.ArrayList;
import java.util.List;

public class InputDebitCardInfoFragment extends BankBaseFragment{

    private static final String TAG = "InputDebitCardInfoFragment";

    /**
     * Custom keyboard for the phone field. It is created in onViewCreated, so any path that uses
     * it, including showPinKeyboard, must run after that point.
     */
    private InputKeyboard keyboardHelper;
    /**
     * Shows one bullet per PIN character. The real digits stay in the view model's secure input,
     * and pinDone and the next-button checks read pinEdit.length().
     */
    private EditText pinEdit;
    private ImageView phoneClearView;
    private EditText phoneEdit;
    private NFCButton nextButton;
    /**
     * Built on the first next press and reused afterwards; agreementEditView tells its agree
     * button which field was active.
     */
    private AlertDialogBuilder agreementDialog;
    private View agreementEditView;
    private InputBankCardInfoViewModel viewModel;

    public InputDebitCardInfoFragment() {
    }

    /**
     * Set when the view model delivers a non-empty card token, and reset before each registration
     * and after each navigation. navigateWhenReady needs it together with passwordReady.
     */
    private boolean cardInfoEncryptedReady = false;
    /**
     * True once an encrypted PIN arrives, or from the start when isNeedPassword is "0".
     */
    private boolean passwordReady = false;
    private String encryptedCardData = "";
    private String encryptedPassword = "";

    /**
     * PIN length from the previous onEditorChanged call, so that encryption starts only on the
     * step up to 6.
     */
    private int pinLength = 0;
    private int retryCount;

    /**
     * Captured when the fragment object is built and passed to trackConfirm when the card
     * registration is confirmed.
     */
    private final long startTime = System.currentTimeMillis();
    private CheckBinResult cardBinResult;
    private String bindSource = "1";
    /**
     * The phone filled in from cardPhoneNum after formatting. For a non-type-0 card whose phone
     * still matches it, the registration id carries an empty phone slot.
     */
    private String formattedPhoneNumber;
    private String inputPhoneNumber;
    private String sourceFrom;

    private final String entryType = "1";
    /**
     * Switched by the agree button to "2" after the PIN step and to "1" after the phone step; sent
     * with the tracking calls.
     */
    private String actionType = "1";
    private String clickSource = "8";

    private BankCardListener keyboardListener;

    {

        // Callbacks from the view model's secure PIN keyboard. They are created in an instance
        // initializer so the listener already exists when onCreate passes it to startCardVerify.
        keyboardListener = new BankCardListener() {
            @Override
            public void onEditorChanged(int count) {
                LogUtil.i(TAG, "onEditorChanged: count = " + count);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < count; i++) {
                    sb.append("●");
                }
                pinEdit.setText(sb.toString());
                pinEdit.setSelection(count);

                // Encryption starts only on the step from fewer than 6 to 6. Counts 4, 5, 6 start
                // one encryption, a repeated 6 starts none, and 6, 5, 6 starts another.
                // passwordReady drops to false until the encrypted PIN observer sets it again.
                if (pinLength < 6 && count == 6) {
                    passwordReady = false;
                    // Encrypt pin when input complete
                    if (viewModel != null) {
                        viewModel.encryptPin(true, getCardNumber());
                    }
                }
                pinLength = count;
            }

            @Override
            public void onShow() {
                LogUtil.i(TAG, "onShow: ");
                keyboardHelper.setKeyboardEnabled(true);
                showPinKeyboard();
            }

            @Override
            public void onHide() {
                LogUtil.i(TAG, "onHide: " + pinEdit.length());
                KeyboardUtils.hideKeyboard(new EditText[]{pinEdit});
                // When the secure keyboard hides with a full PIN, the phone keyboard opens if the
                // phone is not yet 11 characters. Otherwise next is enabled and bound to the phone
                // field, so agreeing leads to card registration.
                if (pinEdit.length() == 6) {
                    if (phoneEdit.length() != 11) {
                        showPhoneKeyboard();
                    } else {
                        nextButton.setEnabled(true);
                        setNextClickListener(phoneEdit);
                    }
                }
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the view model scoped to this fragment and starts card verification before the
        // view exists; the observers use this fragment as their lifecycle owner.
        observeViewModel(ViewModelProviders.of(this).get(InputBankCardInfoViewModel.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_input_debit_card_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a CheckBinResult nothing can be shown, so the host activity is finished and
        // setup stops.
        IntentParams params = new IntentParams(baseActivity.getIntent());
        cardBinResult = (CheckBinResult) params.getParcelable("EXTRA_KEY_NORMAL_BIND");
        if (cardBinResult == null) {
            LogUtil.i(TAG, "result is null");
            baseActivity.finish();
            return;
        }
        sourceFrom = cardBinResult.sourceFrom;
        // A missing or empty BIND_SOURCE falls back to "1".
        bindSource = params.getString("BIND_SOURCE");
        if (TextUtils.isEmpty(bindSource)){
            bindSource = "1";
        }
        retryCount = params.getInt("EXTRA_BANK_CARD_RETRY_COUNT", 0);
        // Found first because the PIN and phone setup below enable nextButton and bind its
        // listener.
        nextButton = view.findViewById(R.id.btn_next);

        bindBankCardView(view);
        // PIN setup comes before phone setup because the phone watcher calls pinDone, which reads
        // pinEdit.
        initPinInput(view);

        RelativeLayout rlKeyboard = view.findViewById(R.id.keyboard_layout);
        // Created before initPhoneInput because a prefilled phone fires the watcher and
        // showPinKeyboard, and both use keyboardHelper.
        keyboardHelper = new InputKeyboard(getContext(), rlKeyboard);
        keyboardHelper.setKeyboardListener(new InputKeyboard.KeyboardListener() {
            @Override
            public void onKeyboardShow() {
                LogUtil.i(TAG, "onKeyboardShow: ");
            }

            @Override
            public void onKeyboardHide() {
                LogUtil.i(TAG, "onKeyboardHide: ");
                // When the custom keyboard hides, the system soft keyboard for the phone field is
                // hidden too.
                KeyboardUtils.hideKeyboard(new EditText[]{phoneEdit});
            }
        });

        initPhoneInput(view);
        //卡界面曝光
        BankTrackUtil.trackPageExpose(entryType,bindSource,actionType,"2",getSourceType());
    }
    /**
     * Returns "2" when the host's mSourceFrom is "0" and "1" otherwise, including when
     * baseActivity is null. It casts baseActivity, so the host must be an
     * InputBankCardInfoActivity.
     */
    private String getSourceType(){
        return baseActivity != null && TextUtils.equals("0", ((InputBankCardInfoActivity) baseActivity).mSourceFrom) ? "2" : "1";
    }

    private void bindBankCardView(@NonNull View view) {
        BankCardElementView bankCardView = view.findViewById(R.id.bank_card_view);
        bankCardView.setBankName(cardBinResult.bankName);
        bankCardView.setBankIconPath(cardBinResult.bankLogo);
        String bankCardNum;
        // Type 0 shows only the last four characters of cardNumber, so "6222000011112222" gives
        // "2222"; cardNumber must have at least 4 characters. Other types show cardNo as given.
        if (cardBinResult.type == 0) {
            bankCardNum = cardBinResult.cardNumber.substring(cardBinResult.cardNumber.length() - 4);
        } else {
            bankCardNum = cardBinResult.cardNo;
        }
        bankCardView.setBankNum(bankCardNum);
        bankCardView.setBankType(getString(R.string.bank_type));
        bankCardView.setBankBackground(cardBinResult.color);
    }

    private void initPhoneInput(@NonNull View view) {
        phoneEdit = view.findViewById(R.id.et_phone);
        // Returning true consumes every touch, so the EditText does no focus handling of its own.
        // On release the custom keyboard opens and the tap is tracked.
        phoneEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    clickSource = "7";
                    showPhoneKeyboard();
                    BankTrackUtil.trackClick(entryType,bindSource,actionType,clickSource);
                }
                return true;
            }
        });
        // Repeats the tap behaviour for clicks sent by accessibility services, which do not pass
        // through onTouch.
        phoneEdit.setAccessibilityDelegate(new View.AccessibilityDelegate() {

            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                super.sendAccessibilityEvent(host, eventType);
                if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED && host.getId() == R.id.et_phone) {
                    clickSource = "7";
                    showPhoneKeyboard();
                    BankTrackUtil.trackClick(entryType,bindSource,actionType,clickSource);
                }
            }
        });
        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An edit at position 0 clears the field unless the whole text parses to 1. Typing
                // "5" into an empty field clears it, and deleting the leading "1" of "12" leaves
                // "2", which is also cleared. A pasted 11-digit number overflows int, throws, is
                // logged and kept. The watcher is detached around setText so clearing does not
                // re-enter it, and it is reattached even after an exception.
                if (start == 0 && !TextUtils.isEmpty(s)) {
                    try {
                        phoneEdit.removeTextChangedListener(this);
                        int number = Integer.parseInt(s.toString());
                        if(number != 1){
                            s = "";
                            phoneEdit.setText(s);
                        }
                    } catch (Exception e) {
                        LogUtil.i(TAG, "onTextChanged: "+e.getMessage());
                    }
                    phoneEdit.addTextChangedListener(this);
                }
                // The clear icon shows only while the field has text.
                if(s.length() != 0){
                    phoneClearView.setVisibility(View.VISIBLE);
                }else {
                    phoneClearView.setVisibility(View.GONE);
                }

                // Next is enabled only with 11 phone characters and a complete (or unneeded) PIN,
                // as in updateNextButton and the keyboard callbacks.
                if (s.length() == 11 && pinDone()) {
                    nextButton.setEnabled(true);
                    setNextClickListener(phoneEdit);
                } else {
                    nextButton.setEnabled(false);
                }
                // At 11 characters the custom keyboard is re-enabled if the PIN is settled;
                // otherwise focus moves to the PIN keyboard. Any other length resets
                // inputPhoneNumber, so later code falls back to the field text.
                if (s.length() == 11) {
                    if (pinDone()) {
                        keyboardHelper.setKeyboardEnabled(true);
                    } else {
                        showPinKeyboard();
                    }
                }else {
                    inputPhoneNumber = "";
                }
            }
        });

        phoneClearView = view.findViewById(R.id.iv_phone_clear);

        phoneClearView.setContentDescription(getString(R.string.desc_clear_format,
                getString(R.string.phone_number_label)));
        phoneClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the watcher, which hides this icon, disables next and resets
                // inputPhoneNumber.
                phoneEdit.setText("");
            }
        });
        // A known card phone is formatted and filled in, which runs the watcher. The PIN keyboard
        // then opens if the card needs a password.
        if (!TextUtils.isEmpty(cardBinResult.cardPhoneNum)) {
            String phone = ClickDebouncer.formatPhoneNumber(cardBinResult.cardPhoneNum);
            formattedPhoneNumber = phone;
            phoneEdit.setText(phone);
            showPinKeyboardIfNeeded();
        } else {
            // With no known phone, the phone keyboard opens once the main queue has handled the
            // messages already queued. Returning false removes the handler, so it runs a single
            // time.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    showPhoneKeyboard();
                    return false;
                }
            });
        }
    }

    private void initPinInput(@NonNull View view) {
        RelativeLayout layout = view.findViewById(R.id.layout_pin);
        // isNeedPassword "0" means no PIN: passwordReady starts true and the PIN row is hidden, so
        // navigation waits only on the card token.
        boolean passwordNotNeeded = "0".equals(cardBinResult.isNeedPassword);
        if (passwordNotNeeded) {
            passwordReady = true;
            layout.setVisibility(View.GONE);
        }
        ImageView iv = view.findViewById(R.id.iv_pin_help);
        // Help taps are debounced and open an explanatory dialog with one confirm button.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickDebouncer.isFastClick(v)){
                    return;
                }
                BankTrackUtil.trackClick(entryType,bindSource,actionType,"5");
                showErrorDialog(getString(R.string.pin_title), getString(R.string.pin_help), getString(R.string.confirm_text));
            }
        });
        ImageView pinClearView = view.findViewById(R.id.iv_pin_clear);
        pinClearView.setContentDescription(getString(R.string.desc_clear_format,
                getString(R.string.pin_title)));
        // Clears both the bullets shown and the view model's secure input, so the visible count
        // and the stored PIN stay in step.
        pinClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pinEdit != null) {
                    pinEdit.setText("");
                }
                if (viewModel != null) {
                    viewModel.clearPinInput();
                }
            }
        });
        pinEdit = view.findViewById(R.id.et_pin);
        pinEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               // clickSource is set on every touch event, not only on release.
               clickSource = "7";
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float x = event.getX();
                    float y = event.getY();
                    // Only a release inside the field's bounds opens the PIN keyboard; a drag that
                    // ends outside does nothing. The event is consumed either way.
                    if (x > 0 && x < pinEdit.getWidth() && y > 0 && y < pinEdit.getHeight()) {
                        showPinKeyboard();
                        BankTrackUtil.trackClick(entryType,bindSource,actionType,clickSource);
                    }
                }
                return true;
            }
        });

        pinEdit.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                super.sendAccessibilityEvent(host, eventType);
                if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED && host.getId() == R.id.et_pin) {
                    showPinKeyboard();
                    // Besides showPinKeyboard, the accessibility path also calls
                    // InputKeyboard.openKeyboard on pinEdit.
                    InputKeyboard.openKeyboard(host.getContext(),pinEdit);
                    BankTrackUtil.trackClick(entryType,bindSource,actionType,clickSource);
                }
            }
        });
        pinEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A full PIN enables next only when the phone has 11 characters. Next is then
                // bound to the PIN field, so its agree button opens the phone keyboard.
                if (s.length() == 6 && phoneEdit.length() == 11) {
                    nextButton.setEnabled(true);
                    setNextClickListener(pinEdit);
                } else {
                    nextButton.setEnabled(false);
                }

                // Every change that leaves 6 characters notifies the view model, separately from
                // the encryption started in onEditorChanged.
                if (s.length() == 6 && viewModel != null) {
                    viewModel.onPinComplete();
                }

                if(s.length() != 0){
                    pinClearView.setVisibility(View.VISIBLE);
                }else {
                    pinClearView.setVisibility(View.GONE);
                }
            }
        });

        ImageView ivHelp = view.findViewById(R.id.iv_card_help);
        ivHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickDebouncer.isFastClick(v)){
                    return;
                }
                BankTrackUtil.trackClick(entryType,bindSource,actionType,"5");
                showErrorDialog(getString(R.string.card_number_label), getString(R.string.card_number_help), getString(R.string.confirm_text));
            }
        });
    }

    /**
     * Refreshes next and opens the custom keyboard on the phone field. It binds next to the phone
     * so agreeing registers the card, and it blocks the system soft keyboard.
     */
    private void showPhoneKeyboard() {
        updateNextButton();
        keyboardHelper.show(phoneEdit, 0);
        setNextClickListener(phoneEdit);
        KeyboardUtils.disableSoftInput(phoneEdit);
    }

    /**
     * Disables the custom phone keyboard and binds next to the PIN field. The view model's PIN
     * input is cleared every time this runs.
     */
    private void showPinKeyboard() {
        keyboardHelper.setKeyboardEnabled(false);
        updateNextButton();
        setNextClickListener(pinEdit);
        if (viewModel != null) {
            viewModel.clearPinInput();
            KeyboardUtils.disableSoftInput(pinEdit);
        }
    }

    private void showPinKeyboardIfNeeded() {
        LogUtil.i(TAG, "judgeShowDateKeyboard");
        // Opens the PIN keyboard unless isNeedPassword is "0". Any other value, including null,
        // counts as needing a PIN.
        boolean isNeedPassword = !"0".equals(cardBinResult.isNeedPassword);
        if (isNeedPassword) {
            showPinKeyboard();
        }
    }

    /** The PIN is complete, or not needed for this card. */
    private boolean pinDone() {
        // isNeedPassword "0" counts as done even when pinEdit is empty.
        return "0".equals(cardBinResult.isNeedPassword) || pinEdit.length() == 6;
    }

    private void updateNextButton() {
        boolean next = phoneEdit.length() == 11 && pinDone();
        // Skips setEnabled when the button already has the wanted state.
        if (nextButton.isEnabled() == next) {
            return;
        }
        nextButton.setEnabled(next);
    }

    private void setNextClickListener(View editView) {
        // Each call replaces the previous listener. editView records which field was active and
        // decides what the agree button does.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickDebouncer.isFastClick(v)){
                    return;
                }
                // While offline, pressing next only shows a dialog.
                if(!NetworkUtils.isNetworkAvailable()){
                    new AlertDialogFactory().setContext(baseActivity)
                            .setTitle(getString(R.string.dialog_title))
                            .setMessage(getString(R.string.dialog_message))
                            .setPositiveButton(getString(R.string.dialog_positive))
                            .setNegativeButton(getString(R.string.dialog_negative))
                            .build().show();
                    return;
                }
                // 6 PIN characters are required unless the card needs no password.
                if (!pinDone()) {
                    ToastUtils.showToast(R.string.toast_pin_required);
                    showPinKeyboard();
                    return;
                }
                // A single agreement is offered, built from the card's tcUrl and a fixed name.
                List<BankAgreementListBean> agreements = new ArrayList<>();
                BankAgreementListBean protocol = new BankAgreementListBean();
                protocol.url = cardBinResult.tcUrl;
                protocol.name = getString(R.string.agreement_name);

                agreements.add(protocol);
                showAgreementDialog(agreements, editView);
            }
        });
    }

    private void showAgreementDialog(List<BankAgreementListBean> agreements, View editView) {

        // Does nothing without an activity, a field or at least one agreement.
        if (baseActivity == null || editView == null || agreements == null || agreements.size() == 0) {
            return;
        }

        StringBuilder names = new StringBuilder();
        for (BankAgreementListBean agreementItem : agreements) {
            // Each name is wrapped in 《 》, so one agreement named "A" gives "《A》".
            // buildAgreementText later finds these marks to place the link.
            names.append("《" + agreementItem.name + "》");
        }
        String text = names.toString();
        if (TextUtils.isEmpty(text) || text.length() == 0) {
            return;
        }

        text = getString(R.string.agreement_text_format, text.substring(0, text.length()));
        // The dialog is built once and reused. Its agree button acts for the editView of the
        // latest call.
        agreementEditView = editView;
        // The dialog text comes from the agreements of the first call only; later calls reuse that
        // dialog unchanged.
        if (agreementDialog == null) {
            View contentView = LayoutInflater.from(baseActivity).inflate(R.layout.dialog_agreement, null);
            TextView tvAgreement = contentView.findViewById(R.id.tv_agreement);
            disableTextHighlight(tvAgreement);
            tvAgreement.setText(buildAgreementText(text, agreements));
            tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());

            agreementDialog = new AlertDialogBuilder(baseActivity)
                    .setTitle(R.string.agreement_title)
                    .setCancelable(true)
                    .setView(contentView)
                    .setPositiveButton(R.string.agree_button, new AlertDialogBuilder.ButtonClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // After the PIN field, agreeing sets actionType "2" and opens the
                            // phone keyboard; nothing is registered yet.
                            if (agreementEditView.getId() == R.id.et_pin) {
                                actionType = "2";
                                showPhoneKeyboard();//密码输入完，弹出手机号键盘
                            } else if (agreementEditView.getId() == R.id.et_phone) {
                                keyboardHelper.setKeyboardEnabled(true);
                                actionType = "1";
                                String phone = getPhoneNumber();
                                String encryptId;
                                // Builds the registration id. For type 0 it is cardNumber, "|",
                                // then inputPhoneNumber or else the trimmed field, e.g.
                                // "6222000011112222|13800000000". Other types use
                                // virtualCardRefId: "ref||" when the phone still equals the
                                // prefilled formatted one, otherwise "ref|13800000000|".
                                if (cardBinResult.type == 0) {
                                    encryptId = cardBinResult.cardNumber + "|" + (!TextUtils.isEmpty(inputPhoneNumber) ? inputPhoneNumber : phone);
                                } else {
                                    if (phone.equals(formattedPhoneNumber)) {
                                        encryptId = cardBinResult.virtualCardRefId + "||";
                                    } else {
                                        encryptId = cardBinResult.virtualCardRefId + "|" + phone + "|";
                                    }
                                }
                                // Cleared before registering so a token from an earlier attempt
                                // cannot satisfy navigateWhenReady; the token observer sets it
                                // again.
                                cardInfoEncryptedReady = false;
                                if (viewModel != null) {
                                    viewModel.registerCardOperation(encryptId);
                                }
                                BankTrackUtil.trackConfirm(startTime,entryType,bindSource,actionType);
                            }
                            BankTrackUtil.trackDialogButtonClick(getSourceType(), "2",getString(R.string.agree_button));
                        }
                    })
                    .setNegativeButton(R.string.cancel_button, new AlertDialogBuilder.ButtonClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            BankTrackUtil.trackDialogButtonClick(getSourceType(), "2",getString(R.string.cancel_button));
                        }
                    })
                    .build();
        }
        // Shown only when it is not already showing and the activity is not finishing; each
        // showing is tracked.
        if (agreementDialog != null && !agreementDialog.isShowing() && !baseActivity.isFinishing()) {
            agreementDialog.show();
            //弹窗曝光
            BankTrackUtil.trackDialogShow(getSourceType(), "2");
        }

    }

    /**
     * Returns null when there is no activity or agreement list. Otherwise it returns the text with
     * each agreement name linked.
     */
    private SpannableStringBuilder buildAgreementText(String text, List<BankAgreementListBean> agreement) {
        if (baseActivity == null || agreement == null || agreement.size() == 0) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text);
        //获取所有的 文字 《 index
        List<Integer> preIndexList = new ArrayList<>();
        // Collects the index of every 《. When indexOf returns -1 the loop stops.
        int tempIndex = 0;
        while (true) {
            int preIndex = text.indexOf("《", tempIndex);
            tempIndex = preIndex + 1;
            if (preIndex != -1) {
                preIndexList.add(preIndex);
            } else {
                break;
            }
        }
        //获取所有的 文字 》 index
        List<Integer> lastIndexList = new ArrayList<>();
        int tempIndex2 = 0;
        while (true) {
            int lastIndex = text.indexOf("》", tempIndex2);
            tempIndex2 = lastIndex + 1;
            if (lastIndex != -1) {
                // Stores the position one past each 》 as the exclusive end of a span. In "Read
                // 《A》", 《 is at 5 and 》 at 7, so the span covers [5, 8).
                lastIndexList.add(lastIndex + 1);
            } else {
                break;
            }
        }

        int length = preIndexList.size();
        int length2 = lastIndexList.size();
        // Spans are added only when the counts of 《, 》 and agreements all match. A format string
        // with brackets of its own therefore leaves the text unlinked.
        if (agreement.size() == length && length != 0 && length2 != 0 && length == length2) {
            for (int i = 0; i < length; i++) {
                int position = preIndexList.get(i);
                int position2 = lastIndexList.get(i);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.agreement_link_color)) {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        //去掉下划线
                        ds.setUnderlineText(false);
                        // Link text gets the link colour and a background colour, without
                        // underline.
                        ds.bgColor = baseActivity.getResources().getColor(R.color.agreement_bg_color);
                    }
                };

                // Copies i into a final local for the click span. The i-th bracket pair opens the
                // i-th agreement's page, with its name as the title.
                int index = i;
                ClickableSpan clickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        ARouter.getInstance().build("/nfc_bankcard/tag_pay_web_view")
                                .withString("title", agreement.get(index).name)
                                .withString("web_url", agreement.get(index).url)
                                .navigation();
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        //去掉下划线
                        ds.setUnderlineText(false);
                    }
                };
                // A closing mark that lies before its opening mark produces no span.
                if (position2 > position) {
                    builder.setSpan(clickSpan, position, position2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.setSpan(colorSpan, position, position2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return builder;
    }

    private void disableTextHighlight(View view) {
        if(view instanceof TextView){
            TextView textView = (TextView) view;
            // A transparent highlight keeps a tapped link from being tinted.
            textView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }

    public void observeViewModel(InputBankCardInfoViewModel viewModel) {
        this.viewModel = viewModel;
        // Starts verification with the secure keyboard listener. Whenever the flag LiveData
        // reports anything but true, verification is started again.
        viewModel.startCardVerify(baseActivity, true, keyboardListener);
        viewModel.getFlagLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isReady) {
                LogUtil.i(TAG, "onChanged: initUPSafetyKeyboard = " + isReady);
                if (!Boolean.TRUE.equals(isReady)) {
                    if (InputDebitCardInfoFragment.this.viewModel != null) {
                        InputDebitCardInfoFragment.this.viewModel.startCardVerify(baseActivity, true, keyboardListener);
                    }
                }
            }
        });

        viewModel.getEncryptedPin().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String encryptedPin) {
                // An empty encrypted PIN clears the secure input, the bullets and the loading
                // state, so the PIN must be entered again.
                if (TextUtils.isEmpty(encryptedPin)) {
                    LogUtil.e(TAG, "onChanged: get encrypted pin failed!");
                    if (InputDebitCardInfoFragment.this.viewModel != null) {
                        InputDebitCardInfoFragment.this.viewModel.clearPinInput();
                    }
                    pinEdit.setText("");
                    hideLoading();
                    return;
                }
                LogUtil.i(TAG, "onChanged: mCardInfoEncryptedReady = " + cardInfoEncryptedReady);

                passwordReady = true;
                encryptedPassword = encryptedPin;
                navigateWhenReady();
            }
        });

        this.viewModel.getTokenLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String encryptedCardData) {
                if (TextUtils.isEmpty(encryptedCardData)) {
                    hideLoading();
                    return;
                }
                // A non-empty token marks the card data ready and may complete navigation; an
                // empty one only hides loading.
                cardInfoEncryptedReady = true;
                InputDebitCardInfoFragment.this.encryptedCardData = encryptedCardData;
                navigateWhenReady();
            }
        });
    }
    /**
     * Called from both observers, so whichever of PIN and token arrives last triggers navigation.
     * The token flag is reset first, so a second emission does not navigate again until a new
     * token arrives; passwordReady stays set.
     */
    private void navigateWhenReady() {
        if (!passwordReady || !cardInfoEncryptedReady) {
            return;
        }
        cardInfoEncryptedReady = false;
        if (viewModel != null) {
            // inputPhoneNumber wins when set; otherwise the trimmed field text is stored on the
            // result passed on.
            cardBinResult.phoneNumber = TextUtils.isEmpty(inputPhoneNumber) ? getPhoneNumber() : inputPhoneNumber;
            // With realNameStatus "1" the apply-card route is used as built; otherwise the auth
            // route also carries op "4" and biz_type "2". Both routes then get the CheckBinResult,
            // encrypted data, source and encrypted PIN.
            Postcard route = "1".equals(cardBinResult.realNameStatus) ?
                    ARouter.getInstance().build("/nfc_pay/apply_card_route") : ARouter.getInstance().build("/nfc_pay/auth_route")
                    .withString("op", "4")
                    .withString("biz_type", "2");
            route.withParcelable("check_bind", cardBinResult)
                    .withString("encrypt_data", encryptedCardData)
                    .withString("EXTRA_KEY_SOURCE_FROM", sourceFrom)
                    .withString("encrypt_pwd", encryptedPassword)
                    .navigation(baseActivity);
        }
    }

    private String getPhoneNumber() {
        return phoneEdit.getText().toString().trim();
    }

    private String getCardNumber() {
        // Type 0 passes the full cardNumber to PIN encryption; other types pass fakePan.
        return cardBinResult.type == 0 ? cardBinResult.cardNumber : cardBinResult.fakePan;
    }

    @Override
    public void onStop() {
        super.onStop();
        // On stop the secure PIN, its bullets and the loading state are cleared, so the PIN must
        // be entered again on return.
        if (viewModel != null) {
            viewModel.clearPinInput();
            pinEdit.setText("");
            hideLoading();
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "onDestroy");
        try{
            // Clears this fragment's ViewModelStore, ignoring any exception, then drops the
            // keyboard listener.
            getViewModelStore().clear();
        }catch (Exception e){

        }

        keyboardListener = null;
        super.onDestroy();
    }
}
