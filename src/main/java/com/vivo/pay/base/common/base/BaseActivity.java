package com.vivo.pay.base.common.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.vivo.pay.base.common.dialog.LoadingDialog;
import com.vivo.pay.base.common.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Base of the wallet's pay screens. It registers the activity with {@link ActivityManager}, puts
 * every activity that declares {@code @Subscribe} methods on the default EventBus for its lifetime,
 * and offers one reusable loading dialog.
 */
public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";

    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerActivity();
        if (hasSubscriberMethods(getClass(), BaseActivity.class) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ActivityManager.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Adds this activity to the shared {@link ActivityManager}; subclasses may replace the registry.
     */
    protected void registerActivity() {
        ActivityManager.getInstance().register(this);
    }

    /**
     * Shows the loading dialog with the given message. A second call while it shows only changes the
     * message.
     */
    public void showLoadingWithTitle(String title) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = LoadingDialog.create(this);
        }
        progressDialog.setMessage(title);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing() && !isDestroyed()) {
            progressDialog.dismiss();
        }
    }

    public void showProgress(String message) {
        showLoadingWithTitle(message);
    }

    public void dismissProgress() {
        dismissLoading();
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void hideLoadingView() {
        dismissLoading();
    }

    /**
     * Closes the soft keyboard and takes the focus off the field being edited.
     */
    protected void clearInputState() {
        View focused = getCurrentFocus();
        if (focused == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
        focused.clearFocus();
    }

    /**
     * Called when the flow leaves this screen for the enhanced (identity) verification: the
     * loading state ends and the keyboard closes.
     */
    protected void startEnhance() {
        LogUtil.i(TAG, "startEnhance " + getPageName());
        dismissLoading();
        clearInputState();
    }

    /**
     * Name under which the page is reported.
     */
    protected String getPageName() {
        String name = getClass().getSimpleName();
        return TextUtils.isEmpty(name) ? getClass().getName() : name;
    }

    static boolean hasSubscriberMethods(Class<?> clazz, Class<?> stop) {
        Class<?> c = clazz;
        while (c != null && c != stop && c != Object.class) {
            try {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.isAnnotationPresent(Subscribe.class)) {
                        return true;
                    }
                }
            } catch (Throwable e) {
                LogUtil.e(TAG, "scan subscriber failed: " + e.getMessage());
                return false;
            }
            c = c.getSuperclass();
        }
        return false;
    }
}
