/*
 * Shows the user's bank cards in a RecyclerView, together with a notice board, banners and
 * maintenance info that come from BankCardListViewModel, and runs card actions picked in the list.
 * Each adapter callback (bind, open, delete, records) stores the card and an operation type, then
 * calls executeOperation. That method runs an ordered list of PayStep checks, which get this
 * fragment as their PayView, and opens the next screen only when every check passes. A bind goes
 * on through InputBankCardNumViewModel: bindCard, then checkCard, then a card-info screen. The
 * fragment registers with EventBus in onCreate and unregisters in onDestroy, and receives swipe,
 * card-open and cleanup events while registered.
 */
package com.vivo.pay.bank.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.pay.bank.listener.BankCardListener;
import com.vivo.pay.bank.event.CleanUpLocalCardEvent;
import com.vivo.pay.bank.event.CardOpenUpdate;
import com.vivo.pay.bank.event.CardSwipeUpdate;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.bank.activity.BankCardListActivity;
import com.vivo.pay.bank.activity.BankRecordActivity;
import com.vivo.pay.bank.activity.CommonVerifyActivity;
import com.vivo.pay.bank.activity.DeleteConfirmActivity;
import com.vivo.pay.bank.activity.FillCardInfoActivity;
import com.vivo.pay.bank.activity.InputBankCardElementsActivity;
import com.vivo.pay.bank.activity.InputBankCardInfoActivity;
import com.vivo.pay.bank.activity.MobilePayBindLeadActivity;
import com.vivo.pay.bank.adapter.BankCardAdapter;
import com.vivo.pay.bank.holder.CloudBankViewHolder;
import com.vivo.pay.bank.model.BankCardListViewModel;
import com.vivo.pay.bank.model.BankCardModel;
import com.vivo.pay.bank.model.InputBankCardNumViewModel;
import com.vivo.pay.bank.model.data.MceNoticeResult;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.bean.BannerVos;
import com.vivo.pay.base.bank.bean.MaintenanceMessage;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.event.BindCardEvent;
import com.vivo.pay.base.bank.http.entities.CheckBinResult;
import com.vivo.pay.base.common.util.MultiWindowUtils;
import com.vivo.pay.base.common.util.DeviceUtils;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.common.util.ViewUtils;
import com.vivo.pay.base.db.BankCardDao;
import com.vivo.pay.base.db.PreferenceStore;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.opensdk.remote.step.impl.RemoteStepA;
import com.vivo.pay.opensdk.remote.step.impl.InitStep;
import com.vivo.pay.opensdk.remote.step.impl.NotifyStep;
import com.vivo.pay.opensdk.remote.step.impl.FinishStep;
import com.vivo.pay.opensdk.remote.step.PollStep;
import com.vivo.pay.opensdk.remote.step.PayView;
import com.vivo.pay.opensdk.remote.step.PayStep;
import com.vivo.pay.opensdk.remote.step.FifthPayStep;
import com.vivo.wallet.base.track.TrackUtils;
import com.vivo.wallet.base.toast.ToastUtils;
import com.vivo.wallet.resources.component.CommonNoticeBoardView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BankCardFragment extends BankBaseFragment implements BankCardListener, PayView {

    private RecyclerView recyclerView;
    private CommonNoticeBoardView noticeBoard;
    private BankCardAdapter adapter;
    /**
     * One model instance is reused for every adapter update. updateCardList swaps in its
     * cardInfoList, and the cloud action handler reads its cloudModules.
     */
    private final BankCardModel cardList = new BankCardModel();
    /**
     * Position of the selected card, or -1 when none has been chosen. It is set by updateCardList
     * and by the adapter through onSelectedIndexChanged, and passed back on every setCardData
     * call.
     */
    private int selectedIndex = -1;
    private String activityType = null;
    /**
     * Account number of the card to select. It is taken from the arguments on first show and
     * cleared once the adapter has it. executeOperation sets it again for bind and open, so that
     * updateCardList's default branch can select that card.
     */
    private String openIndex = null;

    /**
     * The step that stopped the last run of executeOperation. Only this step receives
     * onActivityResult.
     */
    private PayStep currentOperation = null;
    /**
     * Step lists are built on first use and then kept, so each later action reuses the same step
     * objects.
     */
    private List<PayStep> operations = null;
    private List<PayStep> recordOperations = null;
    /**
     * Set by the listener callbacks: "1" by onBindCard, "2" by onOpenCard, "3" by onDeleteCard and
     * "4" by onQueryRecord. executeOperation uses it to choose both the step list and the final
     * screen.
     */
    private String operationType;
    /**
     * Card of the most recent action. The bind and check-bin observers and the cleanup event
     * handler read it, so it must be set before any of them fire.
     */
    private NfcBankCardInfo bankCardInfo;
    private InputBankCardNumViewModel viewModel;

    /**
     * Null or empty values are left out of the bundle, so onViewCreated then reads null for them.
     */
    public static BankCardFragment newInstance(String index, String activity) {
        BankCardFragment fragment = new BankCardFragment();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(index)) {
            bundle.putString("BUNDLE_KEY_OPEN_INDEX", index);
        }
        if (!TextUtils.isEmpty(activity)) {
            bundle.putString("activity_type", activity);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EventBus refuses to register the same subscriber twice, so the check keeps a second
        // onCreate call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(BankResources.LayoutRes.fragmentBankCard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            openIndex = bundle.getString("BUNDLE_KEY_OPEN_INDEX");
            activityType = bundle.getString("activity_type");
            // Sets the tracking card number from the card matching openIndex. When no card
            // matches, the number is set to empty.
            NfcBankCardInfo card = BankCardDao.getInstance().findCardByAcctNo(openIndex);
            if (card == null) {
                BankTrackUtil.setCurrentCardNo("");
            } else {
                BankTrackUtil.setCurrentCardNo(card.cardAcctNo);
            }
        }
        noticeBoard = view.findViewById(BankResources.IdRes.noticeBoard);
        noticeBoard.setClickListener(new CommonNoticeBoardView.NoticeClickListener() {

            @Override
            public void onContentClick() {
            }

            @Override
            public void onCloseClick() {
                // Storing "2" records the close. Later type-"1" notices then skip the VISIBLE call
                // in updateNoticeBoard.
                ViewUtils.hideView(noticeBoard, (View) recyclerView.getParent());
                PreferenceStore
                        .getInstance(getContext())
                        .put("bank_card_notice_close_click", "2");
            }
        });

        recyclerView = view.findViewById(BankResources.IdRes.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Must run after recyclerView is assigned, because updateItemDecoration returns early
        // while it is null.
        updateItemDecoration();

        adapter = new BankCardAdapter(activityType, openIndex);
        adapter.setBankListener(this);
        adapter.setCloudListener(new CloudBankViewHolder.OnCardActionListener() {
            @Override
            public void onCardAction(String mRefId, String mOldDeviceIdentifier, int index) {
                // Row 0 is the card pager, so the cloud module rows start at 1.
                Intent intent = new Intent(getActivity(), CommonVerifyActivity.class);
                intent.putExtra("EXTRA_KEY_CLOUD_BANK_PARCELABLE", cardList.cloudModules.get(index - 1));
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        // With no item animator, the frequent setCardData refreshes redraw rows without change
        // animations.
        recyclerView.setItemAnimator(null);
        // On first creation this pushes an empty model with selectedIndex -1. The real list
        // arrives later through updateCardList.
        adapter.setCardData(cardList, selectedIndex);
        // Cleared once the adapter has the value, so the default branch of updateCardList matches
        // no card until executeOperation sets it again.
        openIndex = null;
        observeViewModel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("BaseIssuer", "onActivityResult: " + requestCode);
        // If no step stopped the last run, the result is only logged.
        if (currentOperation != null) {
            currentOperation.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void observeViewModel() {
        // A local view model that shadows the InputBankCardNumViewModel field of the same name.
        // All its observers are tied to the view lifecycle, so they stop when the view is
        // destroyed.
        BankCardListViewModel viewModel = ViewModelProviders.of(this).get(BankCardListViewModel.class);
        viewModel.getNoticeData().observe(getViewLifecycleOwner(), new Observer<MceNoticeResult.Data.InnerData>() {
            @Override
            public void onChanged(MceNoticeResult.Data.InnerData innerData) {
                // Null data leaves the board as it is. Empty content hides the board, and other
                // content sets its mode before setting the text.
                if (innerData == null) {
                    return;
                }
                final String type = innerData.noticeType;
                final String noticeContent = innerData.noticeContent;
                if (TextUtils.isEmpty(noticeContent)) {
                    noticeBoard.setVisibility(View.GONE);
                } else {
                    updateNoticeBoard(noticeBoard, type);
                    noticeBoard.setNoticeContent(noticeContent);
                }
            }
        });
        viewModel.getMaintenanceMessage().observe(getViewLifecycleOwner(), new Observer<MaintenanceMessage>() {
            @Override
            public void onChanged(MaintenanceMessage message) {
                if (message != null) {
                    notifyMaintenance(message);
                }
            }
        });
        viewModel.loadMaintenanceMessage();
        viewModel.loadTopNotice();
        viewModel.getBannerList().observe(getViewLifecycleOwner(), new Observer<List<BannerVos>>() {
            @Override
            public void onChanged(List<BannerVos> bannerVos) {
                // Empty or null banner lists are ignored, so earlier banners stay. The card data
                // is pushed again with the current selection so the adapter can rebuild its rows.
                if (bannerVos == null || bannerVos.size() == 0) {
                    return;
                }
                if (adapter != null) {
                    adapter.setBanners(bannerVos);
                    adapter.setCardData(cardList, selectedIndex);
                }
            }
        });
        viewModel.loadBanners();

        // This view model drives the bind flow: executeOperation calls bindCard, its bind result
        // triggers checkCard, and the check-bin result below chooses the next screen.
        this.viewModel = ViewModelProviders.of(this).get(InputBankCardNumViewModel.class);
        this.viewModel.getBindResult().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Ends the loading shown before bindCard. The card number and the bind result are
                // then passed on to the card check.
                hideLoading();
                if (bankCardInfo == null) {
                    LogUtil.d("BankCardFragment", "getEncryptDataLiveData mBindVivoPayCardInfo is null");
                    return;
                }
                TrackUtils.reportEvent("9_1_564_1_677_20230904");
                BankCardFragment.this.viewModel.checkCard(bankCardInfo.bankNumber, s);
            }
        });
        this.viewModel.getCheckBinResult().observe(getViewLifecycleOwner(), new Observer<ReturnMsg<CheckBinResult>>() {
            @Override
            public void onChanged(ReturnMsg<CheckBinResult> checkBinResult) {
                // Success means code "0" while a card is still stored. Any other code shows the
                // server message as a toast.
                CheckBinResult data = checkBinResult.data;
                hideLoading();
                if ("0".equals(checkBinResult.code) && bankCardInfo != null) {
                    if (data != null) {
                        // Both paths mark the data with source "0" and the card number. The
                        // application flag only decides which input screen opens.
                        if (VivoNfcPayApplication.getInstance().isInputCardInfoEnabled()) {
                            Intent intent = new Intent(getContext(), InputBankCardInfoActivity.class);
                            data.sourceFrom = "0";
                            data.cardNumber = bankCardInfo.bankNumber;
                            intent.putExtra("EXTRA_KEY_NORMAL_BIND", data);
                            intent.putExtra("EXTRA_KEY_SOURCE_FROM", "0");
                            startActivity(intent);
                        } else {
                            data.sourceFrom = "0";
                            data.cardNumber = bankCardInfo.bankNumber;
                            InputBankCardElementsActivity.launch(getActivity(), data);
                        }
                    } else {
                        LogUtil.d("BankCardFragment", "checkBinResult is null");
                    }
                } else {
                    ToastUtils.show(checkBinResult.msg);
                }
            }
        });
    }

    /**
     * Type "1" is closable: it is shown with a close icon only while the stored mark is still the
     * default "1", that is, not yet closed. Type "2" is always shown with no close icon. Other
     * types leave the board unchanged.
     */
    private void updateNoticeBoard(CommonNoticeBoardView noticeBoard, String type) {
        if (TextUtils.equals("1", type)) {
            String markStr = PreferenceStore.getInstance(getContext()).getString("bank_card_notice_close_click", "1");
            if (TextUtils.equals("1", markStr)) {
                noticeBoard.setVisibility(View.VISIBLE);
                noticeBoard.setCloseBtnIconResId(BankResources.DrawableRes.closeIcon);
            } else {
                noticeBoard.setCloseBtnIconResId(0);
            }
        } else if (TextUtils.equals("2", type)) {
            noticeBoard.setCloseBtnIconResId(0);
            noticeBoard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The operationType parameter shadows the field. The field keeps the type of the last user
     * action, while this argument describes the refresh being applied.
     */
    public void updateCardList(List<NfcBankCardInfo> list, String operationType, String accountNo) {
        // Copied before the loop because the field is cleared at the end of this method.
        String openIndex = this.openIndex;
        if (list != null && !list.isEmpty()) {
            final int len = list.size();
            // The first matching card wins. For types "1" and "3" accountNo is matched against
            // cardAcctNo, for "2" against payCardAcctNo, and otherwise openIndex is matched
            // against cardAcctNo. Example: three cards, type "2", and accountNo equal to the third
            // card's payCardAcctNo gives selectedIndex 2. With no match, selectedIndex keeps its
            // previous value.
            for (int i = 0; i < len; ++i) {
                NfcBankCardInfo card = list.get(i);
                if ("1".equals(operationType) || "3".equals(operationType)) {
                    if (TextUtils.equals(accountNo, card.cardAcctNo)) {
                        selectedIndex = i;
                        break;
                    }
                } else if ("2".equals(operationType)) {
                    if (TextUtils.equals(accountNo, card.payCardAcctNo)) {
                        selectedIndex = i;
                        break;
                    }
                } else {
                    if (TextUtils.equals(openIndex, card.cardAcctNo)) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
        }
        LogUtil.d("BankCardFragment", "index = " + this.openIndex + ", " + accountNo + ", " + selectedIndex + " ," + list);
        // A null or empty list skips the search but is still stored as is.
        cardList.cardInfoList = list;
        if (adapter != null) {
            adapter.setCardData(cardList, selectedIndex);
        }
        this.openIndex = null;
    }

    public void notifyMaintenance(MaintenanceMessage message) {
        LogUtil.i("BankCardFragment", "notifyMaintenance " + message.entraExpMsg);
        // Before onViewCreated the adapter is null, and the message is then dropped.
        if (adapter != null) {
            adapter.setMaintenance(message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSwipeStateEvent(CardSwipeUpdate event) {
        if (adapter != null) {
            adapter.updateSwipe(event);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FragmentActivity activity = getActivity();
        boolean multiWindow = false;
        // isInMultiWindowMode exists only from API 24, so on older devices multiWindow stays
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            multiWindow = activity != null && activity.isInMultiWindowMode();
            LogUtil.d("BankCardFragment", "onConfigurationChanged " + multiWindow);
        }
        // Rebuilds the decoration because the margin depends on the fold and multi-window state,
        // which can change with the configuration.
        updateItemDecoration();
        if (adapter != null) {
            adapter.setSwipeEnabled(recyclerView, multiWindow);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVivoPayLogoShow(CardOpenUpdate event) {
        if (event == null) {
            return;
        }
        if (adapter != null) {
            adapter.refreshCard(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCleanUpLocalCardEvent(CleanUpLocalCardEvent event) {
        // Asks the host list screen to refresh, with index -1 and the account number of the last
        // card acted on, if any. Hosts other than BankCardListActivity ignore the event.
        BindCardEvent updateEvent = new BindCardEvent(3);
        updateEvent.index = -1;
        if (bankCardInfo != null) {
            updateEvent.cardAcctNo = bankCardInfo.cardAcctNo;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof BankCardListActivity) {
            ((BankCardListActivity) activity).onBankListRefreshEvent(updateEvent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void updateItemDecoration() {
        if (recyclerView == null) {
            return;
        }
        final Resources res = getResources();
        final int space = (int) res.getDimension(BankResources.DimenRes.itemSpacing);
        int margin;
        FragmentActivity activity = getActivity();
        // The multi-window margin is used only on a foldable device that is unfolded and in
        // multi-window mode. Every other case uses the default margin.
        if ((!(DeviceUtils.isFoldableDevice() && (!DeviceUtils.isFoldedState(activity) && MultiWindowUtils.isInMultiWindowMode(activity))))) {
            margin = res.getDimensionPixelSize(BankResources.DimenRes.defaultMargin);
        } else {
            margin = getResources().getDimensionPixelSize(BankResources.DimenRes.multiWindowMargin);
        }
        // Removes all existing decorations, from the last index down so the indices stay valid.
        // Without this, each call would stack one more set of offsets.
        int count = recyclerView.getItemDecorationCount();
        while (count-- > 0) {
            recyclerView.removeItemDecorationAt(count);
        }
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                final int viewType = layoutManager.getItemViewType(view);
                // Card rows get side margins. Row 1, the first row after the pager, gets the
                // larger top margin and later rows get the item spacing. The last row also gets
                // the spacing below it. Other view types keep the zero offsets set by super.
                if (viewType == BankResources.LayoutRes.itemBankCard) {
                    outRect.left = margin;
                    outRect.right = margin;
                    int position = parent.getChildLayoutPosition(view);
                    if (position == 1) {
                        outRect.top = margin;
                    } else {
                        outRect.top = space;
                    }
                    if (position == layoutManager.getItemCount() - 1) {
                        outRect.bottom = space;
                    } else {
                        outRect.bottom = 0;
                    }
                } else if (viewType == BankResources.LayoutRes.itemBanner) {
                    // Banners get twice the spacing above them. For example, an 8 px spacing gives
                    // a 16 px top offset.
                    outRect.top = space * 2;
                    outRect.left = margin;
                    outRect.right = margin;
                    outRect.bottom = space;
                }
            }
        });
    }

    @Override
    public void onDeleteCard(NfcBankCardInfo vivoPayCardInfo) {
        // A null card is ignored. Delete and record actions use the shorter record step list.
        if (vivoPayCardInfo == null) {
            return;
        }
        operationType = "3";
        bankCardInfo = vivoPayCardInfo;
        initRecordOperations();
    }

    @Override
    public void onQueryRecord(NfcBankCardInfo vivoPayCardInfo) {
        if (vivoPayCardInfo == null) {
            return;
        }
        operationType = "4";
        bankCardInfo = vivoPayCardInfo;
        initRecordOperations();
    }

    @Override
    public void onSelectedIndexChanged(int position) {
        // Keeps the adapter's current selection, so that later setCardData calls, such as from
        // banner updates, restore it.
        this.selectedIndex = position;
    }

    @Override
    public void onBindCard(NfcBankCardInfo vivoPayCardInfo) {
        // A null card is ignored. Bind and open actions use the full six-step list.
        if (vivoPayCardInfo == null) {
            return;
        }
        operationType = "1";
        bankCardInfo = vivoPayCardInfo;
        initOperations();
    }

    @Override
    public void onOpenCard(NfcBankCardInfo vivoPayCardInfo) {
        if (vivoPayCardInfo == null) {
            return;
        }
        operationType = "2";
        bankCardInfo = vivoPayCardInfo;
        initOperations();
    }

    private void initOperations() {
        // The list is built only once, and its order matters: executeOperation stops at the first
        // step that is not ready, so InitStep is always checked first.
        if (operations == null) {
            operations = new ArrayList<>();
            operations.add(new InitStep(this));
            operations.add(new FifthPayStep(this));
            operations.add(new PollStep(this, false));
            operations.add(new RemoteStepA(this));
            operations.add(new NotifyStep(this));
            operations.add(new FinishStep(this));
        }
        executeOperation();
    }

    private void initRecordOperations() {
        // Delete and record actions run only FifthPayStep and PollStep before their screen opens.
        if (recordOperations == null) {
            recordOperations = new ArrayList<>();
            recordOperations.add(new FifthPayStep(this));
            recordOperations.add(new PollStep(this, false));
        }
        executeOperation();
    }

    @Override
    public void executeOperation() {
        // Cleared first so a run in which every step passes stops forwarding activity results to
        // an older step.
        currentOperation = null;
        List<PayStep> list;
        String type = operationType;
        if ("3".equals(type) || "4".equals(type)) {
            list = recordOperations;
        } else {
            list = operations;
        }
        // Null when this is called before the matching init method has built the list.
        if (list == null) {
            return;
        }
        // Stop at the first step that is not ready and let it handle its state
        for (PayStep step : list) {
            int result = step.check();
            // A result of -8 goes to the step's handleSpecialState. Any other nonzero result goes
            // to handleFailure, and 0 moves on to the next step.
            if (result == -8) {
                currentOperation = step;
                step.handleSpecialState();
                return;
            }
            if (result != 0) {
                currentOperation = step;
                step.handleFailure();
                return;
            }
        }
        final NfcBankCardInfo bankInfo = this.bankCardInfo;
        if (bankInfo == null) {
            return;
        }
        // Bind: isSupportBindCard2 "2" opens the bind lead screen, and "1" shows loading and
        // starts bindCard, whose result arrives in the getBindResult observer. Any other value
        // does nothing.
        if ("1".equals(type)) {
            if (viewModel == null) {
                return;
            }
            openIndex = bankInfo.cardAcctNo;
            final String isBind = bankInfo.isSupportBindCard2;
            if (TextUtils.equals("2", isBind)) {
                hideLoading();
                Intent intent = new Intent(getActivity(), MobilePayBindLeadActivity.class);
                intent.putExtra("activity_type", "1002");
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                intent.putExtra("extra_key_from_vivo_pay_bind", "1");
                intent.putExtra("extra_key_bank_info", bankInfo);
                startActivity(intent);
            } else if (TextUtils.equals("1", isBind)) {
                showLoading();
                viewModel.bindCard(bankInfo.bankNumber);
            }
        } else if ("2".equals(type)) {
            openIndex = bankInfo.cardAcctNo;
            hideLoading();
            // Open: apply channel "06" opens the card-info form, and "07" navigates through
            // ARouter with op "4" and biz_type "3". Any other channel only hides the loading
            // indicator.
            if ("06".equals(bankInfo.applyChannel)) {
                LogUtil.d("BankCardFragment", "bankCardInfo card type = " + bankInfo.cardType);
                Intent intent = new Intent(getActivity(), FillCardInfoActivity.class);
                intent.putExtra("extra_key_bank_info", bankInfo);
                startActivity(intent);
            } else if ("07".equals(bankInfo.applyChannel)) {
                ARouter.getInstance()
                        .build("/nfc_pay/auth_route")
                        .withString("op", "4")
                        .withString("biz_type", "3")
                        .withParcelable("extra_key_bank_info", bankInfo)
                        .navigation(getActivity());
            }
        } else if ("3".equals(type)) {
            // Delete: opens the confirmation screen with the card.
            hideLoading();
            Intent intent = new Intent(getActivity(), DeleteConfirmActivity.class);
            intent.putExtra("extra_key_bank_info", bankInfo);
            startActivity(intent);
        } else if ("4".equals(type)) {
            hideLoading();
            // Records: opens the record list using the card's virtualCardRefId and qrTokenId.
            BankRecordActivity.openRecords(getActivity(), bankInfo.virtualCardRefId, bankInfo.qrTokenId);
        }
    }

    @Override
    public void onStepLoading() {
        showLoading();
    }

    @Override
    public void onStepMessage(String s) {
        showMessage(s);
    }
}
