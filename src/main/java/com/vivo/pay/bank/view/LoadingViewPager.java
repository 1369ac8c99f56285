/*
 * Frame that inflates a ViewPager with a page indicator and can advance pages automatically.
 * SlideHandler handles message 0 by moving the pager to the next slide, wrapping back to the
 * first. While autoSliding is true, it posts the same message again after 2500 ms, which produces
 * a repeating slideshow.
 */
package com.vivo.pay.bank.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.base.common.util.LogUtil;

import java.lang.ref.WeakReference;

public class LoadingViewPager extends FrameLayout {
    private ViewPager viewPager;
    private LoadingPagerIndicator indicator;
    private int[] slideResIds;

    private Handler handler;
    private int lastPosition = -1;
    private boolean autoSliding = false;


    public LoadingViewPager(Context context) {
        this(context, null);
    }

    public LoadingViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Holds the view only through a WeakReference, so queued messages do not keep a detached view
     * alive. Once the view is collected, messages are dropped.
     */
    private static class SlideHandler extends Handler {
        private WeakReference<LoadingViewPager> pagerRef;
        public SlideHandler(LoadingViewPager pager) {
            pagerRef = new WeakReference<>(pager);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (null == pagerRef) return;
            LoadingViewPager pager = pagerRef.get();
            if (null == pager) return;
            if (msg.what == 0) {
                int currentItem = pager.viewPager.getCurrentItem();
                // Wraps to page 0 after the last slide. For example, with 3 slides, page 2 goes to
                // (2 + 1) % 3 = 0. slideResIds must be non-null and non-empty here.
                int nextPageItem = (currentItem + 1) % pager.slideResIds.length;
                LogUtil.d("LoadingViewPager", "sliding from " + currentItem + " to " + nextPageItem);
                pager.viewPager.setCurrentItem(nextPageItem);
                if (pager.autoSliding) {
                    this.sendEmptyMessageDelayed(0, 2500);
                }
            }
        }
    }

    public LoadingViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(BankResources.LayoutRes.loading_view_pager, this);

        viewPager = findViewById(BankResources.IdRes.loading_pager);
        indicator = findViewById(BankResources.IdRes.pager_indicator);
        // The handler's default constructor binds it to the Looper of the thread building the
        // view, so slides change on that thread.
        handler = new SlideHandler(this);
    }
}
