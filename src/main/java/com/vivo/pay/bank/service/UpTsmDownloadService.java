/*
 * Downloads a security APK for a bound client, checks it against a server-supplied MD5, and then
 * either hands the file to the client or installs it itself. A client binds, receives a
 * DownloadBinder and calls startDownload. The binder queries the server on an RxJava io thread,
 * fetches the returned URL with OkHttp, and streams the body to disk while reporting the start and
 * percentage progress before comparing MD5s. Failure, success and cancel all stop the service.
 * Unbinding clears the callback, so a download that finishes afterwards takes the built-in
 * installer path; destroying the service cancels any pending query or HTTP call.
 */
package com.vivo.pay.bank.service;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.bbk.appstore.installer.AppStoreInstaller;
import com.bbk.appstore.installer.callback.InstallResponseCallback;
import com.google.gson.reflect.TypeToken;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.download.DownloadCallback;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.util.ApkFiles;
import com.vivo.pay.base.bank.bean.SecurityApkResult;
import com.vivo.pay.base.bank.http.BankApi;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.http.VivoApiClient;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.base.http.json.JsonUtils;
import com.vivo.pay.bank.model.data.BankResultData;
import com.vivo.wallet.base.toast.IoUtils;
import com.vivo.wallet.base.toast.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UpTsmDownloadService extends Service {
    /**
     * Replaced on every onBind and kept here so that unbind and destroy can reach the latest
     * download.
     */
    private DownloadBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("UpTsmDownloadService", "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d("UpTsmDownloadService", "onStart");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.d("UpTsmDownloadService", "onUnbind");
        if (binder != null) {
            // Drops only the client callback without cancelling anything, so a running download
            // continues and ends in the self-install branch of installApk.
            binder.clearCallback();
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (binder != null) {
            // release cancels the query and HTTP call and drops the service and callback
            // references, so later callbacks skip stopSelf and client notifications.
            binder.release();
            binder = null;
        }

        LogUtil.d("UpTsmDownloadService", "onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.d("UpTsmDownloadService", "onBind");
        // Each bind builds a fresh binder; the field then no longer refers to an earlier binder,
        // its callback or its call.
        binder = new DownloadBinder(this);
        return binder;
    }

    /**
     * Holds one download's state: the client callback, the server query subscription and the HTTP
     * call, all torn down by cancel and release.
     */
    public static class DownloadBinder extends Binder {
        private DownloadCallback callback;
        private UpTsmDownloadService service;
        private Disposable disposable;
        private Call call;

        public DownloadBinder(UpTsmDownloadService service) {
            this.service = service;
        }

        /**
         * The query consumer runs on an RxJava io thread and the download callbacks run on OkHttp
         * worker threads, so every DownloadCallback method is invoked off the main thread.
         */
        public void startDownload(DownloadCallback callback) {
            this.callback = callback;

            // Removes any APK left by an earlier run before the new one is fetched.
            ApkFiles.deleteApk("unionPayTsm.apk");

            disposable = BankApi.queryCardById()
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<ReturnMsg<SecurityApkResult>>() {
                        @Override
                        public void accept(ReturnMsg<SecurityApkResult> result) throws Exception {
                            LogUtil.i("UpTsmDownloadService", "return:" + result);
                            // Only code "0" with non-null data and a non-empty downloadURL starts
                            // a download; any other reply falls through to notifyFailure below.
                            if (result != null && "0".equals(result.code)) {
                                final SecurityApkResult data = result.data;
                                if (data != null) {
                                    if (!TextUtils.isEmpty(data.downloadURL)) {
                                        final String md5 = data.md5;
                                        final String version = data.versionName;
                                        Request request = new Request.Builder()
                                                .get()
                                                .url(data.downloadURL)
                                                .tag(getClass().getName())
                                                .build();
                                        // Stored so that cancel can abort the transfer while it is
                                        // queued or running.
                                        call = VivoApiClient.getHttpClient(false).newCall(request);
                                        call.enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                LogUtil.i("UpTsmDownloadService", "onFailure: " + e.getMessage());
                                                notifyFailure();
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                LogUtil.i("UpTsmDownloadService", "onResponse");
                                                // A cancelled call or a non-2xx response closes the
                                                // unread body and reports failure instead of saving
                                                // anything.
                                                if (!call.isCanceled() && response.isSuccessful()) {
                                                    File file = saveApk(response, version);
                                                    LogUtil.i("UpTsmDownloadService", "file:" + file);
                                                    if (file != null && file.exists()) {
                                                        String fileMd5 = ApkFiles.getFileMd5(file);
                                                        LogUtil.i("UpTsmDownloadService", "file: " + md5 + " ,getFileMD5: " + fileMd5);
                                                        // A partial or corrupted file, including one left
                                                        // after an I/O error inside saveApk, differs from
                                                        // the server MD5 and is reported as a failure.
                                                        if (!TextUtils.equals(md5, fileMd5)) {
                                                            notifyFailure();
                                                        } else {
                                                            installApk(file, fileMd5);
                                                        }
                                                    } else {
                                                        notifyFailure();
                                                    }
                                                } else {
                                                    ResponseBody errorBody = response.body();
                                                    if (errorBody != null) {
                                                        errorBody.close();
                                                    }
                                                    notifyFailure();
                                                }

                                            }
                                        });
                                        // Returns here so the outcome is reported only by the HTTP
                                        // callback and not also by the fall-through failure below.
                                        return;
                                    }
                                }
                            }
                            notifyFailure();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtil.i("UpTsmDownloadService", "get:" + throwable.getMessage());
                            notifyFailure();
                        }
                    });
        }

        /**
         * Disposes the server query if it is still pending, cancels the HTTP call, then stops the
         * service; because both fields are nulled, repeat calls do nothing beyond another
         * stopSelf.
         */
        public void cancel() {
            if (disposable != null) {
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
            disposable = null;

            if (call != null) {
                if (!call.isCanceled()) {
                    call.cancel();
                }
            }
            call = null;
            if (service != null) {
                service.stopSelf();
            }
        }

        private void notifyStart(String version, long contentLength) {
            if (callback != null) {
                callback.onStart(version, contentLength);
            }
        }

        private void notifyProgress(int progress) {
            if (callback != null) {
                callback.onProgress(progress);
            }
        }

        /**
         * Tells the client if one is still attached, and stops the service in either case.
         */
        private void notifyFailure() {
            if (callback != null) {
                callback.onFailure();
            }
            if (service != null) {
                service.stopSelf();
            }
        }

        /**
         * With a client attached, the verified file and its MD5 are simply handed over; otherwise
         * the app-store installer is asked first, and its JSON reply decides between a
         * not-supported toast and the system install screen.
         */
        private void installApk(final File file, final String md5) {
            if (callback != null) {
                callback.onSuccess(file, md5);
            } else {
                final String path = file.getPath();
                final AppStoreInstaller installer = AppStoreInstaller.getInstance();

                installer.install(path, false, null, new InstallResponseCallback() {

                    @Override
                    public void onDataResponse(int responseCode, String responseValue) {
                        LogUtil.i("UpTsmDownloadService", "onDataResponse:" + responseValue);
                        // Only the first list entry is examined, and a resultCode of 1 shows the
                        // not-supported toast instead of installing.
                        List<BankResultData> resultDataList = (List<BankResultData>) JsonUtils.fromJson(responseValue,
                                new TypeToken<List<BankResultData>>() {
                                }.getType());

                        if (resultDataList != null && resultDataList.size() > 0) {
                            BankResultData resultData = resultDataList.get(0);
                            if (resultData != null && resultData.resultCode == 1) {
                                ToastUtils.showToast(BankResources.StringRes.notSupportTip);
                                return;
                            }
                        }
                        // An empty, unparsable or other reply falls through to the system
                        // installer. It is launched from the application context, which needs
                        // FLAG_ACTIVITY_NEW_TASK because that context is not an activity.
                        Application application = VivoNfcPayApplication.getInstance().getApplication();
                        if (application != null) {
                            Intent intent = ApkFiles.createInstallIntent(application,file);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            application.startActivity(intent);
                        }
                    }
                });
            }

            // Stops the service at once; the installer's reply arrives later through its own
            // callback, which does not use the service.
            if (service != null) {
                service.stopSelf();
            }
        }

        /**
         * Streams the body to a fixed file name under ApkFiles.getDir(), reporting the total
         * length first and then a percentage after each chunk. It returns null only when there is
         * no body; after a read or write exception the partly written file is still returned, and
         * the caller's MD5 check rejects it.
         */
        private File saveApk(Response response, String version) {
            ResponseBody body = response.body();
            if (body == null) {
                return null;
            }
            InputStream is = body.byteStream();
            long total = body.contentLength();
            notifyStart(version, total);

            byte[] buf = new byte[2048];
            int len;
            long sum = 0;
            File dir = new File(ApkFiles.getDir());
            // Creates the download directory tree on first use.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, "unionPayTsm.apk");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                while ((len = is.read(buf)) != -1) {
                    sum += len;
                    fos.write(buf, 0, len);
                    // 下载中
                    int progress = (int) (sum * 100.0f / total);
                    notifyProgress(progress);
                }
                fos.flush();
            } catch (Exception e) {
                LogUtil.i("UpTsmDownloadService", "exception: " + e.getMessage());
            } finally {
                // Body, stream and file are closed on every path, including after an exception.
                body.close();
                IoUtils.closeQuietly(is);
                IoUtils.closeQuietly(fos);
            }
            return file;
        }

        /**
         * Called on unbind; later start and progress notifications are skipped, and installApk
         * installs the file itself.
         */
        public void clearCallback() {
            callback = null;
        }

        /**
         * Full teardown used on destroy; afterwards the binder holds no service, callback,
         * subscription or call.
         */
        public void release() {
            cancel();
            service = null;
            callback = null;
        }
    }
}
