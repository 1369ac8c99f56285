package com.vivo.wallet.helper;

import android.content.Context;

import com.vivo.wallet.base.utils.SpUtils;

/** Card sizes of the home page modules and the record of tapped corner marks. */
public class CardUtils {
    /** Height of a recommendation picture relative to a full-width one. */
    private static final float RECOMMEND_RATIO = 0.376f;

    private static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private static int margin(Context context) {
        return Math.round(20 * context.getResources().getDisplayMetrics().density);
    }

    /** Picture width: the screen minus both margins; 85% of that when several pages show. */
    public static int getRecommendImageWidth(Context context, boolean multiple) {
        int width = screenWidth(context) - 2 * margin(context);
        return multiple ? Math.round(width * 0.85f) : width;
    }

    public static int getRecommendImageHeight(Context context) {
        return Math.round((screenWidth(context) - 2 * margin(context)) * RECOMMEND_RATIO);
    }

    /**
     * Width of one card when {@code count} cards share the screen width minus {@code reserved}
     * pixels; never wider than the designed {@code maxWidth}.
     */
    public static int calculateItemWidth(Context context, int reserved, float count, int maxWidth) {
        if (count <= 0) {
            return maxWidth;
        }
        int width = Math.round((screenWidth(context) - reserved) / count);
        return maxWidth > 0 ? Math.min(width, maxWidth) : width;
    }

    /** Remembers that the corner mark of the task was tapped at the given version of the entry. */
    public static void saveSubscriptRecord(String module, String taskId, long updateTime) {
        SpUtils.putLong("subscript_record_" + module + "_" + taskId, updateTime, false);
    }
}
