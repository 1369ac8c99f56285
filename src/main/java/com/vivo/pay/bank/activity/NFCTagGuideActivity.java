/*
 * Takes a tag URI handed over by the NFC tag reader, adds the user's NFC and verification state to
 * it, and opens MobilePayWebActivity on it after a short delay. onCreate restores the URI, creates
 * GuideHandler, registers the ViewModel observers and then resolves user info. Every branch of
 * initAccountInfo ends in loadAuthCode, which asks the ViewModel for bank info. The bind-card
 * result drives parseUriData, which either sends the URL straight to the handler or first fetches
 * an auth code whose result returns through the auth-code observer. Failures end in one of two
 * non-cancelable dialogs that finish the activity.
 */
package com.vivo.pay.bank.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.model.NFCTagMiddleViewModel;
import com.vivo.pay.base.bank.bean.UserAuthCode;
import com.vivo.pay.base.common.dialog.AlertDialogBuilder;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.wallet.base.account.helper.AccountHelper;
import com.vivo.wallet.resources.bean.UserInfo;
import com.vivo.wallet.resources.route.UserInfoService;
import com.vivo.wallet.service.h5.config.H5Config;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;

/**
 * 用于接收处理 vivo pay NFC 贴纸
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/nfc_bankcard/vivo_pay_tag_guide")
public class NFCTagGuideActivity extends BaseBankActivity {
    private static final String TAG = "NFCTagGuideActivity";
    /**
     * What code of the only message GuideHandler acts on; sendAuthMessage drops any pending one
     * before queuing another, so at most one web launch waits at a time.
     */
    private static final int SHOW_LOADING = 1;
    private NFCTagMiddleViewModel viewModel;
    private AlertDialogBuilder retryDialog;
    private AlertDialogBuilder errorDialog;
    //NFC卡片信息
    private Uri tagUri;
    private Observer<UserAuthCode> userAuthObserver;
    /**
     * Stays null when the user is not logged in, when the user info service can't be found, or
     * when fetching fails; buildIsOpenCode then falls back to its no-user code.
     */
    private UserInfo userInfo2;
    private GuideHandler handler;
    /**
     * Set from each bind-card result just before parseUriData runs, so the isOpen code uses the
     * latest value; a null result counts as false.
     */
    private boolean isNfcOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BankResources.LayoutRes.activity_nfc_tag_guide);
        // The URI arrives as a Parcelable when routed directly, or as a URL-encoded string extra
        // under the same key when it came through the start page deep link.
        tagUri = getIntent().getParcelableExtra("INTENT_EXTRA_KEY_TAG_URI");
        if(tagUri == null) {
            String tagUriStr = getIntent().getStringExtra("INTENT_EXTRA_KEY_TAG_URI");
            // With no URI in either form the activity stops here, before the handler and observers
            // exist, so nothing else can schedule a launch; only the error dialog remains, and
            // confirming it finishes the activity.
            if(TextUtils.isEmpty(tagUriStr)) {
                showErrorDialog();
                return;
            }
            try {
                tagUri = Uri.parse(URLDecoder.decode(tagUriStr, "UTF-8"));
            } catch (Exception e) {
                LogUtil.e(TAG, "onCreate Exception: " + e.getMessage());
                showErrorDialog();
                return;
            }
        }
        // Must be created before loadUserInfo, because observer callbacks reach sendAuthMessage,
        // which uses the handler without a null check.
        handler = new GuideHandler(this);
        loadUserInfo();
        initAccountInfo();
    }

    /**
     * Creates the ViewModel and wires its two LiveData outputs: the bind-card result starts URL
     * building, and the auth-code result schedules the web launch.
     */
    private void loadUserInfo() {
        viewModel = ViewModelProviders.of(this).get(NFCTagMiddleViewModel.class);
        userAuthObserver = new Observer<UserAuthCode>() {
            @Override
            public void onChanged(UserAuthCode userAuthCode) {
                handleAuthCode(userAuthCode);
            }

            public void handleAuthCode(UserAuthCode userAuthCode) {
                LogUtil.i(TAG, "getLiveData: userAuthCode");
                // A null code means fetching failed and shows the retry dialog; a code without a
                // host is treated as an invalid tag and shows the error dialog.
                if(userAuthCode == null) {
                    showRetryDialog();
                    return;
                }
                if(TextUtils.isEmpty(userAuthCode.getHost())) {
                    showErrorDialog();
                    return;
                }
                // Delays the launch until about 1500 ms after the time stored on the auth code;
                // e.g. a code timed 400 ms ago waits 1100 ms, and one older than 1500 ms gives a
                // negative value that is clamped to 0, so it goes at once.
                long toZeroTime = 1500 - (System.currentTimeMillis() - userAuthCode.getTime());
                LogUtil.i(TAG, "delayMillis: " + toZeroTime);
                if(toZeroTime <= 0) {
                    toZeroTime = 0;
                }
                sendAuthMessage(toZeroTime, userAuthCode);
            }
        };
        // observeForever is not tied to the lifecycle, so onDestroy removes this observer by hand;
        // the bind-card observer below is lifecycle-bound and needs no cleanup.
        viewModel.getAuthCodeLiveData().observeForever(userAuthObserver);
        viewModel.getBindCardLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                handleNfcState(aBoolean);
            }

            public void handleNfcState(Boolean aBoolean) {
                isNfcOpen = aBoolean != null ? aBoolean : false;
                parseUriData();
            }
        });
    }

    /**
     * Resolves userInfo2 before asking for bank info, so buildIsOpenCode sees it when the
     * bind-card result arrives; each path, including a fetch failure, ends in loadAuthCode.
     */
    private void initAccountInfo() {
        //检测登录状态,再加载信息
        if(!AccountHelper.isLogin()) {
            LogUtil.i(TAG, "initAccountInfo isLogin false");
            loadAuthCode();
            return;
        }
        final UserInfoService mUserInfoService = (UserInfoService) ARouter.getInstance().build("/resources/userinformation_service").navigation();
        LogUtil.i(TAG, "initAccountInfo mUserInfoService = " + mUserInfoService);
        if (mUserInfoService == null) {
            loadAuthCode();
            return;
        }
        userInfo2 = mUserInfoService.getUserInfo();
        LogUtil.i(TAG, "initAccountInfo mUserInfo " + (userInfo2 != null));
        if (userInfo2 != null) {
            // 有信息直接加载
            loadAuthCode();
            return;
        }
        // 刷新服务端的userInfo信息
        mUserInfoService.fetchUserInfo(getClass().getName(), new UserInfoService.UserInfoCallback() {
            @Override
            public void onSuccess() {
                userInfo2 = mUserInfoService.getUserInfo();
                LogUtil.i(TAG, "initAccountInfo onSuccess = " + (userInfo2 == null));
                loadAuthCode();
            }
            @Override
            public void onFailure(Exception e) {
                LogUtil.i(TAG, "initAccountInfo onFailure = " + userInfo2 + " , " + e.getMessage());
                loadAuthCode();
            }
        });
    }

    /**
     * The bind-card LiveData this feeds is what later calls parseUriData. Does nothing if the
     * ViewModel does not exist yet.
     */
    private void loadAuthCode() {
        if(viewModel != null) {
            viewModel.initBankInfo();
        }
    }

    /**
     * Appends isOpen to the tag URI and picks a path by the industry code NFCTagMiddleActivity put
     * on it: "1" fetches an auth code for the URL, whose result comes back through
     * userAuthObserver; any other value, or none, schedules the plain URL with a fixed 1200 ms
     * delay, setting only the URL on the code.
     */
    private void parseUriData() {
        if(tagUri == null) {
            showErrorDialog();
            return;
        }
        String isOpen = buildIsOpenCode();
        Uri url = tagUri.buildUpon().appendQueryParameter("isOpen", isOpen).build();
        LogUtil.i(TAG,"parseUriData: " + url);
        String vivoPayNfcTagIndustryCode = tagUri.getQueryParameter("vivoPayNfcTagIndustryCode");
        if ("1".equals(vivoPayNfcTagIndustryCode)) {
            viewModel.fetchAuthCode(url);
        } else {
            UserAuthCode userAuthCode = new UserAuthCode();
            userAuthCode.setUrl(url.toString());
            sendAuthMessage(1200, userAuthCode);
        }
    }

    private void showErrorDialog() {
        // Built once and reused; the isShowing check keeps repeated failures from stacking
        // dialogs. It can't be cancelled, so confirming, which finishes the activity, is the only
        // way out.
        if(errorDialog == null) {
            errorDialog = new AlertDialogBuilder(this).setTitle(BankResources.StringRes.nfc_tag_dialog_title).
                    setMessage(BankResources.StringRes.nfc_tag_invalid_message).setPositiveButton(BankResources.StringRes.dialog_confirm, new AlertDialogBuilder.ButtonClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finish();
                }
            }).setCancelable(false).setTextColor(Color.WHITE);
        }
        if(errorDialog != null && !errorDialog.isShowing()) {
            errorDialog.show();
        }
    }

    private void showRetryDialog() {
        // Same lazy, non-cancelable pattern as the error dialog, with the auth-failed message;
        // used when the auth-code result is null.
        if (retryDialog == null) {
            retryDialog = new AlertDialogBuilder(this).setTitle(BankResources.StringRes.nfc_tag_dialog_title).setMessage(BankResources.StringRes.nfc_tag_auth_failed_message).
                    setPositiveButton(BankResources.StringRes.dialog_confirm, new AlertDialogBuilder.ButtonClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            finish();
                        }
                    }).setCancelable(false).setTextColor(Color.WHITE);
        }
        if (retryDialog != null && !retryDialog.isShowing()) {
            retryDialog.show();
        }
    }

    /**
     * 获取卡片是否开通
     * 规则：NFC功能是否开通(0:未开通,1:已开通)+是否已经实名（0:未实名,1:已实名）+"005"
     * 无用户信息时返回 00005
     */
    private String buildIsOpenCode(){
        if (userInfo2 == null) {
            LogUtil.i(TAG, "getIsOpen mUserInfo is null");
            return "00005";
        }
        boolean verifiedState = userInfo2.isAuthenticated();
        // E.g. NFC open but not verified gives "10005"; NFC closed and verified gives "01005".
        String isOpen = (isNfcOpen ? "1" : "0") + (verifiedState ? "1" : "0") + "005";
        return isOpen;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the forever observer registered in loadUserInfo and any queued launch message,
        // so a delayed message can't start the web page after the activity is gone.
        if(viewModel != null) {
            viewModel.getAuthCodeLiveData().removeObserver(userAuthObserver);
        }
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Holds the activity weakly so a delayed launch message doesn't keep it alive; handleMessage
     * checks that it still exists and is not destroyed before starting the web page.
     */
    private static class GuideHandler extends Handler {

        private WeakReference<NFCTagGuideActivity> activityRef;

        GuideHandler(NFCTagGuideActivity activity) {
            activityRef = new WeakReference<NFCTagGuideActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg == null) {
                LogUtil.i(TAG, "handleMessage msg is null");
                return;
            }
            if (activityRef != null && msg.what == SHOW_LOADING) {
                final NFCTagGuideActivity activity = activityRef.get();
                if (activity == null || activity.isDestroyed()) {
                    LogUtil.i(TAG, "handleMessage activity is null");
                    return;
                }
                // Each SHOW_LOADING message is posted by sendAuthMessage with a UserAuthCode as
                // its obj.
                final UserAuthCode userAuthCode = (UserAuthCode)msg.obj;
                String host = userAuthCode.getHost();
                if(!TextUtils.isEmpty(host)) {
                    // Adds the auth code's host to H5Config.hostWhitelist before the web page
                    // opens, only when that host is non-empty.
                    H5Config.hostWhitelist.add(host);
                }
                Intent intent = new Intent(activity, MobilePayWebActivity.class);
                intent.putExtra("web_url", userAuthCode.getUrl());
                intent.putExtra("title", activity.getString(BankResources.StringRes.nfc_tag_web_title));
                // The web page gets the URL, a title, pay source "1", and the auth code only when
                // that code is non-empty.
                intent.putExtra("INTENT_EXTRA_PAY_SOURCE", "1");
                String userAuthCodeStr = userAuthCode.getUserAuthCode();
                if(!TextUtils.isEmpty(userAuthCodeStr)) {
                    intent.putExtra("INTENT_EXTRA_NFC_TAG_USER_AUTH_CODE", userAuthCodeStr);
                }
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }

    /**
     * Replaces any pending launch with this one, so a later result overrides an earlier one that
     * is still waiting; the delay is in milliseconds.
     */
    private void sendAuthMessage(long toZeroTime, UserAuthCode userAuthCode) {
        handler.removeMessages(SHOW_LOADING);
        Message message = Message.obtain();
        message.obj = userAuthCode;
        message.what = SHOW_LOADING;
        handler.sendMessageDelayed(message, toZeroTime);
    }
}
