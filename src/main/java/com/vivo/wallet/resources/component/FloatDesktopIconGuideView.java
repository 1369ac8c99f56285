/*
 * A guide strip shown on certain web pages, built on the bottom strip with a fixed icon, content
 * text and action label. updateForUrl maps the page URL to a report source code. checkAndShow then
 * sets visibility from stored preferences: a permanent-dismissal flag, and the last close time
 * measured against a remind interval in days. reportExposure logs an exposure event only if the
 * strip ended up visible. This class's own onClick handles the close and action buttons, writing
 * preferences and logging a click event tagged with the current source, which all these steps
 * share and which starts as the string "null".
 */
package com.vivo.wallet.resources.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.wallet.base.report.EventTracker;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.resources.R;
import com.vivo.wallet.resources.config.UrlConfig;
import com.vivo.wallet.resources.utils.GuidePrefs;

import java.util.HashMap;
import java.util.Map;

public class FloatDesktopIconGuideView extends CommonBottomHoverStrip {

    private Context context;
    private String source;
    private GuidePrefs guidePrefs;

    public FloatDesktopIconGuideView(Context context) {
        this(context, null);
    }

    public FloatDesktopIconGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatDesktopIconGuideView(Context context, AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.source = "null";
        this.guidePrefs = new GuidePrefs(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs after the base class has bound the child views, so these setters have non-null
        // targets.
        setIconIv(R.drawable.desktop_guide_icon);
        setContentText(R.string.guide_content);
        setActionBtnText(R.string.guide_action);
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void updateForUrl(String url) {
        if(TextUtils.isEmpty(url)){
            LogUtils.w("FloatDesktopIconGuideView","setDesktopGuideFloatView() loadUrl is empty");
            setVisibility(GONE);
            return;
        }

        // map the loaded page to its report source; other pages hide the strip
        String source = null;
        // Matching is by prefix, so query strings still match; for example, the base URL plus
        // "/vvcdn/recharge/mobile.html?a=1" yields source "6".
        if (url.startsWith(UrlConfig.getBaseUrl()+"/vvcdn/recharge/mobile.html")) {
            source = "6";
        } else if (url.startsWith(UrlConfig.getBaseUrl()+"/vvcdn/recharge/flow.html")) {
            source = "5";
        } else if (url.startsWith(UrlConfig.getBaseUrl()+"/vvcdn/credit_card")) {
            source = "19";
        }else{
            // An unmatched page leaves source null, so the method returns below without changing
            // the stored source or logging exposure.
            setVisibility(View.GONE);
        }

        if(null == source){
            return;
        }

        // Order matters here: reportExposure reads both the source set here and the visibility
        // chosen by checkAndShow.
        setSource(source);
        checkAndShow();
        reportExposure();

    }

    public void checkAndShow() {
        long lastCloseTime = GuidePrefs.getFloatWinCloseTime();
        long periodTime = System.currentTimeMillis() - lastCloseTime;
        LogUtils.d("FloatDesktopIconGuideView","getFloatWinCloseTimeSp="+lastCloseTime+",periodTime="+periodTime);

        // remind interval in days
        long remindInterval;
        try {
            String intervalStr = GuidePrefs.getFloatWinRemindInterval();
            LogUtils.d("FloatDesktopIconGuideView","getFloatWinRemindInterval="+intervalStr);

            remindInterval = Long.parseLong(intervalStr);
        } catch (Exception e) {
            LogUtils.e("FloatDesktopIconGuideView" , "Long.parseLong Exception:"+e);
            // Any parse failure, including a null or non-numeric stored value, falls back to 7
            // days.
            remindInterval = 7;
        }

        // With 7 days the threshold is 604,800,000 ms; a close 3 days ago gives about 259,200,000
        // ms, so the strip stays hidden. If the stored close time is 0, periodTime equals the
        // current epoch millis, which exceeds the threshold and shows the strip unless it was
        // dismissed for good.
        if (guidePrefs.isDismissedForever() || periodTime <= 1000 * 60 * 60 * 24 * remindInterval) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    public void dismiss(){
        setVisibility(GONE);
    }

    public void reportExposure() {
        if(getVisibility() == VISIBLE){
            Map<String , String> eventParams = new HashMap<>();
            eventParams.put("current_page" , source);
            EventTracker.track("157|001|02|033", eventParams, 1);
        }
    }

    @Override
    public void onClick(View view) {
        // This overrides the base handler completely, so the fast-click filter and any listener
        // set through setBottomHoverStripClickListener are not consulted for this view.
        int resId = view.getId();
        if (resId == R.id.closeBtn) {
            // Recording the close time restarts the remind interval that checkAndShow measures
            // against.
            GuidePrefs.setFloatWinCloseTime(System.currentTimeMillis());
            setVisibility(View.GONE);

            Map<String , String> eventParams = new HashMap<>();
            eventParams.put("current_page" , source);
            EventTracker.track("157|003|01|033", eventParams, 1);
        } else if (resId == R.id.actionBtn) {
            // The action button records a dismissal keyed by the current source instead of a close
            // time.
            guidePrefs.dismissForSource(source);
            setVisibility(View.GONE);

            Map<String , String> eventParams = new HashMap<>();
            eventParams.put("current_page" , source);
            EventTracker.track("157|002|01|033", eventParams, 1);
        }
    }

}
