package com.vivo.wallet.service.h5.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.vivo.wallet.R;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.base.utils.StatusBarUtils;
import com.vivo.wallet.service.h5.config.H5Config;

/**
 * A web page of the wallet: title bar plus WebView, opened with extras "web_url" and "title".
 * http(s) links stay in the page; other schemes (deep links, tel:) open through the system.
 * JavaScript runs only on trusted hosts (H5Config). Subclasses hook into URL handling, page end,
 * window style and extra web settings.
 */
@Route(path = "/common/base_web_activity")
public class BaseWebActivity extends AppCompatActivity {
    private static final String TAG = "BaseWebActivity";

    /** A page-specific adjustment of the web view's settings. */
    public interface WebSetting {
        void apply(WebView webView);
    }

    protected WebView webView;
    protected boolean useCustomSetting;
    protected TextView titleView;
    private String fixedTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_web_activity);
        titleView = findViewById(R.id.base_web_title);
        findViewById(R.id.base_web_back).setOnClickListener(v -> onBackPressed());
        webView = findViewById(R.id.base_web_view);
        setupWindowStyle();
        fixedTitle = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(fixedTitle)) {
            titleView.setText(fixedTitle);
        }
        initWebView();
        String url = getIntent().getStringExtra("web_url");
        if (TextUtils.isEmpty(url)) {
            LogUtils.w(TAG, "no web_url, closing");
            finish();
            return;
        }
        loadUrl(url);
    }

    /** Sets up the web view: settings, page client and title updates. */
    protected void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return BaseWebActivity.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                view.getSettings().setJavaScriptEnabled(H5Config.isTrusted(url));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                BaseWebActivity.this.onPageFinished(url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (TextUtils.isEmpty(fixedTitle) && titleView != null) {
                    titleView.setText(title);
                }
            }
        });
    }

    /** Applies a page-specific setting ({@link WebSetting}); other values are ignored. */
    protected void applyCustomSetting(Object setting) {
        if (setting instanceof WebSetting && webView != null) {
            ((WebSetting) setting).apply(webView);
        } else {
            LogUtils.w(TAG, "unknown web setting: " + setting);
        }
    }

    protected void loadUrl(String url) {
        webView.getSettings().setJavaScriptEnabled(H5Config.isTrusted(url));
        webView.loadUrl(url);
    }

    /** http(s) stays in the page (false); any other scheme is handed to the system (true). */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.w(TAG, "no handler for " + url);
        }
        return true;
    }

    /** Called when a page has finished loading. */
    public void onPageFinished(String url) {
        LogUtils.d(TAG, "page finished: " + url);
    }

    /** White status bar with dark icons; subclasses may draw behind the bars instead. */
    protected void setupWindowStyle() {
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.base_web_background), true);
        afterWindowStyleSetup();
    }

    /** Moves the title bar below the status bar when the page draws behind it. */
    protected void adjustTitleBar() {
        View titleBar = findViewById(R.id.base_web_title_bar);
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        if (titleBar != null) {
            titleBar.setPadding(titleBar.getPaddingLeft(), statusBarHeight, titleBar.getPaddingRight(),
                    titleBar.getPaddingBottom());
        }
    }

    /** Final window settings once the style is set: the page resizes above the keyboard. */
    protected void afterWindowStyleSetup() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
