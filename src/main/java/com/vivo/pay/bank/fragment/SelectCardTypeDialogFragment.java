/*
 * Shows a bottom dialog for choosing a card type and hands its view setup and navigation clicks to
 * a SelectCardTypePresenter. The presenter is created in onCreate with whatever listener is set at
 * that moment. setListener therefore has to be called before the fragment is created, because a
 * later call changes only the field and never reaches the presenter. onDestroy releases the
 * presenter and clears it, and navigation clicks are ignored after that.
 */
package com.vivo.pay.bank.fragment;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.presenter.SelectCardTypePresenter;
import com.vivo.pay.bank.listener.CardBindingListener;
import com.vivo.wallet.base.component.dialog.SecurityDialogFragment;
import com.vivo.wallet.base.component.view.vivo.VivoBottomDialog;

/**
 * 选择卡类型对话框
 */
public class SelectCardTypeDialogFragment extends SecurityDialogFragment {

    private SelectCardTypePresenter presenter;
    private CardBindingListener listener;
    private VivoBottomDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captures the current listener value; a listener set after this point is not seen by the
        // presenter.
        presenter = new SelectCardTypePresenter(getActivity(), this, listener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        View v = LayoutInflater.from(activity).inflate(BankResources.LayoutRes.dialogSelectCardType, null);
        dialog = new VivoBottomDialog(activity);
        dialog.setTitle(BankResources.StringRes.dialogTitle);
        dialog.setNavigationClickListener(view -> {
            // presenter is null after onDestroy, so a late navigation click does nothing.
            if (null != presenter) {
                presenter.onNavigationClick();
            }
        });
        dialog.setContentView(v);
        dialog.initContent();
        // Runs after setContentView and initContent so that the presenter works on the view the
        // dialog is already showing.
        presenter.initView(v);
        return dialog;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != dialog) {
            dialog.onConfigurationChanged(newConfig);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.release();
            // Clearing the reference is what makes the null checks in the navigation listener skip
            // later clicks.
            presenter = null;
        }
    }

    public void setListener(CardBindingListener listener) {
        this.listener = listener;
    }

}
