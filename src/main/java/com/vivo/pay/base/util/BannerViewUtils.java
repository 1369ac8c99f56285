package com.vivo.pay.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vivo.pay.base.cardbag.http.entities.CardsBannerRspInfosBean;

import java.util.List;

import banner.OnBannerClickListener;

/**
 * Fills the banner area of a card page: a row of 2 to 4 banner images (the slot layout made for that
 * count), a title, and a click on each banner.
 */
public final class BannerViewUtils {

    /** Click on banner i. */
    interface Click {
        void onClick(CardsBannerRspInfosBean banner, int position);
    }

    private BannerViewUtils() {
    }

    /**
     * @param area     the whole banner area, hidden when there is nothing to show
     * @param title    the area's title view
     * @param type     banner type (for the log)
     * @param slot     the slot layout for count banners (its children are the images)
     * @param titleRes the area's title text
     * @param count    number of banners
     */
    public static void showBanner(Context context, View area, TextView title, String type, RelativeLayout slot,
                                  int titleRes, int count, List<CardsBannerRspInfosBean> banners,
                                  final OnBannerClickListener listener) {
        if (title != null && titleRes != 0) {
            title.setText(titleRes);
        }
        bind(context, area, slot, count, banners, 0, new Click() {
            @Override
            public void onClick(CardsBannerRspInfosBean banner, int position) {
                if (listener != null) {
                    listener.onBannerClick(banner, position);
                }
            }
        });
    }

    static void bind(Context context, View area, RelativeLayout slot, int count,
                     final List<CardsBannerRspInfosBean> banners, int placeholderRes, final Click click) {
        int n = banners == null ? 0 : Math.min(count, banners.size());
        if (slot == null || n == 0 || context == null) {
            if (area != null) {
                area.setVisibility(View.GONE);
            }
            return;
        }
        if (area != null) {
            area.setVisibility(View.VISIBLE);
        }
        slot.setVisibility(View.VISIBLE);
        for (int i = 0; i < slot.getChildCount(); i++) {
            View child = slot.getChildAt(i);
            if (!(child instanceof ImageView)) {
                continue;
            }
            if (i >= n) {
                child.setVisibility(View.GONE);
                continue;
            }
            final int position = i;
            final CardsBannerRspInfosBean banner = banners.get(i);
            ImageView image = (ImageView) child;
            image.setVisibility(View.VISIBLE);
            image.setContentDescription(banner.title);
            if (!TextUtils.isEmpty(banner.picUrl)) {
                if (placeholderRes != 0) {
                    Glide.with(context).load(banner.picUrl).placeholder(placeholderRes).error(placeholderRes).into(image);
                } else {
                    Glide.with(context).load(banner.picUrl).into(image);
                }
            } else if (placeholderRes != 0) {
                image.setImageResource(placeholderRes);
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (click != null) {
                        click.onClick(banner, position);
                    }
                }
            });
        }
    }
}
