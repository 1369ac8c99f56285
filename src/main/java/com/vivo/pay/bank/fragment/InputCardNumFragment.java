/*
 * Lets the user start binding a bank card, either by reading a card number (typed or read from an
 * NFC tag) or by picking an issuer from a list. Each path stores a presenter as the pending
 * Runnable and calls runSteps. runSteps checks a fixed chain of PayStep preconditions and runs the
 * pending action only once every step passes. Otherwise the first failing or pending step takes
 * over and later calls back into runNextStep, which rechecks the chain from the start. LiveData
 * observers on two view models feed the issuer list, loading state and union card state into the
 * list presenter. NFC foreground dispatch is tied to resume and pause.
 */
package com.vivo.pay.bank.fragment;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.event.FaceVerifyEvent;
import com.vivo.pay.bank.listener.CardBindingListener;
import com.vivo.pay.bank.activity.BaseBankActivity;
import com.vivo.pay.bank.model.InputBankCardNumViewModel;
import com.vivo.pay.bank.model.UnionCardViewModel;
import com.vivo.pay.bank.network.BankEventLogger;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.bank.issuer.CardListPresenter;
import com.vivo.pay.bank.presenter.CardNumPresenter;
import com.vivo.pay.bank.presenter.UnionPayPresenter;
import com.vivo.pay.bank.presenter.BankCardPresenter;
import com.vivo.pay.base.bank.callback.CardSelectListener;
import com.vivo.pay.base.bank.callback.ItemCallback;
import com.vivo.pay.base.bank.http.entities.IssuerInfo;
import com.vivo.pay.base.bank.http.entities.QueryIssuerListResponse;
import com.vivo.pay.base.bank.http.entities.SpanInfo;
import com.vivo.pay.base.common.util.DeviceUtils;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.common.util.RecyclerViewUtil;
import com.vivo.pay.base.util.IssuerSelector;
import com.vivo.pay.base.intent.IntentParams;
import com.vivo.pay.opensdk.remote.step.AccountStep;
import com.vivo.pay.opensdk.remote.step.NetworkStep;
import com.vivo.pay.opensdk.remote.step.NfcStep;
import com.vivo.pay.opensdk.remote.step.PayStep;
import com.vivo.pay.opensdk.remote.step.ServiceStep;
import com.vivo.pay.opensdk.remote.step.StepHost;
import com.vivo.pay.opensdk.remote.step.VersionStep;
import com.vivo.pay.opensdk.remote.step.extra.CardStateStep;
import com.vivo.pay.opensdk.remote.step.extra.DeviceStep;
import com.vivo.pay.opensdk.remote.step.extra.PrivacyStep;
import com.vivo.pay.opensdk.remote.step.extra.SecurityStep;
import com.vivo.wallet.base.observer.ObserverUtil;
import com.vivo.wallet.resources.bean.UserInfo;
import com.vivo.wallet.resources.route.UserInfoService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InputCardNumFragment extends BankBaseFragment implements CardBindingListener, CardSelectListener<IssuerInfo>, StepHost {
    /**
     * Defaults to 1 when the launching intent has no "BindCardSourceKey"; it is only used for page
     * tracking.
     */
    private int bindCardSource = 1;
    private RecyclerView recyclerView;
    private CardListPresenter cardListPresenter;
    private NfcAdapter nfcAdapter;
    private PendingIntent nfcPendingIntent;
    private InputBankCardNumViewModel cardNumViewModel;
    private UnionCardViewModel unionCardViewModel;

    /**
     * Used when a non-union issuer is chosen: its onResult opens SelectCardTypeDialogFragment for
     * that issuer with this fragment as listener. onDestroy clears it together with
     * issuerSelector.
     */
    private ItemCallback<IssuerInfo> issuerCallback = new ItemCallback<IssuerInfo>() {
        @Override
        public void onResult(IssuerInfo item) {
            super.onResult(item);
            SelectCardTypeDialogFragment dialog = new SelectCardTypeDialogFragment();
            Bundle args = new Bundle();
            args.putParcelable("extra_key_issue_info", item);
            dialog.setArguments(args);
            dialog.setListener(InputCardNumFragment.this);
            dialog.show(getChildFragmentManager(), "SelectCardTypeDialogFragment");
        }
    };
    private IssuerSelector.IssuerSelectionHolder<IssuerInfo> issuerSelector = null;
    private CardNumPresenter cardNumPresenter = null;
    private UnionPayPresenter unionPayPresenter = null;
    private BankCardPresenter bankCardPresenter = null;
    /**
     * The presenter to run once all steps pass; each entry path overwrites it, so only the latest
     * choice runs.
     */
    private Runnable pendingAction = null;
    private List<PayStep> stepList = null;
    /**
     * The step that stopped the last check, kept so that onActivityResult reaches it; null after a
     * full pass.
     */
    private PayStep currentStep = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("InputCardNumFragment", "onCreate");
        // The guard prevents a second registration when onCreate runs again for the same instance;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        FragmentActivity host = getActivity();
        // Without an activity no NFC adapter or PendingIntent is set up, and onResume and onPause
        // then skip NFC.
        if (null == host) {
            return;
        }
        // Null on devices without NFC hardware.
        nfcAdapter = NfcAdapter.getDefaultAdapter(host);
        // FLAG_MUTABLE from API 31 (0x1f) lets the system add the tag extras to the intent; older
        // versions get no flags.
        int        flags   = Build.VERSION.SDK_INT >= 0x1f ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : 0;
        // Targets the host's own class with SINGLE_TOP, so a scanned tag returns to the running
        // activity rather than starting a new one.
        Intent     intent  = new Intent(host, host.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(host, 0, intent, flags);
        nfcPendingIntent = pIntent;
        IntentParams params  = new IntentParams(host.getIntent());
        bindCardSource = params.getInt("BindCardSourceKey", 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(BankResources.LayoutRes.fragment_input_card_num, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first: it creates cardNumViewModel, which init and loadIssuerList below use and
        // would otherwise be null.
        observeViewModels();
        RecyclerView listView = (RecyclerView) view.findViewById(BankResources.IdRes.issuer_recycler_view);
        RecyclerViewUtil.applyStyle(listView);
        recyclerView = listView;
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(manager);
        // No item animations on the issuer list.
        listView.setItemAnimator(null);
        cardListPresenter = new CardListPresenter(getActivity());
        cardListPresenter.bindRecyclerView(listView);
        UserInfoService userService = (UserInfoService) ARouter.getInstance().build("/resources/userinformation_service").navigation();
        // "1" only for a logged-in member; a missing route service or user info falls back to "0".
        String userType = "0";
        if (null != userService) {
            UserInfo info = userService.getUserInfo();
            if (null != info && info.isMember()) {
                userType = "1";
            }
        }
        cardListPresenter.init(userType, listView, cardNumViewModel, this);
        cardNumViewModel.loadIssuerList("08");
        BankTrackUtil.trackInputCardPage(String.valueOf(System.currentTimeMillis()), bindCardSource);
    }

    private void observeViewModels() {
        InputBankCardNumViewModel cardVm =
                ViewModelProviders.of(this).get(InputBankCardNumViewModel.class);
        cardNumViewModel = cardVm;
        cardVm.getStatusMessage().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                onBindResult(msg);
            }

            // A new card number clears any issuer held by bankCardPresenter, so only
            // CardNumPresenter acts once the steps pass.
            public void onBindResult(String msg) {
                if (null == cardNumPresenter) {
                    cardNumPresenter = new CardNumPresenter(InputCardNumFragment.this, cardNumViewModel);
                }
                if (null != bankCardPresenter) {
                    bankCardPresenter.setIssuerInfo((IssuerInfo) null);
                }
                cardNumPresenter.setCardNumber(msg);
                pendingAction = cardNumPresenter;
                runSteps();
            }
        });
        cardVm.getLoadingStatus().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                onLoadingState(state);
            }

            public void onLoadingState(Integer state) {
                // Only 0 hides and 1 shows; null and any other value leave the loading state
                // unchanged.
                if (Integer.valueOf(0).equals(state)) {
                    hideLoading();
                } else if (Integer.valueOf(1).equals(state)) {
                    showLoading();
                }
            }
        });
        cardVm.getIssuerListResponse().observe(getViewLifecycleOwner(), new Observer<QueryIssuerListResponse>() {
            @Override
            public void onChanged(QueryIssuerListResponse data) {
                onIssuerListLoaded(data);
            }

            public void onIssuerListLoaded(QueryIssuerListResponse response) {
                // A failed request posts null; the list already shown (the cached one) stays.
                if (response == null) {
                    return;
                }
                LogUtil.d("InputCardNumFragment", "issuerList " + response.issuerList);
                if (null != cardListPresenter) {
                    cardListPresenter.setIssuerList(response);
                }
            }
        });
        UnionCardViewModel unionVm =
                ViewModelProviders.of(this).get(UnionCardViewModel.class);
        // Observed with the fragment as owner, unlike the other observers, which use the view
        // lifecycle.
        unionVm.getStatusEvent().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer code) {
                onUnionStatusChanged(code);
            }

            public void onUnionStatusChanged(Integer code) {
                if (null == code) {
                    BankEventLogger.reportUnionCardState("0", "0");
                    return;
                }
                // Mapping: 4 reports ("1","1"), 1 reports ("1","0"), and null or any other code
                // reports ("0","0").
                if (code.equals(4)) {
                    BankEventLogger.reportUnionCardState("1", "1");
                } else if (code.equals(1)) {
                    BankEventLogger.reportUnionCardState("1", "0");
                } else {
                    BankEventLogger.reportUnionCardState("0", "0");
                }
            }
        });
        unionVm.getSpanListEvent().observe(getViewLifecycleOwner(), new Observer<List<SpanInfo>>() {
            @Override
            public void onChanged(List<SpanInfo> list) {
                onSpanListLoaded(list);
            }

            public void onSpanListLoaded(List<SpanInfo> list) {
                // A null list counts as empty. Only the first span is shown, together with the
                // total count; for example, three spans show the first one with size 3.
                int size = null == list ? 0 : list.size();
                if (null != cardListPresenter && size > 0) {
                    cardListPresenter.showSpanInfo(size, list.get(0));
                }
            }
        });
        // The first auth check starts here; onFaceVerifyEvent repeats it after a successful face
        // check.
        unionVm.checkAuth("02");
        unionCardViewModel = unionVm;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only fold-screen devices rebind the list on a configuration change.
        if (DeviceUtils.isFoldScreen()) {
            if (null != cardListPresenter) {
                cardListPresenter.bindRecyclerView(recyclerView);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != nfcAdapter) {
            // Null filters and tech lists send every tag to this activity while it is resumed;
            // onPause must undo it.
            nfcAdapter.enableForegroundDispatch(getActivity(), nfcPendingIntent, null, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != nfcAdapter) {
            nfcAdapter.disableForegroundDispatch(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Each step is released before the list is dropped; a later runSteps would build a fresh
        // chain.
        if (null != stepList) {
            for (PayStep step : stepList) {
                step.release();
            }
            stepList.clear();
            stepList = null;
        }
        currentStep = null;
        pendingAction = null;
        if (null != issuerSelector) {
            ObserverUtil.unregister(issuerSelector);
            issuerSelector = null;
            issuerCallback = null;
        }
        if (null != cardListPresenter) {
            cardListPresenter.release();
        }
    }

    @Override
    public void onIssuerSelected(IssuerInfo issuerInfo, int cardType) {
        // A stale number must not be submitted alongside the newly chosen issuer.
        if (null != cardNumPresenter) {
            cardNumPresenter.setCardNumber((String) null);
        }
        // Only the issuer id "MyUnionPaycard" takes the union pay path; every other issuer goes
        // through IssuerSelector with issuerCallback.
        if ("MyUnionPaycard".equals(issuerInfo.debitIssuerId)) {
            BankEventLogger.reportUnionPayIssuer(issuerInfo.bankName);
            if (unionPayPresenter == null) {
                unionPayPresenter = new UnionPayPresenter(this);
            }
            unionPayPresenter.setIssuerInfo(issuerInfo);
            pendingAction = unionPayPresenter;
            // Clears the other presenter's issuer so that only one path holds state.
            if (null != bankCardPresenter) {
                bankCardPresenter.setIssuerInfo((IssuerInfo) null);
            }
            runSteps();
        } else {
            if (null != unionPayPresenter) {
                unionPayPresenter.setIssuerInfo((IssuerInfo) null);
            }
            if (null == issuerSelector) {
                issuerSelector = new IssuerSelector.IssuerSelectionHolder<>(issuerCallback);
            }
            issuerSelector.setIssuer(issuerInfo);
            IssuerSelector.select(getActivity(), issuerSelector);
        }
    }

    @Override
    public void onIssuerApply(IssuerInfo issuerInfo) {
        if (null == bankCardPresenter) {
            // Throws ClassCastException if the host is not a BaseBankActivity.
            bankCardPresenter = new BankCardPresenter((BaseBankActivity) getActivity());
        }
        // Changes the caller's IssuerInfo object, not a copy.
        issuerInfo.applyChannel = "09";
        bankCardPresenter.setIssuerInfo(issuerInfo);
        pendingAction = bankCardPresenter;
        runSteps();
    }

    @Override
    public void onCardListRefresh() {
        if (null != cardListPresenter) {
            cardListPresenter.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceVerifyEvent(FaceVerifyEvent event) {
        boolean success = event.success;
        LogUtil.i("InputCardNumFragment", "onFaceEvent " + success);
        // Failed verifications are only logged.
        if (success && null != unionCardViewModel) {
            unionCardViewModel.checkAuth("02");
        }
    }

    public void onNfcTag(int type, Tag tag) {
        // Null before observeViewModels has run.
        if (null != cardNumViewModel) {
            cardNumViewModel.nfcReadCardNumber(type, tag);
        }
    }

    protected void runSteps() {
        // The chain is built once in this fixed order; later calls reuse it and only recheck.
        if (null == stepList) {
            stepList = new ArrayList<>();
            stepList.add(new AccountStep(this));
            stepList.add(new NetworkStep(this, false));
            stepList.add(new NfcStep(this, false));
            stepList.add(new PrivacyStep(this));
            stepList.add(new VersionStep(this, false));
            stepList.add(new ServiceStep(this));
            stepList.add(new CardStateStep(this));
            stepList.add(new SecurityStep(this));
            stepList.add(new DeviceStep(this));
        }
        runNextStep();
    }

    @Override
    public void runNextStep() {
        // Also called by steps through StepHost once they resolve, so the check always restarts at
        // the first step.
        currentStep = null;
        if (null == stepList) {
            return;
        }
        // The first step that does not pass takes over; the pending action runs only once all pass
        for (PayStep step : stepList) {
            int status = step.check();
            // Worked case: if AccountStep and NetworkStep return 0 and NfcStep returns -8, NfcStep
            // becomes currentStep, handlePending runs, and the remaining steps are not checked.
            if (status == -8) {
                currentStep = step;
                step.handlePending();
                return;
            }
            if (status != 0) {
                currentStep = step;
                step.handleFailure();
                return;
            }
        }
        // The action stays set after it runs, so a later full pass runs it again.
        if (null != pendingAction) {
            showLoading();
            pendingAction.run();
        }
    }

    @Override
    public void onCustomerServiceRequest() {
        FragmentActivity host = getActivity();
        if (host instanceof BaseBankActivity) {
            ((BaseBankActivity) host).showLoading();
        }
    }

    @Override
    public void onFaceStatusChanged(String msg) {
        FragmentActivity host = getActivity();
        if (host instanceof BaseBankActivity) {
            ((BaseBankActivity) host).showLoadingWithTitle(msg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("BaseIssuer", "onActivityResult: " + requestCode);
        // Forwards only to the step that last stopped the chain; when every step passed, the
        // result is only logged.
        if (null != currentStep) {
            currentStep.onActivityResult(requestCode, resultCode, data);
        }
    }
}
