/*
 * Half-page cashier that pays one order with WeChat and hands a result code back to its caller.
 * onCreate fills the title and amount and wires the close and WeChat buttons. It also creates a
 * CashierWeChatHelper that answers through finishWithResult, and registers with EventBus until
 * onDestroy. A tap parses the order, checks that WeChat is installed, marks the helper as waiting
 * and sends the pay request. The outcome later arrives as a PayResultEvent on the main thread and
 * is passed to the helper.
 */
package com.vivo.wallet.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.base.utils.ToastUtils;
import com.vivo.wallet.pay.R;
import com.vivo.wallet.pay.component.CashierHalfPageTitleLayout;
import com.vivo.wallet.pay.netpay.wechatpay.WXPayParams;
import com.vivo.wallet.pay.util.CashierWeChatHelper;
import com.vivo.wallet.resources.event.PayResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Half-page cashier for an order paid with WeChat. Extras: "pay_amount" (text shown) and
 * "wechat_pay_params" (JSON of the server's WeChat order). The result goes back with extra
 * "pay_result": 0 success, 1 fail, 2 cancel, 3 unknown.
 */
public class CashierActivity extends AppCompatActivity {
    private static final String TAG = "CashierActivity";
    private CashierWeChatHelper weChatHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_cashier);
        CashierHalfPageTitleLayout title = findViewById(R.id.pay_cashier_title);
        title.showContent(2);
        title.setTitleText(R.string.pay_cashier_title);
        // Closing the half page counts as a cancel (2).
        title.setCloseListener(v -> finishWithResult(2));
        TextView amount = findViewById(R.id.pay_cashier_amount);
        amount.setText(getIntent().getStringExtra("pay_amount"));
        // The helper reports through finishWithResult, so the helper decides which result code the
        // page ends with.
        weChatHelper = new CashierWeChatHelper(this, this::finishWithResult);
        findViewById(R.id.pay_cashier_wechat).setOnClickListener(v -> startWeChatPay());
        EventBus.getDefault().register(this);
    }

    private void startWeChatPay() {
        String json = getIntent().getStringExtra("wechat_pay_params");
        WXPayParams params = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, WXPayParams.class);
        // A missing or empty extra and an order without an app id all stop here with a toast, and
        // the page stays open.
        if (params == null || TextUtils.isEmpty(params.getAppId())) {
            ToastUtils.show(R.string.pay_order_invalid);
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(this, params.getAppId());
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(R.string.pay_wechat_missing);
            return;
        }
        // Marked before sendReq, so the helper is already waiting when WeChat's result event comes
        // back.
        weChatHelper.markWaiting();
        // If WeChat does not accept the request, the page ends at once with fail (1).
        if (!api.sendReq(params.toPayReq())) {
            LogUtils.w(TAG, "WeChat did not take the pay request");
            finishWithResult(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayResultEvent event) {
        weChatHelper.onPayEvent(event);
    }

    private void finishWithResult(int result) {
        Intent data = new Intent();
        data.putExtra("pay_result", result);
        // Only success maps to RESULT_OK. Fail, cancel and unknown all return RESULT_CANCELED, and
        // the caller tells them apart by "pay_result".
        setResult(result == 0 ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops EventBus from delivering pay events to a destroyed page.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
