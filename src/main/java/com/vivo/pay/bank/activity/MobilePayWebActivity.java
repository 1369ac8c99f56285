/*
 * Web page for the pay code. Its behaviour is delegated to an optional presenter built from the
 * intent. The presenter configures the web view, gets first refusal on URL overrides and back
 * presses, and receives page-finished and activity results. Loaded URLs are normalised, and on API
 * 30 and above the window gets a custom background and status bar colour plus padding taken from
 * the system bar insets.
 */
package com.vivo.pay.bank.activity;

import android.content.Intent;
import android.graphics.Insets;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.presenter.PayCodePresenter;
import com.vivo.pay.bank.presenter.PayPresenterFactory;
import com.vivo.pay.base.intent.IntentParams;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.wallet.base.toast.StatusBarUtils;
import com.vivo.wallet.service.h5.activity.BaseWebActivity;
import com.vivo.wallet.service.h5.config.H5Config;

/**
 * 手机闪付web activity
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/nfc_bankcard/tag_pay_web_view")
public class MobilePayWebActivity extends BaseWebActivity {

    /**
     * May be null when the factory builds no presenter for the intent. Every use below checks for
     * that and then keeps the base behaviour.
     */
    private PayCodePresenter presenter;

    static {
        // These entries are added to the shared static whitelist once, when this class is first
        // loaded, and stay there for the life of the process.
        H5Config.urlWhiteList.add("base.95516.com");
        H5Config.urlWhiteList.add("mobilepay.95516.com");
        H5Config.urlWhiteList.add("https://qr.95516.com/qrcGtwWeb-web/api/open?qrCode=");
    }

    @Override
    protected void initWebView() {
        // The base setup runs first, so the presenter's configuration is applied on top of it.
        super.initWebView();
        if (presenter != null) {
            presenter.configureWebView(webView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IntentParams intentParams = new IntentParams(getIntent());
        // The presenter is built before super.onCreate, so any overridden hook the base class
        // calls from its onCreate already sees it.
        presenter = PayPresenterFactory.create(intentParams);
        super.onCreate(savedInstanceState);
        if (presenter != null) {
            presenter.attach(this, webView);
            useCustomSetting = presenter.useCustomSetting();
            // The custom setting is applied only when the presenter asks for it; the base field
            // keeps that choice.
            if (useCustomSetting) {
                applyCustomSetting(presenter.getCustomSetting(getApplicationContext()));
            }
        }
    }

    @Override
    protected void loadUrl(String url) {
        try {
            Uri uri = ClickDebouncer.parseUri(url);
            String target = url;
            // If parsing yields null, the raw url is used as the target.
            if (uri != null) {
                target = uri.toString();
            }
            // drop the vivoSeries parameter together with its leading separator
            if (target.contains("vivoSeries")) {
                target = target.substring(0, target.indexOf("vivoSeries") - 1);
            }
            super.loadUrl(target);
        } catch (Exception ex) {
            LogUtil.i("MobilePayWeb", "load " + ex.getMessage());
            // Any failure in the normalisation falls back to loading the url exactly as given.
            super.loadUrl(url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (presenter != null) {
            // The presenter gets first chance at the url. Returning true stops the base class from
            // handling it.
            if (presenter.shouldOverrideUrl(this, webView, url)) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onPageFinished(String url) {
        // The base finishes its own handling first, and the presenter is notified afterwards.
        super.onPageFinished(url);
        if (presenter != null) {
            presenter.onPageFinished(webView, url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        if (presenter != null) {
            // A back press the presenter consumes never reaches the base, so the page is not
            // closed.
            if (presenter.handleBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("MobilePayWeb", "requestCode = " + requestCode + " ," + "resultCode = " + resultCode);
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void setupWindowStyle() {
        // WindowInsets.Type and getInsets(int) need API 30. Older versions keep the base window
        // style.
        if (Build.VERSION.SDK_INT >= 30) {
            Window window = getWindow();
            if (window != null) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(ContextCompat.getColor(this, BankResources.ColorRes.web_background));
                window.setBackgroundDrawable(gradientDrawable);
                final View decor = window.getDecorView();
                StatusBarUtils.setTransparentStatusBar(this);
                StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, BankResources.ColorRes.web_background), true);
                adjustTitleBar();
                decor.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        View mContentView = v.findViewById(android.R.id.content);
                        if (!(mContentView instanceof ViewGroup)) {
                            return insets;
                        }
                        View mTarget = ((ViewGroup) mContentView).getChildAt(0);
                        if (mTarget == null) {
                            return insets;
                        }
                        // Each bar usually reports its size on one edge only, so the absolute
                        // difference equals that size. For example, a status bar inset of top 80
                        // and bottom 0 gives a top padding of 80.
                        Insets sys = insets.getInsets(WindowInsets.Type.statusBars());
                        Insets nav = insets.getInsets(WindowInsets.Type.navigationBars());
                        mTarget.setPadding(0, Math.abs(sys.bottom - sys.top), 0, Math.abs(nav.bottom - nav.top));
                        return insets;
                    }
                });

            }
        } else {
            super.setupWindowStyle();
        }
        // Runs after both branches, so the follow-up setup happens whichever window style was
        // applied.
        afterWindowStyleSetup();
    }


}
