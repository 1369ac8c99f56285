/*
 * Shows the pay-way list as a bottom sheet with a plain title and leaves its content and clicks to
 * a CashierPresenter. The presenter is created, started and refreshed in onCreate and then bound
 * to the inflated view in onCreateDialog. EventBus bind-card events and view clicks are forwarded
 * to it until onDestroy releases it.
 */
package com.vivo.pay.bank.fragment;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.callback.CashierCallback;
import com.vivo.pay.bank.presenter.CashierPresenter;
import com.vivo.pay.base.bank.event.BindCardEvent;
import com.vivo.wallet.base.component.dialog.SecurityDialogFragment;
import com.vivo.wallet.base.component.view.vivo.VivoBottomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayWayDialogFragment extends SecurityDialogFragment implements View.OnClickListener{
    private CashierPresenter presenter;
    private VivoBottomDialog dialog;
    /**
     * Handed to the presenter when it is built in onCreate, so it has to be set before then; a
     * later setCallback changes only this field.
     */
    public CashierCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The presenter is built with the three-argument constructor and receives callback as it
        // stands at this point.
        presenter = new CashierPresenter(getActivity(), this, callback);
        presenter.start();
        presenter.refresh();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        dialog = new VivoBottomDialog(activity);
        View view = LayoutInflater.from(activity).inflate(BankResources.LayoutRes.pay_way_dialog_content, null);
        dialog.setContentView(view);
        dialog.setTitle(BankResources.StringRes.pay_way_title);
        // A touch outside the sheet does not cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setup();
        presenter.bindView(view);
        return dialog;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (dialog != null) {
            dialog.applyConfiguration(configuration);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindCardEvent(BindCardEvent event) {
        // Forwarded without an isAdded check for as long as the fragment stays registered, from
        // onCreate until onDestroy.
        presenter.onBindCardEvent(event);
    }

    public void setCallback(CashierCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // presenter is released without a null check, relying on onCreate having built it.
        presenter.release();
    }

    @Override
    public void onClick(View view) {
        presenter.onClick(view);
    }
}
