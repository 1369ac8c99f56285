/*
 * Shows the state of a CpcDownloadBean on a progress button: refreshText reads the bean's status
 * and progress, sets the label, display state, colours and enabled flag, then returns the label.
 */
package com.vivo.pay.swing.view;

import android.content.Context;
import android.util.AttributeSet;

import com.vivo.pay.base.common.util.ResourceUtils;
import com.vivo.pay.base.widget.DownloadProgressButton;

import res.ColorRes;
import res.StringRes;

import download.CpcDownloadBean;

/**
 * 显示 CPC 下载状态的按钮
 */
public class NfcDownloadButton extends DownloadProgressButton {
    private CpcDownloadBean cpcBean;

    public NfcDownloadButton(Context context) {
        super(context, null);
    }

    public NfcDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public NfcDownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String refreshText() {
        if (cpcBean == null) {
            // With no bean, nothing on the button is touched.
            return "";
        }

        boolean enabled = true;

        int status = cpcBean.getStatus();
        float percent = cpcBean.getProgress();
        // Progress is applied for every status before the branch picks the label.
        setProgress(percent);

        if (status == 0) {
            setCurrentText(ResourceUtils.getString(StringRes.textPending));
            setDisplayState(1001);
        } else if (status == 1) {
            // Status 1 shows the percentage as the label instead of a string resource.
            setProgressText(percent);
            setDisplayState(1002);
        } else if (status == 13) {
            setCurrentText(ResourceUtils.getString(StringRes.textInstalled));
            setDisplayState(1002);
        } else if (status == 5 || status == 6) {
            setCurrentText(ResourceUtils.getString(StringRes.textPaused));
            setDisplayState(1001);
        } else if (status == 10 || status == 2) {
            enabled = false;
            // Cover colours set here and in the status 3/4 branch are not reset by other branches,
            // so they carry over to later calls.
            setBackgroundCoverColor(getContext().getColor(ColorRes.colorBgCoverAlt));
            setCurrentText(ResourceUtils.getString(StringRes.textDisabled));
            setDisplayState(1003);
        } else if (status == 9) {
            setCurrentText(ResourceUtils.getString(StringRes.textRetry));
            setDisplayState(1002);
        } else if (status == 3 || status == 4) {
            setCurrentText(ResourceUtils.getString(StringRes.textInstalling));
            setTextCoverColor(getContext().getColor(ColorRes.colorTextCover));
            setBackgroundCoverColor(getContext().getColor(ColorRes.colorBgCover));
            setDisplayState(1001);
        } else if (status == 7 || status == 15) {
            enabled = false;
            setCurrentText(ResourceUtils.getString(StringRes.textCancel));
            setDisplayState(1003);
        }
        // Statuses not listed keep the previous label and display state but leave the button
        // enabled.
        setEnabled(enabled);
        // Returns whatever label the base class now holds, or an empty string if none.
        return currentText == null ? "" : currentText.toString();
    }

    public CpcDownloadBean getCpcDownloadBean() {
        return cpcBean;
    }

    public void setCpcDownloadBean(CpcDownloadBean cpcBean) {
        this.cpcBean = cpcBean;
    }
}
