package com.vivo.wallet.base.utils;

import android.graphics.Rect;
import android.view.View;

import com.vivo.wallet.base.report.DataReporter;

/** Reports a view as seen (exposure event, type 1) when it is at least partly on screen. */
public class ViewExposureUtils {
    private static final int TAG_EXPOSED = com.vivo.wallet.R.id.wallet_exposure_tag;

    /** Prepares a (recycled) view for a new exposure report. */
    public static void setupView(View view) {
        if (view != null) {
            view.setTag(TAG_EXPOSED, null);
        }
    }

    public static boolean trackExposure(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE || Boolean.TRUE.equals(view.getTag(TAG_EXPOSED))) {
            return false;
        }
        if (!view.getGlobalVisibleRect(new Rect())) {
            return false;
        }
        view.setTag(TAG_EXPOSED, Boolean.TRUE);
        String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName()
                : String.valueOf(view.getId());
        DataReporter.report("exposure|" + name, DataReporter.TYPE_EXPOSURE);
        return true;
    }
}
