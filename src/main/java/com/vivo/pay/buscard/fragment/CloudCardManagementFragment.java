/*
 * Shows the user's cloud transit cards in a list and drives two server flows from it: moving a
 * card onto the device, and deleting a card. A tap on a card starts a chain of view-model calls,
 * each started by the observer of the step before: installed cards, then doubt orders, then
 * supported card types, then the ESE space check, then a shift-in order number, and finally
 * ShiftInActivity. The fields canGetOrderNo, isUpdateData and isGetDbData are shared by these
 * observers and gate each step. ShiftCardEvent and LoadingEvent arrive over EventBus and can
 * refresh the list, finish the activity or toggle the loading dialog.
 */
package com.vivo.pay.buscard.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.base.bank.event.LoadingEvent;
import com.vivo.pay.base.bank.helper.ErrorCodeHelper;
import com.vivo.pay.base.bean.ShiftCardEvent;
import com.vivo.pay.base.buscard.http.entities.CardTypeList;
import com.vivo.pay.base.buscard.http.entities.CloudCardManagementInfo;
import com.vivo.pay.base.buscard.http.entities.InstallCardInfo;
import com.vivo.pay.base.buscard.http.entities.OrderInfo;
import com.vivo.pay.base.buscard.viewmodel.CloudCardManagementViewModel;
import com.vivo.pay.base.buscard.viewmodel.GetBuscardViewModel;
import com.vivo.pay.base.buscard.viewmodel.QueryBaseConfigsViewModel;
import com.vivo.pay.base.buscard.viewmodel.QueryBusCardInfoViewModel;
import com.vivo.pay.base.common.util.DeviceUtils;
import com.vivo.pay.base.common.util.Logger;
import com.vivo.pay.base.common.util.ResourceHelper;
import com.vivo.pay.base.core.EseSpaceHelper;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.base.util.NfcHelper;
import com.vivo.pay.buscard.BusCardResourceIds;
import com.vivo.pay.buscard.BusCardResourceIds.BusCardStringIds;
import com.vivo.pay.buscard.BusCardResourceIds.BusCardViewIds;
import com.vivo.pay.buscard.activity.CloudCardActivity;
import com.vivo.pay.buscard.activity.ShiftInActivity;
import com.vivo.pay.buscard.adapter.CloudCardManagementAdapter;
import com.vivo.pay.buscard.utils.AmountFormatter;
import com.vivo.pay.buscard.utils.BusCardTrackUtils;
import com.vivo.wallet.base.utils.ClickUtils;
import com.vivo.wallet.base.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : 云卡管理界面
 */

public class CloudCardManagementFragment extends BuscardBaseFragment {
    /**
     * All four view models come from ViewModelProviders.of(this), so they are scoped to this
     * fragment and live until it is destroyed, not just its view.
     */
    private CloudCardManagementViewModel cloudCardViewModel;
    private GetBuscardViewModel getBuscardViewModel;
    private QueryBusCardInfoViewModel queryBusCardInfoViewModel;
    private QueryBaseConfigsViewModel queryBaseConfigsViewModel;
    /**
     * Blocks a second shift-in chain while one is running. It is cleared in onItemClick, and set
     * back to true when the order-number result arrives and on the failure branches of the
     * card-type and ESE-space observers.
     */
    private boolean canGetOrderNo = true;
    /**
     * True only while a shift-in chain started by a tap is in progress. The card-type, ESE-space
     * and order observers return early when it is false, so a value that LiveData re-delivers
     * after the observers are attached again cannot restart the chain.
     */
    private boolean isUpdateData = false;
    /**
     * One-shot flag set on each tap and cleared in the doubt-order observer, so card types are
     * requested only once per tap even if doubt orders are emitted more than once.
     */
    private boolean isGetDbData = false;
    private List<InstallCardInfo> installCardInfoList = new ArrayList<>();     //数据库信息表
    private List<OrderInfo> doubtOrderInfoList = new ArrayList<>();     //交易表
    /**
     * The card from the most recent tap. The ESE-space check, the order-number request and the
     * ShiftInActivity arguments all read it later in the chain.
     */
    private CloudCardManagementInfo.UserCloudCardModuleVosBean.UserCloudCardInfoVosBean userCloudCardInfo;

    private LinearLayout noDataLayout;
    private TextView addCardTextView;
    private RecyclerView recyclerView;
    private View emptyView;

    private CloudCardManagementAdapter adapter;
    /**
     * Adapter position of the card whose delete request is in flight, or -1 when there is none; a
     * successful delete removes that position.
     */
    private int selectedPosition = -1;
    // 无卡时是否直接finish当前页
    private boolean isNoCloudCardNeedFinish = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("CloudCardManagementFragment", "onCreate");

        cloudCardViewModel = ViewModelProviders.of(this).get(CloudCardManagementViewModel.class);
        getBuscardViewModel = ViewModelProviders.of(this).get(GetBuscardViewModel.class);
        queryBusCardInfoViewModel = ViewModelProviders.of(this).get(QueryBusCardInfoViewModel.class);
        queryBaseConfigsViewModel = ViewModelProviders.of(this).get(QueryBaseConfigsViewModel.class);

        // The loading indicator shown here is hidden when the list result reaches
        // handleCloudCardList, whatever the outcome.
        showLoading();
        cloudCardViewModel.queryCloudCardList(1);

        // The isRegistered guard keeps a repeated onCreate from registering twice; the matching
        // unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        BusCardTrackUtils.reportPageShow();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.i("CloudCardManagementFragment", "onCreateView");
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(BusCardResourceIds.BusCardLayoutIds.fragmentCloudCardManagement,
                container, false);

        initViews(rootView);
        // Must run after initViews, because the list observer writes into the adapter that
        // initViews creates.
        subscribeViewModels();

        refreshLayout();

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.i("CloudCardManagementFragment", "onActivityCreated");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.i("CloudCardManagementFragment", "onConfigurationChanged----------");
        super.onConfigurationChanged(newConfig);
        // The layout is refreshed on configuration changes only for foldable devices.
        if (DeviceUtils.isFoldableDevice()) {
            refreshLayout();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i("CloudCardManagementFragment", "onDestroy");
        // The exception is caught and printed so that a failed unregister does not break
        // destruction.
        try {
            Logger.i("CloudCardManagementFragment", "EventBus unregister");
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.i("CloudCardManagementFragment", "onDestroyView");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(ShiftCardEvent event) {
        // A null event is ignored.
        if (event == null) {
            return;
        }

        boolean isUpdate = event.mIsUpdate;
        Logger.i("CloudCardManagementFragment", "eventbus ShiftCardEvent mIsUpdate: " + isUpdate);

        // An update event re-queries the list (argument 0, where onCreate passes 1) and sets
        // isNoCloudCardNeedFinish, so an empty result closes the activity instead of showing the
        // empty view.
        if (cloudCardViewModel != null && isUpdate) {
            showLoading();
            isNoCloudCardNeedFinish = true;
            cloudCardViewModel.queryCloudCardList(0);
        } else {
            boolean isBackCurrentPage = event.mIsBackCurrentPage;
            Logger.i("CloudCardManagementFragment", "eventbus ShiftCardEvent mIsBackCurrentPage: " + isBackCurrentPage);

            // Without an update, the activity is finished only when the event asks to go back to
            // this page.
            if (isBackCurrentPage) {
                mActivity.finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        // Type 1 shows the dialog with the event's text; any other type hides the loading
        // indicator.
        if (loadingEvent.type == 1) {
            showLoadingDialog(loadingEvent.loadingText);
        } else {
            hideLoading();
        }
    }

    private void initViews(View rootView) {
        noDataLayout = rootView.findViewById(BusCardViewIds.noDataLayout);
        addCardTextView = rootView.findViewById(BusCardViewIds.addCardTextView);
        // Navigates to the add-card destination through the nav controller that owns the root
        // view, then records the click using the add-tip string as its label.
        addCardTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.findNavController(rootView).navigate(BusCardViewIds.actionToCardAdd, null);
                BusCardTrackUtils.reportAddCardClick(ResourceHelper.getString(BusCardStringIds.cloudCardAddTip));
            }
        });
        recyclerView = rootView.findViewById(BusCardViewIds.recyclerView);
        emptyView = rootView.findViewById(BusCardViewIds.emptyView);

        // Fixed size lets RecyclerView skip layout passes of the RecyclerView itself when item
        // content changes.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new CloudCardManagementAdapter(mActivity);
        recyclerView.setAdapter(adapter);
        // The adapter reports taps, delete requests and whether its data is empty through this
        // listener.
        adapter.setOnCardActionListener(new CloudCardManagementAdapter.OnCardActionListener() {
            @Override
            public void onItemClick(CloudCardManagementInfo.UserCloudCardModuleVosBean.UserCloudCardInfoVosBean userCloudCardInfo, int position) {
                if (userCloudCardInfo == null) {
                    Logger.d("CloudCardManagementFragment", "user cloud card info is null");
                    return;
                }

                // Fast repeat taps are dropped before any state changes, so they do not clear
                // canGetOrderNo or replace the chosen card.
                if (ClickUtils.isFastClick()){
                    Logger.d("CloudCardManagementFragment", "shift in button fast click");
                    return;
                }
                Logger.i("CloudCardManagementFragment", "onItemClick CanGetOrderNo: " + canGetOrderNo);
                // While an earlier chain is still waiting for its order number, further taps are
                // ignored.
                if (!canGetOrderNo) {
                    return;
                }
                canGetOrderNo = false;
                CloudCardManagementFragment.this.userCloudCardInfo = userCloudCardInfo;
                showLoading();
                //发现更新数据信号量重置
                isUpdateData = true;
                // Both flags are raised together. isGetDbData lets the doubt-order step continue
                // once, and isUpdateData lets every later step continue until the chain ends.
                isGetDbData = true;
                Logger.d("CloudCardManagementFragment", "onItemClick mIsUpdataData : " + isUpdateData + ", mIsGetDBDate " + isGetDbData);
                // First step of the chain; its result arrives in the install-card observer
                // registered in subscribeViewModels.
                queryBusCardInfoViewModel.queryInstallCardInfo();
            }

            @Override
            public void onNoData() {
                Logger.d("CloudCardManagementFragment", "onNoData and isNoCloudCardNeedFinish is :" + isNoCloudCardNeedFinish);
                // After a delete or an update event, an empty list closes the activity. Otherwise
                // the empty view is shown instead of the list.
                if (isNoCloudCardNeedFinish) {
                    mActivity.finish();
                } else {
                    if (noDataLayout != null) {
                        noDataLayout.setVisibility(View.GONE);
                    }
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.GONE);
                    }
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                        BusCardTrackUtils.reportEmptyPageShow();

                        // Only a CloudCardActivity host is told that no cloud card remains.
                        if (mActivity instanceof CloudCardActivity) {
                            ((CloudCardActivity) mActivity).onNoCloudCard();
                        }
                    }
                }
            }

            @Override
            public void onHasData() {
                // Reverses onNoData: noDataLayout and the list become visible, and the empty view
                // is hidden.
                if (noDataLayout != null) {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }

                BusCardTrackUtils.reportCardListShow();
            }

            @Override
            public void onDeleteClick(String aid, String cardCode, int position) {
                if (cloudCardViewModel != null) {
                    // The position is saved before the request so that the delete observer knows
                    // which row to remove when the server reports success.
                    selectedPosition = position;
                    showLoading();
                    cloudCardViewModel.deleteCloudCard(aid, cardCode);
                }
            }
        });
    }

    private void subscribeViewModels() {
        // Nothing is observed when the view model or the host activity is missing.
        if (cloudCardViewModel == null || mActivity == null) {
            return;
        }

        // Each LiveData first drops this fragment's observers. The lifecycle owner is the
        // fragment, not its view, so a second onCreateView would otherwise add a duplicate
        // observer and every result would be handled twice.
        cloudCardViewModel.getCloudCardListLiveData().removeObservers(this);
        cloudCardViewModel.getCloudCardListLiveData().observe(CloudCardManagementFragment.this, new Observer() {
            @Override
            public void onChanged(Object data) {
                handleCloudCardList((ReturnMsg<CloudCardManagementInfo>) data);
            }

            public void handleCloudCardList(ReturnMsg<CloudCardManagementInfo> returnMsg) {
                // A null message shows the generic request-failed tip. A message without data
                // shows the server's msg, using resource id 0. Otherwise the adapter's data is
                // replaced in full and redrawn.
                hideLoading();
                if (returnMsg == null) {
                    showErrorTip(mActivity, BusCardStringIds.requestFailedTip, "");
                } else if (returnMsg.data == null) {
                    String errorMsg = returnMsg.msg;
                    showErrorTip(mActivity, 0, errorMsg);
                } else {
                    Logger.i("CloudCardManagementFragment", "get cloudCardList data");

                    if (adapter != null) {
                        adapter.clearData();
                        adapter.setData(returnMsg.data);
                        adapter.notifyDataSetChanged();
                    }
                }

                // The NFC prompt runs after every list result, success or not, whenever NFC is
                // off.
                if (!NfcHelper.isNfcOpen(getActivity())) {
                    NfcHelper.showOpenNfcDialog(getActivity());
                }
            }
        });

        cloudCardViewModel.getShiftInOrderLiveData().removeObservers(this);
        cloudCardViewModel.getShiftInOrderLiveData().observe(CloudCardManagementFragment.this, new Observer() {
            @Override
            public void onChanged(Object data) {
                handleShiftOrder((ReturnMsg<OrderInfo>) data);
            }

            public void handleShiftOrder(ReturnMsg<OrderInfo> returnMsg) {
                hideLoading();
                // Any order-number result frees the tap gate, even the early return below for a
                // stale result.
                canGetOrderNo = true;
                if (returnMsg == null) {
                    showErrorTip(mActivity, BusCardStringIds.requestFailedTip, "");
                    isUpdateData = false;
                    Logger.d("CloudCardManagementFragment", "shiftInOrderNo data is null mIsUpdataData: " + isUpdateData
                            + ",mIsGetDBDate : " + isGetDbData);
                } else {
                    Logger.d("CloudCardManagementFragment", "mIsUpdataData: " + isUpdateData);
                    // A result that arrives when no chain is active, such as a re-delivered old
                    // value, is ignored here.
                    if (!isUpdateData) {
                        return;
                    }
                    isUpdateData = false;
                    Logger.d("CloudCardManagementFragment", "shiftInOrderNo mIsUpdataData: " + isUpdateData
                            + ",mIsGetDBDate : " + isGetDbData);
                    String queryOrderNoCode = returnMsg.code;
                    Logger.d("CloudCardManagementFragment", "query shift order no code : " + queryOrderNoCode + ", msg : " + returnMsg.msg);
                    // Success requires code "0", non-null data, and both cupsOrderNo and orderNo
                    // non-empty. Every failure shows the server's msg when it is non-empty,
                    // otherwise the generic request-failed tip.
                    if (returnMsg.data != null && queryOrderNoCode != null && queryOrderNoCode.equals("0")) {
                        OrderInfo orderInfo = (OrderInfo) returnMsg.data;
                        String cupsOrderNo = orderInfo.cupsOrderNo;
                        String orderNo = orderInfo.orderNo;
                        if (cupsOrderNo == null || cupsOrderNo.equals("") || orderNo == null || orderNo.equals("")) {
                            if (returnMsg.msg != null && !returnMsg.msg.equals("")) {
                                showErrorTip(mActivity, 0, returnMsg.msg);
                            } else {
                                showErrorTip(mActivity, BusCardStringIds.requestFailedTip, "");
                            }
                        } else {
                            Logger.i("CloudCardManagementFragment", "get shiftInOrderNo data");

                            if (userCloudCardInfo != null) {
                                // The flag passed as "1" needs all four of supportAppVer,
                                // supportModel, supportCplc and allowShift to be true. For
                                // example, if only supportCplc is false, "0" is passed.
                                String supportDeleteFlag = "0";
                                if (userCloudCardInfo.supportAppVer && userCloudCardInfo.supportModel && userCloudCardInfo.supportCplc && userCloudCardInfo.allowShift) {
                                    supportDeleteFlag = "1";
                                }
                                // allowedDel true gives 1 and false gives 2.
                                int isAllowedFlag = 1;
                                if (!userCloudCardInfo.allowedDel) {
                                    isAllowedFlag = 2;
                                }

                                Logger.d("CloudCardManagementFragment", "shiftInByAroute");
                                // Both order numbers come from the server response, and every
                                // other card field comes from the tapped card.
                                ShiftInActivity.startShiftIn(mActivity, userCloudCardInfo.aid, userCloudCardInfo.appCode, userCloudCardInfo.cardCode,
                                        userCloudCardInfo.cardName, userCloudCardInfo.cardPicUrl,
                                        userCloudCardInfo.balanceLimit, userCloudCardInfo.balanceMin, returnMsg.data.cupsOrderNo, returnMsg.data.orderNo,
                                        supportDeleteFlag, isAllowedFlag, userCloudCardInfo.stationShowSwitch, "", true, userCloudCardInfo.shortCardName, "","","");
                            } else if (returnMsg.msg != null && !returnMsg.msg.equals("")) {
                                showErrorTip(mActivity, 0, returnMsg.msg);
                            } else {
                                showErrorTip(mActivity, BusCardStringIds.requestFailedTip, "");
                            }
                        }
                    } else if (returnMsg.msg != null && !returnMsg.msg.equals("")) {
                        showErrorTip(mActivity, 0, returnMsg.msg);
                    } else {
                        showErrorTip(mActivity, BusCardStringIds.requestFailedTip, "");
                    }
                }
            }
        });

        getBuscardViewModel.getCardTypeListLiveData().removeObservers(this);
        getBuscardViewModel.getCardTypeListLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object data) {
                handleCardTypes((List<CardTypeList>) data);
            }

            public void handleCardTypes(List<CardTypeList> data) {
                // A null card-type list ends the chain: loading is hidden, the tap gate reopens, a
                // request-failed toast is shown and isUpdateData is cleared.
                if (data == null) {
                    hideLoading();
                    canGetOrderNo = true;
                    ToastUtils.showToast(AmountFormatter.getMessage(mActivity, BusCardStringIds.requestFailedTip));
                    Logger.d("CloudCardManagementFragment", "support card list is null");
                    isUpdateData = false;
                    Logger.d("CloudCardManagementFragment", "getCardTypeList mIsUpdataData: " + isUpdateData
                            + ",mIsGetDBDate : " + isGetDbData);
                } else {
                    Logger.d("CloudCardManagementFragment", "getCardTypeList mIsUpdataData: " + isUpdateData);
                    // A non-null list continues only while a chain is active. It then asks for the
                    // ESE space check on the tapped card's aid (first argument "2") and records
                    // the shift-in click.
                    if (!isUpdateData) {
                        return;
                    }
                    //发起可用ESE空间查询
                    queryBaseConfigsViewModel.checkEseSpace("2", userCloudCardInfo.aid);
                    // 埋点
                    BusCardTrackUtils.reportShiftInClick(userCloudCardInfo.cardCode, userCloudCardInfo.cardName);
                }
            }
        });
        queryBusCardInfoViewModel.getInstallCardInfoLiveData().removeObservers(this);
        queryBusCardInfoViewModel.getInstallCardInfoLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object data) {
                handleInstallCards((List<InstallCardInfo>) data);
            }

            public void handleInstallCards(List<InstallCardInfo> data) {
                // Each emission replaces the stored list, which may be null; a doubt-order query
                // is then started whatever the result.
                installCardInfoList = data;
                if (installCardInfoList != null)  {
                    Logger.d("CloudCardManagementFragment", "onChanged: subscribeToQueryBusCardInfoModel : " + installCardInfoList.size());
                }
                queryBusCardInfoViewModel.queryDoubtOrderInfo();
            }
        });
        queryBusCardInfoViewModel.getDoubtOrderInfoLiveData().removeObservers(this);
        queryBusCardInfoViewModel.getDoubtOrderInfoLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object data) {
                handleDoubtOrders((List<OrderInfo>) data);
            }

            public void handleDoubtOrders(List<OrderInfo> data) {
                doubtOrderInfoList = data;
                if (doubtOrderInfoList != null)  {
                    Logger.d("CloudCardManagementFragment", "onChanged: subscribeDoubtOrderInfoModel : " + doubtOrderInfoList.size());
                }
                Logger.d("CloudCardManagementFragment", "getDoubtOrderInfoList mIsUpdataData: " + isUpdateData
                        + ",mIsGetDBDate : " + isGetDbData);
                // The card-type request goes out only when both flags are set. isGetDbData is
                // cleared first, so a repeated doubt-order emission within the same tap does not
                // send it again.
                if (isUpdateData && isGetDbData) {
                    isGetDbData = false;
                    getBuscardViewModel.getCardTypeList("", "",
                            AmountFormatter.getDeviceId(mActivity), "", "");
                }
            }
        });

        queryBaseConfigsViewModel.getEseSpaceLiveData().removeObservers(this);
        queryBaseConfigsViewModel.getEseSpaceLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object data) {
                handleEseCheck((String) data);
            }

            public void handleEseCheck(String result) {
                Logger.i("CloudCardManagementFragment", "CheckEseSpaceIsEnoughTask result is : " + result);
                // Result "1" shows the not-enough-space tip, while "2" and "3" show the ESE space
                // error toast. Both end the chain and reopen the tap gate. Any other value,
                // including null, continues to the order-number request.
                if (TextUtils.equals(result, "1")) {// ese空间不足
                    hideLoading();
                    EseSpaceHelper.showNotEnoughTip(getActivity());
                    canGetOrderNo = true;
                    isUpdateData = false;
                } else if (TextUtils.equals(result, "3") || TextUtils.equals(result, "2")) {
                    hideLoading();
                    ToastUtils.showToastRes(BusCardStringIds.eseSpaceError);
                    canGetOrderNo = true;
                    isUpdateData = false;
                } else {// 请求云卡转入单号
                    // When no chain is active the result is ignored, and loading and the tap gate
                    // are left as they are.
                    if (!isUpdateData) {
                        return;
                    }
                    // The order-number request is keyed by the tapped card's cardCode; its result
                    // arrives in handleShiftOrder.
                    if (userCloudCardInfo != null) {
                        cloudCardViewModel.queryShiftInOrderNo(userCloudCardInfo.cardCode);
                    } else {
                        hideLoading();
                        canGetOrderNo = true;
                        isUpdateData = false;
                        Logger.d("CloudCardManagementFragment", "mUserCloudCardInfoVosBean is null");
                    }
                }
            }
        });

        cloudCardViewModel.getDeleteCardLiveData().removeObservers(this);
        cloudCardViewModel.getDeleteCardLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object result) {
                handleShiftResult((ReturnMsg<Object>) result);
            }

            public void handleShiftResult(ReturnMsg<Object> returnMsg) {
                hideLoading();
                // A null result shows the load-failed toast. A code other than "0" shows a message
                // chosen by ErrorCodeHelper from the server's msg and code.
                if (returnMsg == null) {
                    ToastUtils.showToastRes(BusCardStringIds.loadFailedTip);
                } else if (!"0".equals(returnMsg.code)) {
                    ErrorCodeHelper.showErrorMessage(returnMsg.msg, returnMsg.code);
                } else {
                    // On success the saved row is removed and the position reset.
                    // isNoCloudCardNeedFinish is set, so if the list becomes empty, onNoData
                    // finishes the activity instead of showing the empty view.
                    if (adapter != null) {
                        adapter.removeItem(selectedPosition);
                        isNoCloudCardNeedFinish = true;
                        selectedPosition = -1;
                    }
                }
            }
        });
    }


    private void refreshLayout() {
    }
}
