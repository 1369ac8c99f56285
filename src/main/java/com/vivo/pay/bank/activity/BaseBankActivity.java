/*
 * Base activity for the bank screens. It colours the status bar, loads user info through a routed
 * service, and offers a shared loading dialog, fragment helpers and a one-button message dialog.
 * onCreate sets the default loading text and the status bar colour, and keeps a snapshot of the
 * configuration. onConfigurationChanged compares new configurations against that snapshot and
 * recolours the root view when the UI mode changes. onDestroy dismisses the loading dialog while
 * its window still exists. Subclasses choose the status bar colour by overriding
 * getBackgroundColorRes.
 */
package com.vivo.pay.bank.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torviria.widget.dialog.VDialogBuilder;
import com.vivo.pay.bank.R;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.base.common.base.ActivityManager;
import com.vivo.pay.base.common.base.BaseActivity;
import com.vivo.pay.base.common.dialog.LoadingDialog;
import com.vivo.pay.base.common.os.DialogUtils;
import com.vivo.wallet.base.toast.StatusBarUtils;
import com.vivo.wallet.resources.bean.UserInfo;
import com.vivo.wallet.resources.route.UserInfoService;

public class BaseBankActivity extends BaseActivity {
    /**
     * Created on the first showLoadingWithTitle call and reused after that, so the activity has at
     * most one loading dialog.
     */
    LoadingDialog loadingDialog;
    /**
     * Stays null if the routed service is missing, or if nothing is cached and the device is
     * offline or the fetch fails, so subclasses must handle null.
     */
    protected UserInfo userInfo;
    private String title;
    /**
     * Baseline for detecting UI-mode changes; it is replaced only when such a change is applied.
     */
    protected Configuration configuration;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getString(R.string.loading_message);
        // getBackgroundColorRes is called here, inside super.onCreate, so an override runs before
        // any subclass code that follows its own super.onCreate call.
        StatusBarUtils.setStatusBarColor(this,
                ContextCompat.getColor(this, getBackgroundColorRes()), true);
        loadUserInfo();
        // A copy is taken so that later diffs compare against the configuration at creation, not a
        // live object.
        configuration = new Configuration(getResources().getConfiguration());
    }
    @Override
    protected void registerActivity() {
        ActivityManager.getInstance().register(this);
    }

    private void loadUserInfo() {
        // A null lookup leaves userInfo null and skips both the cache read and the fetch.
        UserInfoService service = (UserInfoService)
                ARouter.getInstance().build("/resources/userinformation_service").navigation();
        if (null == service) {
            return;
        }
        userInfo = service.getCachedUserInfo();

        // A fetch starts only when nothing is cached and the network is connected; on success the
        // field is read again from the service cache, and a failure leaves it null.
        if (userInfo == null &&
                ClickDebouncer.isNetworkConnected(getApplicationContext())) {
            service.fetchUserInfo(getClass().getName(),
                    new UserInfoService.UserInfoCallback() {

                        @Override
                        public void onSuccess() {
                            userInfo = service.getCachedUserInfo();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            //Do nothing
                        }
                    });
        }

    }
    public void showLoading() {
        showLoadingWithTitle(title);
    }

    /**
     * Each call replaces the message and shows the dialog only if it is hidden, so repeated calls
     * just update the text of the visible dialog.
     */
    public void showLoadingWithTitle(String title) {
        if (null == loadingDialog) {
            loadingDialog = LoadingDialog.create(this);
        }
        loadingDialog.setMessage(title);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        // Also runs while the activity is finishing. Once it is destroyed, onDestroy has already
        // dismissed the dialog and its window is gone.
        if (null != loadingDialog && loadingDialog.isShowing() && !isDestroyed()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so dismissLoading, which checks isDestroyed, has
        // nothing left to do afterwards.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    protected void addFragment(FragmentManager manager, Fragment frag,
                               int contentId, String tag) {
        // Adds nothing if the fragment is null, already added, or its tag is already in use, so
        // calling twice with the same tag does not stack duplicates.
        if (frag != null && !frag.isAdded()
                && manager.findFragmentByTag(tag) == null) {
            FragmentTransaction ft = manager.beginTransaction();
            manager.executePendingTransactions();
            ft.add(contentId, frag, tag);
            // commitAllowingStateLoss does not throw after the activity state is saved, but the
            // change may be lost if the activity is restored.
            ft.commitAllowingStateLoss();
        }
    }

    protected void hideFragment(FragmentManager manager, Fragment frag) {
        // Unlike addFragment and showFragment, this commits an empty transaction when frag is null
        // or already hidden.
        FragmentTransaction ft = manager.beginTransaction();
        if (frag != null && !frag.isHidden()) {
            ft.hide(frag);
        }
        ft.commitAllowingStateLoss();
    }

    protected void showFragment(FragmentManager manager, Fragment frag) {
        if (frag != null && frag.isAdded()) {
            FragmentTransaction ft = manager.beginTransaction();
            manager.executePendingTransactions();
            ft.show(frag);
            ft.commitAllowingStateLoss();
        }
    }

    protected void showMessageDialog(String message, String ok) {
        showSimpleDialog(null, message, ok);
    }

    protected void showSimpleDialog(String title, String message, String ok) {
        showDialogWithIcon(title, message, 0, ok);
    }

    /**
     * With icon 0 the message goes into the builder's normal message area; with a non-zero
     * drawable id the shared icon layout holds both the icon and the message. An empty title or
     * message is left out, and the single button only dismisses the dialog.
     */
    protected void showDialogWithIcon(String title, String message, int icon, String ok) {
        VDialogBuilder builder = new VDialogBuilder(this, Dialog.BUTTON_POSITIVE);

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        if (icon != 0) {
            ImageView iconView = new ImageView(this);
            iconView.setImageResource(icon);
            View customView = LayoutInflater.from(this).inflate(
                    com.vivo.pay.base.common.R.layout.dialog_icon_message, null);
            FrameLayout layout = (FrameLayout) customView.findViewById(com.vivo.pay.base.common.R.id.icon_container);
            layout.addView(iconView);
            layout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(message)) {
                TextView messageView = customView.findViewById(com.vivo.pay.base.common.R.id.dialog_message);
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            }
            builder.setView(customView);
        } else {
            if (!TextUtils.isEmpty(message)) {
                builder.setMessage(message);
            }
        }
        builder.setPositiveButton(ok, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.create();
        dialog.show();
        DialogUtils.configureDialog(dialog, false);
    }

    protected int getBackgroundColorRes() {
        return R.color.page_background;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (configuration == null) {
            return;
        }
        // Example: switching between light and dark mode sets the UI-mode bit in diff, so the root
        // is recoloured and newConfig becomes the baseline; a change without that bit keeps the
        // old baseline.
        int diff = configuration.diff(newConfig);
        if ((diff & 0x200) != 0) { //0x200 android.content.pm.ActivityInfo.CONFIG_UI_MODE
            applyBackground(getResources());
            configuration = newConfig;
        }
    }

    /**
     * Does nothing when the layout has no root_view; otherwise it re-reads root_view_background so
     * the colour for the current UI mode is used.
     */
    protected void applyBackground(Resources res) {
        View root = findViewById(R.id.root_view);
        if (root != null) {
            root.setBackgroundColor(ContextCompat.getColor(this, R.color.root_view_background));
        }
    }

    /**
     * True only while the activity is neither finishing nor destroyed; check it before touching
     * the UI from late callbacks.
     */
    protected boolean isActive() {
        if (!isFinishing() && !isDestroyed()) {
            return true;
        } else {
            return false;
        }
    }
}
