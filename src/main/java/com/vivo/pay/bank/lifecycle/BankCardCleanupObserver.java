/*
 * Drives a card-data cleanup flow from a host's lifecycle. The constructor resolves a
 * FragmentActivity or Fragment from the host, builds the dialog, the download handle and a
 * DeviceStatusChangeApplyModel, and subscribes without a lifecycle to that model's result. Dialog
 * clicks start the wipe through startWipeOut. The result callback then either clears the local
 * stores and posts CleanupDoneEvent, or marks the dialog to be shown again. All state sits in one
 * static bit set shared by every instance: bit 0x01 is set from outside through setFlag, and the
 * confirmed, redirect and pending bits are read by the lifecycle callbacks. onDestroy must run to
 * detach the result observer and release the dialog and the handle.
 */
package com.vivo.pay.bank.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProviders;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.dialog.CleanupDialog;
import com.vivo.pay.bank.model.DeviceStatusChangeApplyModel;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.bank.network.NetworkStateTracker;
import com.vivo.pay.bank.event.CleanupDoneEvent;
import com.vivo.pay.bank.presenter.UpTsmDownloadHandle;
import com.vivo.pay.base.CacheManager;
import com.vivo.pay.base.bank.util.ApkFiles;
import com.vivo.pay.base.bank.tsm.AuthCacheManager;
import com.vivo.pay.base.common.util.ActivityNavigator;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.common.util.PhoneDialer;
import com.vivo.pay.base.db.BankCardDao;
import com.vivo.pay.base.db.QRCodeDao;
import com.vivo.pay.base.db.TokenDao;
import com.vivo.pay.base.db.TransactionDao;
import com.vivo.wallet.base.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 银行卡数据清理监听
 */
public class BankCardCleanupObserver implements LifecycleObserver {
    /**
     * 已点击清理标记
     */
    private static final int FLAG_CLEANUP_CONFIRMED = 0x02;

    /**
     * 回到前台时需跳转标记
     */
    private static final int FLAG_REDIRECT = 0x04;

    /**
     * 清理失败，待重新弹窗标记
     */
    private static final int FLAG_PENDING = 0x08;

    /**
     * Static, so it outlives any single observer and is shared by all of them. setFlag overwrites
     * the whole field, so setFlag(true) on 0x09 (0x01 | pending) leaves 0x01.
     */
    private static int flags = 0;

    private CleanupCallback host;
    private CleanupDialog dialog;
    private UpTsmDownloadHandle downloadHandle;
    private DeviceStatusChangeApplyModel deviceStatusModel;
    private Observer<Boolean> resultObserver;

    public interface CleanupCallback {
        void showMessage(String message);
        void setCleanupDeferred(boolean deferred);
        Context getContext();
        void dismissLoading();
    }

    public BankCardCleanupObserver(CleanupCallback host) {
        this.host = host;
        // An Activity host is cast straight to FragmentActivity; otherwise the host's context is
        // used. Only this branch creates downloadHandle, so setDownloadStatus and
        // setDownloadListener do nothing for a Fragment host.
        if (host instanceof Activity || host.getContext() instanceof FragmentActivity) {
            FragmentActivity activity;
            if (host instanceof Activity) {
                activity = (FragmentActivity) host;
            } else {
                activity = (FragmentActivity) host.getContext();
            }
            downloadHandle = new UpTsmDownloadHandle(activity);
            dialog = new CleanupDialog(activity);
            // ViewModelProviders scopes the model to the activity, so other components asking the
            // same activity for this class receive the same instance and result LiveData.
            deviceStatusModel = ViewModelProviders.of(activity).get(DeviceStatusChangeApplyModel.class);
        } else if (host instanceof Fragment) {
            Fragment fragment = (Fragment) host;
            dialog = new CleanupDialog(fragment.getActivity());
            deviceStatusModel = ViewModelProviders.of(fragment).get(DeviceStatusChangeApplyModel.class);
        }
        // Runs even when neither branch matched; observeDeviceStatus returns early on a null
        // model.
        observeDeviceStatus(deviceStatusModel);
        // A host that is neither shape gets no dialog, so no click listener is installed.
        if (dialog == null) {
            return;
        }

        dialog.setClickListener(new CleanupDialog.ButtonListener() {
            @Override
            public void onPositiveClick(Context context, int type) {
                LogUtil.i("BankCardCleanUpObserver", "onPositiveClick " + type);
                // Any answer to the dialog drops the pending bit, so onResume will not show it
                // again.
                flags &= ~FLAG_PENDING;

                // 0：需先安装com.unionpay.tsmservice；1：直接清理；2：不清理
                switch (type) {
                    case 0:
                        // If the service package is missing, this starts the install progress and
                        // returns before setting the confirmed bit or wiping. The user has to
                        // click again after the install.
                        if (!ApkFiles.isInstalled(BankCardCleanupObserver.this.host.getContext(), "com.unionpay.tsmservice")) {
                            downloadHandle.startInstallProgress(-1);
                            return;
                        }
                        break;
                    case 1:
                        break;
                    case 2:
                        PhoneDialer.dial(context, "");
                        return;
                    default:
                        return;
                }

                // Set before startWipeOut so that leaving the foreground while the wipe runs makes
                // onStop arm the redirect, and so that isCleanupPending reports false.
                flags |= FLAG_CLEANUP_CONFIRMED;

                if (BankCardCleanupObserver.this.host != null) {
                    BankCardCleanupObserver.this.host.showMessage(context.getString(BankResources.StringRes.bank_cleanup_processing));
                }
                deviceStatusModel.startWipeOut();
            }

            @Override
            public void onNegativeClick(Context context, int type) {
                flags &= ~FLAG_PENDING;
                LogUtil.i("BankCardCleanUpObserver", "onNegativeClick: " + type);
                dialog.dismiss();

                if (BankCardCleanupObserver.this.host != null) {
                    // Deferred is true only when bit 0x01 is clear: flags 0x01 gives false, 0x00
                    // gives true.
                    BankCardCleanupObserver.this.host.setCleanupDeferred((flags & 0x01) == 0);
                }
            }
        });

    }

    private void observeDeviceStatus(DeviceStatusChangeApplyModel deviceStatusModel) {
        if (deviceStatusModel == null) {
            return;
        }

        // observeForever ignores lifecycles, so the observer is kept in resultObserver for
        // onDestroy to remove. Without that removal it would keep firing for a destroyed host.
        deviceStatusModel.getResultLiveData().observeForever(resultObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                LogUtil.i("BankCardCleanUpObserver", "onChanged: result = " + result);
                // Any result, success or failure, ends the confirmed state.
                flags &= ~FLAG_CLEANUP_CONFIRMED;

                // 结束Loading
                if (host != null) {
                    host.dismissLoading();
                }

                // 当前业务全部处理完成
                if (Boolean.TRUE.equals(result)) {
                    // Clearing 0x01 makes the checks in onResume and onStop and isCleanupPending
                    // false from now on.
                    flags &= ~0x01;

                    // Toast提示清理成功
                    ToastUtils.showLong(BankResources.StringRes.bank_cleanup_success);

                    if (host != null) {
                        host.setCleanupDeferred(true);
                    }

                    BankTrackUtil.reportCleanup();
                    // 更新授权鉴权状态信息
                    Map<Integer, String> data = new HashMap<>();
                    data.put(1, "1");
                    data.put(4, "1");
                    AuthCacheManager.getInstance().updateStatus(data);

                    // 清空缓存
                    BankCardDao.getInstance().deleteAll();
                    CacheManager.getInstance().clearCache();
                    TokenDao.getInstance().deleteAll();
                    TransactionDao.getInstance().deleteAll();
                    QRCodeDao.getInstance().deleteAll();

                    // 通知清理完成
                    EventBus.getDefault().post(new CleanupDoneEvent());
                } else {
                    // On failure the pending bit is set only if a dialog exists; onResume later
                    // shows it again while 0x01 is still set.
                    if (dialog != null) {
                        dialog.setStatus(1);
                        flags |= FLAG_PENDING;
                    }
                }
            }
        });

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        LogUtil.i("BankCardCleanUpObserver", "onStart");
        // The redirect is used at most once: the bit is cleared whether or not navigation
        // happened.
        if ((flags & FLAG_REDIRECT) != 0) {
            ActivityNavigator.navigate(host.getContext(), 5);
        }
        flags &= ~FLAG_REDIRECT;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        LogUtil.i("BankCardCleanUpObserver", "onResume");
        // Needs both the external bit and a failed result. Pending is cleared after showing, so
        // each failure shows the dialog once.
        if ((flags & 0x01) != 0 && (flags & FLAG_PENDING) != 0) {
            dialog.show();
            flags &= ~FLAG_PENDING;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        LogUtil.i("BankCardCleanUpObserver", "onStop");
        // Leaving the foreground while a confirmed wipe has no result yet arms the redirect, so
        // the next onStart navigates.
        if ((flags & 0x01) != 0 && (flags & FLAG_CLEANUP_CONFIRMED) != 0) {
            flags |= FLAG_REDIRECT;
            ToastUtils.show(BankResources.StringRes.bank_cleanup_in_background);
            NetworkStateTracker.report(host.getContext(), 2);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        LogUtil.i("BankCardCleanUpObserver", "onDestroy");
        if (deviceStatusModel != null && resultObserver != null) {
            deviceStatusModel.getResultLiveData().removeObserver(resultObserver);
            resultObserver = null;
        }
        if (downloadHandle != null) {
            downloadHandle.release();
            downloadHandle = null;
        }

        if (dialog != null) {
            dialog.release();
            dialog = null;
        }

        // Dropped last, after the observer has been detached, so the result callback can no longer
        // reach the host.
        host = null;
    }

    public static void setFlag(boolean setCleanupObserver) {
        LogUtil.d("BankCardCleanUpObserver", "setFlag:"+ setCleanupObserver);
        flags = setCleanupObserver ? 0x01 : 0x00;
    }

    public void setDownloadStatus(int status) {
        if (downloadHandle != null) {
            downloadHandle.startInstallProgress(status);
        }
    }

    public boolean isCleanupPending() {
        // True while bit 0x01 is set and no confirmed wipe is in flight (0x02 clear).
        return (flags & 0x01) != 0 && (flags & 0x02) == 0;
    }

    public void hideDialog() {
        if (dialog == null) {
            return;
        }
        dialog.setStatus(0);
    }

    public void setDownloadListener(DialogInterface.OnClickListener listener) {
        if (downloadHandle != null) {
            downloadHandle.setClickListener(listener);
        }
    }
}
