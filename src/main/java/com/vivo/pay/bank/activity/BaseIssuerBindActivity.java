/*
 * Drives card binding from an issuer list. A tapped issuer either ends at onBindingFinished (for
 * v1 banks in SearchQuickBankActivity) or goes through IssuerSelector to a card-type dialog that
 * has this activity as its listener. Choosing a card type starts a bind through BankCardPresenter,
 * then a fixed chain of nine pay steps. runNextStep runs them in order: -8 waits and gets activity
 * results, any other non-zero result aborts, and when all pass the presenter runs as finishAction
 * behind the loading dialog. onDestroy releases the steps and unregisters the selector holder.
 */
package com.vivo.pay.bank.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.vivo.pay.bank.listener.CardBindingListener;
import com.vivo.pay.bank.fragment.SelectCardTypeDialogFragment;
import com.vivo.pay.bank.presenter.BankCardPresenter;
import com.vivo.pay.base.bank.listener.CardSelectListener;
import com.vivo.pay.base.bank.callback.ItemCallback;
import com.vivo.pay.base.bank.http.entities.IssuerInfo;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.util.IssuerSelector;
import com.vivo.pay.opensdk.remote.step.FifthPayStep;
import com.vivo.pay.opensdk.remote.step.PayStep;
import com.vivo.pay.opensdk.remote.step.PayView;
import com.vivo.pay.opensdk.remote.step.PollStep;
import com.vivo.pay.opensdk.remote.step.QueryStep;
import com.vivo.pay.opensdk.remote.step.ReadCardStep;
import com.vivo.pay.opensdk.remote.step.ThirdPayStep;
import com.vivo.pay.opensdk.remote.step.bind.FinishStep;
import com.vivo.pay.opensdk.remote.step.bind.InitStep;
import com.vivo.pay.opensdk.remote.step.bind.NotifyStep;
import com.vivo.pay.opensdk.remote.step.bind.RemoteCheckStep;
import com.vivo.wallet.base.observer.ObserverUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseIssuerBindActivity extends BaseBankActivity
        implements CardBindingListener, CardSelectListener<IssuerInfo>,
        PayView {

    /**
     * Runs after every step passes. onCardTypeSelected sets it to the presenter, and onDestroy
     * clears it.
     */
    protected Runnable finishAction = null;

    /**
     * Built once, on the first startBindSteps call, and reused, so later binds run the same step
     * instances.
     */
    private List<PayStep> tasks = null;

    private PayStep currentTask = null;

    protected BankCardPresenter presenter = null;

    /**
     * Gets the issuer picked through IssuerSelector and opens the card-type dialog for it, passing
     * the issuer under "extra_key_issue_info".
     */
    private ItemCallback<IssuerInfo> issuerCallback = new ItemCallback<IssuerInfo>() {
        @Override
        public void onItemSelected(IssuerInfo issuer) {
            super.onItemSelected(issuer);
            SelectCardTypeDialogFragment dialogFragment = new SelectCardTypeDialogFragment();
            Bundle args = new Bundle();
            args.putParcelable("extra_key_issue_info", issuer);
            dialogFragment.setArguments(args);
            dialogFragment.setListener(BaseIssuerBindActivity.this);
            dialogFragment.show(getSupportFragmentManager(),"SelectCardTypeDialogFragment");
        }
    };

    private IssuerSelector.IssuerSelectionHolder<IssuerInfo> cardTypeCallback = null;

    @Override
    public void onItemClick(IssuerInfo item, int position) {
        LogUtil.i("BaseIssuer", "onItemClick " + position);
        // Issuers with isV1BankType 1 skip the selector. Only SearchQuickBankActivity treats this
        // as a finished binding; other subclasses do nothing.
        if (item.isV1BankType == 1) {
            if (this instanceof SearchQuickBankActivity) {
                onBindingFinished();
            }
        } else {
            // The holder is created once and reused; each click only changes its issuer.
            if (cardTypeCallback == null) {
                cardTypeCallback = new IssuerSelector.IssuerSelectionHolder<IssuerInfo>(issuerCallback);
            }
            cardTypeCallback.setIssuer(item);
            IssuerSelector.show(this, cardTypeCallback);
        }
    }

    /**
     * List order is run order: runNextStep stops at the first step that waits or fails.
     */
    protected void startBindSteps() {
        if (tasks == null) {
            tasks = new ArrayList<>();

            tasks.add(new ReadCardStep(this));
            tasks.add(new QueryStep(this, false));
            tasks.add(new ThirdPayStep(this, false));

            tasks.add(new InitStep(this));
            tasks.add(new PollStep(this, false));
            tasks.add(new FifthPayStep(this));
            tasks.add(new RemoteCheckStep(this));
            tasks.add(new NotifyStep(this));
            tasks.add(new FinishStep(this));
        }

        runNextStep();
    }

    @Override
    public void runNextStep() {
        currentTask = null;
        int result = 0;
        // Each call loops from the first step, so steps that returned 0 before run again after a
        // wait ends.
        for (PayStep task : tasks) {
            result = task.execute();
            if (result == -8) {
                currentTask = task;
                currentTask.onWait();
                return;
            } else if (result != 0) {
                currentTask = task;
                currentTask.onAbort();
                return;
            }
        }
        // With no finishAction set, passing every step changes nothing on screen.
        if (finishAction != null) {
            showLoading();
            finishAction.run();
        }
    }

    @Override
    public void showProgress() {
        showLoading();
    }

    @Override
    public void showProgressWithTitle(String title) {
        showLoadingWithTitle(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("BaseIssuer", "onActivityResult: " + requestCode);
        if (currentTask != null) {
            currentTask.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tasks != null) {
            for (PayStep task : tasks) {
                task.release();
            }
            tasks.clear();
            tasks = null;
        }
        currentTask = null;
        finishAction = null;
        if (cardTypeCallback != null) {
            // Unregistered and dropped, so a later onItemClick would create a new holder.
            ObserverUtil.unregister(cardTypeCallback);
            cardTypeCallback = null;
        }
    }

    @Override
    public void onCardTypeSelected(IssuerInfo info) {
        if (null == presenter) {
            presenter = new BankCardPresenter(this);
        }

        // The issuer is tagged with applyChannel "09" before bindCard receives it.
        info.applyChannel = "09";
        presenter.bindCard(info);
        // The presenter is assigned as a Runnable, so it runs only after all nine steps return 0.
        finishAction = presenter;
        startBindSteps();
    }

    @Override
    public void onBindingFinished() {
        //Override by child
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }
}
