/*
 * Runs a card-binding flow with real-name face verification. On creation it reads card details
 * from the launching Intent into a ProvideVerifyBean, checks them by card type, and registers
 * observers on the ViewModel's LiveData streams. It then runs a fixed chain of remote steps. When
 * the checks pass, it asks for the auth state, and the integer that comes back chooses between
 * silent binding, face verification or authorizing first. Face verification needs the camera, then
 * a server result and an image query, after which a success event is posted. The shared sourceTag
 * field decides at many points whether a failure closes this page or whether a bind result screen
 * is shown.
 */
package com.vivo.pay.bank.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.event.FaceVerifyEvent;
import com.vivo.pay.bank.model.ProvideVerifyResultViewModel;
import com.vivo.pay.bank.model.data.ProvideVerifyBean;
import com.vivo.pay.bank.network.BankEventLogger;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.router.AuthFlowRouter;
import com.vivo.pay.bank.service.BankService;
import com.vivo.pay.base.bank.bean.AuthCheckResult;
import com.vivo.pay.base.bank.http.entities.CryptogramApplyResponse;
import com.vivo.pay.base.bank.http.entities.IssuerInfo;
import com.vivo.pay.base.bank.http.entities.SpanInfo;
import com.vivo.pay.base.bean.AuthorizationData;
import com.vivo.pay.base.common.event.WipeDialogCancelEvent;
import com.vivo.pay.base.common.util.ActivityNavigator;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.params.IntentParams;
import com.vivo.pay.opensdk.remote.step.FifthPayStep;
import com.vivo.pay.opensdk.remote.step.PollStep;
import com.vivo.pay.opensdk.remote.step.impl.FinishStep;
import com.vivo.pay.opensdk.remote.step.impl.NotifyStep;
import com.vivo.pay.opensdk.remote.step.impl.RemoteQueryStep;
import com.vivo.wallet.base.component.dialog.CommonDialog;
import com.vivo.wallet.base.report.DataReporter;
import com.vivo.wallet.base.util.ToastUtils;
import com.vivo.wallet.resources.event.PayBindEvent;
import com.vivo.wallet.service.h5.config.VerifyResult;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 实名认证
 * 此Activity由前一个页面附带的Intent 进行启动，由该Intent 携带必要的附加信息
 */
public class ProvideVerifyResultActivity extends LiveDetectionActivity {
    /**
     * Also the default value of sourceTag, so a check of TextUtils.equals(TAG, sourceTag) is true
     * until silentBindPay or loadImageFromUrl replace the tag.
     */
    private static final String TAG = "ProvideVerifyResultActivity";
    /**
     * Matched in onRequestPermissionsResult so that only the camera request started by
     * onVerifySuccess is handled there.
     */
    private static final int CAMERA_REQUEST_CODE = 1001;
    /**
     * Holds the phone number from userInfo, not a card number. It is passed to authorizeUnion and
     * shown masked in the unbind dialog, and it stays null when userInfo is null.
     */
    protected String bankCardNumberAlt;
    private String bankName;
    private String bankLogoUrl;
    private String cardNumber;
    private String bankCardType;
    private String bankCreditIssuerId;
    private String bankCreditCardAttr;
    private String bankDebitIssuerId;
    private String bankDebitCardAttr;
    private String bankWebUrl;
    /**
     * Read from the "op" extra. It is passed to startServerVerify, it picks the value returned by
     * getBindSource, and the value "9" sends a direct entry into silent binding after
     * verification.
     */
    protected String bindPayFrom;
    protected ProvideVerifyResultViewModel viewModel;
    /**
     * Built in loadIntentData and replaced by silentBindPay. showBindResult reads it without a
     * null check, so its callers check it first.
     */
    private ProvideVerifyBean provideVerifyBean;
    /**
     * Created on first use in navigateToResult and reused, so repeated denials show the same
     * dialog.
     */
    private CommonDialog permissionDialog2;
    /**
     * Created once in showUnbindDialog, so its message keeps the phone number that was current
     * when it was first built.
     */
    private CommonDialog unbindDialog;

    /**
     * 从哪个页面跳转进来的标志，校验权限和绑卡流程中使用
     */
    private String sourceTag = TAG;


    /**
     * The order matters. Intent data is loaded and the observers are registered before the step
     * chain starts, so the ViewModel exists when onChecksPassed reaches getFaceCheckFlag. finish()
     * called during loading only schedules the close, so the lines after it still run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentParams intentParams = new IntentParams(getIntent());
        setContentView(BankResources.LayoutRes.activity_provide_verify_result);
        // Can call finish() when the card data fails the checks in checkBankData.
        loadIntentData(intentParams);

        // Despite its name, this creates the ViewModel and subscribes to all of its LiveData
        // outputs. It must run before any ViewModel request is made.
        showPermissionDeniedDialog();
        startFaceVerify();
    }

    /**
     *开始实名认证
     */
    protected void startFaceVerify() {
        // cardNumber holds the "bank_card_number" extra at this point. An empty or missing number
        // ends the page without showing loading.
        if (!TextUtils.isEmpty(cardNumber)) {//如果存在有效的卡片信息，则开始流程
            showLoading();
            // The list is built only while it is null, so a later call reuses the same five steps
            // instead of adding duplicates.
            if (tasks == null) {
                tasks = new ArrayList<>();
                tasks.add(new PollStep(this, false));
                tasks.add(new FifthPayStep(this));
                tasks.add(new RemoteQueryStep(this));
                tasks.add(new NotifyStep(this));
                tasks.add(new FinishStep(this));
            }
            // The steps run first; onChecksPassed then continues with the face-check flag. (The
            // camera check calls back into startFaceVerify once granted, so it can't start here.)
            runNextStep();
        } else {//不存在有效的卡片信息，结束此流程。
            LogUtil.d(TAG, "mCardNumber is null");
            finish();
        }

    }

    @Override
    protected void onChecksPassed() {
        // Shows loading again before the auth-state request, because the step chain may have
        // dismissed it.
        showLoading();
        getFaceCheckFlag();
    }

    /**
     * 从 Intent 中获取必要信息
     *
     * @param intentParams intentParams
     */
    protected void loadIntentData(IntentParams intentParams) {
        // The later read of "bank_card_number" replaces this value, so the final cardNumber comes
        // from that key.
        cardNumber = intentParams.getString("bankCardNum");
        // Depends on userInfo from the parent class. When it is null, bankCardNumberAlt stays
        // null.
        if (userInfo != null) {
            bankCardNumberAlt = userInfo.getPhoneNumber();
        }

        // Collecting the extras into one bean lets the validation and silentBindPay work on a
        // single object.
        provideVerifyBean = new ProvideVerifyBean();
        cardNumber = intentParams.getString("bank_card_number");
        bankName = intentParams.getString("bank_name");
        bankLogoUrl = intentParams.getString("bank_logo_url");
        bankCardType = intentParams.getString("bank_card_type");
        bankDebitIssuerId = intentParams.getString("bank_debit_issuer_id");
        bankDebitCardAttr = intentParams.getString("bank_debit_card_attr");
        bankCreditIssuerId = intentParams.getString("bank_credit_issuer_id");
        bankCreditCardAttr = intentParams.getString("bank_credit_card_attr");
        bankWebUrl = intentParams.getString("bank_credit_web_url");
        // The "op" extra is stored under the bean's bindVivoPayFrom field and is required by both
        // validators.
        bindPayFrom = intentParams.getString("op");

        provideVerifyBean.cardNumber = cardNumber;
        provideVerifyBean.bankName = bankName;
        provideVerifyBean.bankLogoUrl = bankLogoUrl;
        provideVerifyBean.bankCardType = bankCardType;
        provideVerifyBean.bankCreditIssuerId = bankCreditIssuerId;
        provideVerifyBean.bankCreditCardAttr = bankCreditCardAttr;
        provideVerifyBean.bankDebitIssuerId = bankDebitIssuerId;
        provideVerifyBean.bankDebitCardAttr = bankDebitCardAttr;
        provideVerifyBean.bindVivoPayFrom = bindPayFrom;
        provideVerifyBean.bankWebUrl = bankWebUrl;
        // Validation runs last, after every field is copied into the bean.
        checkBankData(provideVerifyBean);
    }

    /**
     * 校验一下数据，主要是校验卡的类型，
     *
     * @param bean bean
     */
    private void checkBankData(ProvideVerifyBean bean) {
        // The bean is freshly created by loadIntentData, so this guard matters only for other
        // callers.
        if (bean == null) {
            LogUtil.d(TAG, "checkBankData  provideVerifyBean is null");
            finish();
            return;
        }

        // Card type "5" is the debit path, as the silentBindPay comment marks, and "10" is the
        // credit path. Any other value, including a missing type, ends the page.
        if (TextUtils.equals("5", bean.bankCardType)) {
            checkDebitData(bean);
        } else if (TextUtils.equals("10", bean.bankCardType)) {
            checkCreditData(bean);
        } else {
            LogUtil.d(TAG, "checkBankData  data is illegal");
            finish();
            return;
        }
    }

    private void checkCreditData(ProvideVerifyBean bean) {
        // Every listed field must be non-empty. For example, a credit card Intent without
        // "bank_credit_web_url" is rejected and the page closes.
        if (TextUtils.isEmpty(bean.cardNumber)
                || TextUtils.isEmpty(bean.bankName)
                || TextUtils.isEmpty(bean.bankLogoUrl)
                || TextUtils.isEmpty(bean.cardNumber)
                || TextUtils.isEmpty(bean.bankCreditIssuerId)
                || TextUtils.isEmpty(bean.bankCreditCardAttr)
                || TextUtils.isEmpty(bean.bankWebUrl)
                || TextUtils.isEmpty(bean.bindVivoPayFrom)
        ) {
            LogUtil.d(TAG, "checkCreditData provideVerifyBean data is illegal");

            finish();
        }
    }

    private void checkDebitData(ProvideVerifyBean bean) {
        // Same rule as checkCreditData, except that the debit issuer id and debit card attribute
        // are required in place of the credit ones.
        if (TextUtils.isEmpty(bean.cardNumber)
                || TextUtils.isEmpty(bean.bankName)
                || TextUtils.isEmpty(bean.bankLogoUrl)
                || TextUtils.isEmpty(bean.cardNumber)
                || TextUtils.isEmpty(bean.bankDebitIssuerId)
                || TextUtils.isEmpty(bean.bankDebitCardAttr)
                || TextUtils.isEmpty(bean.bankWebUrl)
                || TextUtils.isEmpty(bean.bindVivoPayFrom)
        ) {
            LogUtil.d(TAG, "checkDebitData provideVerifyBean data is illegal");
            finish();
        }
    }

    /**
     * Does nothing when the observers were never registered. The answer to checkAuthState arrives
     * through the getViewState observer.
     */
    public void getFaceCheckFlag() {
        if (viewModel != null) {
            showLoading();
            // The analytics event is reported only for a direct entry, that is, while sourceTag is
            // still the default TAG.
            if (TextUtils.equals(TAG, sourceTag)) {
                DataReporter.reportEvent("9_1_565_479_677_20230904");
            }
            viewModel.checkAuthState();
        }
    }

    /**
     * 注册各种显示观察者
     */
    private void showPermissionDeniedDialog() {
        // The ViewModel is scoped to this activity, and every observer below is bound to its
        // lifecycle, so callbacks stop once the activity is destroyed.
        viewModel = ViewModelProviders.of(this).get(ProvideVerifyResultViewModel.class);
        viewModel.getViewState().observe(this, new Observer() {
            @Override
            public void onChanged(final Object o) {
                handleResult((Integer) o);
            }

            public void handleResult(Integer integer) {
                LogUtil.d(TAG, "integer == " + integer);
                // 4 starts silent binding, 1 means authorized but not yet real-named so face
                // verification starts, and 0 authorizes first with the phone number. Any other
                // value, including null, is only logged.
                if (Integer.valueOf(4).equals(integer)) {
                    silentBindPay(provideVerifyBean, sourceTag);
                } else if (Integer.valueOf(1).equals(integer)) {
                    LogUtil.d(TAG, "已授权、未实名 --- 先实名，再绑卡");
                    onVerifySuccess();
                } else if (Integer.valueOf(0).equals(integer)) {
                    viewModel.authorizeUnion(bankCardNumberAlt, sourceTag);
                }
            }
        });
        viewModel.getMessageEvent().observe(this, new Observer() {
            @Override
            public void onChanged(final Object o) {
                handleResult((String) o);
            }

            public void handleResult(String code) {
                // Code "3005" shows the unbind dialog when the flow came from
                // MobilePayBindLeadActivity and closes the page otherwise. Code "1" continues to
                // face verification.
                if ("3005".equals(code)) {
                    if (TextUtils.equals("MobilePayBindLeadActivity", sourceTag)) {
                        showUnbindDialog();
                    } else {
                        finish();
                    }
                } else if (TextUtils.equals(code, "1")) {
                    onVerifySuccess();
                } else {
                    LogUtil.d(TAG, "getAuthCodeLiveEvent  fail code ==" + code + "tag = " + sourceTag);
                    // Other codes close the page only for a direct entry. For any other source the
                    // page stays open for the caller's flow.
                    if (TextUtils.equals(TAG, sourceTag)) {
                        finish();
                    }
                }
            }
        });
        viewModel.getAuthorizationData().observe(this, new Observer() {
            @Override
            public void onChanged(final Object o) {
                handleResult((AuthorizationData) o);
            }

            public void handleResult(AuthorizationData authorizationData) {
                // Any authorization data, including null, ends a direct entry. For other sources
                // it is ignored.
                if (TextUtils.equals(TAG, sourceTag)) {
                    finish();
                }

            }
        });
        viewModel.getLoadingStatus().observe(this, new Observer() {
            @Override
            public void onChanged(final Object o) {
                handleResult((Integer) o);
            }

            public void handleResult(Integer integer) {
                // Loading states are 0 to hide the spinner, 1 to show it, and 2 to hide it and
                // close the page. Other values are ignored.
                if (Integer.valueOf(0).equals(integer)) {
                    dismissLoading();
                } else if (Integer.valueOf(1).equals(integer)) {
                    showLoading();
                } else if (Integer.valueOf(2).equals(integer)) {
                    dismissLoading();
                    finish();
                }
            }
        });
        viewModel.getCryptogramResult().observe(this, new Observer() {
            @Override
            public void onChanged(final Object o) {
                handleResult((CryptogramApplyResponse) o);
            }

            public void handleResult(CryptogramApplyResponse response) {
                String needEnhance = response.needEnhance;
                // When needEnhance is "1", the flow leaves for the authentication route with op
                // "2" and biz_type "2" instead of applying for a token.
                if ("1".equals(needEnhance)) {
                    ARouter.getInstance().build("/nfc_pay/auth_route")
                            .withString("op", "2").withString("biz_type", "2")
                            .navigation(ProvideVerifyResultActivity.this);
                } else {
                    // Carries only the card type, bank name, channel "13" and the encrypted
                    // cryptogram data into the token request. A null bean falls back to empty
                    // strings.
                    SpanInfo spanInfo = new SpanInfo();
                    ProvideVerifyBean bean = provideVerifyBean;
                    if (bean != null) {
                        spanInfo.cardType = bean.bankCardType;
                        spanInfo.bankName = bean.bankName;
                    } else {
                        spanInfo.cardType = "";
                        spanInfo.bankName = "";
                    }
                    spanInfo.applyChannel = "13";
                    spanInfo.encryptedData = response.encryptedData;
                    showLoading();
                    viewModel.queryTokenApply(spanInfo);
                }

            }
        });
        viewModel.getAuthCheckEvent().observe(this, new Observer() {
            @Override
            public void onChanged(final Object o) {
                handleResult((AuthCheckResult) o);
            }

            /*
             * 将个人信息汇集成一个静默绑卡的数据结构，发起静默绑卡操作
             */
            public void handleResult(AuthCheckResult authCheckResult) {
                // A null result hides loading and closes the page. Otherwise realNameStatus is
                // only logged, and the issuer data is built from the activity's fields rather than
                // from the bean.
                if (authCheckResult != null) {
                    String realNameStatus = authCheckResult.realNameStatus;//是否实名认证
                    LogUtil.d(TAG, "realNameStatus == " + realNameStatus);
                    IssuerInfo issuerInfo = new IssuerInfo();
                    issuerInfo.applyChannel = "13";
                    issuerInfo.bankName = bankName;
                    issuerInfo.cardType = bankCardType;
                    issuerInfo.logoURL = bankLogoUrl;
                    issuerInfo.cardNumber = cardNumber;
                    issuerInfo.creditCardAttr = bankCreditCardAttr;
                    issuerInfo.creditIssuerId = bankCreditIssuerId;
                    issuerInfo.debitIssuerId = bankDebitIssuerId;
                    issuerInfo.debitCardAttr = bankDebitCardAttr;
                    // The single web URL goes into the debit or credit slot by card type. Any
                    // other type sends no web URL.
                    if (TextUtils.equals("5", issuerInfo.cardType)) {
                        issuerInfo.debitWebUrl = bankWebUrl;
                    } else if (TextUtils.equals("10", issuerInfo.cardType)) {
                        issuerInfo.creditWebUrl = bankWebUrl;
                    }
                    viewModel.requestCryptogram(issuerInfo, sourceTag);
                } else {
                    dismissLoading();
                    finish();
                }
            }
        });
        viewModel.getFlagValue().observe(this, new Observer() {
            @Override
            public void onChanged(final Object o) {
                handleResult((String) o);
            }

            public void handleResult(String flag) {
                LogUtil.d(TAG, "onChanged: " + flag);
                // A null flag is dropped. That includes the null posted below, which clears the
                // stored value so that a later observer is not given the old flag again.
                if (flag == null) {
                    return;
                }
                // Flag "0" shows the success screen and "1" shows the failure screen, but only for
                // the MobilePayBindLeadActivity source. Both flags close this page, and other
                // flags are ignored.
                if (TextUtils.equals("0", flag)) {
                    if (TextUtils.equals(sourceTag, "MobilePayBindLeadActivity") && provideVerifyBean != null) {
                        viewModel.getFlagValue().postValue(null);
                        showBindResult(0);//绑卡成功
                    }
                    finish();
                } else if (TextUtils.equals("1", flag)) {
                    if (TextUtils.equals(sourceTag, "MobilePayBindLeadActivity") && provideVerifyBean != null) {
                        viewModel.getFlagValue().postValue(null);
                        showBindResult(1);//绑卡失败
                    }
                    finish();
                }
            }
        });
        viewModel.getServerVerifyResult().observe(this, new Observer() {
            @Override
            public void onChanged(final Object o) {
                handleResult((VerifyResult) o);
            }

            public void handleResult(VerifyResult faceDescribeData) {
                // A missing verification result closes the page only for a direct entry. Otherwise
                // the face image query uses appId and sessionId from the parent class and the
                // current real-name flag.
                if (faceDescribeData == null) {
                    if (TextUtils.equals(TAG, sourceTag)) {
                        LogUtil.d(TAG, "getFaceDesLiveData faceDescribeData == null");
                        finish();
                    }
                } else {
                    if (viewModel != null) {
                        LogUtil.d(TAG, "faceImageQuery");
                        viewModel.queryFaceImage(faceDescribeData, ProvideVerifyResultActivity.this, appId, sessionId, getRealNameFlag());
                    }
                }
            }
        });
        viewModel.getImageQueryResult().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(final Object o) {
                // The payload is ignored. Any posted value counts as success and moves on to the
                // success event.
                sendRealNameSuccessEvent();
            }
        });
        viewModel.getLoadingFlag().observe(this, new Observer() {
            @Override
            public void onChanged(final Object o) {
                handleResult((Integer) o);
            }

            public void handleResult(Integer integer) {
                // The null check avoids unboxing a null Integer. Only -1 ends the flow, and only
                // for a direct entry.
                if (integer != null && integer == -1) {
                    if (TextUtils.equals(TAG, sourceTag)) {//如果流程终止，需要结束本页面
                        finish();
                    }
                }
            }
        });
    }

    /**
     * 显示绑卡结果页面
     */
    private void showBindResult(int flag) {
        // Builds a one-item card list for the result screen. Callers have already checked that
        // provideVerifyBean is not null.
        Intent intent = new Intent(this, QuickBindResultActivity.class);
        ArrayList<SpanInfo> spanInfos = new ArrayList<>();
        SpanInfo info = new SpanInfo();
        info.bankLogo = provideVerifyBean.bankLogoUrl;
        info.bankName = provideVerifyBean.bankName;
        info.cardType = provideVerifyBean.bankCardType;
        // The span is the last four digits. For example, "6222021234567890" gives "7890", while a
        // number shorter than four characters leaves the span unset.
        if (provideVerifyBean.cardNumber != null && provideVerifyBean.cardNumber.length() >= 4) {
            info.span = provideVerifyBean.cardNumber.substring(provideVerifyBean.cardNumber.length() - 4);
        }
        spanInfos.add(info);
        // Flag 0 files the card under the success key with resultStatus -2 and supportedCardType
        // "20". Any other flag files it under the failure key with resultStatus -1.
        if (flag == 0) {
            info.resultStatus = -2;
            intent.putExtra("extra_key_success_card", spanInfos);
            info.supportedCardType = "20";
        } else {
            intent.putExtra("extra_key_failure_card", spanInfos);
            info.resultStatus = -1;
        }
        intent.putExtra("extra_key_apply_channel", "13");
        startActivity(intent);
    }

    /**
     * 有相机权限时开始实名认证，否则申请相机权限
     */
    protected void onVerifySuccess() {
        // Despite its name, this starts server verification when the camera is allowed. Otherwise
        // it asks for the permission, and the request continues in onRequestPermissionsResult.
        boolean isPermitCamera = ActivityCompat.checkSelfPermission(ProvideVerifyResultActivity.this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (isPermitCamera) {
            if (viewModel != null) {
                viewModel.startServerVerify(ProvideVerifyResultActivity.this, bizType, bindPayFrom);
            }
        } else {//检查相机权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i(TAG, "permissions " + Arrays.toString(permissions) + " ," + Arrays.toString(grantResults));
        // Ignores other request codes and results that do not have exactly one entry. For example,
        // an interrupted request with an empty grantResults array does nothing.
        if (requestCode == CAMERA_REQUEST_CODE && grantResults.length == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//如果获取到相机权限，开始进行实名认证
                if (viewModel != null) {
                    viewModel.startServerVerify(ProvideVerifyResultActivity.this, bizType, bindPayFrom);
                }
            } else {
                // After a denial, a false rationale means the user chose not to be asked again or
                // the permission is blocked, so the settings dialog is shown. A true rationale
                // leaves the page as it is, with no further prompt.
                boolean show = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
                //用户选择了拒绝并点击了不再提示,或者禁止访问摄像头--提示用户需要前往系统设置打开拍照权限。
                if (!show) {
                    navigateToResult();
                }
            }
        }
    }

    private void navigateToResult() {
        if (permissionDialog2 == null) {
            permissionDialog2 = new CommonDialog(this);
            // Only the positive button has a listener. It opens this app's system settings,
            // dismisses the dialog and ends the page.
            permissionDialog2.setTitle(BankResources.StringRes.camera_permission_title).
                    setMessage(BankResources.StringRes.camera_permission_message).setNegativeText(BankResources.StringRes.camera_permission_cancel)
                    .setPositiveButton(BankResources.StringRes.camera_permission_settings, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityNavigator.openAppSettings(v.getContext());
                            permissionDialog2.dismiss();
                            finish();
                        }
                    }).create();
        }
        // Prevents a second show while the same dialog is already on screen.
        if (!permissionDialog2.isShowing()) {
            permissionDialog2.show();
        }
    }

    private void showUnbindDialog() {
        if (unbindDialog == null) {
            unbindDialog = new CommonDialog(this);
            unbindDialog.setTitle(BankResources.StringRes.unbind_dialog_title)
                    .setPositiveButton(BankResources.StringRes.unbind_dialog_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The confirm button opens the phone unbinding page in a web view and
                            // logs the click. The cancel button only logs and dismisses.
                            ARouter.getInstance().build("/nfc_bankcard/tag_pay_web_view")
                                    .withString("web_url", "https://wallet.example/finance-common/unbindPhone.html").navigation(ProvideVerifyResultActivity.this);
                            BankEventLogger.logDialogClick(getString(BankResources.StringRes.unbind_dialog_title), getString(BankResources.StringRes.unbind_dialog_confirm));
                            unbindDialog.dismiss();
                        }
                    })
                    .setNegativeButton(BankResources.StringRes.unbind_dialog_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            BankEventLogger.logDialogClick(getString(BankResources.StringRes.unbind_dialog_title), getString(BankResources.StringRes.unbind_dialog_cancel));
                            unbindDialog.dismiss();
                        }
                    });
            // The message holds the masked phone number and is set only when the dialog is first
            // created.
            unbindDialog.setMessageText(getString(BankResources.StringRes.unbind_dialog_message, ClickDebouncer.mask(bankCardNumberAlt))).create();
        }
        String eventName = getString(BankResources.StringRes.unbind_dialog_title);
        // The show event is logged on every call, even when the dialog is already visible.
        BankEventLogger.logDialogShow(eventName);
        if (!unbindDialog.isShowing()) {
            unbindDialog.show();
        }

    }

    /**
     * A null bindPayFrom gives "1", "MobilePayBindLeadActivity" gives "2", and any other value,
     * "9" included, gives "3".
     */
    private String getBindSource() {
        String source = "1";
        if (bindPayFrom != null) {
            if (TextUtils.equals("MobilePayBindLeadActivity", bindPayFrom)) {
                source = "2";
            } else {
                source = "3";
            }
        }
        return source;
    }

    /**
     * RealNameFlag 实名校验标识
     * 1 :实名
     * 0 :未实名
     */
    private String getRealNameFlag() {
        // Maps the parent's faceCheckEnabled flag to the "1" or "0" string that queryFaceImage
        // expects.
        return faceCheckEnabled ? "1" : "0";
    }

    private void sendRealNameSuccessEvent() {
        FaceVerifyEvent authEvent = new FaceVerifyEvent();
        authEvent.success = true;
        ToastUtils.show(BankResources.StringRes.real_name_success);
        authEvent.bindSource = getBindSource();
        // The flag is "1" only for bind source "3". For example, bindPayFrom "9" gives source "3"
        // and flag "1".
        authEvent.bindSourceFlag = TextUtils.equals(authEvent.bindSource, "3") ? "1" : "0";
        reportBindResult(sourceTag);

        // The event is posted before the branches below, so subscribers hear about the success on
        // every path.
        EventBus.getDefault().post(authEvent);

        // A direct entry with op "9", or any entry from MobilePayBindLeadActivity, goes on to
        // silent binding and keeps the page open for the cryptogram flow.
        if ((TextUtils.equals(TAG, sourceTag) && TextUtils.equals(bindPayFrom, "9"))
                || TextUtils.equals("MobilePayBindLeadActivity", sourceTag)) {
            LogUtil.d(TAG, "sendRealNameSuccessEvent and silentBindVivoPay");
            //开始绑卡
            silentBindPay(provideVerifyBean, sourceTag);
            return;
        }

        // operation comes from the parent class. The value "6" starts BankService and closes the
        // page.
        if ("6".equals(operation)) {
            BankService.start(this);
            finish();
            return;
        }

        // A true return means the router took over the navigation, so this page leaves finishing
        // to it.
        if (AuthFlowRouter.handle(this, getIntent(), authViewModel)) {
            return;
        }

        // Default ending: hide loading and return RESULT_OK to the caller.
        dismissLoading();
        setResult(RESULT_OK);
        finish();
    }

    private void reportBindResult(String from) {
        String bindSource = getBindSource();
        // Reports a result of 0 with the same bind source and "3"-means-"1" flag rule used by the
        // success event.
        BankTrackUtil.trackBindResult(0, "1", "", bindSource, "", TextUtils.equals(bindSource, "3") ? "1" : "0");
    }

    protected void silentBindPay(ProvideVerifyBean provideVerifyBean, String fromSource) {
        // The tag and bean are stored before the null check, so later observers, such as the flag
        // handler, use the caller's source even on the failure path.
        sourceTag = fromSource;
        this.provideVerifyBean = provideVerifyBean;
        if (provideVerifyBean == null || viewModel == null) {
            LogUtil.d(TAG, "silentBindVivoPay error reason : mProvideVerifyBean == null or  mProvideVerifyResultViewModel == null");
            finish();
            return;
        }
        IssuerInfo issuerInfo = new IssuerInfo();
        issuerInfo.applyChannel = "13";
        issuerInfo.bankName = provideVerifyBean.bankName;
        issuerInfo.cardType = provideVerifyBean.bankCardType;
        issuerInfo.logoURL = provideVerifyBean.bankLogoUrl;
        issuerInfo.cardNumber = provideVerifyBean.cardNumber;
        issuerInfo.creditCardAttr = provideVerifyBean.bankCreditCardAttr;
        issuerInfo.creditIssuerId = provideVerifyBean.bankCreditIssuerId;
        issuerInfo.debitIssuerId = provideVerifyBean.bankDebitIssuerId;
        issuerInfo.debitCardAttr = provideVerifyBean.bankDebitCardAttr;
        // Same web URL placement as the auth-check observer. Type "5" fills the debit slot, "10"
        // the credit slot, and any other type fills neither.
        if (TextUtils.equals("5", provideVerifyBean.bankCardType)) {//借记卡
            issuerInfo.debitWebUrl = provideVerifyBean.bankWebUrl;
        } else if (TextUtils.equals("10", provideVerifyBean.bankCardType)) {
            issuerInfo.creditWebUrl = provideVerifyBean.bankWebUrl;
        }
        showLoading();
        // The answer arrives through the getCryptogramResult observer, which goes on either to
        // enhanced authentication or to the token request.
        viewModel.requestCryptogram(issuerInfo, fromSource);
    }

    /**
     * 此处监听人脸录入取消的动作
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWipeDialogCancel(WipeDialogCancelEvent event) {
        // A null event is ignored. A cancel affects only a direct entry, which reports code "1"
        // with the exit message and closes. Other sources keep the page open.
        if (event == null) {
            return;
        }
        if (TextUtils.equals(TAG, sourceTag)) {
            PayBindEvent payBindEvent = new PayBindEvent();
            payBindEvent.setCode("1");
            String payExitMsg = getString(BankResources.StringRes.pay_face_exit_result);
            payBindEvent.setMessage(payExitMsg);
            EventBus.getDefault().post(payBindEvent);
            finish();
        }
    }

    protected void loadImageFromUrl(String tag) {
        // Only replaces sourceTag. Any tag other than TAG then makes later checks take the paths
        // for non-direct entries.
        sourceTag = tag;
    }

}
