package pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import res.DimenRes;

/**
 * Lays out the card pager so the neighbouring cards peek in at the sides: side padding of
 * transit_mifare_card_page_pend (wider on foldables and large screens) and no clipping.
 */
public final class PagerUtils {

    private PagerUtils() {
    }

    public static void adaptPager(Context context, ViewPager2 pager) {
        if (context == null || pager == null) {
            return;
        }
        int pend = context.getResources().getDimensionPixelSize(DimenRes.transit_mifare_card_page_pend);
        if (com.vivo.pay.base.common.util.DeviceUtils.isFoldable() || com.vivo.pay.base.common.util.DeviceUtils.isLargeScreen(context)) {
            pend *= 2;
        }
        View child = pager.getChildAt(0);
        if (child instanceof RecyclerView) {
            RecyclerView inner = (RecyclerView) child;
            inner.setPadding(pend, 0, pend, 0);
            inner.setClipToPadding(false);
        }
        ViewGroup parent = (ViewGroup) pager;
        parent.setClipChildren(false);
    }
}
