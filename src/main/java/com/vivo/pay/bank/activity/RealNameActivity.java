/*
 * Collects a name and an ID number, shows the reserved phone, and on submit opens an agreement
 * dialog whose acceptance starts the pay steps kept in the parent activity's tasks list. Name and
 * ID come either from intent extras, shown through ClickDebouncer's mask helpers while the raw
 * values sit in appId and sessionId, or from an account lookup via authViewModel. When both fields
 * come from that lookup, editing one clears the other through view tags. A face-status query made
 * at start decides how many agreements the dialog lists. faceVerified and submitClicked are shared
 * by the auth-state observer and onChecksPassed to pick between authorizeUnion and
 * navigateToResult.
 */
package com.vivo.pay.bank.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torviria.widget.dialog.VDialogBuilder;
import com.vivo.pay.bank.R;
import com.vivo.pay.bank.adapter.PhonePickerAdapter;
import com.vivo.pay.bank.event.FaceVerifyEvent;
import com.vivo.pay.bank.event.PermissionDeniedEvent;
import com.vivo.pay.bank.watcher.SimpleTextWatcher;
import com.vivo.pay.bank.network.AccessibilityHelper;
import com.vivo.pay.bank.network.BankEventLogger;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.KeyboardUtils;
import com.vivo.pay.bank.network.MainHandler;
import com.vivo.pay.bank.network.ToolbarHelper;
import com.vivo.pay.bank.model.data.AuthCardItem;
import com.vivo.pay.bank.service.BankService;
import com.vivo.pay.base.bank.listener.CardSelectListener;
import com.vivo.pay.base.bank.bean.BankAgreementResultBean;
import com.vivo.pay.base.bank.http.entities.AccountInfo;
import com.vivo.pay.base.bean.AuthorizationData;
import com.vivo.pay.base.common.dialog.AlertDialogBuilder;
import com.vivo.pay.base.common.os.DialogUtils;
import com.vivo.pay.base.common.os.NFCButton;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.intent.IntentParams;
import com.vivo.pay.opensdk.remote.step.FifthPayStep;
import com.vivo.wallet.base.account.helper.AccountHelper;
import com.vivo.wallet.base.toast.SoftInputUtils;
import com.vivo.wallet.base.toast.ToastUtils;
import com.vivo.wallet.base.component.view.InputKeyboard;
import com.vivo.wallet.face.listener.FaceVerifyListener;
import com.vivo.wallet.face.manager.FaceVerifyManager;
import com.vivo.wallet.resources.bean.UserInfo;
import com.vivo.wallet.resources.utils.AmountFormatter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Real-name form with name, an 18-character ID number, the reserved phone and an agreement dialog.
 * Accepting the agreement runs the pay tasks, and faceVerified then decides in onChecksPassed
 * whether to authorize first or go straight to navigateToResult.
 */
public class RealNameActivity extends LiveDetectionActivity implements View.OnClickListener, CardSelectListener<String> {
    /**
     * Set from the auth-state extra in onCreate and set to true by the auth-state observer; while
     * true, phone selection is blocked and onChecksPassed skips authorization.
     */
    private boolean faceVerified;
    private EditText nameInput;
    private EditText idCardInput;
    private TextView phoneText;
    private TextView phoneLabel;
    private ImageView nameClearIcon;
    private ImageView idClearIcon;
    private NFCButton submitButton;
    /**
     * Set on the first submit tap and never reset, so a later auth state of 1 only moves on to
     * navigateToResult after the user has pressed submit.
     */
    private boolean submitClicked = false;
    /**
     * Rebuilt by loadImageFromUrl; holds one entry when a reserved phone exists and none
     * otherwise, and feeds the phone picker adapter.
     */
    private List<AuthCardItem> bankCardList;
    private ImageView hintIcon;

    /**
     * Reserved phone from userInfo; stays the empty string when userInfo is null, which makes
     * loadImageFromUrl schedule the exit dialog.
     */
    private String phoneNumber = "";
    /**
     * Raw, unmasked phone last shown by showPhoneText; this is the value passed to authorizeUnion.
     */
    private String formattedPhone = "";
    private String sourceFrom;
    /**
     * Filled asynchronously by fillAgreementList once the face-status query answers; until then it
     * is empty and a submit tap shows no dialog.
     */
    private List<BankAgreementResultBean.BankAgreementListBean> agreementList = new ArrayList<>();

    /**
     * Built on the first showing and reused, so its text reflects agreementList as it was at that
     * moment.
     */
    private AlertDialogBuilder agreementDialog;
    private InputKeyboard keyboardHelper;
    /**
     * Phone picker, created lazily on the first tap on the phone text and reused afterwards.
     */
    private Dialog dialog;
    private AlertDialogBuilder exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);

        // Layout-fullscreen and light-status-bar flags need API 23, so older devices keep the
        // default window decoration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        //解析启动参数
        IntentParams intentParams = new IntentParams(getIntent());
        // bizType is inherited and accompanies every tracking report made by this screen.
        bizType = intentParams.getString("biz_type");
        BankTrackUtil.reportPageShow(bizType);

        boolean canChange = intentParams.getBoolean("canChange", false);
        String userName = intentParams.getString("UserName");
        String identifyId = intentParams.getString("IdentifyId");
        int authState = intentParams.getInt("extra_key_auth_state", 0);
        sourceFrom = intentParams.getString("EXTRA_KEY_SOURCE_FROM");
        // Stays true unless both name and ID arrive in the intent; it decides whether
        // initObservers fetches account info.
        boolean needRequest = true;

        //初始化视图
        ToolbarHelper.setupTitle(this, R.id.title_bar);
        nameClearIcon = findViewById(R.id.iv_name_clear);
        nameClearIcon.setContentDescription(getString(R.string.clear_content_description, getString(R.string.name_field_desc)));
        nameClearIcon.setOnClickListener(this);
        nameInput = findViewById(R.id.et_name);
        nameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankTrackUtil.reportClick("姓名编辑框", bizType);
            }
        });
        nameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The order matters: the cross-field clear runs first, then the clear icon and
                // submit state are refreshed, and appId last takes the field's current text.
                startFaceVerify();
                setIconVisible(nameClearIcon, s.length() > 0);
                onVerifySuccess();
                appId = s.toString();
            }
        });
        // When the field shows a value containing asterisks, screen readers get the text from
        // AccessibilityHelper instead of the raw characters.
        nameInput.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (host.getId() == R.id.et_name) {
                    String text = nameInput.getText().toString();
                    if (text.contains("*")) {
                        info.setText(AccessibilityHelper.toReadableText(text));
                    }
                }
            }
        });
        idClearIcon = findViewById(R.id.iv_id_card_clear);
        idClearIcon.setContentDescription(getString(R.string.clear_content_description, getString(R.string.id_card_field_desc)));
        idClearIcon.setOnClickListener(this);
        idCardInput = findViewById(R.id.et_id_card);
        // Touches bring up the in-app InputKeyboard in mode 2 instead of the system keyboard,
        // which is hidden first.
        idCardInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (keyboardHelper != null) {
                        KeyboardUtils.hideSoftInput(idCardInput);
                        keyboardHelper.show(idCardInput, 2);
                    }
                    BankTrackUtil.reportClick("身份证号编辑框", bizType);
                }
                // Returning true consumes every touch, including down and move events, so the
                // EditText's own touch handling never runs.
                return true;
            }
        });
        idCardInput.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                super.sendAccessibilityEvent(host, eventType);
                if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED && host.getId() == R.id.et_id_card) {
                    if (keyboardHelper != null) {
                        KeyboardUtils.hideSoftInput(idCardInput);
                        keyboardHelper.show(idCardInput, 2);
                    }
                    BankTrackUtil.reportClick("身份证号编辑框", bizType);
                }
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (host.getId() == R.id.et_id_card) {
                    String text = idCardInput.getText().toString();
                    if (text.contains("*")) {
                        info.setText(AccessibilityHelper.toReadableText(text));
                    }
                    // Reports a maximum length of 18 only once the field holds 18 or more
                    // characters; shorter text reports 100.
                    info.setMaxTextLength(text.length() < 18 ? 100 : 18);
                }
            }
        });
        idCardInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Clears an auto-filled name when the ID is edited; see getFaceCheckFlag.
                getFaceCheckFlag();
                setIconVisible(idClearIcon, s.length() > 0);
                onVerifySuccess();
                // Holds the ID text as typed; when the ID is prefilled from the intent, onCreate
                // overwrites it with the raw value right after setting the masked text.
                sessionId = s.toString();
            }
        });
        submitButton = findViewById(R.id.btn_submit);
        // Applied again in onConfigurationChanged.
        AmountFormatter.applyButtonStyle(this, submitButton);
        submitButton.setOnClickListener(this);

        RelativeLayout kbWrap = findViewById(R.id.rl_keyboard_container);
        // Created after the touch and accessibility handlers are attached; those handlers check
        // for null, so an early event just skips the keyboard.
        keyboardHelper = new InputKeyboard(this, kbWrap);

        // 获取预留的手机号
        if (userInfo != null) phoneNumber = userInfo.getPhoneNumber();
        // 如果有传入则直接填充用户和身份证号
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(identifyId)) {
            needRequest = false;
            // setText fires the watcher, which stores the masked text in appId, so the raw name is
            // assigned right after to replace it; the same holds for sessionId two lines below. No
            // tags are set yet, so neither watcher clears the other field.
            nameInput.setText(ClickDebouncer.maskName(userName));
            appId = userName;
            idCardInput.setText(ClickDebouncer.maskIdCard(identifyId));
            sessionId = identifyId;
            faceCheckEnabled = true;

            // With canChange false the fields are disabled and their clear icons hidden, so the
            // prefilled values cannot be edited.
            if (!canChange) {
                // 当不可编辑时，禁用文本框
                nameInput.setEnabled(false);
                idCardInput.setEnabled(false);
                setIconVisible(nameClearIcon, false);
                setIconVisible(idClearIcon, false);
            }
        }

        phoneLabel = findViewById(R.id.tv_phone_label);
        phoneText = findViewById(R.id.tv_phone);
        phoneText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (host.getId() == R.id.tv_phone) {
                    String text = phoneText.getText().toString();
                    if (text.contains("*")) {
                        info.setText(AccessibilityHelper.toReadableText(text));
                    }
                }
            }
        });
        hintIcon = findViewById(R.id.iv_phone_icon);

        // An auth state of 1 or more counts as verified. This locks phone selection and skips
        // authorization in onChecksPassed.
        faceVerified = authState >= 1;
        // Runs after faceVerified is set, because the observers and loadImageFromUrl read it and
        // the phone state.
        initObservers(needRequest, userInfo);

        // Despite its name, this queries face status and fills agreementList; no permission dialog
        // is shown here.
        showPermissionDeniedDialog();
    }

    /**
     * 姓名被修改时，清除自动填充的身份证号
     */
    private void startFaceVerify() {
        // Acts only when fillInputs has tagged the ID as auto-filled. Both tags are reset before
        // the ID is cleared, because clearing it fires the ID watcher, which would otherwise see
        // the name tag and clear the name too.
        if (isFieldTagged(idCardInput, R.id.et_id_card)) {
            // 避免重复添加flag
            idCardInput.setTag(R.id.et_id_card, false);
            nameInput.setTag(R.id.et_name, false);

            // 清空历史填充的数据
            idCardInput.setText("");
            faceCheckEnabled = true;
        }
    }

    /**
     * 身份证号被修改时，清除自动填充的姓名
     */
    private void getFaceCheckFlag() {
        // Mirror of startFaceVerify: tags are reset before the name is cleared, so the name
        // watcher does not turn around and clear the ID.
        if (isFieldTagged(nameInput, R.id.et_name)) {
            // 避免重复添加flag
            nameInput.setTag(R.id.et_name, false);
            idCardInput.setTag(R.id.et_id_card, false);

            // 清空历史填充的数据
            nameInput.setText("");
            faceCheckEnabled = true;
        }
    }

    /**
     * 检查控件是否被标记
     *
     * @param view  控件
     * @param tagId tag
     * @return 是/否
     */
    private boolean isFieldTagged(EditText view, int tagId) {
        // Only a Boolean tag that is true counts; a missing tag, a null view or a tag of another
        // type gives false.
        if (view == null) return false;
        Object value = view.getTag(tagId);
        if (value instanceof Boolean) return (Boolean) value;
        return false;
    }

    /**
     * 填充姓名和身份证号
     *
     * @param name 用户名
     * @param id   身份证号
     */
    private void fillInputs(String name, String id) {
        // The name is set before the ID, and the tags are set only after the ID's setText. That
        // way the ID watcher, which runs inside setText, does not yet see a tagged name and does
        // not clear it.
        if (!TextUtils.isEmpty(name)) {
            nameInput.setText(name);
            appId = name;
        } else {
            // An empty name gets focus and the soft keyboard after 300 ms, giving the window time
            // to be ready for input.
            nameInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SoftInputUtils.showSoftInput(RealNameActivity.this, nameInput);
                }
            }, 300L);
            faceCheckEnabled = true;
        }

        if (!TextUtils.isEmpty(id)) {
            idCardInput.setText(id);
            // Marks both fields as auto-filled, so the first edit to either one clears the other;
            // the tags are set only when the account supplied an ID.
            nameInput.setTag(R.id.et_name, true);
            idCardInput.setTag(R.id.et_id_card, true);
            sessionId = id;
        } else {
            faceCheckEnabled = true;
        }
    }

    /**
     * 点击事件:提交、清除按钮、手机列表
     *
     * @param view View
     */
    @Override
    public void onClick(View view) {
        // Taps that ClickDebouncer treats as too fast are dropped for every view this listener
        // serves.
        if (ClickDebouncer.isFastClick(view)) return;

        int id = view.getId();
        if (id == R.id.btn_submit) {
            // Recorded so that an auth state of 1 arriving later continues the flow without
            // another tap.
            submitClicked = true;
            showAgreementDialog(agreementList);
            BankTrackUtil.reportClick("确认提交", bizType);
        } else if (id == R.id.iv_name_clear) {
            nameInput.setText("");
            nameInput.setContentDescription("");
        } else if (id == R.id.iv_id_card_clear) {
            idCardInput.setText("");
            // A hover-enter event after clearing prompts accessibility services to announce the
            // now-empty field.
            idCardInput.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
        } else if (id == R.id.tv_phone) {
            // After verification the reserved phone is fixed; the tap shows a tip and the picker
            // never opens.
            if (faceVerified) {
                ToastUtils.showRes(R.string.phone_cannot_change_tip);
                return;
            }
            if (dialog == null) {
                // The picker is built once with the bankCardList present at that time and the
                // first item checked; its item listener does nothing.
                dialog = new VDialogBuilder(this, -4).setTitle(R.string.select_phone_title)
                        .setSingleChoiceItems(new PhonePickerAdapter(bankCardList), 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
            }
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
                // configureDialog is called only after show(), once the dialog is on screen.
                DialogUtils.configureDialog(dialog, false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceVerifyEvent(FaceVerifyEvent faceVerifyEvent) {
        boolean success = faceVerifyEvent.success;
        LogUtil.i("WalletPaySDK", "onFaceEvent " + success);
        dismissLoading();
        if (success) {
            // The source argument is "1" when no source extra was passed and "2" otherwise; the
            // same rule is used for the agreement tracking.
            BankTrackUtil.reportFaceVerifyResult(1, bizType, "",
                    sourceFrom == null ? "1" : "2", "", faceVerifyEvent.requestId);
        } else {
            BankTrackUtil.reportFaceVerifyResult(0, bizType, faceVerifyEvent.message,
                    sourceFrom == null ? "1" : "2", faceVerifyEvent.code, faceVerifyEvent.requestId);
            // Failure code "4028" leads to the unbind-guide dialog; any other failure shows the
            // event's message as a toast, if it has one.
            if ("4028".equals(faceVerifyEvent.code)) {
                showUnbindGuideDialog();
            } else {
                if (!TextUtils.isEmpty(faceVerifyEvent.message))
                    ToastUtils.showText(faceVerifyEvent.message);
            }
        }
    }

    private void onVerifySuccess() {
        // Enables submit only when the name is non-empty and the ID is exactly 18 characters; for
        // example, 17 or 19 ID characters keep it disabled. setEnabled is called only when the
        // state actually changes.
        boolean previous = submitButton.isEnabled();
        boolean current = nameInput.getText().length() > 0 && idCardInput.getText().length() == 18;
        if (previous != current) {
            submitButton.setEnabled(current);
        }
    }

    private void setIconVisible(ImageView icon, boolean visible) {
        icon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showPermissionDeniedDialog() {
        FaceVerifyManager.getInstance().queryFaceStatus(new FaceVerifyListener() {
            @Override
            public void onFaceCheckResult(String orderNo, String isOld) {
                // isOld "1" maps to state 8, which yields a single agreement; any other answer and
                // any error map to state 0, which yields two.
                fillAgreementList("1".equals(isOld) ? 8 : 0);
            }

            @Override
            public void onFaceCheckError(String errorCode) {
                fillAgreementList(0);
            }
        }, null);
    }

    private void fillAgreementList(int state) {
        // Cleared first so that a repeated callback does not append duplicate entries.
        agreementList.clear();
        if (state == 0) {
            BankAgreementResultBean.BankAgreementListBean agreementListBean = new BankAgreementResultBean.BankAgreementListBean();
            agreementListBean.url = "https://base.95516.com/s/wl/WebAPP/helpAgree/page/agreement/user.html?cntryCode=86";
            agreementListBean.name = getString(R.string.unionpay_user_agreement);
            agreementList.add(agreementListBean);

            BankAgreementResultBean.BankAgreementListBean agreementListBean2 = new BankAgreementResultBean.BankAgreementListBean();
            agreementListBean2.url = "https://topic.pay.example/finance/TP7vhs7p9wvjo/index.html?fc=0&hm=0&showH5DivideStatus=1";
            agreementListBean2.name = getString(R.string.pay_service_agreement);
            agreementList.add(agreementListBean2);
        } else {
            BankAgreementResultBean.BankAgreementListBean agreementListBean = new BankAgreementResultBean.BankAgreementListBean();
            agreementListBean.url = "https://base.95516.com/s/wl/WebAPP/helpAgree/page/agreement/user.html?cntryCode=86";
            agreementListBean.name = getString(R.string.unionpay_user_agreement);
            agreementList.add(agreementListBean);
        }
    }

    @Override
    public void onBackPressed() {
        // For operation "6" the bank service is told about the exit before the activity is
        // finished by the parent's back handling.
        if ("6".equals(operation)) BankService.notifyExit(this);
        super.onBackPressed();
        BankTrackUtil.reportClick("返回按钮", bizType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending callback on this handler, including the delayed exit-dialog
        // runnable, so it cannot run after the activity is gone.
        MainHandler.getHandler().removeCallbacksAndMessages(null);
    }

    private void initObservers(boolean needRequest, UserInfo userInfo) {
        super.observeViewModels();
        authViewModel.getAuthorizationData().observe(this, new Observer<AuthorizationData>() {
            @Override
            public void onChanged(AuthorizationData authorizationData) {
                dismissLoading();
            }
        });
        authViewModel.getErrorMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String code) {
                // Error code "3005" opens the unbind-phone dialog; other error codes are ignored
                // here.
                if ("3005".equals(code)) showUnbindCardDialog();
            }
        });

        authViewModel.getAuthState().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                dismissLoading();
                // Comparing through Integer.valueOf(1).equals treats a null state as not verified
                // without unboxing it.
                if (Integer.valueOf(1).equals(integer)) {
                    faceVerified = true;
                    if (submitClicked) {
                        showLoadingWithTitle(getString(R.string.loading_face_verify));
                        navigateToResult();
                    }
                }
            }
        });

        authViewModel.getAccountInfo().observe(this, new Observer<AccountInfo>() {
            @Override
            public void onChanged(AccountInfo info) {
                // With no account data, the user must type both fields: face check is enabled and
                // the name field gets the keyboard after 300 ms.
                if (info == null) {
                    faceCheckEnabled = true;
                    nameInput.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SoftInputUtils.showSoftInput(RealNameActivity.this, nameInput);
                        }
                    }, 300L);
                } else {
                    fillInputs(info.userName, info.idCardNo);
                }
            }
        });

        // Skipped when both values came from the intent. The phone row is set up afterwards,
        // whether or not a fetch is made.
        if (needRequest) authViewModel.fetchAccountInfo();
        loadImageFromUrl(phoneNumber);
    }

    private void navigateToResult() {
        // The channel code is set before the camera-permission check, which continues the
        // verification flow in the parent activity.
        super.setChannelCode(sourceFrom);
        checkCameraPermission();
    }

    public void loadImageFromUrl(String phone) {
        // A new list on each call, so the picker only ever offers the single phone passed here,
        // with type 1.
        bankCardList = new ArrayList<>();
        phoneLabel.setVisibility(View.VISIBLE);
        phoneText.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(phone)) {
            bankCardList.add(new AuthCardItem(phone, 1));
            showPhoneText(phone);
        } else {
            phoneText.setText(R.string.no_reserved_phone);
            phoneText.setTextColor(ContextCompat.getColor(this, R.color.phone_empty_text_color));
            // With no phone, the exit dialog is posted after 300 ms; onDestroy removes it if the
            // activity closes first.
            MainHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showExitDialog();
                }
            }, 300L);
        }
    }

    private void showPhoneText(String phone) {
        // The click listener is attached only here, so the phone text opens the picker only when a
        // phone was shown.
        hintIcon.setVisibility(View.VISIBLE);
        phoneText.setOnClickListener(this);

        if (!TextUtils.isEmpty(phone)) {
            phoneText.setTextColor(ContextCompat.getColor(this, R.color.phone_text_color));
            phoneText.setText(ClickDebouncer.maskPhone(phone));
        }

        // Stored even when phone is empty, though loadImageFromUrl only calls this with a
        // non-empty value.
        formattedPhone = phone;
    }

    @Override
    public void onPhoneBound(String phoneValue, int position) {
        showPhoneText(phoneValue);
        if (dialog != null) {
            dialog.dismiss();
        }
        BankTrackUtil.reportItemSelect("预留手机号", bizType);
    }

    @Override
    protected void onChecksPassed() {
        // Verified users go straight to navigateToResult. Others are authorized first with the
        // chosen phone, and the auth-state observer later calls navigateToResult once the state
        // becomes 1 and submit was tapped.
        if (faceVerified) {
            showLoadingWithTitle(getString(R.string.loading_face_verify));
            navigateToResult();
        } else {
            showLoadingWithTitle(getString(R.string.loading_authorize));
            authViewModel.authorizeUnion(formattedPhone);
        }
    }

    private void showAgreementDialog(List<BankAgreementResultBean.BankAgreementListBean> bankAgreementBeanList) {
        //判断数据是否正常
        if (bankAgreementBeanList == null || bankAgreementBeanList.size() == 0) {
            LogUtil.i("WalletPaySDK", "showAgreementDialog bankAgreementListBeans is null");
            return;
        }
        StringBuilder agreementsBuilder = new StringBuilder();
        for (BankAgreementResultBean.BankAgreementListBean bean : bankAgreementBeanList) {
            // Each name is wrapped in the same bracket pair that buildAgreementSpan later scans
            // for to place the link spans.
            agreementsBuilder.append("《" + bean.name + "》");
        }
        String agreements = agreementsBuilder.toString();
        if (TextUtils.isEmpty(agreements) || agreements.length() == 0) return;

        String confirmToAgree = getString(R.string.agreement_confirm_format, agreements);

        if (agreementDialog == null) {
            View agreementView = LayoutInflater.from(this).inflate(R.layout.dialog_agreement_content, null);
            TextView contentTv = agreementView.findViewById(R.id.tv_agreement_content);
            disableTextHighlight(contentTv);
            SpannableStringBuilder span = buildAgreementSpan(confirmToAgree, bankAgreementBeanList);
            contentTv.setText(span);
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());

            agreementDialog = new AlertDialogBuilder(this).setTitle(R.string.agreement_dialog_title)
                    .setView(agreementView)
                    .setCancelable(true)
                    .setPositiveButton(R.string.agree, new AlertDialogBuilder.ButtonClickListener() {
                        @Override
                        public void onButtonClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The step list is created once, FifthPayStep then ThirdPayStep, and
                            // runNextStep advances through it; agreeing again reuses the same
                            // list.
                            if (tasks == null) {
                                tasks = new ArrayList<>();
                                tasks.add(new FifthPayStep(RealNameActivity.this, false));
                                tasks.add(new com.vivo.pay.opensdk.remote.step.common.ThirdPayStep(RealNameActivity.this));
                            }
                            runNextStep();
                            BankTrackUtil.reportAgreementClick(sourceFrom == null ? "1" : "2", "1",
                                    getString(R.string.agree));
                        }
                    })
                    .setNegativeButton(R.string.disagree, new AlertDialogBuilder.ButtonClickListener() {
                        @Override
                        public void onButtonClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            BankTrackUtil.reportAgreementClick(sourceFrom == null ? "1" : "2", "1",
                                    getString(R.string.disagree));
                        }
                    })
                    .create();
        }
        // The isFinishing check prevents showing a dialog on a window that is being torn down.
        if (agreementDialog != null && !agreementDialog.isShowing() && !isFinishing()) {
            agreementDialog.show();
            BankTrackUtil.reportAgreementDialogShow("1", "1");
        }
    }

    private SpannableStringBuilder buildAgreementSpan(String confirmToAgree, List<BankAgreementResultBean.BankAgreementListBean> bankAgreementBeanList) {
        // Returns null for an empty list; showAgreementDialog rules that out before calling.
        if (bankAgreementBeanList == null || bankAgreementBeanList.size() == 0) return null;
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(confirmToAgree);
        List<Integer> positions = new ArrayList<>();
        int index = -1;
        // Records each opening bracket as a span start, and the next loop records one past each
        // closing bracket as the exclusive end. For "X《A》《B》" the starts are 1 and 4, the ends 4
        // and 7, giving links over "《A》" and "《B》".
        while ((index = confirmToAgree.indexOf("《", index + 1)) != -1) {
            positions.add(Integer.valueOf(index));
        }
        List<Integer> positions1 = new ArrayList<>();
        int index1 = -1;
        while ((index1 = confirmToAgree.indexOf("》", index1 + 1)) != -1) {
            positions1.add(Integer.valueOf(index1 + 1));
        }

        int listLen = positions.size();
        int listLen1 = positions1.size();
        // If the formatted text contains more or fewer brackets than there are agreements, for
        // example because the format string adds its own, the text is returned plain with no
        // links.
        if (bankAgreementBeanList.size() != listLen || listLen == 0 || listLen1 == 0 || listLen != listLen1) {
            //隐私协议链接数和协议并不对应，不显示
            return span;
        }
        for (int i = 0; i < listLen; i++) {
            int start = positions.get(i);
            int end = positions1.get(i);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.agreement_link_color)) {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    // Draws the link text in the link colour on the link background colour,
                    // without an underline.
                    ds.bgColor = getResources().getColor(R.color.agreement_link_bg_color);
                }
            };
            // The index is copied into an effectively final local so the click handler can pick
            // its own agreement.
            int finalI = i;
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    //用协议名称和协议链接
                    ARouter.getInstance().build("/nfc_bankcard/tag_pay_web_view").withString("title", bankAgreementBeanList.get(finalI).name)
                            .withString("web_url", bankAgreementBeanList.get(finalI).url)
                            .navigation();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            // Spans are set only for a non-empty range with the close after the open; a reversed
            // pair is left as plain text.
            if (end > start) {
                span.setSpan(clickSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                span.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    private void disableTextHighlight(View view) {
        // A transparent highlight stops the tapped link area from flashing when LinkMovementMethod
        // handles the touch.
        if (view instanceof TextView)
            ((TextView) view).setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    private void showUnbindGuideDialog() {
        BankEventLogger.reportDialogShow(getString(R.string.unbind_guide_title));
        // The message embeds the reserved phone through ClickDebouncer.maskPhone; a new dialog is
        // built each time this is called.
        AlertDialogBuilder dialog = new AlertDialogBuilder(this).setTitle(R.string.unbind_guide_title)
                .setMessage(getString(R.string.unbind_guide_message, ClickDebouncer.maskPhone(phoneNumber)))
                .setPositiveButton(R.string.unbind_guide_confirm, new AlertDialogBuilder.ButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ARouter.getInstance().build("/nfc_bankcard/tag_pay_web_view")
                                .withString("web_url", "https://wallet.pay.example/finance-common/unbindGuide.html").navigation(RealNameActivity.this);
                        BankEventLogger.reportDialogClick(getString(R.string.unbind_guide_title), getString(R.string.unbind_guide_confirm));
                    }
                }).setNegativeButton(R.string.cancel, new AlertDialogBuilder.ButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        BankEventLogger.reportDialogClick(getString(R.string.unbind_guide_title), getString(R.string.cancel));
                    }
                }).build(-2);
        if (dialog != null && !dialog.isShowing()) dialog.show();
    }

    private void showUnbindCardDialog() {
        // Same layout as the unbind-guide dialog but opened from the auth error code; the show
        // event is reported before the dialog is shown.
        AlertDialogBuilder dialog = new AlertDialogBuilder(this).setTitle(R.string.unbind_phone_title)
                .setMessage(getString(R.string.unbind_phone_message, ClickDebouncer.maskPhone(phoneNumber)))
                .setPositiveButton(R.string.unbind_phone_confirm, new AlertDialogBuilder.ButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ARouter.getInstance().build("/nfc_bankcard/tag_pay_web_view")
                                .withString("web_url", "https://wallet.pay.example/finance-common/unbindPhone.html").navigation(RealNameActivity.this);
                        BankEventLogger.reportDialogClick(getString(R.string.unbind_phone_title), getString(R.string.unbind_phone_confirm));
                    }
                }).setNegativeButton(R.string.cancel, new AlertDialogBuilder.ButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        BankEventLogger.reportDialogClick(getString(R.string.unbind_phone_title), getString(R.string.cancel));
                    }
                }).build(-2);
        BankEventLogger.reportDialogShow(getString(R.string.unbind_phone_title));
        if (dialog != null && !dialog.isShowing()) dialog.show();
    }

    private void showExitDialog() {
        // This runs from a delayed post, so the activity may already be closing by then.
        if (isFinishing() || isDestroyed()) return;
        if (exitDialog == null) {
            exitDialog = new AlertDialogBuilder(this).setTitle(R.string.no_phone_dialog_title)
                    .setMessageRes(R.string.no_phone_dialog_message)
                    .setPositiveButton(R.string.no_phone_dialog_confirm, new AlertDialogBuilder.ButtonClickListener() {
                        @Override
                        public void onButtonClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Both buttons finish the activity; confirm first opens the account
                            // page.
                            AccountHelper.toAccountPage(RealNameActivity.this);
                            finish();
                            BankEventLogger.reportDialogClick(getString(R.string.no_phone_dialog_title), getString(R.string.no_phone_dialog_confirm));
                        }
                    })
                    .setNegativeButton(R.string.cancel, new AlertDialogBuilder.ButtonClickListener() {
                        @Override
                        public void onButtonClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                            BankEventLogger.reportDialogClick(getString(R.string.no_phone_dialog_title), getString(R.string.cancel));
                        }
                    }).build(-2);
        }
        BankEventLogger.reportDialogShow(getString(R.string.no_phone_dialog_title));
        if (exitDialog != null && !exitDialog.isShowing()) exitDialog.show();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the button style so it follows the new configuration.
        AmountFormatter.applyButtonStyle(this, submitButton);
    }

    @Override
    protected void applyBackground(Resources resources) {
        super.applyBackground(resources);
        // Null checks cover a call made before onCreate has looked the icons up.
        if (idClearIcon != null) idClearIcon.setImageResource(R.drawable.ic_input_clear);
        if (nameClearIcon != null) nameClearIcon.setImageResource(R.drawable.ic_input_clear);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideLoadingEvent(PermissionDeniedEvent permissionDeniedEvent) {
        // Clears any loading indicator when a permission is denied, since the verification flow
        // stops there.
        dismissLoading();
    }
}
