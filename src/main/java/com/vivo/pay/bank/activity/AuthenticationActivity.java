/*
 * Screen where the user confirms an authorization for a bank account's reserved phone number.
 * onCreate builds the views and then registers observers on AuthenticationViewModel. Those
 * observers hide the loading view, close the screen, fill the adapter with the user name and phone
 * list, and enable the confirm button once a phone number arrives. The phone number is loaded only
 * after the phone permission is granted, either directly or through the request result. On a
 * confirm click, a PayAuthHandler is created lazily. It either runs its own process or lets the
 * view model authorize with the stored phoneNumber, and activity results are forwarded to it.
 */
package com.vivo.pay.bank.activity;

import com.vivo.pay.base.bank.http.entities.AccountInfo;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.bank.ResourceIds;
import com.vivo.pay.bank.listener.PhoneNumberCallback;
import com.vivo.pay.bank.utils.BankAppUtils;
import com.vivo.pay.bank.utils.BankCardTypeConfig;
import com.vivo.pay.bank.utils.BankDialogHelper;
import com.vivo.pay.bank.utils.TaskReporter;
import com.vivo.pay.bank.utils.DisplayUtils;
import com.vivo.pay.bank.adapter.AuthAdapter;
import com.vivo.pay.bank.model.AuthenticationViewModel;
import com.vivo.pay.base.bank.callback.BankAuthListener;
import com.vivo.pay.base.bean.AuthorizationData;
import com.vivo.pay.base.common.util.DeviceUtils;
import com.vivo.pay.base.common.util.Logger;
import com.vivo.pay.base.common.util.ViewUtils;
import com.vivo.pay.base.widget.CommonItemDecoration;
import com.vivo.pay.opensdk.remote.auth.PayAuthCallback;
import com.vivo.pay.opensdk.remote.auth.PayAuthHandler;
import com.vivo.pay.opensdk.remote.auth.BankCardPageItem;
import com.vivo.wallet.base.component.dialog.CommonDialog;
import com.vivo.wallet.base.component.view.CommonButtonView;
import com.vivo.wallet.base.utils.ToastUtils;
import com.vivo.wallet.service.h5.config.H5DomainConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 授权认证
 **/
public class AuthenticationActivity extends BaseBankActivity implements View.OnClickListener,
        PhoneNumberCallback, BankAuthListener<String>, PayAuthCallback {
    private AuthenticationViewModel viewModel;
    /**
     * Read from the "biz_type" extra and sent with every click report.
     */
    private String bizType;
    private AuthAdapter authAdapter;
    private RecyclerView phoneRecyclerView;
    private TextView firstTextView;
    private TextView secondTextView;
    private CommonButtonView confirmButton;
    /**
     * Set either by the view model's phone number observer or by onPhoneNumberReserved, and passed
     * to authorizeUnion on confirm.
     */
    private String phoneNumber;
    private CommonDialog permissionDialog;
    /**
     * Holds the permission chosen by SDK level in requestPhonePermission, so the result handler
     * checks the rationale for the same permission.
     */
    private String permission;
    /**
     * Stays null until the first confirm click, so onActivityResult and confirmAuthorization do
     * nothing before then.
     */
    private PayAuthHandler authRemote = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.activity_authentication);

        // The light status bar flag exists only from API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        Intent intent = getIntent();
        // Without an intent there is no biz_type, so the screen closes before any views or
        // observers are set up.
        if (intent == null) {
            finish();
            return;
        }
        ToastUtils.show(ResourceIds.string.auth_page_tip);
        bizType = intent.getStringExtra("biz_type");
        BankCardTypeConfig.setBizType(bizType);
        BankDialogHelper.from(this, ResourceIds.id.title_bar).setTitle(ResourceIds.string.auth_title);

        H5DomainConfig.trustedDomains.add("base.95516.com");
        TextView titleView = findViewById(ResourceIds.id.tv_auth_header);
        BankAppUtils.applyTitleStyle(titleView);
        confirmButton = findViewById(ResourceIds.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        firstTextView = findViewById(ResourceIds.id.tv_first_tip);
        secondTextView = findViewById(ResourceIds.id.tv_second_tip);
        phoneRecyclerView = findViewById(ResourceIds.id.rv_phone_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        phoneRecyclerView.setLayoutManager(layoutManager);
        authAdapter = new AuthAdapter();
        authAdapter.init(this, this);
        phoneRecyclerView.setAdapter(authAdapter);
        // Runs after the three views are looked up, because it reads those fields and skips any
        // that are still null.
        refreshLayoutMargins();

        // Called last because the observers use confirmButton and authAdapter, which must already
        // be assigned.
        observeViewModel(intent);
    }

    private void observeViewModel(Intent intent) {
        viewModel = ViewModelProviders.of(this).get(AuthenticationViewModel.class);
        viewModel.getLoadingStatus().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleViewModelState((Integer) o);
            }

            public void handleViewModelState(Integer state) {
                // Comparing with equals on the boxed constant means a null state matches nothing.
                // Only 0 (hide loading) and 2 (finish) act, and a value such as 1 is ignored.
                if (Integer.valueOf(0).equals(state)) {
                    AuthenticationActivity.this.hideLoadingView();
                } else if (Integer.valueOf(2).equals(state)) {
                    finish();
                }
            }
        });
        viewModel.getAuthorizationData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleAuthorizationData((AuthorizationData) o);
            }

            public void handleAuthorizationData(AuthorizationData data) {
                AuthenticationActivity.this.hideLoadingView();
                if (authAdapter != null) {
                    AccountInfo accountInfo = viewModel.getAccountInfo().getValue();
                    // The name shown falls back to "" when there is no account info or the user
                    // name is empty.
                    String content = accountInfo == null || TextUtils.isEmpty(accountInfo.userName) ? "" : accountInfo.userName;
                    // A null data object or a null phone list becomes an empty list, so the
                    // adapter always gets a list.
                    List phoneNumberList = data == null || data.authPhoneList == null ? new ArrayList<>() : data.authPhoneList;
                    AuthenticationActivity.this.authAdapter.setData(content, phoneNumberList);
                }
            }
        });
        viewModel.getAuthState().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleAuthResult((Integer) o);
            }

            public void handleAuthResult(Integer result) {
                AuthenticationActivity.this.hideLoadingView();
                Integer.valueOf(1).equals(result);
            }
        });
        viewModel.getPhoneNumber().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handlePhoneNumber((String) o);
            }

            public void handlePhoneNumber(String phoneNumber) {
                // A null or empty number reports result 0 and shows a tip. The confirm button
                // stays as it was and phoneNumber keeps its old value.
                if (TextUtils.isEmpty(phoneNumber)) {
                    TaskReporter.reportPhoneNumberResult(0);
                    ToastUtils.show(ResourceIds.string.phone_number_empty_tip);
                } else {
                    TaskReporter.reportPhoneNumberResult(1);
                    AuthenticationActivity.this.phoneNumber = phoneNumber;
                    if (authAdapter != null) {
                        // The adapter gets the masked form, while the unmasked number is kept in
                        // the field for authorization.
                        authAdapter.setPhoneNumber(BankAppUtils.maskPhoneNumber(phoneNumber));
                    }
                    confirmButton.setEnabled(true);
                }
            }
        });
        // Starts the load, and its results come back through the observers registered above.
        viewModel.loadAuthorizationData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Margins are recomputed only on foldable devices, where the page margin can change with
        // the screen.
        if (DeviceUtils.isFoldableDevice()) {
            refreshLayoutMargins();
        }
    }

    /**
     * Applies the current page margin to both tip texts and rebuilds the list spacing. All
     * existing item decorations are removed first, so repeated calls from onConfigurationChanged
     * do not stack spacing. For example, with a count of 2, index 1 is removed and then index 0,
     * and a single new decoration is added.
     */
    private void refreshLayoutMargins() {
        int margin = DisplayUtils.getPageMargin(this);
        if (firstTextView != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) firstTextView.getLayoutParams();
            params.setMarginStart(margin);
            firstTextView.setLayoutParams(params);
        }

        if (secondTextView != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) secondTextView.getLayoutParams();
            params.setMarginStart(margin);
            secondTextView.setLayoutParams(params);
        }

        if (phoneRecyclerView == null) {
            return;
        }
        int count = phoneRecyclerView.getItemDecorationCount();
        while (count > 0) {
            phoneRecyclerView.removeItemDecorationAt(count - 1);
            count--;
        }
        phoneRecyclerView.addItemDecoration(new CommonItemDecoration(margin, 0, margin,
                getResources().getDimensionPixelOffset(ResourceIds.dimen.auth_item_spacing)));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The click is reported after super has already started closing the screen.
        BankCardTypeConfig.reportClick("返回按钮", bizType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (authRemote != null) {
            authRemote.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within the fast-click window are dropped before any handler is created.
        if (BankAppUtils.isFastClick(v)) {
            return;
        }
        if (authRemote == null) {
            // Created once on the first click and reused afterwards, so its process state survives
            // later clicks.
            authRemote = new BankCardPageItem(this, false);
        }
        confirmAuthorization();
    }

    @Override
    public void onPhoneNumberReserved(String number, int type) {
        // A number chosen from the adapter enables confirm directly, without going through the
        // view model.
        confirmButton.setEnabled(true);
        phoneNumber = number;
        BankCardTypeConfig.reportClick("预留手机号", bizType);
    }

    @Override
    public void requestPhonePermission() {
        TaskReporter.reportPermissionRequest();
        // From API 26 the narrower READ_PHONE_NUMBERS is used, and older versions need
        // READ_PHONE_STATE.
        if (Build.VERSION.SDK_INT >= 26) {
            permission = Manifest.permission.READ_PHONE_NUMBERS;
        } else {
            permission = Manifest.permission.READ_PHONE_STATE;
        }

        int checkSelfPermission = ActivityCompat.checkSelfPermission(this, permission);
        if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
            loadAuthorization();
        } else {
            boolean isShouldTip = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            Logger.i("Authentication", permission + " " + isShouldTip);
            // Request code 0 is the only code that onRequestPermissionsResult handles.
            ActivityCompat.requestPermissions(this, new String[]{permission}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 0) {
            return;
        }
        // Only one permission was requested, so exactly one result is expected. An empty array, as
        // from a cancelled request, is treated as a denial.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadAuthorization();
        } else {
            boolean isShouldTip = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            Logger.i("Authentication", permission + " " + isShouldTip);
            // After a denial, a false rationale means the system will not show the prompt again,
            // so the settings dialog is the only remaining way to grant the permission.
            if (!isShouldTip) {
                showPermissionDialog();
            }
        }
    }

    private void loadAuthorization() {
        if (viewModel != null) {
            viewModel.loadPhoneNumber();
        }
    }

    private void showPermissionDialog() {
        // The dialog is built once and reused, and the isShowing check prevents a second show
        // while it is open.
        if (permissionDialog == null) {
            permissionDialog = new CommonDialog(this);
            permissionDialog.setTitleRes(ResourceIds.string.permission_dialog_title)
                    .setContentRes(ResourceIds.string.permission_dialog_message)
                    .setNegativeButton(ResourceIds.string.cancel)
                    .setPositiveButton(ResourceIds.string.go_to_settings, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewUtils.openAppSettings(v.getContext());
                            permissionDialog.dismiss();
                        }
                    }).build();
        }
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    @Override
    public void confirmAuthorization() {
        // Does nothing when called, through the interface, before the first click has created
        // authRemote.
        if(authRemote == null){
            return;
        }
        int process = authRemote.getProcess();
        Logger.d("Authentication", "process:" + process);
        // Any process value other than 0 hands control to authRemote.startProcess. Only 0 goes on
        // to the union authorization with the stored phoneNumber.
        if(process != 0){
            authRemote.startProcess();
            return;
        }
        showProgress(getString(ResourceIds.string.authorizing));
        viewModel.authorizeUnion(phoneNumber);
        BankCardTypeConfig.reportClick("确认授权", bizType);
    }

    @Override
    public void onRetry() {
        // A retry only dismisses the progress shown by confirmAuthorization or showMessage.
        dismissProgress();
    }

    @Override
    public void showMessage(String msg) {
        // Messages are shown as progress text, not as a toast.
        showProgress(msg);
    }

    @Override
    public FragmentActivity getHostActivity() {
        return this;
    }
}
