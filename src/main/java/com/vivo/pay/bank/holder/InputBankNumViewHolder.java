/*
 * Drives the bank card number entry card, where a number arrives in one of three ways: typed
 * through the custom keyboard, returned by an OCR scan that starts after a chain of PayStep
 * processors, or delivered as a tag map through the view model. Each text change toggles the scan,
 * clear and NFC buttons and enables NFC once 13 digits are present. The NFC button posts the
 * digits to the view model, and the check-bin LiveData answer returns to handleBindResult, which
 * tracks the outcome and forwards success to checkAuthState. The fields cardNumber,
 * expirationDate, bankCardNo, detailInputType and scanFail are shared state that decide the
 * tracked input type and change-card flag. bindViewModel must run before the NFC button has any
 * effect, and release stops the scan steps.
 */
package com.vivo.pay.bank.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.listener.BankCardActionListener;
import com.vivo.pay.bank.listener.BankInputConfig;
import com.vivo.pay.bank.listener.BankInputListener;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.bank.network.DrawableUtils;
import com.vivo.pay.bank.network.KeyboardUtils;
import com.vivo.pay.bank.network.NfcUtils;
import com.vivo.pay.bank.activity.BaseBankActivity;
import com.vivo.pay.bank.model.InputBankCardNumViewModel;
import com.vivo.pay.bank.view.BankCardEditView;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.helper.BankErrorHandler;
import com.vivo.pay.base.bank.http.entities.BasicAdapterData;
import com.vivo.pay.base.bank.http.entities.CheckBinResult;
import com.vivo.pay.base.bank.tsm.BankLockManager;
import com.vivo.pay.base.common.base.BasicViewHolder;
import com.vivo.pay.base.common.dialog.AlertDialogFactory;
import com.vivo.pay.base.common.os.NFCButton;
import com.vivo.pay.base.common.util.DeviceUtils;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.common.util.NetworkUtils;
import com.vivo.pay.base.common.util.TextStyleUtils;
import com.vivo.pay.base.db.config.ConfigStore;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.opensdk.remote.step.PayView;
import com.vivo.pay.opensdk.remote.step.PayStep;
import com.vivo.pay.opensdk.remote.step.QueryStep;
import com.vivo.pay.opensdk.remote.step.ReadCardStep;
import com.vivo.pay.opensdk.remote.step.ThirdPayStep;
import com.vivo.wallet.base.toast.ToastUtils;
import com.vivo.wallet.base.component.util.TextSizeHelper;
import com.vivo.wallet.base.component.view.InputKeyboard;
import com.vivo.wallet.service.ocr.tencent.bankocr.OcrCallback;
import com.vivo.wallet.service.ocr.tencent.bankocr.TencentBankOcrSDKHelper;
import com.vivo.wallet.service.ocr.tencent.bankocr.model.BankOcrVerifyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 银行卡号输入界面Holder
 * 支持NFC、OCR扫描、手动输入等多种绑卡方式
 */
public class InputBankNumViewHolder extends BasicViewHolder<BasicAdapterData> implements View.OnClickListener, PayView, OcrCallback {
    private static final String TAG = "NumViewHolder";

    /**
     * Start time passed to every trackResult call, so each tracked outcome is measured from the
     * construction of this holder.
     */
    private final long createTime = System.currentTimeMillis();
    private final BankCardActionListener listener;

    // UI Components
    private final TextView supportBankText;
    private final BankCardEditView cardNumEdit;
    private final TextView errorTip;
    private final NFCButton nfcButton;
    private final InputKeyboard keyboardWatcher;
    private InputBankCardNumViewModel mNumViewModel;

    // Scan related
    private final ImageView mIvInternalScanCardNumber;
    private final ImageView scanImage;

    /**
     * Number delivered through the view model's card number map. getInputType compares against it
     * to report "5", and only a matching typed number receives expirationDate.
     */
    private String cardNumber = "";
    /**
     * Number confirmed by the user after OCR. It stays null until the first scan or reset, and
     * getInputType and getChangeCardFlg key off it.
     */
    private String bankCardNo;
    private String expirationDate;
    /**
     * Set to "0" only when the OCR user changed the recognized number. It stays empty otherwise,
     * which is what lets getChangeCardFlg return "1".
     */
    private String detailInputType = "";
    /**
     * Defaults to 1 and is replaced by the activity intent's BindCardSourceKey extra. It is sent
     * with every click and result event.
     */
    private int createSource = 1;
    /**
     * Becomes true on the first scan button click and is never cleared, not even by
     * resetInputState, so every later result with no OCR number is flagged "2" instead of "3".
     */
    private boolean scanFail = false;

    /**
     * Built lazily on the first scan click and reused by later clicks. release nulls it so the
     * next click rebuilds the chain.
     */
    protected List<PayStep> processors = null;

    private final String bindSource;

    /**
     * May be null, in which case focus is never deferred.
     */
    private final BankInputConfig inputConfig;

    // Whether NFC is supported on device
    private final boolean isSupportNfc;

    public InputBankNumViewHolder(View itemView, String bindSource, BankCardActionListener listener, BankInputConfig inputConfig) {
        super(itemView);
        this.listener = listener;
        this.bindSource = bindSource;
        this.inputConfig = inputConfig;

        // Initialize card background drawable
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setCornerRadius(getDimen(BankResources.DimenRes.cardCornerRadius));
        bgDrawable.setColor(getColor(BankResources.ColorRes.cardBackgroundColor));
        bgDrawable.setShape(GradientDrawable.RECTANGLE);
        itemView.findViewById(BankResources.IdRes.cardContainer).setBackground(bgDrawable);
        itemView.findViewById(BankResources.IdRes.focusContainer).setFocusable(true);

        isSupportNfc = VivoNfcPayApplication.getInstance().isNfcSupported();
        // The tip shows only when the device supports NFC and NFC is currently enabled.
        // hideErrorTip reapplies this value whenever the hint is restored.
        mTipVisibility = isSupportNfc && NfcUtils.isNfcEnabled(itemView.getContext()) ? View.VISIBLE : View.GONE;

        errorTip = itemView.findViewById(BankResources.IdRes.tipText);
        errorTip.setVisibility(mTipVisibility);
        if (mTipVisibility == View.VISIBLE) {
            errorTip.setFocusable(true);
        }

        supportBankText = itemView.findViewById(BankResources.IdRes.supportBankText);
        supportBankText.setOnClickListener(this);
        Drawable linkBgDrawable = DrawableUtils.createCustomBackground(itemView.getContext(), BankResources.ColorRes.cardBackgroundColor,
                BankResources.ColorRes.linkColor, getDimen(BankResources.DimenRes.linkCornerRadius));
        supportBankText.setBackground(linkBgDrawable);

        // Set supported banks text
        String formatCount = ConfigStore.getInstance().getString(isSupportNfc ? "supportNfcPayBankNumber" : "supportPayBankNumber");
        if (TextUtils.isEmpty(formatCount)) {
            supportBankText.setText(BankResources.StringRes.supportBankDefault);
        } else {
            supportBankText.setText(getFormattedString(BankResources.StringRes.supportBankFormat, new Object[]{formatCount}));
        }
        // Failures while styling the link are swallowed, so the plain text stays.
        try {
            TextStyleUtils.setupLinkText(supportBankText);
        } catch (Exception ignored) {
        }

        GradientDrawable inputBgDrawable = new GradientDrawable();
        inputBgDrawable.setColor(getColor(BankResources.ColorRes.inputBackgroundColor));
        inputBgDrawable.setShape(GradientDrawable.RECTANGLE);
        inputBgDrawable.setCornerRadius(getDimen(BankResources.DimenRes.inputCornerRadius));
        itemView.findViewById(BankResources.IdRes.errorContainer).setBackground(inputBgDrawable);

        cardNumEdit = itemView.findViewById(BankResources.IdRes.cardNumEditId);
        cardNumEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a finger lift on the edit field counts as a tap. Returning false leaves the
                // event to the EditText, so the normal cursor handling still runs.
                if (BankResources.IdRes.cardNumEditId == v.getId() && event.getAction() == MotionEvent.ACTION_UP) {
                    onCardNumberTouched(v);
                }
                return false;
            }
        });
        // Mirrors the touch handler for accessibility clicks, so activating the field from a
        // screen reader focuses it or defers focus in the same way.
        cardNumEdit.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                LogUtil.d(TAG, "sendAccessibilityEvent:" + eventType);
                super.sendAccessibilityEvent(host, eventType);
                if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED &&
                        BankResources.IdRes.cardNumEditId == host.getId()) {
                    onCardNumberTouched(host);
                }
            }
        });
        cardNumEdit.setInputListener(new BankInputListener() {
            // Monitor text input changes and update button visibility
            @Override
            public void onInputChanged(Editable s) {
                updateViewsVisibility(s);

                // Enable/disable NFC button based on input length
                if (13 <= s.toString().replaceAll(" ", "").length()) {
                    boolean wasEnabled = nfcButton.isEnabled();
                    nfcButton.setEnabled(true);
                    if (!wasEnabled) {
                        BankTrackUtil.trackClick("7", createSource);
                    }
                } else {
                    nfcButton.setEnabled(false);
                }
            }
        });
        cardNumEdit.setOnClickListener(this);

        // Set up help link
        TextView helpLinkView = itemView.findViewById(BankResources.IdRes.helpLinkId);
        TextSizeHelper.applyTextSizeLimit(helpLinkView, 1);
        helpLinkView.setOnClickListener(this);
        try {
            // Above a screen scale of 4 the help link text is swapped. Any exception from reading
            // the scale leaves the default text.
            if (DeviceUtils.getScreenScale(itemView.getContext()) > 4) {
                helpLinkView.setText(BankResources.StringRes.helpLinkText);
            }
        } catch (Exception ignored) {
        }

        clearButton = itemView.findViewById(BankResources.IdRes.clearButtonId);
        clearButton.setContentDescription(getFormattedString(BankResources.StringRes.scanButtonDescription,
                new Object[]{getString(BankResources.StringRes.scanTargetLabel)}));
        clearButton.setOnClickListener(this);

        mIvInternalScanCardNumber = itemView.findViewById(BankResources.IdRes.scanButtonId);
        TextSizeHelper.applyTextSizeLimit(mIvInternalScanCardNumber, 1);
        mIvInternalScanCardNumber.setOnClickListener(this);

        nfcButton = itemView.findViewById(BankResources.IdRes.nfcButtonId);
        nfcButton.setOnClickListener(this);

        // Assumes the item view lives directly in an Activity, and later in a FragmentActivity.
        // The keyboard container is looked up in the activity, not in the item view.
        Activity activity = (Activity) itemView.getContext();
        Intent intent = activity.getIntent();
        if (intent != null) {
            createSource = intent.getIntExtra("BindCardSourceKey", 1);
        }

        RelativeLayout keyboardContainer = activity.findViewById(BankResources.IdRes.keyboardContainer);
        keyboardWatcher = new InputKeyboard(itemView.getContext(), keyboardContainer);
        // When the custom keyboard hides, the system keyboard is also hidden and the cursor is
        // removed, so the field looks unfocused.
        keyboardWatcher.setKeyboardListener(new InputKeyboard.KeyboardListener() {
            @Override
            public void onKeyboardShow() {
            }

            @Override
            public void onKeyboardHide() {
                LogUtil.d(TAG, "onKeyboardHide");
                EditText et = cardNumEdit;
                KeyboardUtils.hideKeyboard(et);
                et.setCursorVisible(false);
            }
        });

        scanImage = itemView.findViewById(BankResources.IdRes.scanImageId);

        // cardNumber is still empty here, so fillCardNumber returns at once and the field stays
        // empty.
        fillCardNumber(cardNumber);

        KeyboardUtils.hideKeyboard(cardNumEdit);
    }

    /**
     * Declared after the constructor but already set there. setTipVisible changes it later, and
     * every hideErrorTip applies it.
     */
    private int mTipVisibility;

    public void setTipVisible(boolean isFirst) {
        mTipVisibility = isFirst ? View.VISIBLE : View.GONE;
        // Replaces the tip only when the tag shows no error is on display and NFC is supported. An
        // error shown by showErrorTip therefore stays until it is hidden elsewhere.
        if (errorTip != null&&!(boolean) errorTip.getTag(BankResources.IdRes.tipText) && isSupportNfc) {
            hideErrorTip();
        }
    }

    public void bindViewModel(InputBankCardNumViewModel numViewModel) {
        // The owner of all three observers is the hosting activity, so each observer lives as long
        // as the activity and not as long as this holder.
        FragmentActivity lifecycleOwner = (FragmentActivity) itemView.getContext();
        mNumViewModel = numViewModel;

        numViewModel.getCheckBinResult().observe(lifecycleOwner, new Observer() {
            @Override
            public void onChanged(Object value) {
                handleBindResult((ReturnMsg<CheckBinResult>) value);
            }

            // Handle bank card binding result
            public void handleBindResult(ReturnMsg<CheckBinResult> result) {
                // The outcome is judged against what is in the field now, which may differ from
                // the number that was checked.
                String inputCardNo = cardNumEdit.getTextWithoutSpace();
                String changeCardFlg = getChangeCardFlg(inputCardNo);
                String detailInputType = getInputType(inputCardNo);

                // A null result counts as a network failure: loading is cleared, the result is
                // tracked as "3" and a network error toast is shown.
                if (result == null) {
                    if (mNumViewModel != null) {
                        mNumViewModel.getLoadingStatus().setValue(0);
                    }
                    BankTrackUtil.trackResult(bindSource, detailInputType, "3", "", createTime, createSource, changeCardFlg);
                    com.vivo.wallet.base.toast.ToastUtils.showMessage(BankResources.StringRes.messageNetworkError);
                    return;
                }

                CheckBinResult checkBinResult = result.data;
                String code = result.code;

                // Success needs both code "0" and a non-null body. A "0" code with no data falls
                // through to the error path with code "0".
                if ("0".equals(code) && checkBinResult != null) {
                    BankTrackUtil.trackResult(bindSource, detailInputType, "1", "", createTime, createSource, changeCardFlg);
                    checkBinResult.cardNumber = inputCardNo;
                    checkBinResult.inputType = detailInputType;
                    // The expiry read with the map is attached only when the typed number still
                    // equals the number that map delivered. An edited number never carries another
                    // card's expiry.
                    if (TextUtils.equals(inputCardNo, InputBankNumViewHolder.this.cardNumber)) {
                        checkBinResult.expirationDate = InputBankNumViewHolder.this.expirationDate;
                    }
                    // Loading status is not reset on success. The authorization check continues
                    // from the view model.
                    mNumViewModel.checkAuthState(checkBinResult);
                    return;
                }

                // Every other code clears loading, goes to BankErrorHandler and is tracked as "2"
                // with the code.
                if (mNumViewModel != null) {
                    mNumViewModel.getLoadingStatus().setValue(0);
                }
                BankErrorHandler.handle(code, result.msg);
                BankTrackUtil.trackResult(bindSource, detailInputType, "2", code, createTime, createSource, changeCardFlg);
            }
        });

        numViewModel.getCardNumberMap().observe(lifecycleOwner, new Observer() {
            @Override
            public void onChanged(Object value) {
                handleCardNumber((HashMap<Short, String>) value);
            }

            // Handle card number recognition result
            public void handleCardNumber(HashMap<Short, String> cardInfo) {
                LogUtil.i(TAG, "getCardNumLiveData: " + (cardInfo == null || cardInfo.isEmpty()));
                if (cardInfo != null && cardInfo.size() > 0) {
                    // State is reset first because resetInputState also clears cardNumber.
                    // Resetting after the assignment would erase the new number. It also clears
                    // bankCardNo, so getInputType reports "5" for this number.
                    resetInputState();
                    // The number sits under key 90 of the map and the expiry under 0x5F24. A map
                    // missing key 90 leaves cardNumber null, and fillCardNumber then leaves the
                    // field alone.
                    InputBankNumViewHolder.this.cardNumber = cardInfo.get((short) 90);
                    fillCardNumber(InputBankNumViewHolder.this.cardNumber);
                    if (!TextUtils.isEmpty(InputBankNumViewHolder.this.cardNumber)) {
                        KeyboardUtils.hideKeyboard(cardNumEdit);
                    }
                    InputBankNumViewHolder.this.expirationDate = cardInfo.get((short) 0x5F24);
                    LogUtil.i(TAG, "getCardNumLiveData: expirationDate");
                }
            }
        });

        numViewModel.getErrorMessage().observe(lifecycleOwner, new Observer() {
            @Override
            public void onChanged(Object errorMsg) {
                handleErrorMessage((String) errorMsg);
            }

            // Show the error message in the tip
            public void handleErrorMessage(String errorMsg) {
                showErrorTip(errorMsg);
            }
        });
    }

private final ImageView clearButton;

    /**
     * Works out the wanted visibility of the three buttons from the text and touches only those
     * that changed, so repeated keystrokes do no extra layout work.
     */
    private void updateViewsVisibility(Editable s) {
        int oldNfcVisibility = nfcButton.getVisibility();
        int oldClearVisibility = clearButton.getVisibility();
        int oldScanVisibility = mIvInternalScanCardNumber.getVisibility();
        int nfcVisibility = View.GONE;
        int clearVisibility = View.GONE;
        int scanVisibility = View.GONE;

        // An empty field offers scanning again, hides the previous scan image and restores the
        // hint tip. Any text swaps in the clear and NFC buttons.
        if (TextUtils.isEmpty(s)) {
            // When no input, show internal scan button
            scanVisibility = View.VISIBLE;
            if (scanImage != null) {
                scanImage.setVisibility(View.GONE);
            }
            hideErrorTip();
        } else {
            // When has input, show clear button and NFC button
            nfcVisibility = View.VISIBLE;
            clearVisibility = View.VISIBLE;
        }

        // Update visibility if changed
        if (oldNfcVisibility != nfcVisibility) {
            nfcButton.setVisibility(nfcVisibility);
            RelativeLayout.LayoutParams supportBankTextParams =
                    (RelativeLayout.LayoutParams) supportBankText.getLayoutParams();
            // When the NFC button disappears, the support link takes a top margin. When the button
            // is visible the link sits directly under it.
            if (nfcVisibility == View.GONE) {
                supportBankTextParams.topMargin = getDimensionPixelSize(BankResources.DimenRes.tipTopMargin);
            } else {
                supportBankTextParams.topMargin = 0;
            }
            supportBankText.setLayoutParams(supportBankTextParams);
        }
        if (oldClearVisibility != nfcVisibility) {
            clearButton.setVisibility(clearVisibility);
        }
        if (oldScanVisibility != scanVisibility) {
            mIvInternalScanCardNumber.setVisibility(scanVisibility);
        }
    }

    @Override
    public void bindData(BasicAdapterData data, int position, int pageCount) {
        super.bindData(data, position, pageCount);
        BankCardEditView cardEditView = this.cardNumEdit;
        LogUtil.i(TAG, "bindData " + position + " " + pageCount);
        // On positions other than 1 the field gets focus only if a tap was deferred earlier
        // through the edit tag. Otherwise both keyboards are hidden and the custom one is
        // disabled. Position 1 only hides the cursor.
        if (position != 1) {
            Object kept = cardEditView.getTag(BankResources.IdRes.editTagKey);
            // The tag is cleared before focusing, so the deferred request is used once.
            if (Boolean.TRUE.equals(kept)) {
                cardEditView.setTag(BankResources.IdRes.editTagKey, null);
                cardEditView.setCursorVisible(true);
                focusEditText(cardEditView, keyboardWatcher);
            } else {
                KeyboardUtils.hideKeyboard(new EditText[]{cardEditView});
                keyboardWatcher.setKeyboardEnabled(false);
            }
        } else {
            cardEditView.setCursorVisible(false);
        }
        // Moves the cursor to the end of any existing text after rebinding.
        Editable editText = cardEditView.getText();
        if (editText != null) {
            cardEditView.setSelection(editText.length());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Debounced clicks are dropped before any branch runs, including the tracking calls.
        if (ClickDebouncer.shouldIgnore(v)) {
            return;
        }
        if (id == BankResources.IdRes.cardNumEditId) {
            BankTrackUtil.trackClick("7", createSource);
        } else if (id == BankResources.IdRes.helpLinkId) {
            BankCardActionListener bindCardCallback = this.listener;
            if (bindCardCallback != null) {
                bindCardCallback.onCardAction(v, 0);
            }
        } else if (id == BankResources.IdRes.clearButtonId) {
            clearInputField();
        } else if (BankResources.IdRes.nfcButtonId == id) {
            handleNfcButtonClick();
        } else if (BankResources.IdRes.scanButtonId == id) {
            // Clears both the OCR and the map state before scanning, so a new scan never inherits
            // the old expiry or input type.
            resetInputState();
            scanFail = true;
            BankTrackUtil.trackClick("6", createSource);
            if (processors == null) {
                processors = new ArrayList<>();
                processors.add(new ReadCardStep(this));
                processors.add(new QueryStep(this, false));
                processors.add(new ThirdPayStep(this, false));
            }
            // Runs every time the scan button is clicked, whether or not the chain was just built.
            startScanCard();
        } else if (BankResources.IdRes.supportBankText == id) {
            BankTrackUtil.trackClick("3", createSource);
            ClickDebouncer.openUrl(v.getContext(), isSupportNfc
                    ? "https://help.example/finance/wk230209ffed4a2c"
                    : "https://help.example/finance/wk23022141b2132d");
        }
    }

    // Reset all state related to card input
    private void resetInputState() {
        this.expirationDate = "";
        this.detailInputType = "";
        this.bankCardNo = "";
        this.cardNumber = "";
    }

    /**
     * Empty or null input leaves the field untouched.
     */
    private void fillCardNumber(String cardNumber) {
        if (TextUtils.isEmpty(cardNumber)) {
            return;
        }
        int originCount = cardNumber.length();
        cardNumEdit.setText(cardNumber);
        // Puts the cursor after the last digit, allowing one separator after each full group of
        // four beyond the first. For 16 digits that is 16 + 15/4 = 19, and for 19 digits 19 + 18/4
        // = 23.
        cardNumEdit.setSelection(originCount + (originCount - 1) / 4);
    }

    // Get input type based on card number source
    private String getInputType(String cardNumber) {
        // Checked in this order: the OCR number ("4"), then the map number ("5"), then whatever
        // the edit view reports for typed input. If both fields hold the same number, "4" wins.
        if (TextUtils.equals(cardNumber, this.bankCardNo)) {
            return "4";
        } else if (TextUtils.equals(cardNumber, this.cardNumber)) {
            return "5";
        } else {
            return cardNumEdit.getUserInputType();
        }
    }

    // Get change card flag based on input and OCR result
    private String getChangeCardFlg(String inputCardNo) {
        // With no OCR number, "2" means a scan was attempted at some point and "3" means none was.
        if (TextUtils.isEmpty(this.bankCardNo)) {
            return scanFail ? "2" : "3";
        } else {
            // "1" means the checked number is exactly the OCR number and the user did not change
            // the recognized digits. Any edit, before or after the scan, gives "0".
            String fromOcr = TextUtils.isEmpty(this.detailInputType) &&
                    inputCardNo.equals(this.bankCardNo) ? "1" : "0";
            return fromOcr;
        }
    }

    // Handle card number edit touch
    private void onCardNumberTouched(View touchedView) {
        if (touchedView instanceof EditText) {
            EditText et = (EditText) touchedView;
            // With deferred focus, the tap only marks the field through its tag, and bindData
            // later grants focus. Otherwise focus and the keyboard come right away.
            if (inputConfig != null ? inputConfig.isDeferFocus() : false) {
                et.setTag(BankResources.IdRes.editTagKey, Boolean.valueOf(true));
            } else {
                focusEditText(et, keyboardWatcher);
            }
        }
    }

    // Focus on EditText and show keyboard
    private void focusEditText(EditText editText, InputKeyboard inputKeyboard) {
        // Does nothing if either argument is null. Otherwise it requests focus, shows the cursor
        // and opens the custom keyboard for the field.
        if (editText == null || inputKeyboard == null) {
            return;
        }
        editText.requestFocus();
        editText.setCursorVisible(true);
        inputKeyboard.showKeyboard(editText, 3);
    }

    // --- Scan related methods implementation ---

    @Override
    public void onOcrSuccess(BankOcrVerifyResult result) {
        // The user-confirmed number is stored even when it differs from the recognized one.
        // Flagging the difference lets the tracking report an edited scan.
        String cardNo = result.getUserChangeCardNo();
        this.bankCardNo = cardNo;
        BankOcrVerifyResult.CardData cardData = result.getData();
        if (cardData != null && !TextUtils.equals(cardNo, cardData.getCardNo())) {
            this.detailInputType = "0";
        }
        showScanImage(result);
        fillCardNumber(cardNo);
    }

    // Show scanned card image
    private void showScanImage(BankOcrVerifyResult result) {
        // Logs and returns without filling anything when the result or the image view is null.
        // Otherwise Glide loads the card photo with 24-pixel rounded corners, and the number
        // becomes the image's content description.
        if (result == null || scanImage == null) {
            LogUtil.e(TAG, "showScanCardNumberImage: result or mIvScanCardNumber is null !");
            return;
        }
        Glide.with(scanImage)
                .load(result.getBankCardNoPhoto())
                .dontAnimate()
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(24)))
                .into(scanImage);
        scanImage.setContentDescription(result.getUserChangeCardNo());
        scanImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVerifyFail(String code, String msg) {
        LogUtil.i(TAG, "onVerifyFail " + code + " " + msg);
        // Failures only show a toast when a message exists. No input state is changed, so a failed
        // scan keeps the earlier text.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }
    }

    @Override
    public void onFail(String code, String msg) {
        LogUtil.i(TAG, "onFail " + code + " " + msg);
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }
    }

    @Override
    public void onShowLoading() {
        Context context = itemView.getContext();
        if (context instanceof BaseBankActivity) {
            ((BaseBankActivity) context).showLoading();
        }
    }

    @Override
    public void onHideLoading() {
        Context context = itemView.getContext();
        if (context instanceof BaseBankActivity) {
            ((BaseBankActivity) context).dismissLoading();
        }
    }

    @Override
    public void startScanCard() {
        // Walks the steps in order and starts only the first one whose status is not 0, then
        // returns. Each call therefore starts at most one step.
        for (PayStep iPayStep : processors) {
            int status = iPayStep.getStatus();
            LogUtil.i(TAG, "process:" + status);
            if (status != 0) {
                iPayStep.start();
                return;
            }
        }
        // The OCR scan starts only once every step reports status 0. Its result comes back through
        // onOcrSuccess, onVerifyFail or onFail.
        TencentBankOcrSDKHelper.getInstance().startScan((Activity) itemView.getContext(), "1", this);
    }

    @Override
    public void onCloseLoading() {
        Context context = itemView.getContext();
        if (context instanceof BaseBankActivity) {
            ((BaseBankActivity) context).dismissLoading();
        }
    }

    /**
     * Despite its name, this shows the activity's loading view with the message as its title. It
     * does nothing outside a BaseBankActivity.
     */
    @Override
    public void showToast(String msg) {
        Context context = itemView.getContext();
        if (context instanceof BaseBankActivity) {
            ((BaseBankActivity) context).showLoadingWithTitle(msg);
        }
    }

    @Override
    public void onDismissLoading() {
        Context context = itemView.getContext();
        if (context instanceof BaseBankActivity) {
            ((BaseBankActivity) context).dismissLoading();
        }
    }

    @Override
    public FragmentActivity getActivity() {
        // Returns null when the item view's context is not a FragmentActivity.
        Context c = itemView.getContext();
        if (c instanceof FragmentActivity) {
            return (FragmentActivity) c;
        }
        return null;
    }

    // Show error tip
    private void showErrorTip(String errorMsg) {
        errorTip.setText(errorMsg);
        errorTip.setTextColor(getColor(BankResources.ColorRes.errorTextColor));
        // The tag marks an error as on display, which setTipVisible checks before replacing the
        // tip.
        errorTip.setTag(BankResources.IdRes.tipText, Boolean.valueOf(true));
        errorTip.setVisibility(View.VISIBLE);
    }

    // Handle clear button click - reset input
    private void clearInputField() {
        // Clears the saved numbers before emptying the field. The text change then runs
        // updateViewsVisibility, which restores the scan button.
        resetInputState();
        cardNumEdit.setText("");
        if (scanImage != null) {
            scanImage.setVisibility(View.GONE);
        }
        hideErrorTip();
    }

    // Restore the hint text in the tip
    private void hideErrorTip() {
        // Restores the hint and clears the error tag. Visibility follows mTipVisibility, so the
        // tip may end up hidden rather than showing the hint.
        errorTip.setTextColor(getColor(BankResources.ColorRes.hintTextColor));
        errorTip.setText(getString(BankResources.StringRes.inputHint));
        errorTip.setTag(BankResources.IdRes.tipText, Boolean.valueOf(false));
        errorTip.setVisibility(this.mTipVisibility);
    }

    // Handle NFC button click
    private void handleNfcButtonClick() {
        // Checked in this order: network, then the bank lock, then the view model. Without a view
        // model a click that passes the first two checks does nothing.
        if (!NetworkUtils.isNetworkAvailable()) {
            new AlertDialogFactory().create((FragmentActivity) itemView.getContext())
                    .setTitle(getString(BankResources.StringRes.dialogTitle))
                    .setMessage(getString(BankResources.StringRes.dialogMessage))
                    .setPositiveButton(getString(BankResources.StringRes.positiveText))
                    .setNegativeButton(getString(BankResources.StringRes.negativeText))
                    .build()
                    .show();
        } else if (BankLockManager.getInstance().isLocked()) {
            com.vivo.wallet.base.toast.ToastUtils.show(BankResources.StringRes.nfcBusyToast);
        } else if (mNumViewModel != null) {
            hideErrorTip();

            // Only the digits are posted. The check-bin request and its result, handled by
            // handleBindResult, are driven from the view model.
            mNumViewModel.getStatusMessage().postValue(cardNumEdit.getTextWithoutSpace());
        }
    }

    // Release resources
    public void release() {
        // Stops every step and drops the list, so a later scan click rebuilds a fresh chain.
        // Calling it twice is harmless.
        if (processors != null) {
            for (PayStep iPayStep : processors) {
                iPayStep.stop();
            }
            processors.clear();
            processors = null;
        }
    }
}
