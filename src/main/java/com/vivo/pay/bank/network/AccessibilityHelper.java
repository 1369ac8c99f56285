package com.vivo.pay.bank.network;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.vivo.pay.base.bank.http.entities.QRCodeResult;
import com.vivo.pay.base.db.QRCodeDao;

import java.util.List;

/**
 * Screen-reader texts of the bank screens (masked numbers read out plainly, numbers read digit
 * by digit), plus the pay-code screen's window brightness, idle timeout and offline code store.
 */
public final class AccessibilityHelper {

    /** The pay-code page closes itself after this long without interaction. */
    private static final long PAY_CODE_TIMEOUT_MS = 3 * 60 * 1000L;

    private AccessibilityHelper() {
    }

    /** Replaces the mask stars of a text with a spoken word, so "*三" is read as "星号三". */
    public static String toReadableText(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("*", "星号");
    }

    /** Separates digits by spaces so a screen reader reads them one by one. */
    public static String formatNumberDescription(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            sb.append(c);
            if (Character.isDigit(c) && i + 1 < text.length() && Character.isDigit(text.charAt(i + 1))) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    /** Gives the view, whose text the caller sets, a description a screen reader can speak. */
    public static void setAccessibilityText(TextView view, String text) {
        if (view == null) {
            return;
        }
        view.setContentDescription(formatNumberDescription(toReadableText(text)));
    }

    public static void setContentDescription(TextView view, String text) {
        setAccessibilityText(view, text);
    }

    /** Marks the labels as headings of the page. */
    public static void setupLabels(TextView[] labels) {
        if (labels == null) {
            return;
        }
        for (TextView label : labels) {
            if (label != null) {
                ViewCompat.setAccessibilityHeading(label, true);
            }
        }
    }

    /** The card panel is read and focused as one element (card icon, bank and number). */
    public static void setupPanel(ViewGroup panel) {
        if (panel == null) {
            return;
        }
        panel.setFocusable(true);
        panel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    /** Brightness 0..1 for the window; a negative value restores the system brightness. */
    public static void setWindowBrightness(Activity activity, float brightness) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.min(1f, brightness);
        activity.getWindow().setAttributes(lp);
    }

    public static long getPayCodeTimeout() {
        return PAY_CODE_TIMEOUT_MS;
    }

    /**
     * Stores a batch of offline pay codes: each code number with the order number, token id and
     * expiry (epoch ms) of the batch, under the token id. The foreground fetch (not updateOnly) shows
     * the first code at once, so that one is used and not stored; used and expired codes are
     * removed by the reader.
     */
    public static void saveQRCodes(Application application, List<String> qrNoList, String qrOrderNo,
                                   String qrTokenId, long expiredTime, boolean updateOnly) {
        if (qrNoList == null || qrNoList.isEmpty()) {
            return;
        }
        QRCodeDao dao = QRCodeDao.getInstance();
        for (String qrNo : updateOnly ? qrNoList : qrNoList.subList(1, qrNoList.size())) {
            QRCodeResult code = new QRCodeResult();
            code.setQrNo(qrNo);
            code.setQrOrderNo(qrOrderNo);
            code.setQrTokenId(qrTokenId);
            code.setVirtualCardRefId(qrTokenId);
            code.setQrValidTime(String.valueOf(expiredTime));
            code.setOfflineCode(true);
            dao.insert(code);
        }
    }
}
