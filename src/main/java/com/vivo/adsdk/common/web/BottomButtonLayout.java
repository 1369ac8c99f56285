/*
 * Shows one progress-style download button centered in this layout and keeps its label, progress
 * bar and click action in step with the state of the ad's app package. bindButtonInfo builds the
 * button and a DownloadController for the current ad model, registers this view as the
 * controller's package listener and draws a first state. After that, the controller's status and
 * progress callbacks drive updateButton. A main-looper handler polls download progress every 200
 * ms while the stored status is "1". setADModel must run before bindButtonInfo, and resetState
 * stops polling and releases the controller.
 */
package com.vivo.adsdk.common.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vivo.adsdk.ads.api.IActionDismiss;
import com.vivo.adsdk.ads.api.IDownloadProgressListener;
import com.vivo.adsdk.common.adview.DownloadButton;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.model.ADAppInfo;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.AdButtonInfo;
import com.vivo.adsdk.common.util.ActivationDataUtil;
import com.vivo.adsdk.common.util.CommonHelper;
import com.vivo.adsdk.common.util.DataReportUtil;
import com.vivo.adsdk.common.util.DeepLinkUtil;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.web.download.DownloadController;
import com.vivo.adsdk.common.web.download.DownloadController.PkgDownloadListener;
import com.vivo.adsdk.common.web.h5.callback.ActionDismissCallback;

public class BottomButtonLayout extends RelativeLayout implements Handler.Callback, PkgDownloadListener {

    private DownloadButton button;
    private DownloadController downloadController;
    private ADModel adModel;
    /**
     * Bound to the main looper with this view as its callback, so progress polling and the button
     * updates it causes run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(),this);
    private ActionDismissCallback h5Callback;
    private String reqId;
    /**
     * Last status string from the controller. It starts empty, so progress callbacks are ignored
     * and polling does not repeat until a "1" status arrives.
     */
    private String downloadStatus="";
    private IDownloadProgressListener progressListener;
    /**
     * Silent-download state pushed by the controller. It stays -1 until reported, and the install
     * click uses silent download only when it equals 1.
     */
    private int silentDownState = -1;
    /**
     * Read once in bindButtonInfo from the SDK singleton and passed into every updateButton call.
     */
    private boolean silentDownloadAllowed;

    public BottomButtonLayout(Context context) {
        super(context);
    }

    public String getReqId() {
        return reqId;
    }

    public BottomButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Message 1 queries progress and re-posts itself 200 ms later while the status is still
        // "1". onPkgDownloadStatus removes message 1 for any other status, which ends the loop.
        if(1==message.what){
            if(downloadController!=null){
                downloadController.queryDownloadProgress();
                // keep polling while the download is running
                if("1".equals(downloadStatus)){
                    handler.sendEmptyMessageDelayed(1,200);
                }
            }
        }else if(2==message.what){
            // Message 2 only asks the controller to re-check its pending state. Nothing is
            // scheduled again after it.
            if(downloadController!=null){
                downloadController.checkPendingState();
            }
        }
        return false;
    }

    @Override
    public void onPkgDownloadProgress(String pkgName, int progress) {
       // Progress is applied only during status "1". The bar stays visible, and the optional
       // external listener receives status 1 with the percentage.
       if("1".equals(downloadStatus)){
           updateButton("",true,silentDownloadAllowed,progress,"1");
           if(progressListener!=null){
               progressListener.onDownloadStatusChanges(Integer.parseInt("1"),progress);
           }
       }
    }

    @Override
    public void onPkgDownloadStatus(String pkgName, String status) {
        // The status is stored first so that the polling check and the progress filter see the new
        // value. For example, "3" sets a fixed label with progress 100 and the bar hidden, so
        // updateButton also rebinds the click action. Statuses outside "0" to "10" change no
        // label.
        downloadStatus = status;
        if("0".equals(status)){
            updateButton("立即安装",false,silentDownloadAllowed,0,status);
        }else if("1".equals(status)){
            updateButton("",true,silentDownloadAllowed,0,status);
        }else if("2".equals(status)){
            updateButton("正在安装",false,silentDownloadAllowed,100,status);
        }else if("3".equals(status)){
            updateButton("立即安装",false,silentDownloadAllowed,100,status);
        }else if("4".equals(status)){
            updateButton("立即打开",false,silentDownloadAllowed,100,status);
        }else if("5".equals(status)){
            updateButton("重新安装",false,silentDownloadAllowed,0,status);
        }else if("6".equals(status)){
            updateButton("重新下载",false,silentDownloadAllowed,0,status);
        }else if("7".equals(status)){
            updateButton("等待下载",false,silentDownloadAllowed,0,status);
        }else if("8".equals(status)){
            updateButton("继续安装",false,silentDownloadAllowed,0,status);
        }else if("9".equals(status)){
            updateButton("继续安装",false,silentDownloadAllowed,0,status);
        }else if("10".equals(status)){
            updateButton("安装中",false,silentDownloadAllowed,0,status);
        }

        // Status "1" starts polling at once with zero delay. Every other status, including unknown
        // ones, cancels any pending poll.
        if("1".equals(status)){
            handler.sendEmptyMessageDelayed(1,0);
        }else{
            handler.removeMessages(1);
        }

    }

    @Override
    public void onPkgSilentDownState(int state) {
        silentDownState = state;
    }

    public void setADModel(ADModel adModel) {
        this.adModel = adModel;
    }

    public void setH5Callback(ActionDismissCallback h5Callback) {
        this.h5Callback = h5Callback;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setiDownloadProgressListener(IDownloadProgressListener iDownloadProgressListener) {
        this.progressListener = iDownloadProgressListener;
    }

    public void bindButtonInfo(AdButtonInfo adButtonInfo){
        // A 312×42 dp size, converted to pixels for this screen and wrapped in RelativeLayout
        // params so it can be centered both horizontally and vertically.
        ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(DensityUtils.dp2px(getContext(),312.0F),DensityUtils.dp2px(getContext(),42.0F));
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(layoutParams1);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The button is built with the platform's horizontal progress bar style so it can draw
        // download progress.
        button = new DownloadButton(getContext(),null, android.R.style.Widget_ProgressBar_Horizontal);
        addView(button,layoutParams);
        Log.d("TAG",button.getMeasuredWidth()+"+"+button.getMeasuredHeight());

        // The controller captures adModel as it is now, so setADModel must already have been
        // called with a non-null model. The model is also read directly further down.
        downloadController = new DownloadController(getContext(),adModel,false);
        // Dismiss requests from the controller go through the H5 callback when one is set.
        // Otherwise the action runs immediately.
        downloadController.setActionDismiss(new IActionDismiss() {
            @Override
            public void doActionDismiss(Runnable runnable, int i) {
                if(h5Callback!=null){
                    h5Callback.doActionDismiss(runnable, i);
                }else{
                    runnable.run();
                }
            }
        });
        downloadController.setPkgDownloadListener(this);
        silentDownloadAllowed =VivoADSDKImp.getInstance().isAllowAppSilentDownload();
        // First draw uses status "0", progress 100 and a hidden bar, so updateButton picks the
        // label and click action from the install state. The text may then be overridden below.
        updateButton("",false,silentDownloadAllowed,100,"0");

        // If the ad has an activation dialog and its app is not installed, a fixed label is used.
        // Missing app info is checked as package "". In every other case, non-empty text from
        // adButtonInfo replaces the label.
        if(ActivationDataUtil.hasActivationDialog(adModel)){
            if(!CommonHelper.isAppInstalled(getContext(),adModel.getAppInfo()!=null?adModel.getAppInfo().getAppPackage():"")){
                button.setText("下载并打开");
            }else{
                if(!TextUtils.isEmpty(adButtonInfo.getText())){
                    button.setText(adButtonInfo.getText());
                }
            }
        }else{
            if(!TextUtils.isEmpty(adButtonInfo.getText())){
                button.setText(adButtonInfo.getText());
            }
        }
        // The style is applied last, after the text has been chosen.
        button.applyButtonStyle(adModel.getButtonStyle(),this);


    }

    private void updateButton(String content, final boolean isProgressVisibility, final boolean silentDown, int progress, String downloadStatus){
        // The button counts as unfinished when the bar is shown or the status is 1, 6, 7 or 9. For
        // example, status "6" at progress 0 has the bar hidden but is still unfinished.
        button.setIsDownloadNotFinish(isProgressVisibility||"1".equals(downloadStatus)||"6".equals(downloadStatus)||"7".equals(downloadStatus)||"9".equals(downloadStatus));
        button.setProgress(progress);
        // Only mid-download values from 1 to 99 stop the button animation. At 0 or 100 it is left
        // as is.
        if(progress>0&&progress<100){
            if(button!=null){
                button.stopAnimation();
            }
        }
        // Label and click action are chosen only when the bar is hidden. During an active download
        // the earlier listener stays in place.
        if(!isProgressVisibility){
            //处理跳转
            int adStyle = adModel.getAdStyle();
            final ADAppInfo appInfo = adModel.getAppInfo();
            // A deep link counts as present whenever it is non-null, even if it is empty.
            boolean hasDeepLink = adModel.getDeepLink()!=null;
            boolean isAppInstalled = appInfo!=null&&CommonHelper.isAppInstalled(getContext(),appInfo.getAppPackage());
            // Styles 2 and 5 branch on install state and deep link. Any other style shows a
            // details action for an installed app and hides the layout otherwise.
            if(2==adStyle||5==adStyle){
                if(isAppInstalled){
                    if(hasDeepLink){
                        // A non-empty content string always wins over the default label in each
                        // branch.
                        if(!TextUtils.isEmpty(content)){
                            button.setText(content);
                        }else{
                            button.setText("查看详情");
                        }
                        // The listener is set on this layout, not on the button. Each click first
                        // stops the animation and reports a landing click with type "2" and the
                        // current button text.
                        setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(button!=null){
                                    button.stopAnimation();
                                }
                                DataReportUtil.clickLanding(reqId, adModel, "2", button.getText());
                                if(h5Callback!=null){
                                    h5Callback.doActionDismiss(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The deep link is tried first. Only when it is not
                                            // handled does the installed package get launched
                                            // directly.
                                            if(!DeepLinkUtil.dealDeeplink(getContext(), adModel, null)){
                                                CommonHelper.openApp(getContext(), appInfo.getAppPackage());
                                            }
                                        }
                                    }, 100);
                                }else{
                                    if(!DeepLinkUtil.dealDeeplink(getContext(), adModel, null)){
                                        CommonHelper.openApp(getContext(), appInfo.getAppPackage());
                                    }
                                }
                            }
                        });
                    }else{
                        if(!TextUtils.isEmpty(content)){
                            button.setText(content);
                        }else{
                            button.setText("立即打开");
                        }
                        setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(button!=null){
                                    button.stopAnimation();
                                }
                                DataReportUtil.clickLanding(reqId, adModel, "2", button.getText());
                                if(h5Callback!=null){
                                    h5Callback.doActionDismiss(new Runnable() {
                                        @Override
                                        public void run() {
                                            // No deep link here, so a click always launches the
                                            // installed package.
                                            CommonHelper.openApp(getContext(), appInfo.getAppPackage());
                                        }
                                    }, 100);
                                }else{
                                    CommonHelper.openApp(getContext(), appInfo.getAppPackage());
                                }
                            }
                        });
                    }
                }else{
                    if(!TextUtils.isEmpty(content)){
                        button.setText(content);
                    }else{
                        button.setText("立即安装");
                    }
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(button!=null){
                                button.stopAnimation();
                            }
                            DataReportUtil.clickLanding(reqId, adModel, "2", button.getText());
                            // Silent download is used only when the SDK allows it and the
                            // controller reported state 1. Otherwise the app store opens, through
                            // the H5 callback if one is set.
                            if(silentDown&&silentDownState==1){
                                downloadController.startSilentDownload();
                            }else{
                                if(h5Callback!=null){
                                    h5Callback.doActionDismiss(new Runnable() {
                                        @Override
                                        public void run() {
                                            CommonHelper.openAppStore(getContext(),adModel, true);
                                        }
                                    }, 101);
                                }else{
                                    CommonHelper.openAppStore(getContext(),adModel, true);
                                }
                            }
                        }
                    });

                }
            }else{
                // For other styles, an installed app gets a details action: the deep link is tried
                // first, then the ad's page opens in a web view.
                if(isAppInstalled){
                    if(!TextUtils.isEmpty(content)){
                        button.setText(content);
                    }else{
                        button.setText("查看详情");
                    }
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(button!=null){
                                button.stopAnimation();
                            }
                            DataReportUtil.clickLanding(reqId, adModel, "2", button.getText());
                            if(h5Callback!=null){
                                h5Callback.doActionDismiss(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(!DeepLinkUtil.dealDeeplink(getContext(), adModel, null)){
                                            CommonHelper.openUrlInWebView(getContext(),adModel, "", null, false, null, reqId);
                                        }
                                    }
                                }, 6);
                            }else{
                                if(!DeepLinkUtil.dealDeeplink(getContext(), adModel, null)){
                                    CommonHelper.openUrlInWebView(getContext(),adModel, "", null, false, null, reqId);
                                }
                            }
                        }
                    });
                }else{
                    //隐藏掉
                    setVisibility(GONE);
                }
            }
        }
    }

    public void resetState() {
        // Passing null clears every pending message, which stops both the polling and any queued
        // pending-state check. The null checks cover a call made before bindButtonInfo.
        handler.removeCallbacksAndMessages(null);
        if(downloadController!=null){
            downloadController.release();
        }
        if(button!=null){
            button.stopAnimation();
        }
    }
}
