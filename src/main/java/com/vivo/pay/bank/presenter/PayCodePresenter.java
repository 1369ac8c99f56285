package com.vivo.pay.bank.presenter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.wallet.service.h5.activity.BaseWebActivity;

/**
 * Behaviour of the pay web page for one entry source ("1" NFC tag, "2" WeChat QR, "3" bank
 * bypass-PIN page, "4" UnionPay home): wallet links ({@code vivowallet://com.vivo.wallet/<route>})
 * open the wallet page of that route and close the web page, back goes back inside the page, a
 * returning verification (RESULT_OK) reloads the page. For the NFC tag source the tag's user auth
 * code is given to the page as a cookie of its host.
 */
public class PayCodePresenter {

    private static final String TAG = "PayCodePresenter";
    static final String WALLET_SCHEME = "vivowallet";
    static final String WALLET_HOST = "com.vivo.wallet";

    private final String source;
    private final String authCode;
    private final String pageUrl;
    private Activity activity;
    private WebView webView;
    private String lastUrl;

    public PayCodePresenter(String source, String pageUrl, String authCode) {
        this.source = source == null ? "" : source;
        this.pageUrl = pageUrl;
        this.authCode = authCode;
    }

    public String getSource() {
        return source;
    }

    public void attach(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setTextZoom(100);
        settings.setDomStorageEnabled(true);
    }

    /** The NFC tag page needs the tag's auth code. */
    public boolean useCustomSetting() {
        return "1".equals(source) && !TextUtils.isEmpty(authCode) && !TextUtils.isEmpty(pageUrl);
    }

    /** Sets the auth code cookie ("authCode") for the page's host. */
    public Object getCustomSetting(Context context) {
        return new BaseWebActivity.WebSetting() {
            @Override
            public void apply(WebView view) {
                CookieManager cookies = CookieManager.getInstance();
                cookies.setAcceptCookie(true);
                cookies.setCookie(pageUrl, "authCode=" + authCode);
                cookies.flush();
            }
        };
    }

    /** True when the link was handled here. */
    public boolean shouldOverrideUrl(Activity activity, WebView webView, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (!WALLET_SCHEME.equals(uri.getScheme()) || !WALLET_HOST.equals(uri.getHost())) {
            return false;
        }
        String path = uri.getPath();
        if (TextUtils.isEmpty(path) || "/".equals(path)) {
            return false;
        }
        ARouter.getInstance().build(path).navigation(activity);
        activity.finish();
        return true;
    }

    public void onPageFinished(WebView webView, String url) {
        lastUrl = url;
        Log.d(TAG, "page finished, source " + source);
    }

    public String getLastUrl() {
        return lastUrl;
    }

    public boolean handleBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        if (resultCode == Activity.RESULT_OK && webView != null) {
            webView.reload();
        }
    }

    public void destroy() {
        if (webView != null) {
            webView.stopLoading();
        }
        webView = null;
        activity = null;
    }
}
