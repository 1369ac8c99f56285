/*
 * Sends a points-task reward request when the current jump came from the points-login entry. A
 * logged-in user triggers a form POST with task type, source and IP address. A user who is not
 * logged in is sent to login instead, and no request is made. The callback shows a toast with the
 * awarded points only for a successful reply. Any other reply, or a network error, is only logged.
 * The taskRunning flag, set after a rewarded reply and cleared only through setTaskRunning, blocks
 * later requests from this presenter instance.
 */
package com.vivo.wallet.presenter;

import android.app.Activity;
import android.util.ArrayMap;

import com.vivo.robust.ChangeQuickRedirect;
import com.vivo.robust.PatchProxy;
import com.vivo.wallet.WalletStrings;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.base.utils.NetworkUtils;
import com.vivo.wallet.base.utils.ToastUtils;
import com.vivo.wallet.bean.PointTaskResponse;
import com.vivo.wallet.resources.utils.AppUtils;

import account.AccountManager;

import params.JumpParams;

import http.HttpManager;

import builder.PostFormBuilder;

import callback.HttpCallback;

import constant.HttpConstants;

import mvp.BasePresenter;
import mvp.BaseView;

import okhttp3.Call;

/**
 * 积分任务
 */
public class PointTaskPresenter extends BasePresenter<BaseView> {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Once true, doPointTask sends nothing further until setTaskRunning(false) is called.
     */
    private boolean taskRunning = false;


    public PointTaskPresenter(BaseView view) {
        super(view);
    }

    /**
     * The url is posted to as given. The activity is used only to start login.
     */
    public void doPointTask(String url, Activity activity) {
        if (PatchProxy.proxy(new Object[]{url, activity}, this, changeQuickRedirect, false, 19984, new Class[]{String.class, Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        // Comparing from the constant side means a null jump-from value simply fails the check.
        if ("points_login".equals(JumpParams.getJumpFrom())) {
            if (AccountManager.isLogin()) {
                if (!taskRunning) {
                    // Capacity 3 matches the three form fields. The map is posted to url, and the
                    // reply comes back through the anonymous callback below.
                    ArrayMap<String, String> paramMap = new ArrayMap<>(3);
                    paramMap.put("taskType", "10");
                    paramMap.put("source", JumpParams.getSource());
                    paramMap.put("ipAddress", NetworkUtils.getIpAddress());

                    ((PostFormBuilder) HttpManager.getInstance().request(HttpConstants.RequestMethod.POST).url(url)).params(paramMap).build().execute(new HttpCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onResponse(Object response, int id) {
                            if (PatchProxy.proxy(new Object[]{response, id}, this, changeQuickRedirect, false, 19987, new Class[]{Object.class, Integer.TYPE}, Void.TYPE).isSupported) {
                                return;
                            }
                            // The response must be a PointTaskResponse, or this cast throws
                            // ClassCastException.
                            handleResponse((PointTaskResponse) response, id);
                        }

                        public void handleResponse(PointTaskResponse response, int id) {
                            if (PatchProxy.proxy(new Object[]{response, id}, this, changeQuickRedirect, false, 19986, new Class[]{PointTaskResponse.class, Integer.TYPE}, Void.TYPE).isSupported) {
                                return;
                            }
                            // Any failed condition stops the method here. For example, code "0"
                            // with a success flag but 0 points is logged, no toast appears and
                            // taskRunning stays false.
                            if (response == null || response.getData() == null || !"0".equals(response.getCode()) || !response.getData().isSuccess() || response.getData().getPoints() <= 0) {
                                // Logs the server message when a response exists, otherwise a
                                // fixed failure text.
                                LogUtils.e("PointTaskPresenter", "doPointTask onResponse :" + (response != null ? response.getMessage() : "point task failed"));
                                return;
                            }
                            // Set only after a rewarded reply, so failed or errored attempts can
                            // be retried.
                            taskRunning = true;
                            // Fills the points count into the point_task_reward string. A reply of
                            // 50 points puts 50 into the format argument.
                            String pointSuccessString = AppUtils.getInstance().getApplicationContext().getResources().getString(WalletStrings.point_task_reward, response.getData().getPoints());
                            ToastUtils.showToast(pointSuccessString);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (PatchProxy.proxy(new Object[]{call, e, id}, this, changeQuickRedirect, false, 19985, new Class[]{Call.class, Exception.class, Integer.TYPE}, Void.TYPE).isSupported) {
                                return;
                            }
                            // Errors leave taskRunning unchanged.
                            LogUtils.e("PointTaskPresenter", "doPointTask onError: point task failed");
                        }
                    });
                }
            } else {
                // Nothing is retried after login, so doPointTask has to be called again to send
                // the request.
                AccountManager.login(activity);
            }
        }
    }

    /**
     * Lets the owner clear the flag so a new reward request can be sent.
     */
    public void setTaskRunning(boolean flag) {
        taskRunning = flag;
    }
}
