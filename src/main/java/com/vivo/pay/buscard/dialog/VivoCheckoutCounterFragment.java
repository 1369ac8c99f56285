/*
 * Shows a bottom-anchored, full-window checkout dialog for a bus card payment, lists the payment
 * channels passed in its arguments, and hands the chosen channel to the hosting context. onCreate
 * reads all state from the argument bundle. onCreateDialog builds the window and calls setupViews,
 * which fills the title and amount, preselects the first channel in refreshPayments and wires the
 * list adapter in initPayTypeList. selectedCatalog is shared by the list selection callback, the
 * confirm button and onDetach, so the channel picked last is the one paid and reported. Amounts
 * arrive in hundredths and are divided by 100 before formatting, and analytics events are sent
 * when channels are first shown, on each selection and on detach.
 */
package com.vivo.pay.buscard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vivo.pay.base.buscard.http.entities.PayCatalogs;
import com.vivo.pay.base.common.util.DeviceUtils;
import com.vivo.pay.base.common.util.Logger;
import com.vivo.pay.base.common.util.AnalyticsReporter;
import com.vivo.pay.buscard.BusCardResourceIds;
import com.vivo.pay.buscard.adapter.PayTypeAdapter;
import com.vivo.pay.buscard.utils.AmountFormatter;
import com.vivo.pay.buscard.utils.PayChannelUtils;
import com.vivo.wallet.base.component.view.CommonButtonView;
import com.vivo.wallet.base.component.view.NumberTextView;
import com.vivo.wallet.base.utils.ClickUtils;
import com.vivo.wallet.base.utils.ToastUtils;
import com.vivo.wallet.pay.util.PayUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host context must implement OnPaymentSelectListener, because the confirm button passes the
 * selected channel's type, name and fee to it.
 */
public class VivoCheckoutCounterFragment extends DialogFragment {
    // 公交卡名字
    private String busCardName;
    // 交易金额
    private float paymentAmount;
    // 优惠活动类型
    private String actType;
    // 优惠活动文案
    private String promotion;
    // 优惠活动链接
    private String promotionUrl;
    // 支付渠道列表
    private List<PayCatalogs> catalogs;
    // 选择的支付渠道
    private PayCatalogs selectedCatalog;

    private TextView titleView;
    private NumberTextView amountView;
    private TextView promotionView;
    private ImageView closeButton;
    private CommonButtonView confirmButton;
    private RecyclerView catalogList;
    private TextView hintView;

    private TextView feeDetailView;// 费用明细

    private PayTypeAdapter payTypeAdapter;
    // 监听器
    private OnPaymentSelectListener listener;

    /**
     * Card identifier from the arguments; every analytics report adds it as card_id only when it
     * is non-empty.
     */
    private String cardNo;

    /**
     * Order number; only the list-selection report includes it, as order_id, and only when it is
     * non-empty.
     */
    private String orderNo;

    private String lbFrom;

    private String cardCode;

    /**
     * When true, the reports from onDetach, refreshPayments and list selection also carry cardCode
     * as nfc_bus_appid.
     */
    private boolean transportationCardSkip;

    /**
     * Card promotion amount in hundredths, divided by 100 when shown in the fee breakdown;
     * topupFee uses the same scale.
     */
    private long cardPromotion;

    private long topupFee;

    /**
     * Label inserted between the promotion prefix string and the promotion amount in the fee
     * breakdown text.
     */
    private String feeName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every field keeps its default: null strings and list, zero amounts and
        // a false skip flag, so refreshPayments later returns early on the null catalog list.
        if (getArguments() != null) {
            busCardName = getArguments().getString("mBuscardName");
            actType = getArguments().getString("mActType");
            paymentAmount = getArguments().getFloat("mPaymentAmount");
            catalogs = getArguments().getParcelableArrayList("pay_Catalogs");
            promotion = getArguments().getString("mPromotion");
            promotionUrl = getArguments().getString("mPromotionUrl");
            cardNo = getArguments().getString("cardNo");
            lbFrom = getArguments().getString("lb_from");
            orderNo = getArguments().getString("vivoOrderNo");
            cardCode = getArguments().getString("cardCode");
            transportationCardSkip = getArguments().getBoolean("key_transportation_card_skip");
            cardPromotion = getArguments().getLong("vivocardpromition");
            topupFee = getArguments().getLong("vivotopupfee");
            feeName = getArguments().getString("vivofeename");
        }
        Logger.d("VivoCheckoutCounterFragment", "onCreate mBuscardName: " + busCardName + " , mPaymentAmount: " + paymentAmount + "cardfee:" + cardPromotion + ", topupfee :" + topupFee);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a plain Dialog instead of inflating a fragment view. The theme and layout come
        // from resource ids, and touches outside the dialog do not cancel it.
        Dialog dialog = new Dialog(getActivity(), BusCardResourceIds.BusCardStyleIds.dialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(BusCardResourceIds.BusCardLayoutIds.checkoutCounterLayout);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window != null) {
            if (window.getDecorView() != null) {
                // Lets the dialog draw behind the status and navigation bars, paints both bars
                // with the bar color, and lays content out full screen with dark status bar icons.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(BusCardResourceIds.Colors.barColor));
                window.setNavigationBarColor(getResources().getColor(BusCardResourceIds.Colors.barColor));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        window.setWindowAnimations(BusCardResourceIds.BusCardStyleIds.windowAnimation);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Anchors the window to the bottom and stretches it across the whole screen; on Android P
        // and later the content may also extend into short-edge display cutouts.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(layoutParams);

        // Runs after setContentView so that the findViewById calls in setupViews can find the
        // layout's views.
        setupViews(dialog);

        Logger.d("VivoCheckoutCounterFragment", "onCreateDialog: ");

        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement OnPaymentSelectListener throws, so the
        // host activity must implement it before this dialog is shown.
        if (context instanceof OnPaymentSelectListener) {
            listener = (OnPaymentSelectListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }

        Logger.d("VivoCheckoutCounterFragment", "onAttach: ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once the listener is cleared here, dispatchPaymentSelected no longer delivers anything.
        listener = null;
        Logger.d("VivoCheckoutCounterFragment", "onDetach: ");

        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(cardNo)) {
            params.put("card_id", cardNo);
        }
        params.put("card_name", busCardName);
        params.put("lb_from", lbFrom);

        // Maps the final selection to a pay_method code. No selection and WALLET_PAY give 1,
        // WECHAT_APP gives 2, ALIPAY_APP gives 3 and UNION_PAY gives 4. An empty or unlisted
        // payType leaves the key out.
        if (selectedCatalog == null) {
            params.put("pay_method", "1");
        } else {
            if (!TextUtils.isEmpty(selectedCatalog.payType)) {
                if ("WALLET_PAY".equals(selectedCatalog.payType)) {
                    params.put("pay_method", "1");
                } else if ("WECHAT_APP".equals(selectedCatalog.payType)) {
                    params.put("pay_method", "2");
                } else if ("ALIPAY_APP".equals(selectedCatalog.payType)) {
                    params.put("pay_method", "3");
                } else if ("UNION_PAY".equals(selectedCatalog.payType)) {
                    params.put("pay_method", "4");
                }

            }
        }
        if (transportationCardSkip) {
            params.put("nfc_bus_appid", cardCode);
        }
        AnalyticsReporter.report("098|001|30|033", params, 1);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d("VivoCheckoutCounterFragment", "onDestroyView: ");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d("VivoCheckoutCounterFragment", "onPause: ");

        // Pausing the host closes the dialog, so the checkout does not stay open after the user
        // leaves the screen.
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d("VivoCheckoutCounterFragment", "onStop: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("VivoCheckoutCounterFragment", "onDestroy: ");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.i("VivoCheckoutCounterFragment", "onConfigurationChanged----------");
        super.onConfigurationChanged(newConfig);
        // Applies only on tablets. The channel list uses the narrow width dimension outside fold
        // mode and the wide one in fold mode.
        if (DeviceUtils.isPad()) {
            try {
                // The cast expects the list to sit in a LinearLayout. Any exception from the cast
                // or the resource lookups is caught and ignored, and the width stays unchanged.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)catalogList.getLayoutParams();
                if (params != null && getActivity() != null && getActivity().getResources() != null) {
                    if (!DeviceUtils.isInFoldMode(getActivity())) {
                        params.width = (int) getActivity().getResources().getDimension(BusCardResourceIds.BusCardDimenIds.narrowWidth);
                    } else {
                        params.width = (int) getActivity().getResources().getDimension(BusCardResourceIds.BusCardDimenIds.wideWidth);
                    }
                    catalogList.setLayoutParams(params);
                } else {
                    Logger.e("VivoCheckoutCounterFragment", "params is error!");
                }
            } catch (Exception e) {
            }
        }
    }

    private void setupViews(Dialog dialog) {
        titleView = dialog.findViewById(BusCardResourceIds.BusCardViewIds.title);
        amountView = dialog.findViewById(BusCardResourceIds.BusCardViewIds.amount);
        promotionView = dialog.findViewById(BusCardResourceIds.BusCardViewIds.promotion);
        confirmButton = dialog.findViewById(BusCardResourceIds.BusCardViewIds.confirmButton);
        closeButton = dialog.findViewById(BusCardResourceIds.BusCardViewIds.closeButton);
        catalogList = dialog.findViewById(BusCardResourceIds.BusCardViewIds.catalogList);
        hintView = dialog.findViewById(BusCardResourceIds.BusCardViewIds.hint);
        feeDetailView = dialog.findViewById(BusCardResourceIds.BusCardViewIds.feeDetail);
        closeButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);

        // Shows paymentAmount divided by 100, so 1050 is passed to the formatter as 10.5.
        // refreshPayments then replaces it with the first channel's fee when channels exist.
        titleView.setText(busCardName);
        amountView.setText(AmountFormatter.format(paymentAmount / 100f));
        refreshPayments();

        // The layout manager is set before initPayTypeList attaches the adapter, so the list has a
        // way to lay out its rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        catalogList.setLayoutManager(layoutManager);
        initPayTypeList();
    }

    private void refreshPayments() {
        // showFold and the two builders only collect analytics data: names of hidden channels go
        // to fold_payment and all other names go to show_payment.
        boolean showFold = false;
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder foldBuilder = new StringBuilder();
        // With no catalog list nothing is preselected and no report is sent; the amount keeps the
        // value set in setupViews.
        if (catalogs == null) {
            return;
        }
        if (catalogs.size() > 0) {
            // The first channel becomes the default selection, so confirm works even if the user
            // never taps a row.
            selectedCatalog = catalogs.get(0);
            if (actType != null && actType.equals("1")) {
                promotionView.setText(promotion);
            }
            if (selectedCatalog != null) {
                amountView.setText(AmountFormatter.format(selectedCatalog.paymentFee / 100f));
                // The fee breakdown appears only when the promotion plus the top-up fee is
                // non-zero and equals the channel's fee. For example, 500 and 2000 sum to 2500, so
                // a paymentFee of 2500 shows both parts, while a paymentFee of 2400 hides the
                // line.
                float cardFee = cardPromotion + topupFee;
                if (cardFee != 0 && cardFee == selectedCatalog.paymentFee) {
                    feeDetailView.setVisibility(View.VISIBLE);
                    String feeDetail = getString(BusCardResourceIds.BusCardStringIds.cardPromotionPrefix) + feeName +
                            AmountFormatter.format(cardPromotion / 100f) + getString(BusCardResourceIds.BusCardStringIds.currencyUnit) + "," +
                            getString(BusCardResourceIds.BusCardStringIds.topupFeeLabel) + AmountFormatter.format(topupFee / 100f) + getString(BusCardResourceIds.BusCardStringIds.currencyUnit);
                    feeDetailView.setText(feeDetail);
                } else {
                    feeDetailView.setVisibility(View.GONE);
                }
            }
            // Each name is followed by an underscore. For example, a shown channel A and a hidden
            // channel B give show_payment "A_", fold_payment "B_" and is_fold 1.
            for (PayCatalogs temp : catalogs) {
                if (temp.isHide == 1) {
                    foldBuilder.append(temp.payName).append("_");
                    showFold = true;
                } else {
                    stringBuilder.append(temp.payName).append("_");
                }
            }

        } else {
            // An empty list leaves selectedCatalog null, so confirm logs an error and returns, and
            // the amount falls back to paymentAmount.
            if (actType != null && actType.equals("1")) {
                promotionView.setText(promotion);
            }
            amountView.setText(AmountFormatter.format(paymentAmount / 100f));
        }

        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(cardNo)) {
            params.put("card_id", cardNo);
        }

        params.put("card_name", busCardName);
        params.put("lb_from", lbFrom);
        if (transportationCardSkip) {
            params.put("nfc_bus_appid", cardCode);
        }
        // is_fold is 1 when at least one channel has isHide equal to 1. Otherwise it is 0, which
        // includes the empty-list case.
        params.put("is_fold", showFold ? Integer.toString(1) : Integer.toString(0));
        params.put("show_payment", stringBuilder.toString());
        params.put("fold_payment", foldBuilder.toString());
        AnalyticsReporter.report("098|001|02|033", params, 1);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ClickUtils.isFastClick is checked per view id, so rapid repeat taps on the same
            // button are ignored.
            if (v != null && ClickUtils.isFastClick(v.getId())) {
                return;
            }
            if (v.getId() == BusCardResourceIds.BusCardViewIds.closeButton) {
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
            } else if (v.getId() == BusCardResourceIds.BusCardViewIds.confirmButton) {
                if (selectedCatalog == null) {
                    Logger.e("VivoCheckoutCounterFragment", "SelectPayCatalog is null!");
                    return;
                }
                // PayChannelUtils turns the payType string into a channel number, which is used
                // only for the WeChat check below.
                int pt = PayChannelUtils.getChannelType(selectedCatalog.payType);
                // 1: WeChat channel, requires the WeChat app to be installed
                if (1 == pt && null != getActivity()) {
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(getActivity(), null);
                    // If the WeChat SDK reports the app as missing, the user sees a hint and is
                    // sent to the app store, and no payment is dispatched. A null API object skips
                    // this check.
                    if (msgApi != null && !msgApi.isWXAppInstalled()) {
                        ToastUtils.showToast(getActivity().getString(BusCardResourceIds.BusCardStringIds.wechatNotInstalledHint));
                        PayUtil.jumpToAppStore(getActivity(), "com.tencent.mm");
                        return;
                    }
                }
                // The listener is called before the dialog is dismissed, while onDetach has not
                // yet cleared it.
                dispatchPaymentSelected(selectedCatalog.payType, selectedCatalog.payName, selectedCatalog.paymentFee);

                if (getDialog() != null) {
                    getDialog().dismiss();
                }
            }
        }
    };

    private void initPayTypeList() {
        // The adapter receives the same promotion fields and catalog list as this fragment, and
        // the callback treats the reported position as an index into catalogs.
        payTypeAdapter = new PayTypeAdapter(getActivity());
        catalogList.setAdapter(payTypeAdapter);
        payTypeAdapter.setData(actType, promotion, promotionUrl, catalogs);
        payTypeAdapter.notifyDataSetChanged();
        payTypeAdapter.setOnItemSelectListener(new PayTypeAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int selectPosition) {
                Logger.d("VivoCheckoutCounterFragment", "selectPosition: " + selectPosition);
                // A position outside the list keeps the previous selection and leaves the display
                // unchanged, but the report below is still sent with that previous selection.
                if (catalogs != null && catalogs.size() > selectPosition) {
                    selectedCatalog = catalogs.get(selectPosition);
                    if (selectedCatalog == null) {
                        return;
                    }
                    // actType "1" shows the promotion text, any other non-null value hides the
                    // promotion view, and null leaves the view as it is.
                    if (actType != null) {
                        if (actType.equals("1")) {
                            promotionView.setText(promotion);
                        } else if (!actType.equals("1")) {
                            promotionView.setVisibility(View.GONE);
                        }
                    }
                    amountView.setText(AmountFormatter.format(selectedCatalog.paymentFee / 100f));
                    // Applies the same breakdown rule as refreshPayments to the newly selected
                    // channel.
                    float cardFee = cardPromotion + topupFee;
                    if (cardFee != 0 && cardFee == selectedCatalog.paymentFee) {
                        feeDetailView.setVisibility(View.VISIBLE);
                        String feeDetail = getString(BusCardResourceIds.BusCardStringIds.cardPromotionPrefix) + feeName +
                                AmountFormatter.format(cardPromotion / 100f) + getString(BusCardResourceIds.BusCardStringIds.currencyUnit) + "," +
                                getString(BusCardResourceIds.BusCardStringIds.topupFeeLabel) + AmountFormatter.format(topupFee / 100f) + getString(BusCardResourceIds.BusCardStringIds.currencyUnit);
                        feeDetailView.setText(feeDetail);
                    } else {
                        feeDetailView.setVisibility(View.GONE);
                    }
                }
                Map<String, String> params = new HashMap<>();
                if (!TextUtils.isEmpty(cardNo)) {
                    params.put("card_id", cardNo);
                }
                params.put("card_name", busCardName);
                params.put("lb_from", lbFrom);

                // Uses the same pay_method mapping as onDetach; this report also carries order_id
                // when an order number is present.
                if (selectedCatalog == null) {
                    params.put("pay_method", "1");
                } else {
                    if (!TextUtils.isEmpty(selectedCatalog.payType)) {
                        if ("WALLET_PAY".equals(selectedCatalog.payType)) {
                            params.put("pay_method", "1");
                        } else if ("WECHAT_APP".equals(selectedCatalog.payType)) {
                            params.put("pay_method", "2");
                        } else if ("ALIPAY_APP".equals(selectedCatalog.payType)) {
                            params.put("pay_method", "3");
                        } else if ("UNION_PAY".equals(selectedCatalog.payType)) {
                            params.put("pay_method", "4");
                        }
                    }
                }
                if (transportationCardSkip) {
                    params.put("nfc_bus_appid", cardCode);
                }
                if (!TextUtils.isEmpty(orderNo)) {
                    params.put("order_id", orderNo);
                }
                AnalyticsReporter.report("098|005|135|033", params, 1);
            }
        });
    }

    @Override
    public void dismiss() {
        // Closes the underlying Dialog directly; if no dialog has been created yet, the call does
        // nothing.
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    /**
     * 支付方式选中监听接口
     */
    public interface OnPaymentSelectListener {
        /**
         * channelId receives the catalog's payType, channelName receives its payName, and fee
         * receives its paymentFee in hundredths.
         */
        void onPaymentSelected(String channelId, String channelName, long fee);
    }

    /**
     * 分发选择的支付方式
     *
     * @param channelId 所选支付渠道的类型
     */
    public void dispatchPaymentSelected(String channelId, String channelName, long fee) {
        // If no listener is attached, the selection is not delivered anywhere.
        if (listener != null) {
            listener.onPaymentSelected(channelId, channelName, fee);
        }
    }
}
