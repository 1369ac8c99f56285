/*
 * Fills a banner area: the first banner's title becomes the area title, and BannerViewUtils lays
 * the banners into the slot. Each tap is forwarded to the caller's callback with its banner and
 * position.
 */
package com.vivo.pay.base.util;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.pay.base.cardbag.http.entities.CardsBannerRspInfosBean;

import java.util.List;

import callback.BannerClickCallback;

/**
 * Banner area of the door card page; see {@link BannerViewUtils}.
 */
public final class VivoPayUtils {
    private VivoPayUtils() {
    }

    /**
     * @param placeholderRes image shown while a banner loads (and when it fails)
     */
    public static void bindBannerViews(Context context, View area, TextView title, String type, RelativeLayout slot,
                                       int placeholderRes, int count, List<CardsBannerRspInfosBean> banners,
                                       final BannerClickCallback callback) {
        // When there is no first banner, the title keeps whatever text it already had.
        if (title != null && banners != null && !banners.isEmpty() && banners.get(0) != null) {
            title.setText(banners.get(0).title);
        }
        BannerViewUtils.bind(context, area, slot, count, banners, placeholderRes, new BannerViewUtils.Click() {
            @Override
            public void onClick(CardsBannerRspInfosBean banner, int position) {
                // With a null callback, taps on the banners do nothing.
                if (callback != null) {
                    callback.onBannerClick(banner, position);
                }
            }
        });
    }
}
