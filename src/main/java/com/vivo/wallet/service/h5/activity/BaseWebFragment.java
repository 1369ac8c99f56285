/*
 * Builds a WebView each time the fragment's view is created, reads the URL from getWebArgs (which
 * a subclass can override to supply its own arguments), and tears the view down in onDestroyView.
 * JavaScript is set per page: once before the first load, then again at every page start from
 * H5Config.isTrusted on that page's URL. goBack returns whether it used the web history, so an
 * embedding page can try it first and handle the back press itself on false.
 */
package com.vivo.wallet.service.h5.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.service.h5.config.H5Config;

/**
 * A web page as a fragment: loads the "web_url" of its arguments into a WebView. http(s) links
 * stay in the page, other schemes open through the system; JavaScript runs only on trusted hosts.
 */
public class BaseWebFragment extends Fragment {
    private static final String TAG = "BaseWebFragment";
    protected WebView webView;
    /**
     * Only stored and handed back by the accessors below; nothing in this class reads it.
     */
    private Fragment hostFragment;

    public String getPageName() {
        return "BaseWebFragment";
    }

    /** The fragment that embeds this page (it gets back presses first). */
    public void setHostFragment(Fragment host) {
        this.hostFragment = host;
    }

    public Fragment getHostFragment() {
        return hostFragment;
    }

    /** Arguments with the page's "web_url". */
    protected Bundle getWebArgs() {
        return getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A fresh WebView on every view creation, so a view rebuilt after onDestroyView loads the
        // URL from the arguments again.
        webView = new WebView(inflater.getContext());
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http(s) itself; a null URL takes the same
                // path.
                if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    // Any other scheme, such as tel: or a deep link, goes to the system. With no
                    // handler the failure is only logged, and true is still returned, so the
                    // WebView never tries to load it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    LogUtils.w(TAG, "no handler for " + url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Checked again at each page start, so a link from a trusted host to an untrusted
                // one turns JavaScript off for the new page.
                view.getSettings().setJavaScriptEnabled(H5Config.isTrusted(url));
            }
        });
        Bundle args = getWebArgs();
        String url = args != null ? args.getString("web_url") : null;
        if (!TextUtils.isEmpty(url)) {
            // Set before loadUrl as well, because onPageStarted fires only once loading is under
            // way.
            webView.getSettings().setJavaScriptEnabled(H5Config.isTrusted(url));
            webView.loadUrl(url);
        } else {
            LogUtils.w(TAG, "no web_url to load");
        }
        return webView;
    }

    /** Goes back in the page history; false when there is none. */
    public boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            // Cleared so that a goBack after the view is gone returns false instead of touching a
            // destroyed WebView.
            webView = null;
        }
        super.onDestroyView();
    }
}
