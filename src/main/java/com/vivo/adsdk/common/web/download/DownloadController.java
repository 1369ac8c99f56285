package com.vivo.adsdk.common.web.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vivo.adsdk.ads.api.IActionDismiss;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.CommonHelper;

/**
 * Download state of an ad's app. Statuses (strings): "0" not installed, "1" downloading, "4"
 * installed, "6" download failed. The app has no download service, so the state is "4" when the
 * app is installed and "0" otherwise; a silent download fails ("6") and the user goes to the app
 * store instead.
 */
public class DownloadController {
    private static final String TAG = "DownloadController";

    /** Hears download progress, status and the silent-download state (1 = possible). */
    public interface PkgDownloadListener {
        void onPkgDownloadProgress(String pkgName, int progress);

        void onPkgDownloadStatus(String pkgName, String status);

        void onPkgSilentDownState(int state);
    }

    private final Context context;
    private final ADModel model;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PkgDownloadListener listener;
    private IActionDismiss actionDismiss;
    private boolean released;

    public DownloadController(Context context, ADModel model, boolean fromFeed) {
        this.context = context;
        this.model = model;
    }

    public void setPkgDownloadListener(PkgDownloadListener listener) {
        this.listener = listener;
        handler.post(this::checkPendingState);
    }

    public void setActionDismiss(IActionDismiss actionDismiss) {
        this.actionDismiss = actionDismiss;
    }

    private String packageName() {
        return model == null || model.getAppInfo() == null ? null : model.getAppInfo().getAppPackage();
    }

    /** Reports the current status. */
    public void queryDownloadProgress() {
        if (released || listener == null) {
            return;
        }
        String pkg = packageName();
        listener.onPkgDownloadStatus(pkg, CommonHelper.isAppInstalled(context, pkg) ? "4" : "0");
    }

    /** Reports the silent-download state (0: not possible here) and the status. */
    public void checkPendingState() {
        if (released || listener == null) {
            return;
        }
        listener.onPkgSilentDownState(0);
        queryDownloadProgress();
    }

    /** No download service: reports the failure and hands the user to the app store. */
    public void startSilentDownload() {
        Log.w(TAG, "no download service for " + packageName());
        if (listener != null) {
            listener.onPkgDownloadStatus(packageName(), "6");
        }
        Runnable openStore = () -> CommonHelper.openAppStore(context, model, true);
        if (actionDismiss != null) {
            actionDismiss.doActionDismiss(openStore, 101);
        } else {
            openStore.run();
        }
    }

    public void release() {
        released = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
