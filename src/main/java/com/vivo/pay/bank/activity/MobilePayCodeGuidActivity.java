/*
 * Placeholder screen for a user with no usable card for the pay code: it shows a guide with one
 * button that opens the card list. When the intent asks for an update, it also opens the card list
 * at once and refreshes it once the main thread goes idle. It also resets two stored discount
 * values and adjusts its content margins, again after fold changes. It leaves once a bind-card
 * event with status 3 or 6 arrives, by starting the pay-code start page and finishing itself.
 */
package com.vivo.pay.bank.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.VToolbarInternal;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.ToolbarHelper;
import com.vivo.pay.base.intent.IntentParams;
import com.vivo.pay.base.common.os.NFCButton;
import com.vivo.pay.base.common.util.DeviceUtils;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.common.util.ViewUtils;
import com.vivo.pay.base.bank.event.BindCardEvent;
import com.vivo.wallet.base.toast.SpUtils;
import com.vivo.wallet.resources.event.CardListRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机闪付二维码占位页
 */
public class MobilePayCodeGuidActivity extends BaseBankActivity {

    private LinearLayout guideContainer;

    private FrameLayout marginLayout;

    private NFCButton openCardListButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentParams intentParams = new IntentParams(getIntent());
        // The flag defaults to false when the extra is missing, so only an explicit true triggers
        // the immediate card-list navigation and the later refresh event.
        boolean isUpdate = intentParams.getBoolean("com.vivo.wallet.ikey.IS_UPDATE_VIVOPAY_QRCODE", false);
        if (isUpdate) {
            // This activity is not finished here; it keeps building its own layout underneath, so
            // the guide stays in the back stack behind the card list.
            ARouter.getInstance().build("/nfc_bankcard/cardlist_activity")
                    .withString("activity_type", "1").navigation(this);
        }
        setContentView(BankResources.LayoutRes.activity_mobile_pay_code_guid);
        // The light status bar flag needs API 23. Layout-fullscreen lets content draw behind the
        // status bar, and the light flag switches the status icons to dark.
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = MobilePayCodeGuidActivity.this.getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        }

        guideContainer = findViewById(BankResources.IdRes.guide_container);

        VToolbar toolbar = ToolbarHelper.initToolbar(this, BankResources.IdRes.toolbar);
        final String title = getString(BankResources.StringRes.pay_code_menu_title);
        // The id returned here is captured by the listener below so only this text item opens the
        // web page; every other item is still reported as handled because the listener always
        // returns true.
        final int menuItemId = toolbar.addTextMenuItem(title);
        toolbar.setMenuItemClickListener(new VToolbarInternal.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == menuItemId) {
                    ARouter.getInstance().build("/nfc_bankcard/tag_pay_web_view")
                            .withString("title", title)
                            .withString("web_url", "https://pages.example/finance/wk22090113d8523a")
                            .navigation();
                }
                return true;
            }
        });
        // Both discount entries are overwritten with empty strings each time this page is created.
        SpUtils.putString("com.vivo.wallet.spkey.PAY_CODE_PAGE_DISCOUNT_DES","",false);
        SpUtils.putString("com.vivo.wallet.spkey.PAY_CODE_PAGE_DISCOUNT_URL","",false);
        marginLayout = findViewById(BankResources.IdRes.content_layout);
        ViewUtils.adaptLayout(this,marginLayout,0);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated fast taps are dropped, so a double tap cannot push two card-list
                // screens.
                if (ClickDebouncer.isFastClick(view)) {
                    return;
                }
                ARouter.getInstance().build("/nfc_bankcard/cardlist_activity")
                        .withString("activity_type", "1").navigation(MobilePayCodeGuidActivity.this);
            }
        };
        openCardListButton = findViewById(BankResources.IdRes.action_button);
        openCardListButton.setOnClickListener(listener);
        // Despite its name, loadUserInfo only applies the start and end margin dimensions to the
        // content layout.
        loadUserInfo();

        // Returning false removes the handler after its first run. The refresh event is therefore
        // posted once, the first time the main queue is idle after onCreate.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (isUpdate) {
                    EventBus.getDefault().post(new CardListRefreshEvent());
                }
                return false;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindCardEvent(BindCardEvent event) {
        LogUtil.i("PayCodeGuid","onBindCardEvent success " + event.status);
        // Only statuses 3 and 6 move the user on to the start page; any other status is just
        // logged and the guide stays open.
        if (event.status == 3 || event.status == 6) {
            Intent intent = new Intent(this, MobilePayCodeStartActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only foldable devices re-read the margins, because the margin dimensions may resolve to
        // different values after a fold or unfold.
        if (DeviceUtils.isFoldableDevice()) {
            loadUserInfo();
        }
    }

    private void loadUserInfo() {
        if(marginLayout != null) {
            // The cast assumes the content layout's parent is a LinearLayout; any other parent
            // type would throw ClassCastException here.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) marginLayout.getLayoutParams();
            layoutParams.setMarginStart(getResources().getDimensionPixelOffset(BankResources.DimenRes.content_margin_start));
            layoutParams.setMarginEnd(getResources().getDimensionPixelOffset(BankResources.DimenRes.content_margin_end));
            marginLayout.setLayoutParams(layoutParams);
        }
    }
}
