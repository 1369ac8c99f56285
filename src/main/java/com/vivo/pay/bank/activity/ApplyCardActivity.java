/*
 * Drives the card application screen. It reads the card data handed in through the launching
 * intent, asks the view models to apply for the card, and swaps a loading fragment, a failure
 * fragment and a result fragment in one container as results arrive. A bin check result leads
 * straight to applyCardFromBin. A bank info object either applies an NFC card (channel "06") or
 * first fetches span data and binds a union card. A personalized result triggers a bank card list
 * refresh, and the arrival of that list posts a notification and moves on to SMS verification or
 * to a quick-bind result page, depending on the apply channel.
 */
package com.vivo.pay.bank.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.event.PageFinishEvent;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.ToolbarHelper;
import com.vivo.pay.bank.fragment.ApplyCardFragment;
import com.vivo.pay.bank.fragment.FailedFragment;
import com.vivo.pay.bank.fragment.LoadingPayFragment;
import com.vivo.pay.bank.model.BankCardListViewModel;
import com.vivo.pay.bank.model.InputBankCardInfoViewModel;
import com.vivo.pay.bank.model.UnionCardViewModel;
import com.vivo.pay.bank.observer.OtpDataObserver;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.nfc.NfcCardManager;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.event.BindCardEvent;
import com.vivo.pay.base.bank.http.entities.ApplyResult;
import com.vivo.pay.base.bank.http.entities.BankCardResult;
import com.vivo.pay.base.bank.http.entities.CardMetadata;
import com.vivo.pay.base.bank.http.entities.CheckBinResult;
import com.vivo.pay.base.bank.http.entities.HJBKBindCardsResponse;
import com.vivo.pay.base.bank.http.entities.PersonalizedResult;
import com.vivo.pay.base.bank.http.entities.SpanInfo;
import com.vivo.pay.base.bank.http.entities.VirtualCardMetadata;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.common.util.NotificationUtil;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.base.intent.IntentParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Reachable through the router path below; the intent extras that onCreate reads arrive with that
 * navigation.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/nfc_pay/apply_card_route")
public class ApplyCardActivity extends BaseBankActivity {
    private static final String TAG = "ActApplyCard";
    /**
     * Created lazily by loadUserInfo; onBackPressed checks its visibility to block back navigation
     * while loading.
     */
    private LoadingPayFragment loadingFragment;
    private FailedFragment failedFragment;
    /**
     * Shared by showApplyResult and showFailedResult; once set, later calls reuse it instead of
     * building one from the new message.
     */
    private ApplyCardFragment applyCardFragment;
    /**
     * Set from the personalized result and later passed on to the SMS verification page.
     */
    private String aid;
    private String qrTokenId;

    private InputBankCardInfoViewModel inputCardViewModel;
    private String bankName;
    private String cardType;
    private String bankLogo;
    /**
     * Holds the full number on the bank info path, but the last digits from an apply result
     * replace it; goToQuickBindResult takes its last four characters.
     */
    private String cardNumber;
    /**
     * Only set on the bank info path. The card list observer compares it with "07" and "05" to
     * choose the next page, so on the bin check path it stays null and the SMS page is chosen.
     */
    private String applyChannel;
    private String phoneNumMask;
    private String sourceFrom;

    /**
     * Starts from the bank info and is overwritten by the apply result's virtual card metadata
     * when present.
     */
    private String virtualCardRefId;
    private BankCardListViewModel bankCardListViewModel;
    private UnionCardViewModel unionCardViewModel;

    private VToolbar toolbar;
    /**
     * Chosen in onCreate from the card type; used by the loading fragment and in the success
     * notification text.
     */
    private String loadingText;

    /**
     * Registered with observeForever, so it fires even when the activity is not started. It runs
     * after requestBankData from the personalized observer: it builds the success notification
     * with a pending intent to the SMS page carrying this activity's extras, tracks the event,
     * posts a BindCardEvent and leaves this page.
     */
    private final Observer<List<NfcBankCardInfo>> cardListObserver = new Observer<List<NfcBankCardInfo>>() {
        @Override
        public void onChanged(List<NfcBankCardInfo> nfcBankCardInfos) {
            LogUtil.i(TAG, "onChanged ");
            String applyTrackDes = getString(BankResources.StringRes.notify_apply_success_content, bankName, loadingText, cardNumber);
            String openNotice = getString(BankResources.StringRes.notify_apply_success_open);
            PendingIntent notifyPi = NotificationUtil.createPendingIntent(ApplyCardActivity.this,
                    VerifySmsCodeActivity.class.getName(),
                    getIntent().getExtras(), "0019", applyTrackDes);
            NotificationUtil.showNotification(ApplyCardActivity.this, notifyPi, 5, BankResources.DrawableRes.ic_notification, TAG,
                    applyTrackDes, openNotice, false);
            BankTrackUtil.trackEvent(applyTrackDes, "116|002|01|033");
            EventBus.getDefault().post(new BindCardEvent(2));
            // Channels "07" and "05" go to the quick-bind result page; every other value, null
            // included, goes to SMS verification.
            if ("07".equals(applyChannel) || "05".equals(applyChannel)) {
                goToQuickBindResult();
            } else {
                goToVerifySms();
            }
        }
    };

    /**
     * Shows the apply-result fragment in place of the loading fragment. The fragment is built from
     * the first message only; reason and suggestion stay null when the message has no data.
     */
    private void showApplyResult(ReturnMsg<ApplyResult> msg) {
        if (applyCardFragment == null) {
            String reason = null;
            String suggest = null;
            ApplyResult data = msg.data;
            if (data != null) {
                reason = data.reasonAnalysis;
                suggest = data.suggest;
            }

            applyCardFragment = ApplyCardFragment.newInstance(msg.msg, reason, suggest);
        }
        // Restyles the toolbar for the result page; loadUserInfo clears both settings again.
        toolbar.setNavigationIcon(3859);
        toolbar.setBackgroundColor(getResources().getColor(BankResources.ColorRes.failed_page_background));
        hideFragment(getSupportFragmentManager(), loadingFragment);
        addFragment(getSupportFragmentManager(), applyCardFragment, BankResources.IdRes.fragment_container, "ApplyCardFragment");
        showFragment(getSupportFragmentManager(), applyCardFragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(BankResources.LayoutRes.activity_apply_card);
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); //设置状态栏图标为深色显示
        }

        toolbar = ToolbarHelper.findToolbar(this, BankResources.IdRes.toolbar);
        toolbar.setBackground(null);

        // Every input arrives as intent extras, and missing required extras make the page finish
        // at once without showing anything.
        IntentParams params = new IntentParams(getIntent());
        boolean hasFailed = params.getBoolean("token2_apply_failed", false);
        // With no connected device, or a failure flagged by the caller, only the failure result is
        // shown and no view model is created, which is why onDestroy checks both view models for
        // null.
        if (!VivoNfcPayApplication.getInstance().isDeviceConnected() || hasFailed) {
            showFailedResult(params);
            return;
        }

        CheckBinResult checkBinResult = (CheckBinResult) params.getParcelable("check_bind");
        NfcBankCardInfo bankInfo = (NfcBankCardInfo) params.getParcelable("extra_key_bank_info");
        sourceFrom = checkBinResult == null ? "" : checkBinResult.sourceFrom;
        String encryptData = params.getString("encrypt_data");
        String encryptCvn2 = params.getString("encrypt_cvn2");
        String encryptPwd = params.getString("encrypt_pwd");
        // At least one of the two source objects is needed; when both are present the bin check
        // result takes priority below.
        if (checkBinResult == null && bankInfo == null) {
            finish();
            return;
        }

        // Without a virtual card reference id, the encrypted card data is required together with
        // the encrypted CVN2 or the encrypted password. For example, encrypt_data with only
        // encrypt_pwd passes, while encrypt_data alone finishes the page.
        if ((bankInfo == null || TextUtils.isEmpty(bankInfo.virtualCardRefId))
                && (TextUtils.isEmpty(encryptData) || (TextUtils.isEmpty(encryptCvn2) && TextUtils.isEmpty(encryptPwd)))) {
            finish();
            return;
        }

        inputCardViewModel = ViewModelProviders.of(this).get(InputBankCardInfoViewModel.class);

        // A null apply result puts the loading fragment back. A non-null one asks other pages to
        // close and keeps the last digits and virtual card reference id for the pages that follow.
        inputCardViewModel.getApplyResultLiveData().observe(this, new Observer<ApplyResult>() {
            @Override
            public void onChanged(ApplyResult applyResult) {
                if (applyResult == null) {
                    loadUserInfo();
                } else {
                    EventBus.getDefault().post(new PageFinishEvent());
                    CardMetadata cardMetadata = applyResult.mCardMetadata;
                    if (cardMetadata != null) {
                        cardNumber = cardMetadata.mLastDigits;
                    }
                    VirtualCardMetadata virtualCardMetadata = applyResult.mVirtualCardMetadata;
                    if (virtualCardMetadata != null) {
                        virtualCardRefId = virtualCardMetadata.mVirtualCardRefId;
                    }
                }
            }
        });
        inputCardViewModel.getApplyMsgLiveData().observe(this, new Observer<ReturnMsg<ApplyResult>>() {
            @Override
            public void onChanged(ReturnMsg<ApplyResult> msg) {
                showApplyResult(msg);
            }
        });
        // These two use observeForever and are detached in onDestroy; the other observers follow
        // this activity's lifecycle.
        inputCardViewModel.getMessageLiveData().observeForever(failedObserver);
        inputCardViewModel.getPersonalizedLiveData().observeForever(personalizedObserver);

        bankCardListViewModel = ViewModelProviders.of(this).get(BankCardListViewModel.class);

        bankCardListViewModel.getBankCardList().observeForever(cardListObserver);

        // Bin check path: sourceFrom can only be non-empty here, and applyChannel and qrTokenId
        // stay null.
        if (checkBinResult != null) {
            bankLogo = checkBinResult.bankLogo;
            bankName = checkBinResult.bankName;
            cardType = checkBinResult.cardType;
            phoneNumMask = ClickDebouncer.maskPhoneNumber(checkBinResult.phoneNumber);

            inputCardViewModel.applyCardFromBin(checkBinResult, encryptData,
                    encryptPwd, encryptCvn2, checkBinResult.phoneNumber, sourceFrom);
        } else {
            bankLogo = bankInfo.logoUrl;
            bankName = bankInfo.bankName;
            cardType = bankInfo.cardType;
            cardNumber = bankInfo.cardNo;
            applyChannel = bankInfo.applyChannel;
            // On this path the phone number comes from the intent extras rather than from the bank
            // info.
            phoneNumMask = ClickDebouncer.maskPhoneNumber(params.getString("phoneNumber"));
            virtualCardRefId = bankInfo.virtualCardRefId;
            qrTokenId = bankInfo.qrTokenId;
            // Channel "06" applies the NFC card directly. If the view model then emits the enhance
            // event, the encrypted data is forwarded to the auth page.
            if ("06".equals(bankInfo.applyChannel)) {
                inputCardViewModel.getEnhanceLiveData().observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        ARouter.getInstance().build("/nfc_pay/auth_route")
                                .withString("op", "4")
                                .withString("biz_type", "3")
                                .withParcelable("extra_key_bank_info", bankInfo)
                                .withString("encrypt_cvn2", encryptCvn2)
                                .withString("encrypt_data", encryptData)
                                .withString("encrypt_pwd", encryptPwd)
                                .navigation(ApplyCardActivity.this);
                        // close this page once the auth page has been started
                        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                            @Override
                            public boolean queueIdle() {
                                finish();
                                // Returning false removes the idle handler after its single run.
                                return false;
                            }
                        });
                    }
                });
                inputCardViewModel.applyNfcCard(bankInfo, encryptData, encryptPwd, encryptCvn2);
            } else {
                // Other channels first fetch span data for the virtual card. A null span closes
                // the page; otherwise bank name and card type are copied in and the union card
                // query starts.
                inputCardViewModel.getSpanRefLiveData().observe(this, new Observer<SpanInfo>() {
                    @Override
                    public void onChanged(SpanInfo spanInfo) {
                        LogUtil.d(TAG, "token2 span " + spanInfo);
                        if (spanInfo == null) {
                            finish();
                        } else {
                            spanInfo.bankName = bankName;
                            spanInfo.cardType = cardType;
                            queryUnionCards(spanInfo);
                        }
                    }
                });
                inputCardViewModel.requestTsmLibData("1", bankInfo.virtualCardRefId);
            }
        }

        // Card type "10" gets its own loading text. It is set before the loadUserInfo call below,
        // which hands it to the loading fragment when that fragment is first created.
        if ("10".equals(cardType)) {
            loadingText = getString(BankResources.StringRes.loading_card_type_special);
        } else {
            loadingText = getString(BankResources.StringRes.loading_card_type_default);
        }
        loadUserInfo();
        BankTrackUtil.trackApplyCard(cardType);
    }

    /**
     * Builds the result fragment from intent extras alone, since it runs before any view model
     * exists. Reason and suggestion come from an error_result of type BankCardResult when present,
     * otherwise from the separate failed_reason and failed_suggest strings. The toolbar is
     * restyled only when the fragment is first built here.
     */
    private void showFailedResult(IntentParams params) {
        if (applyCardFragment == null) {
            String describe = params.getString("failed_describe");
            String reason, suggest;
            Parcelable result = params.getParcelable("error_result");
            if (result instanceof BankCardResult) {
                BankCardResult bankCardResult = (BankCardResult) result;
                reason = bankCardResult.reasonAnalysis;
                suggest = bankCardResult.suggest;
            } else {
                reason = params.getString("failed_reason");
                suggest = params.getString("failed_suggest");
            }

            applyCardFragment = ApplyCardFragment.newInstance(describe, reason, suggest);

            toolbar.setNavigationIcon(3859);
            toolbar.setBackgroundColor(getResources().getColor(BankResources.ColorRes.failed_page_background));
        }
        addFragment(getSupportFragmentManager(), applyCardFragment, BankResources.IdRes.fragment_container, "ApplyCardFragment");
        showFragment(getSupportFragmentManager(), applyCardFragment);
    }

    /**
     * Shows the loading fragment. On first creation it is bound to the view model, bank name and
     * loading text as they are at that moment; later calls reuse it, so later changes to those
     * fields don't reach it.
     */
    private void loadUserInfo() {
        if (loadingFragment == null) {
            loadingFragment = new LoadingPayFragment();
            loadingFragment.bindViewModel(inputCardViewModel, bankName, loadingText);
        }
        toolbar.setNavigationIcon(0);
        toolbar.setBackground(null);
        hideFragment(getSupportFragmentManager(), failedFragment);
        addFragment(getSupportFragmentManager(), loadingFragment, BankResources.IdRes.fragment_container, "LoadingFragment");
        showFragment(getSupportFragmentManager(), loadingFragment);
    }

    /**
     * A missing result or missing notify data shows the failure fragment. Otherwise the aid is
     * kept for the SMS page, the NFC card manager is registered with the application context, and
     * the bank card list request leads on to cardListObserver.
     */
    private final Observer<PersonalizedResult> personalizedObserver = new Observer<PersonalizedResult>() {
        @Override
        public void onChanged(PersonalizedResult personalizedResult) {
            LogUtil.i(TAG, "personalized: " + personalizedResult);
            if (personalizedResult == null || personalizedResult.notifyData == null) {
                showFailedFragment(getString(BankResources.StringRes.personalized_failed));
            } else {
                aid = personalizedResult.notifyData.aid;
                NfcCardManager.getInstance().register(VivoNfcPayApplication.getInstance().getAppContext());
                bankCardListViewModel.requestBankData(2);
            }
        }
    };

    /**
     * The first call builds the failure fragment with the execute info and card fields of that
     * moment. Later calls only update its message, so repeated failures reuse one instance.
     */
    private void showFailedFragment(String message) {
        if (failedFragment == null) {
            failedFragment = FailedFragment.newInstance(inputCardViewModel.getExecuteInfo(),
                    bankName, cardType, cardNumber, message);

            failedFragment.setViewModel(inputCardViewModel);
        } else {
            failedFragment.updateMessage(message);
        }

        toolbar.setNavigationIcon(3859);
        toolbar.setBackground(null);

        hideFragment(getSupportFragmentManager(), loadingFragment);
        addFragment(getSupportFragmentManager(), failedFragment, BankResources.IdRes.fragment_container, "FailedFragment");
        showFragment(getSupportFragmentManager(), failedFragment);
    }

    private final Observer<String> failedObserver = new Observer<String>() {
        @Override
        public void onChanged(String s) {
            showFailedFragment(s);
        }
    };

    /**
     * Back is ignored while the loading fragment is visible; the back event is tracked only when
     * the activity actually handles it.
     */
    @Override
    public void onBackPressed() {
        if (loadingFragment == null || !loadingFragment.isVisible()) {
            super.onBackPressed();
            BankTrackUtil.trackCardTypeEvent(cardType, "2", "194|003|01|033");
        }
    }

    /**
     * Removes the forever observers, which LiveData would otherwise keep holding after this
     * activity is gone, along with the OTP observers added in queryUnionCards.
     */
    @Override
    protected void onDestroy() {
        if (inputCardViewModel != null) {
            inputCardViewModel.getMessageLiveData().removeObserver(failedObserver);
            inputCardViewModel.getPersonalizedLiveData().removeObserver(personalizedObserver);
            inputCardViewModel.getOtpLiveData().removeObservers(this);
        }

        if (bankCardListViewModel != null) {
            bankCardListViewModel.getBankCardList().removeObserver(cardListObserver);
        }
        super.onDestroy();
    }

    /**
     * Adds the card and routing fields to the bundle from getExecuteInfo, passes it all to the SMS
     * verification page, then closes this one. aid is only set by the personalized observer, which
     * runs before the card list observer calls this.
     */
    private void goToVerifySms() {
        Bundle data = inputCardViewModel.getExecuteInfo();
        data.putString("EXTRA_BANK_CARD_AID", aid);
        data.putString("EXTRA_VIRTUAL_CARD_REF_ID", virtualCardRefId);
        data.putString("extra_key_qr_token_id", qrTokenId);
        data.putString("EXTRA_BANK_CARD_PHONE_NUM_MASK", phoneNumMask);
        data.putString("EXTRA_BANK_CARD_TYPE", cardType);
        data.putString("EXTRA_BANK_CARD_NAME", bankName);
        data.putString("EXTRA_BANK_CARD_NUM", cardNumber);
        data.putString("extra_key_bank_logo", bankLogo);
        data.putString("EXTRA_KEY_SOURCE_FROM", sourceFrom);
        Intent intent = new Intent(this, VerifySmsCodeActivity.class);
        intent.putExtras(data);
        startActivity(intent);
        finish();
    }

    /**
     * Hands a one-element SpanInfo list and the apply channel to the quick-bind result page,
     * marking the entry as coming from the NFC flow with status -2, then closes this page.
     */
    private void goToQuickBindResult() {
        Intent intent = new Intent(this, QuickBindResultActivity.class);
        ArrayList<SpanInfo> spanInfoArrayList = new ArrayList<>();
        SpanInfo spanInfo = new SpanInfo();
        spanInfo.bankLogo = bankLogo;
        spanInfo.bankName = bankName;
        spanInfo.cardType = cardType;
        spanInfo.qrTokenId = qrTokenId;
        spanInfo.fromNfcDone = "1";
        spanInfo.virtualCardRefId = virtualCardRefId;
        spanInfo.resultStatus = -2;
        // Keeps only the last four characters: cardNumber "1234567890" gives span "7890". A null
        // or shorter number leaves span unset.
        if (cardNumber != null && cardNumber.length() >= 4) {
            spanInfo.span = cardNumber.substring(cardNumber.length() - 4);
        }
        spanInfoArrayList.add(spanInfo);
        intent.putExtra("extra_key_success_card", spanInfoArrayList);
        intent.putExtra("extra_key_apply_channel", applyChannel);
        startActivity(intent);
        finish();
    }


    /**
     * Runs its body at most once per activity, because the view model and its observer are only
     * set up while unionCardViewModel is null, so a later span value is ignored. The bind-cards
     * response decides the next step: null fails, needEnhance "1" opens the auth page, and exactly
     * one encrypted data entry leads to applySpan with OTP handling.
     */
    private void queryUnionCards(final SpanInfo spanInfo) {
        if (unionCardViewModel == null) {
            unionCardViewModel = ViewModelProviders.of(this).get(UnionCardViewModel.class);
            unionCardViewModel.getBindCardsEvent().observe(this, new Observer<HJBKBindCardsResponse>() {
                @Override
                public void onChanged(HJBKBindCardsResponse response) {
                    if (response == null) {
                        showFailedFragment(getString(BankResources.StringRes.bind_union_card_failed));
                        return;
                    }

                    if ("1".equals(response.needEnhance)) {
                        startEnhance();
                        LogUtil.i(TAG, "enhance");
                        ARouter.getInstance().build("/nfc_pay/auth_route")
                                .withString("op", "2")
                                .withString("biz_type", "4")
                                .navigation(ApplyCardActivity.this);
                        return;
                    }

                    ArrayList<String> list = response.encryptedDataList;
                    // Anything other than exactly one entry counts as failure, matching the single
                    // span reference id requested below.
                    if (list == null || list.size() != 1) {
                        showFailedFragment(getString(BankResources.StringRes.bind_union_card_failed));
                        return;
                    }

                    spanInfo.encryptedData = list.get(0);
                    InputBankCardInfoViewModel model = inputCardViewModel;
                    if (model != null) {
                        // The OTP observer is attached just before applySpan so that it is in
                        // place for the OTP data that follows; onDestroy removes it.
                        model.getOtpLiveData().observe(ApplyCardActivity.this, new OtpDataObserver(ApplyCardActivity.this));
                        model.applySpan(spanInfo, "16");
                    }
                }
            });
            // Requests the token flow for the single span reference id, passing whether the device
            // is connected at this moment.
            unionCardViewModel.applyTokenFlow(Collections.singletonList(spanInfo.spanRefId), null, "16", VivoNfcPayApplication.getInstance().isDeviceConnected());
        }
    }

    /**
     * For request code 10000, a RESULT_OK result with data submits the verify code and its time (0
     * when absent). Any other outcome for that code, a cancelled page included, closes this
     * activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000) {
            InputBankCardInfoViewModel model = inputCardViewModel;
            if (resultCode == RESULT_OK && data != null && model != null) {
                IntentParams param = new IntentParams(data);
                model.submitOtp(param.getString("verifyCode"),
                        param.getLong("verifyTime", 0L));
            } else {
                finish();
            }
        }
    }
}
