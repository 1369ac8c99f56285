/*
 * Shows a lead-in screen for binding a card and runs a chain of interceptor steps when the bind
 * button is pressed. The card type is read from the launching intent and forwarded to whichever
 * screen follows. In onAllPassed, the screen asks AuthenticationViewModel for the user's
 * authentication state and observes the result. State 4 opens QuickBindCardActivity, states 0 and
 * 1 open RealNameActivity, and both paths then call finishOnIdle. The step list is kept in the
 * inherited tasks field and advanced by runNextStep.
 */
package com.vivo.pay.bank.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.model.AuthenticationViewModel;
import com.vivo.pay.bank.network.BankEventLogger;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.DrawableHelper;
import com.vivo.pay.bank.network.ToolbarHelper;
import com.vivo.pay.base.intent.IntentParams;
import com.vivo.pay.base.common.os.NFCButton;
import com.vivo.pay.opensdk.remote.interceptor.FifthPayStep;
import com.vivo.pay.opensdk.remote.interceptor.PollStep;
import com.vivo.pay.opensdk.remote.interceptor.step.FinishStep;
import com.vivo.pay.opensdk.remote.interceptor.step.InitStep;
import com.vivo.pay.opensdk.remote.interceptor.step.NotifyStep;

import java.util.ArrayList;

public class UnionCardLeadActivity extends BaseInterceptorActivity implements View.OnClickListener {

    @Override
    protected int getBackgroundColorRes() {
        return BankResources.ColorRes.BACKGROUND;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(BankResources.LayoutRes.LAYOUT_UNION_CARD_LEAD);

        // The toolbar background is cleared so the color from getBackgroundColorRes shows behind
        // it.
        ToolbarHelper.getToolbar(this, BankResources.IdRes.TOOLBAR).setBackground(null);

        IntentParams intentParams = new IntentParams(getIntent());
        // Saved at creation so startQuickBindCard and startRealNameAuth can forward it later.
        cardType = intentParams.getStringExtra("extra_key_hjbk_card_type");
        TextView cardView = findViewById(BankResources.IdRes.CARD_VIEW);
        // The card view gets a rounded fill drawn in code; getDimension returns the corner radius
        // in pixels.
        cardView.setBackground(DrawableHelper.createRoundDrawable(this, BankResources.ColorRes.SHAPE_FILL, getResources().getDimension(BankResources.DimenRes.CORNER_RADIUS)));
        NFCButton bindButton = findViewById(BankResources.IdRes.BIND_BUTTON);
        bindButton.setOnClickListener(this);
        BankEventLogger.reportPageShow();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped so the step chain is not started twice.
        if (ClickDebouncer.isFastClick(v)) {
            return;
        }

        if (v.getId() == BankResources.IdRes.BIND_BUTTON) {
            BankEventLogger.reportClick(getString(BankResources.StringRes.TRACK_AUTH_CLICK));
            startInterceptors();
        }
    }

    @Override
    protected void startInterceptors() {
        // Built only on the first tap with steps added in a fixed order; later taps reuse the same
        // list and step objects.
        if (tasks == null) {
            tasks = new ArrayList<>();
            tasks.add(new InitStep(this));
            tasks.add(new PollStep(this, false));
            tasks.add(new FifthPayStep(this));
            tasks.add(new NotifyStep(this));
            tasks.add(new FinishStep(this));
        }
        runNextStep();
    }

    /* 用户信息储存的数据 */
    private AuthenticationViewModel authViewModel;
    /* 用户实名后的状态 */
    private int authState;
    //卡类型
    private String cardType;
    @Override
    protected void onAllPassed() {
        // Observers are registered only once, so a repeated onAllPassed just shows loading and
        // checks again without stacking duplicate observers.
        if (authViewModel == null) {
            authViewModel = ViewModelProviders.of(UnionCardLeadActivity.this).get(AuthenticationViewModel.class);
            authViewModel.getAuthState().observe(this, new Observer(){
                @Override
                public void onChanged(Object o) {
                    handleAuthState((Integer) o);
                }

                public void handleAuthState(Integer status) {
                    dismissLoading();
                    // Each update hides loading first; 4 leads to quick binding, 1 or 0 leads to
                    // real-name auth, and any other value stops here.
                    if(Integer.valueOf(4).equals(status)) {
                        // Resetting the value to null keeps a re-delivered state from launching
                        // the next screen again; that null then reaches this observer and matches
                        // no branch.
                        authViewModel.getAuthState().setValue(null);
                        authState = status;
                        startQuickBindCard();
                    } else if(Integer.valueOf(1).equals(status)
                            || Integer.valueOf(0).equals(status)) {
                        authViewModel.getAuthState().setValue(null);
                        authState = status;
                        startRealNameAuth();
                    }
                }
            });
            authViewModel.getLoadingFlag().observe(this, new Observer(){
                @Override
                public void onChanged(Object o) {
                    handleLoadingState((Integer) o);
                }

                public void handleLoadingState(Integer loadingFlag) {
                    // The flag's value is ignored; any change simply hides the loading indicator.
                    dismissLoading();
                }
            });
        }
        // Loading stays visible until either an auth state or a loading flag arrives.
        showLoading();
        authViewModel.checkAuthState();
    }

    private void startQuickBindCard() {
        Intent intent = new Intent(this, QuickBindCardActivity.class);
        intent.putExtra("extra_key_hjbk_card_type", cardType);
        startActivity(intent);
        finishOnIdle();
    }

    private void startRealNameAuth() {
        Intent intent = new Intent(this, RealNameActivity.class);
        intent.putExtra("op", "8");
        // authState is always 0 or 1 here, because only those values lead to this method.
        intent.putExtra("extra_key_auth_state", authState);
        intent.putExtra("extra_key_hjbk_card_type", cardType);
        startActivity(intent);
        finishOnIdle();
    }

    @Override
    public void onBackPressed() {
        // The back press is logged before the default back handling runs.
        BankEventLogger.reportClick(getString(BankResources.StringRes.TRACK_BACK));
        super.onBackPressed();
    }
}
