/*
 * Base activity for the wallet's pages, tying page setup and teardown to the activity lifecycle.
 * onCreate records who opened the page and registers it with the default EventBus, but only when
 * the runtime class declares @Subscribe methods; onDestroy dismisses the dialog, undoes that
 * registration and cancels the page's tagged requests. The page, log and request tags all default
 * to the simple class name through getPageName. Overriding getPageName therefore changes all of
 * them unless one is overridden on its own. The progress and loading dialog methods share one
 * lazily created ProgressDialog.
 */
package com.vivo.wallet.resources.component;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.vivo.wallet.base.network.request.HttpRequestBuilder;
import com.vivo.wallet.base.referrer.ReferrerHelper;
import com.vivo.wallet.base.utils.ActivityStateUtils;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.resources.R;
import com.vivo.wallet.resources.config.UrlConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Base of the wallet's pages: registers the page with EventBus while it lives when the page has
 * {@code @Subscribe} methods, offers a progress/loading dialog and the help page, records who
 * opened it (ReferrerHelper) and cancels the page's server requests (tag {@link #getRequestTag()})
 * when it is destroyed.
 */
public class BaseActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;
    /**
     * True only when this instance registered itself in onCreate, so onDestroy unregisters exactly
     * what onCreate registered.
     */
    private boolean eventBusRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getCallingPackage is null unless the page was started for a result; in that case the
        // host of the referrer URI is used instead.
        String caller = getCallingPackage();
        if (caller == null && getReferrer() != null) {
            caller = getReferrer().getHost();
        }
        ReferrerHelper.setLastReferrer(caller);
        // Registering a class with no @Subscribe methods makes EventBus throw, hence the scan
        // first; isRegistered prevents registering the same page twice.
        if (hasSubscriberMethods() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            eventBusRegistered = true;
        }
    }

    private boolean hasSubscriberMethods() {
        // Walks from the runtime class up to, but not including, BaseActivity, so only subclass
        // methods count; the null check ends the walk if BaseActivity is never reached.
        for (Class<?> c = getClass(); c != null && c != BaseActivity.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected String getPageName() {
        return getClass().getSimpleName();
    }

    protected String getPageTag() {
        return getPageName();
    }

    protected String getLogTag() {
        return getPageName();
    }

    public String getRequestTag() {
        return getPageName();
    }

    public void showProgressDialog() {
        // Showing a dialog on a finishing or destroyed activity can throw, so the call does
        // nothing then.
        if (!ActivityStateUtils.isActivityAlive(this)) {
            return;
        }
        // Created once and made non-cancelable, so the user cannot dismiss it by tapping or
        // pressing back; later calls only show it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.wallet_loading));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showLoadingDialog() {
        showProgressDialog();
    }

    public void dismissLoadingDialog() {
        dismissProgressDialog();
    }

    /** Opens the wallet help page (H5 under the server's base URL) for the given source. */
    public void openHelp(String source) {
        // For example, source "card" gives the base URL plus /help?source=card, and a null source
        // gives an empty source parameter.
        Uri uri = Uri.parse(UrlConfig.getBaseUrl() + "/help").buildUpon()
                .appendQueryParameter("source", source == null ? "" : source).build();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            LogUtils.w(getLogTag(), "no page for help " + uri, e);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, so it is not left attached to a
        // destroyed activity.
        dismissProgressDialog();
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(this);
            eventBusRegistered = false;
        }
        // Requests are cancelled by getRequestTag, so a subclass that overrides the tag must build
        // its requests with that same tag, or they will outlive the page.
        HttpRequestBuilder.cancelByTag(getRequestTag());
        super.onDestroy();
    }
}
