/*
 * Shows the pay-way list as a bottom sheet whose header carries a title and a back button, with
 * the list driven by a CashierPresenter bound to the content view. Acting as the presenter's
 * CashierCallback, it writes a chosen card into a PayCashierViewModel and sets that model's state
 * to 3. The back button does the same with no card and then dismisses the sheet. The ViewModel is
 * either passed in or, when the sheet is recreated through the no-argument constructor, fetched
 * from the host activity in onCreate before the presenter is built from it.
 */
package com.vivo.pay.bank.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.widget.sheet.VHotspotButton;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.callback.CashierCallback;
import com.vivo.pay.bank.model.PayCashierViewModel;
import com.vivo.pay.bank.model.data.CashierState;
import com.vivo.pay.bank.network.BankEventLogger;
import com.vivo.pay.bank.presenter.CashierPresenter;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.event.BindCardEvent;
import com.vivo.pay.base.bank.util.BaseClickGuard;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.wallet.base.component.dialog.SecurityDialogFragment;
import com.vivo.wallet.base.component.view.vivo.VivoBottomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayWayFragment extends SecurityDialogFragment implements CashierCallback {
    private CashierPresenter presenter;
    private VivoBottomDialog dialog;

    private PayCashierViewModel viewModel;

    /** The form Android uses to restore the sheet; it takes the activity's ViewModel in onCreate. */
    public PayWayFragment() {
        this(null);
    }

    /**
     * A ViewModel given here is used as is; null defers the lookup to onCreate.
     */
    public PayWayFragment(PayCashierViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (viewModel == null) {
            // Falls back to the activity-scoped instance, the same one ViewModelProviders returns
            // to other fragments of this activity. This has to come before the presenter, which is
            // constructed with the model.
            viewModel = androidx.lifecycle.ViewModelProviders.of(requireActivity()).get(PayCashierViewModel.class);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The fragment passes itself both as the presenter's view owner and as its
        // CashierCallback, so card choices come back through onCardSelected.
        presenter = new CashierPresenter(getActivity(), this, viewModel, this);
        presenter.start();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        dialog = new VivoBottomDialog(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View topView = inflater.inflate(BankResources.LayoutRes.cashier_top_bar, null);

        TextView textView = (TextView) topView.findViewById(BankResources.IdRes.top_title);
        textView.setText(getString(BankResources.StringRes.pay_way_title));
        textView.setVisibility(View.VISIBLE);
        VTextWeightUtils.setTextWeight75(textView);
        VReflectionUtils.setNightMode(textView, 0);

        VHotspotButton button = (VHotspotButton) topView.findViewById(BankResources.IdRes.top_back_button);
        button.setBackgroundResource(BankResources.DrawableRes.back_button_background);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseClickGuard.isFastClick(v)) {
                    // 防快速点击 放在前面
                    return;
                }
                // Null keeps the current card but still sets state 3; the sheet is dismissed only
                // after that.
                onCardSelected(null);
                dismiss();
            }
        });
        button.setVisibility(View.VISIBLE);

        dialog.setTopView(topView);

        View contentView = inflater.inflate(BankResources.LayoutRes.pay_way_content, null);
        dialog.setContentView(contentView);
        dialog.setup();

        presenter.bindView(contentView);

        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Logged after the base show call, once per show made through this method.
        BankEventLogger.logPayWayShow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindCardEvent(BindCardEvent event) {
        LogUtil.d("PayWayFragment", "onBindCardEvent:" + isAdded());
        // Events that arrive while the fragment is not attached to an activity are dropped.
        if (!isAdded()) {
            return;
        }
        presenter.onBindCardEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onCardSelected(NfcBankCardInfo cardInfo) {
        // A null card leaves the ViewModel's selection unchanged; state 3 is set in both cases.
        if (cardInfo != null) {
            viewModel.setSelectedCard(cardInfo);
        }
        viewModel.setState(new CashierState(3));
    }
}
