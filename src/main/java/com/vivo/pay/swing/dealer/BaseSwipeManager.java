package com.vivo.pay.swing.dealer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torviria.widget.button.VShadowLayout;
import com.vivo.pay.swing.R;

/**
 * What every swipe-window manager shares: its content view (the mask behind the cards, faded out
 * on dismissal), the shadow around the cards, the container the pager sits in, resources, and the
 * window's finish and postpone calls.
 */
public abstract class BaseSwipeManager {
    public static final String ADD_CARD_ROUTE = "/nfc_bankcard/nfc_bank_info";

    protected final Context context;
    protected final Activity activity;
    private final WindowViewManager windowViewManager;
    private View contentView;
    private VShadowLayout shadowLayout;

    public BaseSwipeManager(Context context, Activity activity, WindowViewManager windowViewManager) {
        this.context = context;
        this.activity = activity;
        this.windowViewManager = windowViewManager;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setShadowLayout(VShadowLayout shadowLayout) {
        this.shadowLayout = shadowLayout;
    }

    public VShadowLayout getShadowLayout() {
        return shadowLayout;
    }

    /** The view whose background is the window's mask. */
    public View getBackgroundView() {
        return contentView;
    }

    /** The frame the card pager sits in (its top margin leaves room for the tabs). */
    public FrameLayout getContainerLayout() {
        return contentView == null ? null : (FrameLayout) contentView.findViewById(R.id.swipe_container);
    }

    public int getResColor(int id) {
        return ContextCompat.getColor(context, id);
    }

    public String getResString(int id) {
        return context.getString(id);
    }

    public String formatResString(int id, Object... args) {
        return context.getString(id, args);
    }

    public int getResDimension(int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    /** Opens the bank add-card page and closes the window. */
    public void openAddCardPage() {
        ARouter.getInstance().build(ADD_CARD_ROUTE).navigation(activity);
        finishWindow();
    }

    public void postponeFinish() {
        postponeFinish(WindowViewManager.POSTPONE_DELAY);
    }

    public abstract void postponeFinish(long delay);

    public void finishWindow() {
        finishWindow(0L);
    }

    public abstract void finishWindow(long delay);

    public void onDestroy() {
        if (windowViewManager != null) {
            windowViewManager.getHandler().removeMessages(WindowViewManager.MSG_FINISH);
        }
    }
}
