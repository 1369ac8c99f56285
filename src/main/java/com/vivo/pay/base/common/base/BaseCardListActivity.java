package com.vivo.pay.base.common.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.vivo.pay.base.common.util.LogUtil;

/**
 * Base of the card list screens: window style (drawn behind the status bar), navigation bar colour
 * and a loading dialog addressed by message or string id.
 */
public class BaseCardListActivity extends BaseActivity {
    private static final String TAG = "BaseListActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isNeedForceResize() && getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(isBackButtonEnabled());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isBackButtonEnabled()) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** True where the window must resize with the soft keyboard (search pages). */
    protected boolean isNeedForceResize() {
        return false;
    }

    /** True where the title bar shows a back arrow that closes the page. */
    public boolean isBackButtonEnabled() {
        return false;
    }

    /**
     * Lets the content draw behind a transparent status bar with dark status icons. Called before
     * super.onCreate by subclasses.
     */
    protected void initWindowStyle() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Colours the navigation bar and the page root.
     *
     * @param root              page root, may be null
     * @param darkNavigationBar true for light navigation icons on a dark bar
     * @param navigationColorRes colour resource of the navigation bar
     * @param backgroundColorRes colour resource of the root background
     */
    protected void navigationBarConfig(View root, boolean darkNavigationBar, int navigationColorRes,
                                       int backgroundColorRes) {
        try {
            if (root != null && backgroundColorRes != 0) {
                root.setBackgroundColor(ContextCompat.getColor(this, backgroundColorRes));
            }
            Window window = getWindow();
            if (window == null) {
                return;
            }
            if (navigationColorRes != 0) {
                window.setNavigationBarColor(ContextCompat.getColor(this, navigationColorRes));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                View decor = window.getDecorView();
                int flags = decor.getSystemUiVisibility();
                if (darkNavigationBar) {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                } else {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
                decor.setSystemUiVisibility(flags);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "navigationBarConfig: " + e.getMessage());
        }
    }

    public void showLoadingDialog(int msgId) {
        showLoadingDialog(getString(msgId));
    }

    public void showLoadingDialog(String message) {
        try {
            showLoadingWithTitle(message);
        } catch (Exception e) {
            LogUtil.e(TAG, "showLoadingDialog: " + e.getMessage());
        }
    }

    public void dismissLoadingDialog() {
        try {
            dismissLoading();
        } catch (Exception e) {
            LogUtil.e(TAG, "dismissLoadingDialog: " + e.getMessage());
        }
    }

    public void hideLoadingDialog() {
        dismissLoadingDialog();
    }
}
