/*
 * Confirms a bank card binding with an SMS code. Card details come from the launching intent, and
 * the view model is asked for a code on start and on each resend, with a 60-second countdown
 * hiding the resend link while it runs. An SMS content observer feeds a handler that writes into
 * the code field, and submit is enabled only while that field holds exactly six characters. Submit
 * passes the ref id, card AID and code to the view model; credit data opens the bind result screen
 * and finishes, while a boolean result only dismisses loading and records an event. Back press
 * opens an exit dialog, and onDestroy unregisters the observer, clears the handler and cancels the
 * timer.
 */
package com.vivo.pay.bank.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.listener.SimpleTextWatcher;
import com.vivo.pay.bank.network.AccessibilityHelper;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.KeyboardUtils;
import com.vivo.pay.bank.network.PageTracker;
import com.vivo.pay.bank.network.ToolbarHelper;
import com.vivo.pay.bank.model.VerifySmsCodeViewModel;
import com.vivo.pay.bank.observer.SmsContentObserver;
import com.vivo.pay.bank.observer.SmsHandler;
import com.vivo.pay.base.bank.event.BindCardEvent;
import com.vivo.pay.base.bank.http.entities.SendSmsCodeResult;
import com.vivo.pay.base.bank.http.entities.SpanInfo;
import com.vivo.pay.base.common.dialog.AlertDialogBuilder;
import com.vivo.pay.base.common.dialog.AlertDialogFactory;
import com.vivo.pay.base.common.os.NFCButton;
import com.vivo.pay.base.common.util.AnalyticsUtils;
import com.vivo.pay.base.common.util.NetworkUtils;
import com.vivo.pay.base.common.util.ViewUtils;
import com.vivo.pay.base.http.entities.CreditData;
import com.vivo.pay.base.intent.IntentParams;
import com.vivo.wallet.resources.event.PayResultEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The route path lets the router open this screen by path; the caller must supply the extras read
 * in readIntentExtras.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/nfc_bankcard/vivo_pay_verify_sms")
public class VerifySmsCodeActivity extends BaseBankActivity {
    /**
     * 银行卡名称
     */
    private String bankCardName;
    /**
     * 卡类型
     */
    private String cardType;
    /**
     * 银行卡号
     */
    private String bankCardNum;
    /**
     * 验证码
     */
    private EditText smsCodeInput;
    /**
     * 提交申请
     */
    private NFCButton submitButton;
    /**
     * 重新发送验证码TextView
     */
    private TextView resendText;
    /**
     * 验证码验证倒计时时间(s)
     */
    private long countdownSeconds = 60;
    /**
     * 验证码倒计时TextView
     */
    private TextView countdownText;
    /**
     * 倒计时
     */
    private CountDownTimer countDownTimer;
    /**
     * 虚拟卡编号
     */
    private String virtualCardRefId = "";
    /**
     * When non-empty, picks the tip that shows the masked phone number; when empty, the tip is
     * built from the card tail number instead.
     */
    private String phoneNumMask = "";
    /**
     * 手机短信观察者
     */
    private SmsContentObserver smsObserver;
    /**
     * 手机短信处理Handler
     */
    private SmsHandler smsHandler;

    /**
     * 短信验证相关请求Viewmodel
     */
    private VerifySmsCodeViewModel viewModel;
    /**
     * 返回提示弹窗
     */
    private AlertDialogBuilder dialog;
    /**
     * Sent along with the typed code in smsCodeCheck.
     */
    private String cardAid = "";

    /**
     * bankLogo and qrTokenId are only copied into the SpanInfo handed to the result screen.
     */
    private String bankLogo;
    private String qrTokenId;
    /**
     * Only its emptiness matters: empty gives apply channel "01", anything else "13".
     */
    private String sourceFrom;
    /**
     * Card type used by every tracking call; stays "1" unless cardType is "10", which gives "2".
     */
    private String bankcardType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(BankResources.LayoutRes.activity_verify_sms_code);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Extras must be read first because initViews builds the tip from phoneNumMask,
        // bankCardNum and cardType; initViews must precede loadUserInfo, which needs the view
        // model, timer and resend view.
        readIntentExtras();
        initViews();

        //加载银行卡绑定效验短信
        loadUserInfo();
        //BI 埋点
        BankTrackUtil.trackVerifySmsPageExposure(bankcardType);
        //DI 埋点页面信息
        new PageTracker(this).trackPage(null, null);
    }

    private void readIntentExtras() {
        IntentParams intentParams = new IntentParams(getIntent());
        bankCardName = intentParams.getString("EXTRA_BANK_CARD_NAME");
        cardType = intentParams.getString("EXTRA_BANK_CARD_TYPE");
        phoneNumMask = intentParams.getString("EXTRA_BANK_CARD_PHONE_NUM_MASK");
        bankCardNum = intentParams.getString("EXTRA_BANK_CARD_NUM");
        virtualCardRefId = intentParams.getString("EXTRA_VIRTUAL_CARD_REF_ID");
        qrTokenId = intentParams.getString("extra_key_qr_token_id");
        bankLogo = intentParams.getString("extra_key_bank_logo");
        cardAid = intentParams.getString("EXTRA_BANK_CARD_AID");
        sourceFrom = intentParams.getString("EXTRA_KEY_SOURCE_FROM");
        //埋点上报的银行卡类型
        if ("10".equals(cardType)) {
            bankcardType = "2";
        }
    }

    private void initViews() {
        // The view model and its observers exist before any request is sent from loadUserInfo.
        initViewModel();
        ToolbarHelper.setupToolbar(this, BankResources.IdRes.title_bar);
        //设置底部margin
        ViewUtils.adjustBottomMargin(this, findViewById(BankResources.IdRes.bottom_layout), 0);

        //验证码倒计时
        countdownText = findViewById(BankResources.IdRes.tv_countdown);
        // 60 s total with a 1 s tick; onTick divides with integer division, so 42,700 ms left
        // shows 42.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownSeconds = millisUntilFinished / 1000;
                countdownText.setText(getString(BankResources.StringRes.sms_code_countdown,countdownSeconds));
            }

            @Override
            public void onFinish() {
                // When the countdown runs out the resend link replaces the countdown text.
                resendText.setVisibility(View.VISIBLE);
                countdownText.setVisibility(View.GONE);
            }
        };

        TextView tip = findViewById(BankResources.IdRes.tv_tip);
        String que_tip;
        // Choice: a masked phone wins; otherwise a card tail number such as "7890" goes into the
        // with-tail tip, and an empty tail falls back to the tip with only the bank name and
        // encoded card type.
        if(TextUtils.isEmpty(phoneNumMask)){
            String tail_num = ClickDebouncer.getCardTailNumber(bankCardNum);
            if(TextUtils.isEmpty(tail_num)){
                que_tip = getString(BankResources.StringRes.verify_sms_tip_without_tail,bankCardName,ClickDebouncer.encode(getApplicationContext(),cardType));
            }else{
                que_tip = getString(BankResources.StringRes.verify_sms_tip_with_tail,tail_num,bankCardName,ClickDebouncer.encode(this,cardType));
            }
        }else{
            que_tip = getResources().getString(BankResources.StringRes.verify_sms_tip_phone_mask,phoneNumMask);
        }
        tip.setText(que_tip);
        // Screen readers get the same text as the visible tip.
        AccessibilityHelper.setContentDescription(tip,que_tip);

        smsCodeInput = findViewById(BankResources.IdRes.et_sms_code);
        smsCodeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exact match, so 5 or 7 characters both disable submit.
                submitButton.setEnabled(s.length() == 6);
            }
        });
        //打开键盘
        KeyboardUtils.focusInput(smsCodeInput);
        KeyboardUtils.showKeyboard(smsCodeInput);

        //注册短信观察者监听短信变化自动填充验证码
        smsHandler = new SmsHandler(smsCodeInput);
        smsObserver = new SmsContentObserver(smsHandler);
        // notifyForDescendants is true, so changes under any path below the SMS URI reach the
        // observer; it must be unregistered in onDestroy.
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
        resendText = findViewById(BankResources.IdRes.tv_resend);
        // Resend tracks the click with the card type, then restarts the countdown and requests a
        // new code through loadUserInfo.
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> param = new HashMap<>();
                param.put("bankcard_type", bankcardType);
                AnalyticsUtils.trackEvent("195|004|01|033", param, 1);
                loadUserInfo();
            }
        });

        submitButton = findViewById(BankResources.IdRes.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, only the network dialog is shown: no loading state and no request.
                if(!NetworkUtils.isNetworkConnected()){
                    new AlertDialogFactory()
                            .with(VerifySmsCodeActivity.this)
                            .setTitle(getString(BankResources.StringRes.network_error_title))
                            .setMessage(getString(BankResources.StringRes.network_error_message))
                            .setPositiveButton(getString(BankResources.StringRes.network_error_positive))
                            .setNegativeButton(getString(BankResources.StringRes.network_error_negative))
                            .build()
                            .show();
                    return;
                }

                // Loading stays up until the credit or boolean observer dismisses it; the
                // send-code observer does not.
                showLoading();
                String code = smsCodeInput.getText().toString();
                viewModel.smsCodeCheck(virtualCardRefId, cardAid, code);
            }
        });
        // Starts disabled until the watcher sees six characters.
        submitButton.setEnabled(false);
    }

    /**
     * 初始化viewModel,并监听相关请求事件
     */
    private void initViewModel(){
        // Scoped to this activity, so the same view model and its LiveData survive configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(VerifySmsCodeViewModel.class);
        //监听发送验证码事件
        viewModel.getSendSmsCodeResultLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object t) {
                handleSendResult((SendSmsCodeResult) t);
            }

            // The result's content is not inspected: any send result stops the countdown and shows
            // resend at once, so the user can retry immediately.
            public void handleSendResult(SendSmsCodeResult result) {
                //停止验证码倒计时,显示重新发送
                if(countDownTimer != null){
                    countDownTimer.cancel();
                    resendText.setVisibility(View.VISIBLE);
                    countdownText.setVisibility(View.GONE);
                }
            }
        });
        //监听绑定成功事件
        viewModel.getCreditLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object t) {
                handleCreditData((CreditData) t);
            }

            // Runs on a successful check: tracks result "1", then packs a single SpanInfo for the
            // result screen.
            public void handleCreditData(final CreditData data){
                dismissLoading();
                BankTrackUtil.trackVerifySmsResult("1","",bankcardType);
                //跳转到绑定成功页
                Intent intent = new Intent(VerifySmsCodeActivity.this, QuickBindResultActivity.class);
                ArrayList<SpanInfo> spanInfoArrayList = new ArrayList<>();
                SpanInfo spanInfo = new SpanInfo();
                spanInfo.bankLogo = bankLogo;
                spanInfo.bankName = bankCardName;
                spanInfo.cardType = cardType;
                spanInfo.virtualCardRefId = virtualCardRefId;
                spanInfo.qrTokenId = qrTokenId;
                spanInfo.fromNfcDone = "1";
                spanInfo.resultStatus = -2;
                // Keeps the last four digits, e.g. "6222021234567890" gives "7890"; a null or
                // shorter number leaves span unset.
                if(bankCardNum != null && bankCardNum.length() >= 4) {
                    spanInfo.span = bankCardNum.substring(bankCardNum.length() - 4);
                }
                spanInfoArrayList.add(spanInfo);
                intent.putExtra("extra_key_success_card", spanInfoArrayList);
                intent.putExtra("extra_key_apply_channel", TextUtils.isEmpty(sourceFrom) ? "01" : "13");
                startActivity(intent);
                // Finishing removes this screen so back from the result screen does not return to
                // code entry.
                finish();
            }
        });

        viewModel.getSuccessLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object aBoolean) {
                handleSuccess((Boolean) aBoolean);
            }

            // The Boolean argument is ignored; every emission dismisses loading and tracks result
            // "2" with code "01".
            public void handleSuccess(Boolean error){
                dismissLoading();
                BankTrackUtil.trackVerifySmsResult("2","01",bankcardType);
            }
        });
    }

    /**
     * 获取验证码
     */
    public void loadUserInfo() {
        //开启验证码倒计时
        startCountdown();
        // The countdown starts before the request, so resend is hidden right away and only comes
        // back when the timer finishes or a send result arrives.
        viewModel.sendSmsCode(virtualCardRefId);
    }

    private void startCountdown(){
        // The null check matters after onDestroy, which nulls the timer, so a late call does
        // nothing.
        if(countDownTimer != null){
            countDownTimer.start();
            resendText.setVisibility(View.GONE);
            countdownText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly; leaving goes through the
        // dialog's quit button.
        BankTrackUtil.trackVerifySmsBack("2",bankcardType);
        showExitDialog();
    }

    @Override
    public void onDestroy() {
        // Cleanup order: stop SMS notifications, drop any queued handler messages (null removes
        // all of them), then stop the timer so no tick touches views after destruction.
        if(smsObserver != null){
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        if(smsHandler != null){
            smsHandler.removeCallbacksAndMessages(null);
        }
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * 显示取消弹出框
     */
    private void showExitDialog() {
        // Built once and reused on later back presses.
        if(dialog == null){
            dialog = new AlertDialogBuilder(this)
                    .setTitle(BankResources.StringRes.exit_dialog_title)
                    .setMessage(BankResources.StringRes.exit_dialog_message)
                    .setPositiveButton(BankResources.StringRes.exit_dialog_continue, new AlertDialogBuilder.ButtonClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The listener's parameter shadows the field, so the outer field is
                            // named explicitly.
                            VerifySmsCodeActivity.this.dialog.dismiss();
                            BankTrackUtil.trackExitDialogClick("1",bankcardType);
                        }
                    })
                    .setNegativeButton(BankResources.StringRes.exit_dialog_quit, new AlertDialogBuilder.ButtonClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both events are posted before finish so listeners learn the binding
                            // was abandoned.
                            EventBus.getDefault().post(new PayResultEvent(2));
                            EventBus.getDefault().post(new BindCardEvent(3));
                            BankTrackUtil.trackExitDialogClick("2",bankcardType);
                            finish();
                        }
                    })
                    .setHighlightButton(-2);
        }
        //BI 埋点
        BankTrackUtil.trackExitDialogExposure();
        // The isShowing check keeps repeated back presses from showing the dialog twice, though
        // the exposure event above is still tracked each time.
        if(dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }

}
