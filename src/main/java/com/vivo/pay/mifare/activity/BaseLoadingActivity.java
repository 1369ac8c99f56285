package com.vivo.pay.mifare.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.vivo.pay.base.common.base.BaseActivity;
import com.vivo.wallet.base.component.view.vivo.WalletToolBar;

/**
 * Base of the door-card screens: sets the screen's layout when the subclass names one
 * (getLayoutResId), wires a tool bar's back button, and shows a loading dialog with a text.
 * EventBus registration comes from BaseActivity.
 */
public abstract class BaseLoadingActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getLayoutResId();
        if (layout != 0) {
            setContentView(layout);
        }
    }

    /** The screen's layout, or 0 when the subclass sets its content itself. */
    protected int getLayoutResId() {
        return 0;
    }

    /** With showBack, the tool bar's navigation button leaves the screen like the back key. */
    protected void setupToolBar(WalletToolBar toolBar, boolean showBack) {
        if (toolBar == null) {
            return;
        }
        if (showBack) {
            toolBar.setNavigationOnClickListener(v -> onBackPressed());
        } else {
            toolBar.setNavigationOnClickListener(null);
        }
    }

    public void showLoading(String text) {
        showLoadingWithTitle(text);
    }
}
