/*
 * Reads an IssuerInfo from the "CryptogramApply" extra and closes at once unless it has both a
 * name and a certifyId. The screen shows the bank logo, a title with the bank name, and the name
 * and ID masked through ClickDebouncer. A click builds a BypassPinRequest, turns it into JSON,
 * Base64-encodes it and adds it to the query of the bank's web URL. It then opens
 * MobilePayWebActivity with that URL and the same IssuerInfo and finishes. On large screens the
 * two value fields are aligned to the trailing edge, again after each configuration change.
 */
package com.vivo.pay.bank.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.model.data.BypassPinRequest;
import com.vivo.pay.bank.model.data.IdentityInfo;
import com.vivo.pay.bank.model.data.MerchantInfo;
import com.vivo.pay.bank.network.AccessibilityHelper;
import com.vivo.pay.bank.network.BankEventLogger;
import com.vivo.pay.bank.network.ByteCodec;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.ToolbarHelper;
import com.vivo.pay.base.intent.IntentParams;
import com.vivo.pay.base.bank.http.entities.IssuerInfo;
import com.vivo.pay.base.common.os.NFCButton;
import com.vivo.pay.base.common.util.DeviceUtils;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.http.json.JsonUtils;
import com.vivo.pay.base.util.AppUtil;
import com.vivo.wallet.resources.utils.AmountFormatter;
import com.vivo.wallet.service.h5.config.H5Config;

import java.nio.charset.StandardCharsets;
import java.util.Set;

public class GrantAuthorizationActivity extends BaseBankActivity implements View.OnClickListener {
    private IssuerInfo issuerInfo;
    private NFCButton nfcButton;
    private TextView nameView;
    private TextView certifyIdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if(window != null) {
            window.setBackgroundDrawable(null);
        }
        IntentParams intentParams = new IntentParams(getIntent());
        this.issuerInfo = (IssuerInfo) intentParams.getParcelable("CryptogramApply");
        if (issuerInfo == null || TextUtils.isEmpty(issuerInfo.name) || TextUtils.isEmpty(issuerInfo.certifyId)) {
            finish();
            return;
        }
        BankEventLogger.reportPageShow();
        setContentView(BankResources.LayoutRes.activity_grant_authorization);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        ToolbarHelper.setupToolbar(this, BankResources.IdRes.toolbar);
        ImageView logoView = findViewById(BankResources.IdRes.bank_logo);
        logoView.setContentDescription(getString(BankResources.StringRes.bank_logo_description,issuerInfo.bankName));
        com.bumptech.glide.Glide.with(logoView)
                .load(issuerInfo.logoURL)
                .dontAnimate()
                .into(logoView);

        TextView top = findViewById(BankResources.IdRes.tv_title);
        String str = getString(BankResources.StringRes.grant_authorization_title, issuerInfo.bankName);
        top.setText(str);

        nameView = findViewById(BankResources.IdRes.tv_name);
        // The masked text is also set as the accessibility text, so screen readers read the same
        // masked value.
        String name = ClickDebouncer.maskName(issuerInfo.name);
        nameView.setText(name);
        AccessibilityHelper.setAccessibilityText(nameView, name);

        certifyIdView = findViewById(BankResources.IdRes.tv_certify_id);
        String certifyId = ClickDebouncer.maskCertifyId(issuerInfo.certifyId);
        certifyIdView.setText(certifyId);
        AccessibilityHelper.setAccessibilityText(certifyIdView, certifyId);

        nfcButton = findViewById(BankResources.IdRes.btn_next);
        AmountFormatter.applyButtonStyle(this, nfcButton);
        nfcButton.setOnClickListener(this);
        if (DeviceUtils.isLargeScreen()) {
            loadUserInfo();
        }
    }

    @Override
    public void onClick(View view) {
        // Repeated taps inside the debounce window are ignored, so only one web screen opens.
        if (ClickDebouncer.isFastClick(view)) {
            return;
        }
        String encryptedData = issuerInfo.encryptedData;
        String tokenProdType = issuerInfo.tokenProdType;
        String trId = issuerInfo.trId;
        String bankName = issuerInfo.bankName;

        // 借记卡优先
        String webUrl = "01".equals(issuerInfo.debitCardAttr) ? issuerInfo.debitWebUrl :
                "02".equals(issuerInfo.creditCardAttr) ? issuerInfo.creditWebUrl : null;
        String cardType = issuerInfo.cardType;

        // For channel 09 the card type overrides the attribute-based choice, and other card types
        // keep it. Before this, the debit URL wins when debitCardAttr is 01, then the credit URL
        // when creditCardAttr is 02; otherwise there is no URL.
        if ("09".equals(issuerInfo.applyChannel)) {
            // cardType字段：5借记卡,10信用卡
            if ("5".equals(cardType)) {
                webUrl = issuerInfo.debitWebUrl;
            } else if ("10".equals(cardType)) {
                webUrl = issuerInfo.creditWebUrl;
            }
        }

        String phoneNo = issuerInfo.phoneNo;

        try {
            // A null URL makes parse throw. That and any later failure end in the catch below,
            // which only logs and leaves the screen open.
            Uri uri = Uri.parse(webUrl);
            Set<String> queryNames = uri.getQueryParameterNames();
            // The builder keeps scheme, host and path but drops the query; the query names were
            // read above so they can be added back.
            Uri.Builder beforeUri = uri.buildUpon().clearQuery();
            if (beforeUri == null) {
                return;
            }
            // The page's host is added to H5Config's whitelist set before the web screen starts.
            H5Config.whiteListHosts.add(uri.getHost());
            BypassPinRequest request = new BypassPinRequest();
            request.msgType = "bypassPinMsgRequest";
            String timeStr = AppUtil.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmss");
            // (random in [0,1) × 9 + 1) × 100000 truncates to 100000..999999. requestId is
            // therefore trId, a 14-digit timestamp and six random digits.
            int random = (int) ((Math.random() * 9.0d + 1.0d) * 100000.0d);
            request.requestId = trId + timeStr + random;
            request.encryptedData = encryptedData;
            request.tokenProdType = tokenProdType;
            // Card type 10 maps to 1; every other value, null included, maps to 2.
            request.cardType = "10".equals(cardType) ? "1" : "2";
            request.returnUrl = "vivowallet://com.vivo.wallet/nfc_bankcard/vivo_pay_card_number_activity";

            MerchantInfo merchantInfo = new MerchantInfo();
            merchantInfo.merchantName = "vivo-钱包";
            merchantInfo.merchantId = trId;
            request.merchantInfo = merchantInfo;
            IdentityInfo identityInfo = new IdentityInfo();
            identityInfo.idType = "01";
            // The identity value is userInfo's account id joined with the phone number, as UTF-8
            // bytes passed through ByteCodec.digest and then ByteCodec.encode.
            String name = userInfo.getAccountId() + phoneNo;
            byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
            byte[] encryptedName = ByteCodec.digest(bytes);
            String base64String = ByteCodec.encode(encryptedName);
            identityInfo.idValue = base64String;
            request.identityInfo = identityInfo;
            // The JSON bytes use the platform default charset and are encoded as single-line
            // Base64.
            byte[] base64Input = JsonUtils.toJson(request).getBytes();
            String encodedString = android.util.Base64.encodeToString(base64Input, android.util.Base64.NO_WRAP);
            if (queryNames.size() > 0) {
                StringBuilder sb = new StringBuilder();
                String key = "";
                // the first parameter carries the remaining query and the request as its value
                for (String next : queryNames) {
                    if (TextUtils.isEmpty(key)) {
                        key = next;
                        sb = new StringBuilder(uri.getQueryParameter(key));
                    } else {
                        sb.append("&");
                        sb.append(next);
                        sb.append("=");
                        sb.append(uri.getQueryParameter(next));
                    }
                }
                sb.append("&").append("bypassPinMsgRequest").append("=").append(encodedString);
                // appendQueryParameter percent-encodes the combined value. Example: for ?a=1&b=2
                // the result has only a at top level, and its value is the encoded form of
                // 1&b=2&bypassPinMsgRequest=<data>.
                beforeUri.appendQueryParameter(key, sb.toString());
            } else {
                beforeUri.appendQueryParameter("bypassPinMsgRequest", encodedString);
            }

            // The page gets the finished URL, pay source 3 and the bank name as title. The click
            // is reported and the screen closes only if every step before succeeded.
            String targetUrl = beforeUri.build().toString();
            Intent intent = new Intent(this, MobilePayWebActivity.class);
            intent.putExtra("CryptogramApply", issuerInfo);
            intent.putExtra("web_url", targetUrl);
            intent.putExtra("INTENT_EXTRA_PAY_SOURCE", "3");
            intent.putExtra("title", bankName);
            startActivity(intent);
            BankEventLogger.reportNextClick();
            finish();
        } catch (Exception e) {
            LogUtil.i("", "assembleUri " + e.getMessage());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Alignment is applied again on each configuration change while the screen is large; the
        // button style is applied again on every change.
        if (DeviceUtils.isLargeScreen()) {
            loadUserInfo();
        }
        AmountFormatter.applyButtonStyle(this, nfcButton);
    }

    /**
     * Picks the trailing edge for the layout direction, START under RTL and END otherwise, both
     * vertically centred; views not yet bound are skipped.
     */
    private void loadUserInfo() {
        int gravity ;
        if (DeviceUtils.isRtl(getApplicationContext())) {
            gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        } else {
            gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        }
        if (nameView != null) {
            nameView.setGravity(gravity);
        }
        if (certifyIdView != null) {
            certifyIdView.setGravity(gravity);
        }
    }
}
