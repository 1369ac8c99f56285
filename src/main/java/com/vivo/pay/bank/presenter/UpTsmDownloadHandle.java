/*
 * Drives the UI side of downloading and installing an APK through UpTsmDownloadService. A dialog
 * shows progress and status; its negative button cancels the download, and its positive button
 * hands this object to the service as its DownloadCallback. Two lifecycle observers own the system
 * resources: one registers a package-added receiver in the constructor, and the other starts and
 * binds the service on each startInstallProgress call. When a download completes and its MD5
 * matches, the dialog is dismissed, the service is unbound and installation goes to the installer,
 * with the system install intent as the fallback. release() tears all of this down and clears the
 * activity reference.
 */
package com.vivo.pay.bank.presenter;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.reflect.TypeToken;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.download.DownloadCallback;
import com.vivo.pay.bank.model.data.BankResultData;
import com.vivo.pay.bank.receiver.AppUninstallReceiver;
import com.vivo.pay.bank.service.UpTsmDownloadService;
import com.vivo.pay.bank.service.UpTsmDownloadService.DownloadBinder;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.apk.ApkFiles;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.http.json.JsonUtils;
import com.vivo.wallet.base.toast.ToastUtils;
import com.bbk.appstore.installer.AppStoreInstaller;
import com.bbk.appstore.installer.callback.InstallResponseCallback;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

/**
 * upTsm 文件下载处理，处理界面逻辑交互，主要处理下载status显示以及取消
 */
public class UpTsmDownloadHandle implements DownloadCallback {

    /**
     * Set to null by release(); the callbacks check it and return early afterwards.
     */
    private FragmentActivity activity;
    private UpTsmDownloadDialog dialog;
    private AppUninstallLifecycleObserver uninstallObserver;
    private ServiceConnectionLifecycleObserver installObserver;
    /**
     * Invoked only for the negative button, and only after the download has been cancelled.
     */
    private DialogInterface.OnClickListener clickListener;

    public UpTsmDownloadHandle(FragmentActivity activity) {
        this.activity = activity;
        //注册应用安装广播监听
        uninstallObserver = new AppUninstallLifecycleObserver(activity);
        activity.getLifecycle().addObserver(uninstallObserver);
        //取消按钮取消下载，确认按钮绑定下载回调
        dialog = new UpTsmDownloadDialog(activity, this);
        // The dialog is created here but not shown until startInstallProgress.
        dialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    LogUtil.i("UpTsmDownloadHandle", "negative click");
                    cancelInstallService();
                    if (clickListener != null)
                        clickListener.onClick(dialog,which);
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    // If the service has not connected yet, the binder is null and nothing is
                    // attached; there is no retry.
                    bindInstallService();
                }
            }
        });
    }

    /**
     * 建立下载服务连接并显示Dialog
     */
    public void startInstallProgress(int progress) {
        //判断界面是否可用
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
            return;
        //更新绑定服务的Lifecycle
        ServiceConnectionLifecycleObserver newObserver = new ServiceConnectionLifecycleObserver(activity);
        // Each call starts and binds the service through a new observer and replaces
        // installObserver. The previous observer stays registered on the lifecycle, so its binding
        // is released on ON_DESTROY. The progress value is used only by the dialog.
        activity.getLifecycle().addObserver(newObserver);
        this.installObserver = newObserver;
        if (dialog != null) {
            dialog.show(progress);
        }
    }

    /**
     * Order matters: the observers' onDestroy runs first, which unregisters the receiver and
     * unbinds the service, and the observers are then removed from the lifecycle. Both onDestroy
     * methods return early when already cleaned up, so a second release or a later ON_DESTROY does
     * nothing.
     */
    public void release() {
        if (dialog != null) {
            dialog.release();
            dialog = null;
        }
        if (activity != null) {
            Lifecycle lifecycle = activity.getLifecycle();
            if (uninstallObserver != null) {
                uninstallObserver.onDestroy();
            }
            if (installObserver != null) {
                installObserver.onDestroy();
            }
            lifecycle.removeObserver(uninstallObserver);
            lifecycle.removeObserver(installObserver);
        }
        uninstallObserver = null;
        installObserver = null;
        this.activity = null;
    }

    /**
     * Despite the name, this does not bind; it only gives the already-connected binder this object
     * as its callback.
     */
    private void bindInstallService() {
        if (installObserver != null) {
            //将服务中的回调绑定为本对象
            installObserver.attachCallback(this);
        }
    }

    private void cancelInstallService() {
        if (installObserver != null) {
            installObserver.cancelDownload();
        }
    }

    public void setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public DialogInterface.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * The value named percent is passed to formatFileSize, so the dialog shows it as a byte size,
     * not as a percentage.
     */
    @Override
    public void onDownloadProgress(String fileName, long percent) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
            return;
        // Captured before posting so the runnable does not read activity, which release() may null
        // before the runnable runs.
        final Context context = activity.getApplicationContext();
        final long size = percent;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.updateProgress(fileName, Formatter.formatFileSize(context, size));
                }
            }
        });
    }

    @Override
    public void onDownloadStatus(int status) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.updateStatus(status);
                }
            }
        });
    }


    @Override
    public void onDownloadComplete(File file, String md5) {
        // If the file is missing, the MD5 is empty or the checksums differ, the method returns
        // with the dialog still showing and the service still bound.
        if (!file.exists() || TextUtils.isEmpty(md5)
                || !md5.equals(ApkFiles.getMd5(file))) {
            return;
        }
        if (dialog != null) {
            //dialog消失
            dialog.dismiss();
        }
        //解绑服务
        if (installObserver != null) {
            // The service is unbound before installing, so no further download callbacks arrive.
            installObserver.unbindService();
        }
        LogUtil.d("UpTsmDownloadHandle","isInstallServiceConnected***:"+ AppStoreInstaller.getInstance().isServiceConnected());
        AppStoreInstaller.getInstance().install(file.getPath(), false, null, new InstallResponseCallback() {
            @Override
            public void onResponse(int code, String dataResponse) {
                LogUtil.i("UpTsmDownloadHandle", "onDataResponse:" + dataResponse);
                // The response is read as a JSON array and only its first element counts.
                // resultCode 1 reports success to the activity and shows a toast; a null or empty
                // list or any other code falls through to the system installer.
                List<BankResultData> list = (List<BankResultData>) JsonUtils.fromJson(dataResponse,
                        new TypeToken<List<BankResultData>>() {
                        }.getType());
                if(list != null && list.size() > 0) {
                    BankResultData bankResultData = list.get(0);
                    if(bankResultData != null && bankResultData.resultCode == 1){
                        notifyActivityResult();
                        ToastUtils.show(BankResources.StringRes.installTip);
                        return;
                    }
                }
                // activity is null after release(). In that case the application context is used,
                // which needs FLAG_ACTIVITY_NEW_TASK because it is not an activity. Request code
                // 3010 matches the one notifyActivityResult reports.
                if (activity != null) {
                    Intent intent = ApkFiles.getInstallIntent(activity.getApplicationContext(), file);
                    activity.startActivityForResult(intent, 3010);
                } else {
                    Application app = VivoNfcPayApplication.getInstance().getApplication();
                    if (app != null) {
                        Intent intent = ApkFiles.getInstallIntent(app, file);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        app.startActivity(intent);
                    }
                }
            }
        });
        LogUtil.d("UpTsmDownloadHandle","isInstallServiceConnected---:"+ AppStoreInstaller.getInstance().isServiceConnected());
    }

    @Override
    public void onDownloadCancel() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null)
                    dialog.showCanceled();
            }
        });
    }

    /**
     * onActivityResult is protected, so it is reached by reflection. Invoking the Activity method
     * still dispatches to the subclass override, and it receives request 3010, RESULT_OK and null
     * data. Any failure is only logged.
     */
    private void notifyActivityResult() {
        final FragmentActivity currentActivity = activity;
        if (currentActivity == null || currentActivity.isFinishing() || currentActivity.isDestroyed())
            return;

        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Method method;
                try {
                    Class<?> forName = Class.forName("android.app.Activity");
                    method = forName.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    if (!method.isAccessible())
                        method.setAccessible(true);
                    method.invoke(currentActivity, 3010, Activity.RESULT_OK, null);
                } catch (Exception e) {
                    LogUtil.d("UpTsmDownloadHandle", "getDeclaredMethod " + e);
                }
            }
        });
    }

    /**
     * Registers in its constructor, so the receiver is live for as long as the handle exists.
     */
    private static class AppUninstallLifecycleObserver implements LifecycleObserver {

        private FragmentActivity activity;
        private AppUninstallReceiver receiver;

        public AppUninstallLifecycleObserver(FragmentActivity activity) {
            this.activity = activity;
            receiver = new AppUninstallReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            // Package broadcasts carry package: URIs, so without this data scheme the filter would
            // not match them.
            filter.addDataScheme("package");
            activity.registerReceiver(receiver, filter);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            LogUtil.d("UpTsmDownloadHandle", "onDestroy");
            // The null checks make a second call a no-op, so explicit and lifecycle-driven calls
            // do not unregister twice.
            if (activity != null && receiver != null) {
                activity.unregisterReceiver(receiver);
                receiver = null;
                activity = null;
            }
        }
    }

    private static class ServiceConnectionLifecycleObserver implements LifecycleObserver {
        private FragmentActivity activity;
        private DownloadBinder binder;
        private boolean bound = false;
        private ServiceConnection serviceConnection;

        public ServiceConnectionLifecycleObserver(FragmentActivity activity) {
            this.activity = activity;
            this.serviceConnection = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    LogUtil.d("UpTsmDownloadHandle", "onServiceConnected:" + name);
                    // The cast works only when the service returns its DownloadBinder in the same
                    // process.
                    binder = (DownloadBinder) service;
                    bound = true;
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    LogUtil.d("UpTsmDownloadHandle", "onServiceDisconnected:" + name);
                    // Only the binder is cleared, so attachCallback and cancel become no-ops until
                    // the service connects again.
                    binder = null;
                }
            };
            Intent intent = new Intent(activity, UpTsmDownloadService.class);
            // Starting the service before binding keeps it running after unbindService, so a
            // download can continue after the activity goes away.
            activity.startService(intent);
            bound = activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            LogUtil.d("UpTsmDownloadHandle", "onDestroy");
            unbindService();
            activity = null;
            serviceConnection = null;
        }

        public void unbindService() {
            // bound is set when bindService succeeds and stays set until unbind, so the binding is
            // released even before the connection arrives or after a disconnect.
            if (bound) {
                if (activity != null) {
                    activity.unbindService(serviceConnection);
                    binder = null;
                }
                bound = false;
            }
        }

        /**
         * A no-op when the service has not connected yet.
         */
        public void attachCallback(DownloadCallback callback) {
            if (binder != null)
                binder.startDownload(callback);
        }

        /**
         * Cancels the download if it is connected, then always releases the binding, even when the
         * binder was never received.
         */
        public void cancelDownload() {
            if (binder != null) {
                binder.cancel();
            }
            unbindService();
        }
    }
}
